/*
 * volatile makes the flag set from another thread visible to the running loop.
 */
package com.mivadex.longtiku.util;

/**
 * 可停止的下载线程. Subclasses check isStop in their loop and end when it is set.
 */
public class BaseThread extends Thread {

	/** 是否停止 */
	protected volatile boolean isStop;

	/** 停止下载 */
	public void stopDownLoad() {
		isStop = true;
	}
}
