/*
 * Holds one lazily created TaskManager for each kind of work: data, images, downloads, cache,
 * miscellaneous and bitmap cache. Each manager is kept in its own static field. A create method
 * builds its manager on the first call and returns that same instance on later calls, so all
 * callers share it.
 */
package com.mivadex.longtiku.util;

import android.content.Context;

public class TaskManagerFactory {
	
	/**
	 * Each field stays null until its create method first runs and is never cleared in this class.
	 */
	private static TaskManager mDataTaskManager;
	private static TaskManager mImageTaskManager;
	private static TaskManager mDownloadManager;
	private static TaskManager mCacheTaskManager;
	private static TaskManager mMiscTaskManager;
	private static TaskManager mBitmapCacheManager;
	
	/** IO data task manager. */
    public static TaskManager createDataTaskManager() {
    	if (mDataTaskManager == null) {
    		mDataTaskManager = new TaskManager(0, 2);
    	}
    	return mDataTaskManager;
    }
    
    /** IO image task manager. */
    public static TaskManager createImageTaskManager() {
    	if (mImageTaskManager == null) {
    		mImageTaskManager = new TaskManager(0, 2);
    	}
    	return mImageTaskManager;
    }
    
    /** IO Download task manager. */
    public static TaskManager createDownloadTaskManager() {
    	if (mDownloadManager == null) {
    		// The download manager gets 3 as its second constructor argument, where the data,
    		// image, cache and misc managers get 2.
    		mDownloadManager = new TaskManager(0, 3);
    	}
    	return mDownloadManager;
    }
    
    /** cache data task manager. */
    public static TaskManager createCacheTaskManager() {
    	if (mCacheTaskManager == null) {
    		mCacheTaskManager = new TaskManager(0, 2);
    	}
    	return mCacheTaskManager;
    }
    
    /** Miscellaneous task manager. */
    public static TaskManager createMiscTaskManager() {
    	if (mMiscTaskManager == null) {
    		mMiscTaskManager = new TaskManager(0, 2);
    	}
    	return mMiscTaskManager;
    }
    
    public static TaskManager createBitmapCacheTaskManager(Context context) {
    	// The Context is used only on the first call; later calls return the existing manager and
    	// ignore the context passed in. This is the only create method that takes a Context.
    	if (mBitmapCacheManager == null) {
    		mBitmapCacheManager = new TaskManager(context, 0, 5);
    	}
    	return mBitmapCacheManager;
    }
}
