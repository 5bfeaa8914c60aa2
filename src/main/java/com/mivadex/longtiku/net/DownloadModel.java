/*
 * Both fields are volatile, so a change made on one thread through setPause or setListener is seen
 * by a download thread that reads them, without locking. The two fields are not updated together
 * as one step.
 */
package com.mivadex.longtiku.net;

/**
 * 一个下载: its listener and whether it is paused (FileDownloader).
 */
public class DownloadModel {

	private volatile DownloadListener listener;
	private volatile boolean pause;

	public DownloadModel(DownloadListener listener, boolean pause) {
		this.listener = listener;
		this.pause = pause;
	}

	public DownloadListener getListener() {
		return listener;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}
}
