/*
 * The service offers no binding; its work starts only from broadcasts to the receiver that
 * onCreate registers. The two maps are static, so they are shared with the screens through the
 * class, not an instance, and they outlive the service. The bean put in mDownload before the
 * broadcast is the one the new thread downloads.
 */
package com.mivadex.longtiku.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.mivadex.longtiku.bean.OffLineTikuBean;
import com.mivadex.longtiku.util.BaseThread;
import com.mivadex.longtiku.util.DownLoadSave;
import com.mivadex.longtiku.util.DownloadVideoThread;

import java.util.HashMap;
import java.util.Map;

/**
 * 题库下载服务. A screen puts the bank in mDownload (setmDownload) and sends the broadcast
 * DownLoadSave.MESSAGE_BEGIN_DOWNLOAD with extra "questionID"; the service then starts a
 * DownloadVideoThread for that bank, kept in mDownLoadThreads so the screens can stop it.
 */
public class DownLoadService extends Service {

	/** questionID -> 正在下载的线程 */
	public static Map<String, BaseThread> mDownLoadThreads = new HashMap<String, BaseThread>();

	/** questionID -> 要下载的题库 */
	public static Map<String, OffLineTikuBean> mDownload = new HashMap<String, OffLineTikuBean>();

	/**
	 * A later call with the same questionID replaces the earlier bean; a thread that is already
	 * running keeps the bean it was built with.
	 */
	public static void setmDownload(String questionID, OffLineTikuBean bean) {
		mDownload.put(questionID, bean);
	}

	private final BroadcastReceiver mBeginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String questionID = intent.getStringExtra("questionID");
			OffLineTikuBean bean = mDownload.get(questionID);
			BaseThread thread = mDownLoadThreads.get(questionID);
			// 已经在下载的题库不再开线程
			if (bean == null || (thread != null && thread.isAlive())) {
				return;
			}
			// The thread is given the application context, not the service, so the reference it
			// holds outlives the service.
			thread = new DownloadVideoThread(getApplicationContext(), bean);
			// The thread is stored before it starts. A later broadcast for the same id therefore
			// finds it alive and is ignored, while a finished thread is replaced by a new one.
			mDownLoadThreads.put(questionID, thread);
			thread.start();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(mBeginReceiver, new IntentFilter(DownLoadSave.MESSAGE_BEGIN_DOWNLOAD));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mBeginReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
