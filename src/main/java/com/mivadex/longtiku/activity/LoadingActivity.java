/*
 * Startup screen that starts the GPS and download services and asks the server for start-up image
 * data. After one second it chooses the next screen. A forced update screen comes first when a
 * verified update package is on disk and the running version is below the allowed minimum. Next
 * comes the start-image screen when cached images exist and have not been shown. Otherwise the
 * user goes to the main screen or to class selection on first launch. The server reply only
 * updates SharedUtil, so the choice is made with the values read in onCreate.
 */
package com.mivadex.longtiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.mivadex.longtiku.R;
import com.mivadex.longtiku.application.SCApplication;
import com.mivadex.longtiku.bean.StartBean;
import com.mivadex.longtiku.net.FileDownloader;
import com.mivadex.longtiku.net.PostResquest;
import com.mivadex.longtiku.net.URL;
import com.mivadex.longtiku.service.DownLoadService;
import com.mivadex.longtiku.service.GPSService;
import com.mivadex.longtiku.util.MD5Util;
import com.mivadex.longtiku.util.ParserJson;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.util.ToolsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoadingActivity extends Activity {
	/**
	 * Delay in milliseconds before moving on to the next screen.
	 */
	private static final int DELAYMILLIS = 1 * 1000;
	Activity mContext;
	private String json;
	/**
	 * Number of cached start images and their shown flag, both read from SharedUtil only when a
	 * cached JSON exists. Otherwise both stay 0.
	 */
	private int localpic = 0;
	private int isshow = 0;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	private int complete = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading_layout);
		mContext = this;
		LinearLayout ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent gpsservice = new Intent();
		gpsservice.setClass(mContext, GPSService.class);
		startService(gpsservice);
		startService(new Intent(mContext, DownLoadService.class));

		json = SharedUtil.getStartPic(this);
		if (json != null && !json.equals("")) {
			localpic = Integer.parseInt(SharedUtil.getStartPicNum(mContext));
			isshow = Integer
					.parseInt(SharedUtil.getStartPicisShow(mContext));
		}

		Map<String, String> params = new HashMap<String, String>();
		// Runs asynchronously, and any error inside the reply handler, parse failures included, is
		// ignored.
		SCApplication.mQueue.add(new PostResquest(params,
				1, "http://api.example/api/v1/start_img.php", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							String netjson = URL.JSONTokener(response);
							// Storage is updated only when the reply differs from the cached JSON
							// and holds at least one entry. The shown flag is reset to "0" so the
							// new images are displayed on a later launch.
							if (!netjson.equals(json)) {
								// 保存json
								StartBean bean = ParserJson
										.startImgParser(netjson);
								ArrayList<StartBean> list = bean.getStarts();
								if(list != null && list.size()>0){
									SharedUtil.setStartPic(LoadingActivity.this,
											netjson);
									SharedUtil
											.setStartPicNum(LoadingActivity.this,
													list.size() + "");
									SharedUtil.setStartPicisShow(
											LoadingActivity.this, "0");
									toDownload(netjson);
								}
							}
						} catch (Exception e) {
						}
					}
				}, null));

		ll_bg.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Forced update check applies only when the stored app state is "2" and the
				// package file exists.
				if (SharedUtil.getAppState(LoadingActivity.this).equals("2")) {
					File apkFile = new File(
							FileDownloader.mLocalDataPath(LoadingActivity.this)
									+ "lfina.apk");
					if (apkFile != null && apkFile.exists()) {
						// Versions are compared as integers after their dots are removed. For
						// example, "2.1.3" becomes 213 and "2.2.0" becomes 220, so 213 < 220
						// forces the update.
						int vernow = Integer.parseInt(ToolsUtil.getVersionName(
								LoadingActivity.this).replace(".", ""));
						int verlast = Integer.parseInt(SharedUtil
								.getNewVersionCode(LoadingActivity.this)
								.replace(".", ""));
						int allow_version_code = Integer.parseInt(SharedUtil
								.getAllowVersionCode(LoadingActivity.this).replace(".", ""));
						String Md5 = SharedUtil
								.getFileMd5(LoadingActivity.this);
						if (MD5Util.checkMd5FromFile(apkFile, Md5)
								&& vernow < allow_version_code) {
							Intent intent = new Intent();
							intent.setClass(LoadingActivity.this,
									AppUpdateActivity.class);
							intent.putExtra("isForce", true);
							startActivity(intent);
							finish();
							return;
						}
					}
				}

				// The start-image screen wins whenever cached images exist and the shown flag is
				// still 0.
				if (localpic > 0 && isshow == 0) {
					Intent intent = new Intent();
					intent.setClass(mContext, StartActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent();
					// A non-empty first-start value means setup was done before. Otherwise the
					// user is sent to pick a class.
					if (SharedUtil.getFirstStart(LoadingActivity.this) != null
							&& !SharedUtil.getFirstStart(LoadingActivity.this)
									.equals("")) {
						intent.setClass(mContext, MainActivity.class);
					} else {
						intent.setClass(mContext, SelectClassActivity.class);
					}
					startActivity(intent);
					finish();
				}
			}
		}, DELAYMILLIS);
	}

	private void toDownload(final String netjson) {
		StartBean bean = ParserJson.startImgParser(netjson);
		if (bean != null) {
			// Images are fetched only when run_number is 1, and only entries of type "iphone" are
			// requested.
			if (bean.getRun_number() == 1) {

				final ArrayList<StartBean> list = bean.getStarts();
				complete = 0;
				final int total = list.size();
				for (int i = 0; i < list.size(); i++) {
					final StartBean b = list.get(i);
					if ("iphone".equals(b.getType())) {
						SCApplication.mQueue.add(new ImageRequest(b.getPic(),
								new Response.Listener<Bitmap>() {

									@Override
									public void onResponse(Bitmap bip) {
										if (bip != null) {
											// Each successful decode adds one. The JSON is saved
											// with setStartJson only when the count reaches total,
											// which is the size of the whole list.
											complete = complete + 1;
											if (complete == total) {
												// 保存json
												SharedUtil.setStartJson(
														LoadingActivity.this,
														netjson);
											}
										}
									}
								}, 0, 0, Bitmap.Config.RGB_565, null));
					}
				}
			}
		}
	}
}
