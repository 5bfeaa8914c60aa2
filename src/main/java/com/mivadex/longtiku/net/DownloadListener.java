/*
 * Callbacks a download reports through: progress as a whole percentage, a failure, and completion.
 */
package com.mivadex.longtiku.net;

public interface DownloadListener {
	public void onDownloadSize(int downloadSize);
	public void onException(Exception e);
	public void onFinish();
}
