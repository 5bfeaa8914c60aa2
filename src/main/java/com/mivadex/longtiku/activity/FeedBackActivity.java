/*
 * Collects a user's written feedback on one question and posts it to a feedback service through
 * the shared Volley queue. The question number comes from the intent for display only, and the ids
 * sent come from the CardBean extra, SharedUtil and the stored push info. A JSON reply whose
 * Result is 1 shows a success toast and closes the screen, while any other reply keeps it open so
 * the user can retry.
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
import com.mivadex.longtiku.bean.CardBean;
import com.mivadex.longtiku.net.PostResquest;
import com.mivadex.longtiku.net.URL;
import com.mivadex.longtiku.util.DialogUtil;
import com.mivadex.longtiku.util.SharedUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 题目反馈
 */
public class FeedBackActivity extends Activity implements View.OnClickListener{
	
	private String q_NO;//当前题目的编号
	/**
	 * Supplies the question, chapter and question-bank ids sent with the feedback.
	 */
	private CardBean mCb;
	private EditText contentEt;
	private ProgressDialog pd;
	/**
	 * Loaded in onCreate after initView; elements 0 and 1 are sent as userid and channelid.
	 */
	String[] pushInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent mIntent=getIntent();
		q_NO=mIntent.getStringExtra("Q_NUM");
		mCb = (CardBean) mIntent.getSerializableExtra("CardBean");
		setContentView(R.layout.tiku_feed_back);
		initView();
		pushInfo= SharedUtil.getPushInfo(getApplicationContext());
	}
	
	private void initView(){
		Button submitBtn=(Button) findViewById(R.id.tiku_feed_back_submit);
        Button cancleBtn=(Button) findViewById(R.id.tiku_feed_back_cancle);
        TextView qNOTv = (TextView) findViewById(R.id.fb_q_no);
        contentEt=(EditText) findViewById(R.id.tiku_feed_back_content);
        if(q_NO!=null){
        	qNOTv.setText(q_NO);
        }else{
        	// A duration of 1 equals Toast.LENGTH_LONG.
        	Toast.makeText(this,"无法获取试题编号！", 1).show();
        	finish();
        }
        
        submitBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tiku_feed_back_submit:
			requestData();
			break;
		case R.id.tiku_feed_back_cancle:
			finish();
			break;
		default:
			break;
		}
		
	}
	/**
	 * 网络请求 发送反馈内容到服务器端
	 */
	private void requestData() {
		String url="http://feedback.example/app/AppFeedback.ashx?method=SaveTKFeedBack";
		String etStr = contentEt.getText().toString();
		// Empty or whitespace-only text is rejected with a toast before any dialog is shown or any
		// request is sent.
		if(etStr.trim().equals("")){
			Toast.makeText(this, "反馈内容不能为空！", Toast.LENGTH_SHORT).show();
		}else{
			// The progress dialog is shown before the request is queued, and both the response
			// listener and the error listener dismiss it.
			pd=new ProgressDialog(this);
			pd.setMessage("Loading...");
			pd.show();
			Map<String, String> params = new HashMap<String, String>();
			params.put("feedContent", etStr);
		
			params.put("userName",SharedUtil.getUserName(this));
			params.put("questionID", mCb.getqID());
			params.put("PaperID", mCb.getChapterId());
		    params.put("questinPlanID", mCb.getTikuID());
			
			params.put("examUserId", SharedUtil.getTkUserId(this));
			params.put("qFversions", "2");
			
			params.put("userid", pushInfo[0]);
			params.put("channelid", pushInfo[1]);
			PostResquest.LogURL("龙题库", url, params, "问题反馈");
			// The request runs on the application-wide queue, and its listeners are called back
			// later on the main thread.
			SCApplication.mQueue.add(new PostResquest(params, 1, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					
					String json = URL.JSONTokener(arg0);
					// A null result from URL.JSONTokener is treated as a failed submission;
					// otherwise the text is parsed as the server's reply.
					if (json != null) {
						getJsonData(json);
					} else {
						DialogUtil.showToast(FeedBackActivity.this, "提交反馈失败，请稍后重试");
					}
					pd.dismiss();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					DialogUtil.showToast(FeedBackActivity.this, "网络不给力哦，请稍后重试");
					pd.dismiss();
				}
			}));
		}
	}
	  /**
     * 解析数据
     * 
     * @param webContent
     */
    private void getJsonData(String webContent) {
    	JSONObject json;
		try {
			json = new JSONObject(webContent);
			// Only Result 1 counts as success and closes the activity. A JSONException is only
			// logged, and the dialog is still dismissed afterwards.
			if(json.getInt("Result") == 1){
				Toast.makeText(this, "反馈成功！", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(this, "反馈失败！", Toast.LENGTH_SHORT).show();
			}
			pd.cancel();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	pd.dismiss();
		
    }

   
}
