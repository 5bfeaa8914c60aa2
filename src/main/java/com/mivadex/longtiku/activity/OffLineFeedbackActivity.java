/*
 * Lets the user send written feedback about one offline question and posts it to a feedback
 * endpoint through Volley. onCreate reads the question number and card bean from the intent,
 * builds the views and loads the stored push info. Tapping submit runs requestData, which checks
 * the text, shows a progress dialog, builds form fields from the card, stored user data and push
 * info, and queues a PostResquest. The reply is unwrapped by URL.JSONTokener and read by
 * getJsonData, which closes the screen only when Result is 1.
 */
package com.mivadex.longtiku.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivadex.longtiku.R;
import com.mivadex.longtiku.application.SCApplication;
import com.mivadex.longtiku.bean.OffLineCardBean;
import com.mivadex.longtiku.net.PostResquest;
import com.mivadex.longtiku.net.URL;
import com.mivadex.longtiku.util.DialogUtil;
import com.mivadex.longtiku.util.SharedUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OffLineFeedbackActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Text from the Q_NUM extra, shown at the top of the form; when it is null, initView closes
	 * the screen.
	 */
	private String q_NO;
	/**
	 * Card from the CardBean extra; requestData reads three IDs from it, so it must be non-null by
	 * the time the user submits.
	 */
	private OffLineCardBean mCb;
	private EditText contentEt;
	private ProgressDialog pd;
	/**
	 * Set after initView; requestData sends entries 0 and 1 as userid and channelid, so it needs
	 * at least two entries.
	 */
	String[] pushInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent mIntent = getIntent();
		q_NO = mIntent.getStringExtra("Q_NUM");
		mCb = (OffLineCardBean) mIntent.getSerializableExtra("CardBean");
		setContentView(R.layout.tiku_feed_back);
		initView();
		pushInfo = SharedUtil.getPushInfo(getApplicationContext());
	}

	private void initView() {
		Button submitBtn = (Button) findViewById(R.id.tiku_feed_back_submit);
		Button cancleBtn = (Button) findViewById(R.id.tiku_feed_back_cancle);
		TextView qNOTv = (TextView) findViewById(R.id.fb_q_no);
		contentEt = (EditText) findViewById(R.id.tiku_feed_back_content);
		// finish() only schedules closing, so the button listeners below are still wired when the
		// number is missing.
		if (q_NO != null) {
			qNOTv.setText(q_NO);
		} else {
			Toast.makeText(this, "无法获取试题编号！", Toast.LENGTH_LONG).show();
			finish();
		}

		submitBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.tiku_feed_back_submit) {
			// 提交操作
			requestData();
		} else if (vId == R.id.tiku_feed_back_cancle) {
			// 返回
			finish();
		}
	}

	private void requestData() {
		String url = "http://api.example/app/AppFeedback.ashx?method=SaveTKFeedBack";
		String etStr = contentEt.getText().toString();
		// Whitespace-only text counts as empty: "   " trims to "", so only a toast is shown, with
		// no dialog and no request.
		if (etStr.trim().equals("")) {
			Toast.makeText(this, "反馈内容不能为空！", Toast.LENGTH_SHORT).show();
			// 不能为空
		} else {
			// 可以提交请求
			pd = new ProgressDialog(OffLineFeedbackActivity.this);
			pd.setMessage("Loading...");
			pd.show();
			Map<String, String> params = new HashMap<String, String>();
			params.put("feedContent", etStr);
			params.put("userName", SharedUtil.getUserName(OffLineFeedbackActivity.this));
			params.put("questionID", mCb.getqID());
			params.put("PaperID", mCb.getPaperID());
			params.put("questinPlanID", mCb.getQuestionID());
			params.put("examUserId", SharedUtil.getTkUserId(OffLineFeedbackActivity.this));
			params.put("qFversions", "2");
			params.put("userid",pushInfo[0]);
			params.put("channelid",pushInfo[1]);
			params.put("appVersion", SharedUtil.getAppVesion(OffLineFeedbackActivity.this));
			PostResquest req = new PostResquest(params, 1, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// A null from URL.JSONTokener is treated as failure; any non-null text
							// goes on to getJsonData.
							String json = URL.JSONTokener(response);
							if (json != null) {
								getJsonData(json);
							} else {
								DialogUtil
										.showToast(
												OffLineFeedbackActivity.this,
												"提交反馈失败，请稍后重试");
							}
							pd.dismiss();
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							DialogUtil.showToast(OffLineFeedbackActivity.this,
									"网络不给力哦，请稍后重试");
							pd.dismiss();
						}
					});
			// All requests go through the shared queue, and Volley delivers both listeners on the
			// main thread, so they can show toasts and dismiss the dialog directly.
			SCApplication.mQueue.add(req);
		}
	}

	private void getJsonData(String webContent) {
		JSONObject rootObj;
		try {
			rootObj = new JSONObject(webContent);
			// Only Result 1 counts as success; a missing or non-numeric Result throws
			// JSONException, which skips the toasts, prints the trace and still reaches the
			// dismiss below.
			if (rootObj.getInt("Result") == 1) {
				Toast.makeText(this, "反馈成功！", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(this, "反馈失败！", Toast.LENGTH_SHORT).show();
			}
			pd.cancel();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		pd.dismiss();
	}
}
