/*
 * Keeps one instance per activity: getInstance hands out the shared instance and replaces it when
 * a different activity asks. clean drops it so the static field no longer holds a destroyed
 * activity. installNewPackage only starts the system installer and needs mContext, so it must not
 * be called after clean.
 */
package com.mivadex.longtiku.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.mivadex.longtiku.net.FileDownloader;

import java.io.File;

/**
 * 应用升级: installs the update package that AppUpdateActivity downloaded and checked
 * (FileDownloader.mLocalDataPath + "lfina.apk"). Used by MainActivity and AppUpdateActivity.
 */
public class AppUpgrade {

	private static AppUpgrade mAppUpgrade;

	private Activity mContext;

	private AppUpgrade(Activity context) {
		mContext = context;
	}

	/** The handler is not needed to install; the instance serves the given activity. */
	public static synchronized AppUpgrade getInstance(Activity context, Handler handler) {
		if (mAppUpgrade == null || mAppUpgrade.mContext != context) {
			mAppUpgrade = new AppUpgrade(context);
		}
		return mAppUpgrade;
	}

	/** 安装新版本软件 */
	public void installNewPackage() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(FileDownloader.mLocalDataPath(mContext), "lfina.apk")),
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/** Lets go of the activity when it is destroyed. */
	public void clean() {
		synchronized (AppUpgrade.class) {
			if (mAppUpgrade == this) {
				mAppUpgrade = null;
			}
		}
		// mContext is cleared even when another instance already holds the static slot, so this
		// instance can no longer start activities.
		mContext = null;
	}
}
