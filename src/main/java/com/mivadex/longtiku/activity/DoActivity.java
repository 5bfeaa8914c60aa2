/*
 * Builds a practice screen for one chapter, named by a TiKuFivethLevelBean and a tiku_id in the
 * intent. onCreate fills the shared chapter fields and starts timing, then sends a permission
 * request. Questions load only after a successful reply: its parser sets paperAnserNum and
 * allowVideoNum, then calls requestData. A handler turns message 1 into a tap on the answer view.
 */
package com.mivadex.longtiku.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivadex.longtiku.R;
import com.mivadex.longtiku.application.SCApplication;
import com.mivadex.longtiku.bean.TiKuFivethLevelBean;
import com.mivadex.longtiku.net.PostResquest;
import com.mivadex.longtiku.net.URL;
import com.mivadex.longtiku.util.DialogUtil;
import com.mivadex.longtiku.util.MD5Util;
import com.mivadex.longtiku.util.ToolsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class DoActivity extends BaseDoActivity {



	public int n;
	
	public boolean mLivingPicVisible;
	public boolean livingFirstFlag = true;
	public ImageView closeImage;
	public RelativeLayout livingLayout;
	public ImageView livingImage;

	public int limittime = 1000;

	private String TAG = "DoActivity";

	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tiku_do);
		
		Intent intent = getIntent();
		tiku_id = intent.getStringExtra("tiku_id");
		TiKuFivethLevelBean tflb = (TiKuFivethLevelBean) intent.getSerializableExtra("bean_five");
		chapterID = tflb.getId();
		paperType = tflb.getPaperType();
		chapterName = tflb.getName();
		chapterTypeName = tflb.getTypeName();
		// isBuy is true only when onLineIsBuy is exactly "1".
		isBuy = ToolsUtil.onLineIsBuy.equals("1");
		initView();
		setStartTime();
		
		requestQuanxianData();
		
		mHandler = new Handler() {
			// Only what == 1 is handled; any other message is ignored.
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					doAnswerTv.performClick();
					break;
				}
			};
		};
	}

	private void requestQuanxianData() {
	
		// The dialog stays up until one of the two listeners dismisses it.
		pd = pd.show(mContext, "正在加载，请稍后...", true, null);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "GetRight");
		params.put("id", tiku_id);
		params.put("MenuManageButtonID", menuManageButtonID);
		// The token is the MD5 of the method, id and button id, joined by underscores and followed
		// by a fixed suffix, in the same order as the params.
		params.put(
				"token",
				MD5Util.md5To32("GetRight" + "_" + tiku_id + "_"
						+ menuManageButtonID + "_YOUR_TOKEN_SALT"));

		PostResquest.LogURL(TAG, "http://api.tiku.example/TK/TKTempHandle.ashx?", params, "获取做题权限");

		SCApplication.mQueue.add(new PostResquest(params, 1,
				"http://api.tiku.example/TK/ZuoTiRight.ashx?", new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {

						json = URL.JSONTokener(arg0);
						
						// If nothing parses, the permission fields stay untouched and requestData
						// never runs, yet the dialog still closes.
						if ( json != null ) {

							getQuanxianJsonData( json );
						}
						
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

						// A network failure only shows a toast, so no questions are requested.
						DialogUtil.showToast(DoActivity.this, "网络不给力哦，请稍后重试");

						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
					}
				}));
	}
	
	// 解析做题权限后加载题目数据
	private void getQuanxianJsonData(String webContent){
		
		try {
			JSONObject jo = new JSONObject(webContent);
			String status = jo.getString("status");
			// Any status other than "1" keeps the earlier paperAnserNum and allowVideoNum values.
			// Only the first element of data is read.
			if (status.equals("1")) {
				JSONArray ja = jo.getJSONArray("data");
				JSONObject jo1 = ja.getJSONObject(0);
				// A non-numeric value throws and is caught below; if PaperAnserNum fails,
				// allowVideoNum is never read.
				paperAnserNum = Integer.valueOf(jo1
						.getString("PaperAnserNum"));
				allowVideoNum = Integer.valueOf(jo1
						.getString("AllowVideoNum"));
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		// This runs after the try block whether parsing succeeded or not, so questions load even
		// with default limits.
		requestData();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

}
