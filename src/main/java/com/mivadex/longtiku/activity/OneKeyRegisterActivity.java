/*
 * Registers a user in one step from a phone number. Tapping the register view checks the typed
 * number and posts it through the app's shared Volley queue. When the reply carries a user id, the
 * credentials and profile are saved through SharedUtil, observers of Config.newDownLoad are
 * notified, and the activity finishes with RESULT_OK. The progress dialog pd is built once in
 * onCreate, then shown and dismissed around each request.
 */
package com.mivadex.longtiku.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivadex.longtiku.R;
import com.mivadex.longtiku.application.SCApplication;
import com.mivadex.longtiku.bean.UserBean;
import com.mivadex.longtiku.net.PostResquest;
import com.mivadex.longtiku.net.URL;
import com.mivadex.longtiku.util.Config;
import com.mivadex.longtiku.util.DialogUtil;
import com.mivadex.longtiku.util.ParserJson;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.util.ToolsUtil;
import com.mivadex.longtiku.view.MyProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class OneKeyRegisterActivity extends Activity implements OnClickListener {

	private ImageView topLeft;
	private EditText userRegister_username;// 用户名

	private TextView userlogin_register;// 注册

	private String TAG = "OneKeyRegisterActivity";

	private MyProgressDialog pd;
	private Activity mContext;
	private InputMethodManager manager;

	@Override
	public void onClick(View v) {
		if (v == topLeft) {// 返回
			finish();
		} else if (v == userlogin_register) {// 注册
			// Spaces are stripped first, so a number typed as "138 0000 0000" becomes 11 digits
			// before the length check.
			final String register_username = userRegister_username.getText()
					.toString().replace(" ", "");
			if (TextUtils.isEmpty(register_username)) {
				DialogUtil.showToast(mContext, "请输入手机号");
			} else {
				// Both the exact length of 11 and ToolsUtil.isPhone must pass, or a toast is shown
				// and no request is sent.
				if (register_username.length() == 11
						&& ToolsUtil.isPhone(register_username)) {
					// pd always exists after onCreate, so a fresh dialog replaces it only when
					// none is showing, which keeps repeated taps from stacking dialogs.
					if (pd != null && !pd.isShowing()) {
						pd = MyProgressDialog.show(mContext, "正在注册...", true,
								null);
						pd.setCanceledOnTouchOutside(true);
					}
					// params stays empty because the number travels in the query string as both
					// the username and the password.
					Map<String, String> params = new HashMap<String, String>();
					//手机号注册
					String p1url = "http://api.example/app/MobileUserReg.ashx?" +
							"username=" + register_username +
							"&password=" + register_username;
					PostResquest.LogURL(TAG, p1url, params,"一键注册");
					PostResquest mRequestP1 = new PostResquest(params,
							Method.POST, p1url,
							new com.android.volley.Response.Listener<String>() {
								@Override
								public void onResponse(String json) {
									// Success needs two things: a non-null tokenized reply and a
									// parsed UserBean with a non-empty TkUserid.
									json = URL.JSONTokener(json);
									UserBean userBean = ParserJson
											.parseRegistson(json);
									if (json != null && userBean != null) {
										String user_key = userBean.getTkUserid();
										if (user_key != null
												&& !"".equals(user_key)) {

											// 保存用户名密码
											SharedUtil.setUserName(mContext,
													register_username);
											// The stored password is the same number that was sent
											// as the password.
											SharedUtil.setUserPassword(mContext,
													register_username);
											// 保存用户信息
											SharedUtil
													.setOpenType(
															mContext,
															"-1");
											SharedUtil.setTkUserId(mContext,
													userBean.getTkUserid());
											SharedUtil.setUserKey(mContext,
													user_key);
											SharedUtil.setNickName(mContext,
													userBean.getNickName());
											// The head picture is cleared, so no earlier account's
											// picture carries over.
											SharedUtil.setHeadPic(mContext,
													null);

											ToolsUtil.DOWNLOADFRAGMENT_REQUESTMYTIKU = false;
											// notifyChange on Config.newDownLoad lets content
											// observers registered on that Uri refresh for the new
											// user.
											mContext.getContentResolver()
											.notifyChange(
													Config.newDownLoad,
													null);
											
											hideKeyboard();
											DialogUtil.showToast(mContext,"注册登录成功");
											// The result Intent carries newlogin=true, so the
											// caller receives RESULT_OK together with that extra.
											Intent intent = new Intent();
											intent.setClass(mContext,LoginActivity.class);
											intent.putExtra("newlogin", true);
											mContext.setResult(Activity.RESULT_OK, intent);
											finish();
										} else {
											// A reply that parsed but has an empty id clears any
											// stored TkUserid.
											SharedUtil.setTkUserId(mContext, null);
											DialogUtil.showToast(mContext,
													"注册失败,请稍后重试");
										}
									} else {
										DialogUtil
												.showToast(mContext,
														"注册失败,请换一个手机号试试");
									}
									// The dialog is dismissed on every parsed-reply path, success
									// or failure.
									if (pd != null && pd.isShowing()) {
										pd.dismiss();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError arg0) {
									// This path runs on network or HTTP failure. It only shows a
									// toast and dismisses the dialog, leaving stored data
									// unchanged.
									DialogUtil.showToast(mContext, "网络不给力，请稍后重试");
									if (pd != null && pd.isShowing()) {
										pd.dismiss();
									}
								}
							});

					// The callbacks above run only after the request is added to
					// SCApplication.mQueue, and this happens after onClick has returned.
					SCApplication.mQueue.add(mRequestP1);
				} else {
					DialogUtil.showToast(mContext, "用户名必须是手机号码");
				}
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onekey_register);
		
		mContext = OneKeyRegisterActivity.this;
		pd = new MyProgressDialog(mContext);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		topLeft = (ImageView) findViewById(R.id.top_left);
		topLeft.setOnClickListener(this);
		initViews();
	}

	private void initViews() {
		userRegister_username = (EditText) findViewById(R.id.userRegister_username);

		userlogin_register = (TextView) findViewById(R.id.userlogin_register);
		userlogin_register.setOnClickListener(this);

		// The 100 ms delay gives the field time to be attached and laid out before focus and the
		// soft keyboard are requested.
		userRegister_username.postDelayed(new Runnable() {
			@Override
			public void run() {
				userRegister_username.setFocusable(true);
				userRegister_username.setFocusableInTouchMode(true);
				userRegister_username.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) userRegister_username
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(userRegister_username, 0);
			}
		}, 100);
	}
	
	public void hideKeyboard() {
		// It returns early when the window's soft input state is hidden or when no view has focus,
		// because the window token needed for hiding comes from the focused view.
		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
			return;
		if (getCurrentFocus() == null)
			return;
		else  {
			manager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
	}

}
