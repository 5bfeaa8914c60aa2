/*
 * Builds file system paths for app data. Most sit under a folder named after the package on the
 * external storage root, with subfolders for downloads, unzipped files, images, str and databases.
 * getDownloadPath points at internal app storage instead. The methods only build strings and
 * create no directories.
 */
package com.mivadex.longtiku.util;

import android.content.Context;
import android.os.Environment;

public class StorageUtil {

	/**SD卡目录*/
	public static final String BASE_SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	/*
	 * 获取应用的下载目录
	 */
	public static String getBaseDownLoadPath(Context context) {
		// Each base path joins the root captured once at class load, a slash, the package name and
		// a fixed subfolder, so package com.x gives <root>/com.x/download.
		return new StringBuilder().append(BASE_SDCARD_PATH).append("/")
				.append(context.getPackageName()).append("/download").toString();
	}
	
	public static String getBaseUnzipPath(Context context) {
		return new StringBuilder().append(BASE_SDCARD_PATH).append("/")
				.append(context.getPackageName()).append("/unZip").toString();
	}

	public static String getBaseImagePath(Context context) {
		return new StringBuilder().append(BASE_SDCARD_PATH).append("/")
				.append(context.getPackageName()).append("/images").toString();
	}

	public static String getBaseStrPath(Context context) {
		return new StringBuilder().append(BASE_SDCARD_PATH).append("/")
				.append(context.getPackageName()).append("/str").toString();
	}

	public static String getBaseDataBasePath(Context context) {
		return new StringBuilder().append(BASE_SDCARD_PATH).append("/")
				.append(context.getPackageName()).append("/database").toString();
	}
	
	/**
	 * 获取下载存放路径，保存的数据不放在SD卡里面
	 * @param context
	 * @return
	 */
	public static String getDownloadPath(Context context) {
		return context.getApplicationContext().getFilesDir().getAbsolutePath();
	}
	// 应用在SD卡上的根目录
	public static String getDownloadPath2(Context context) {
		// Returns the parent folder of all the getBase paths, without a trailing slash.
		return new StringBuilder().append(BASE_SDCARD_PATH).append("/").append(context.getPackageName()).toString();
	}

}
