/*
 * A lazy singleton whose cleanCache deletes only the plain files directly inside two folders.
 * Subfolders and everything in them are skipped.
 */
package com.mivadex.longtiku.util;

import android.os.Environment;

import com.mivadex.longtiku.application.SCApplication;

import java.io.File;

/**
 * 缓存管理. The cache is the files in the app's folder on external storage (the folder
 * DiscoveryFragment measures) and the image cache under it (SCApplication.mLocalImagePath).
 * The update package (file/) and the log (log/) are not cache and stay.
 */
public class DataManager {

	private static DataManager mDataManager;

	private final String mLocalDataPath = Environment.getExternalStorageDirectory()
			+ "/.longtiku/";

	public static synchronized DataManager instantiate() {
		if (mDataManager == null) {
			mDataManager = new DataManager();
		}
		return mDataManager;
	}

	/** 删除缓存文件 */
	public void cleanCache() {
		deleteFiles(new File(mLocalDataPath));
		deleteFiles(new File(SCApplication.mLocalImagePath));
	}

	private void deleteFiles(File dir) {
		// listFiles returns null when the folder is missing or unreadable, and in that case
		// nothing is done.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isFile()) {
				// The result of delete is ignored, so a file that cannot be removed stays there
				// with no notice.
				f.delete();
			}
		}
	}
}
