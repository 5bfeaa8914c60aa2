/*
 * Shared constants and static settings for downloading: numeric download state codes, two download
 * addresses, a download directory under external storage, timing and progress figures, and the
 * action names and key names used for download messages. Every field is public static, and apart
 * from the state codes none is final, so these values act as process-wide state that any code can
 * read or reassign.
 */
package com.mivadex.longtiku.util;

import android.os.Environment;

public class DownLoadSave {
	/**
	 * State codes run from 0 for not downloaded up to 3.
	 */
	public static final int DOWNLOAD_STATE_UNDOWN = 0;
	public static final int DOWNLOAD_STATE_DOWNLOADING = 1;
	public static final int DOWNLOAD_STATE_STOP=2;
	public static final int DOWNLOAD_STATE_OK=3;
	public static final int DOWNLOAD_STATE_DELETE=3;
	
	public static String DOWN_LOAD_1="http://down8.apkxyx.com:8020/youxi/%E4%BA%8C%E6%88%98%E9%A3%8E%E4%BA%91v1.0.apk";
	public static String DOWN_LOAD_2="http://down7.apkxyx.com:8020/tuisong/%E5%8D%88%E5%A4%9C%E6%A1%8C%E7%90%833.apk";
	
	/**
	 * Built once, when the class is first loaded, by appending /nsc/download to the external
	 * storage root path.
	 */
	public static String BASE_DOWN_FILE=Environment.getExternalStorageDirectory().getAbsolutePath()+"/nsc/download";
	public static boolean UPDATE_DATABASE_CHANGE_PAGE=false; 
	public static boolean UPDATE_DATABASE=false; 
	public static int AUTO_CLIEN_TIMES=10;
	public static int UPDATA_PROGRESSBAR_TIMES=614;
	public static int PROGRESS_=100;
	/**
	 * Action names identify the kind of download message, such as begin, progress, stop, done,
	 * error and service.
	 */
	public static String MESSAGE_BEGIN_DOWNLOAD="com.mivadex.longtiku.begin";
	
	
	public static String MESSAGE="message";
	public static String MESSAGE_ACTION_SHENGCAI="com.lm.progress.shengcai";
	public static String MESSAGE_BEGIN_THREAD_ACTION="com.mivadex.lm.begin";
	public static String MESSAGE_ACTION="com.mivadex.lm.progress";
	public static String MESSAGE_STOP_THREAD_ACTION="com.mivadex.lm.stopthread";
	public static String MESSAGE_OK_ACTION="com.mivadex.lm.download.ok";
	public static String MESSAGE_DOWNLOAD_EXCEPTION__ACTION="com.lm.down.exception";
	public static String MESSAGE_DOWNLOAD_SERVICE="com.mivadex.lm.down.service";
	
	/**
	 * Key names under which a message carries its stop URL, id, progress, URL, maximum size and
	 * download state.
	 */
	public static String MESSAGE_STOP_URL="stopUrl";
	public static String MESSAGE_ID="id";
	public static String MESSAGE_PROGRESS="progress";
	public static String MESSAGE_URL="url";
	public static String MESSAGE_MAX="maxsize";
	public static String MESSAGE_DOWNSTATE="downloadstate";
	
	public static int DOWNLOAD_STATE_OPEN=3;
}
