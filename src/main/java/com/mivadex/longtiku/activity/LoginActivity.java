/*
 * Signs a user in with an account and password. onCreate wires the views to onClick, whose login
 * branch posts the space-stripped credentials through SCApplication.mQueue; the response listener
 * stores the returned user data via SharedUtil and closes the screen. Registration runs as a child
 * activity under REQUEST_ONEKEY_LOGIN, and onActivityResult either closes this screen or prefills
 * the account and focuses the password field. The firstlogin flag is set only when no user id was
 * stored at creation, and lets onResume close the screen once a user id appears later.
 */
package com.mivadex.longtiku.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivadex.longtiku.R;
import com.mivadex.longtiku.application.SCApplication;
import com.mivadex.longtiku.bean.UserBean;
import com.mivadex.longtiku.net.PostResquest;
import com.mivadex.longtiku.net.URL;
import com.mivadex.longtiku.util.Config;
import com.mivadex.longtiku.util.DialogUtil;
import com.mivadex.longtiku.util.MD5Util;
import com.mivadex.longtiku.util.ParserJson;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.util.ToolsUtil;
import com.mivadex.longtiku.view.MyProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户登录页面
 */

public class LoginActivity extends Activity implements View.OnClickListener{
	/**
	 * Request code shared by the registration launch and both onActivityResult branches.
	 */
	private static final int REQUEST_ONEKEY_LOGIN = 30;
	private TextView registerView;//注册账号
	private EditText usernameView,passwordView;
	private Activity mContext;
	private MyProgressDialog pd;
	private Button loginView;
	private InputMethodManager manager;//软键盘管理类
	private RelativeLayout iv_qq,iv_weixin,iv_sina;//qq微信微博
	private TextView tv_forget_password;
	/**
	 * Holds the current mask state for the iv_show_pwd toggle; it starts true and each tap flips
	 * it.
	 */
	private boolean isPwdShow = true;
	private ImageView iv_show_pwd;
	private boolean firstlogin = false;
	/**
	 * Count of failed logins, reset to 0 on success or when the entered account differs from
	 * sameUser.
	 */
	private int errornum = 0 ;//错误次数
	private String sameUser = "";//上次登录的账号
	protected void onResume() {
		super.onResume();
		// Acts only when a user id is stored and firstlogin was set in onCreate, that is, the
		// screen opened with nobody logged in and a user id has been stored since.
		if(SharedUtil.getTkUserId(mContext)!=null && !SharedUtil.getTkUserId(mContext).equals("")){
			if(firstlogin){
				finish();
			}
		}
	};
	@Override
	protected  void onActivityResult(int requestCode, int resultCode, Intent data){
		// An OK result with data from the registration screen needs no further input here, so this
		// screen just closes.
		if(requestCode == REQUEST_ONEKEY_LOGIN && resultCode == RESULT_OK && data != null){//正常登录
			finish();
		}else if(requestCode == REQUEST_ONEKEY_LOGIN && resultCode == 16 && data != null){//注册返回
			// Result code 16 carries the account under "pswlogin"; it goes into the username field
			// so only the password remains to type.
			usernameView.setText(data.getStringExtra("pswlogin"));
			// The 100 ms delay runs the focus and keyboard steps after pending UI work, once this
			// screen is back in front.
			passwordView.postDelayed(new Runnable() {
				@Override
				public void run() {
					passwordView.setFocusable(true);  
					passwordView.setFocusableInTouchMode(true);  
					passwordView.requestFocus(); 
					InputMethodManager inputManager = (InputMethodManager) passwordView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
					inputManager.showSoftInput(passwordView, 0);
				}
			}, 100);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userlogin_layout);
		mContext = this;
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		pd = new MyProgressDialog(mContext);
		((TextView) findViewById(R.id.top_title)).setText("登录");//页面标题
		ImageView top_left = ((ImageView) findViewById(R.id.top_left));
		top_left.setVisibility(View.VISIBLE);
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});
		usernameView = (EditText) findViewById(R.id.userlogin_username);
		passwordView = (EditText) findViewById(R.id.userlogin_password);
		registerView = (TextView) findViewById(R.id.userlogin_register);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		tv_forget_password.setOnClickListener(this);
		loginView = (Button) findViewById(R.id.userlogin_login);
		iv_show_pwd = (ImageView) findViewById(R.id.iv_show_pwd);
		iv_show_pwd.setOnClickListener(this);
		iv_sina = (RelativeLayout) findViewById(R.id.iv_sina);
		iv_sina.setOnClickListener(this);
		iv_qq = (RelativeLayout) findViewById(R.id.iv_qq);
		iv_qq.setOnClickListener(this);
		iv_weixin = (RelativeLayout) findViewById(R.id.iv_weixin);
		iv_weixin.setOnClickListener(this);
		registerView.setOnClickListener(this);//注册
		loginView.setOnClickListener(this);//登录
		// Posting defers setting firstlogin until the current UI message has been handled, so the
		// flag is not yet set while that message is still running.
		if(SharedUtil.getTkUserId(mContext)==null || SharedUtil.getTkUserId(mContext).equals("")){
			loginView.post(new Runnable() {				
				@Override
				public void run() {
					firstlogin = true;
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_forget_password:
			break;
		case R.id.userlogin_register://注册
			Intent intent = new Intent(this,OneKeyRegisterActivity.class);
			startActivityForResult(intent, REQUEST_ONEKEY_LOGIN);
			break;
		case R.id.userlogin_login://登录
			// Every space is removed, not just leading and trailing ones, so "a b" becomes "ab";
			// String.valueOf never returns null here, so the empty-string checks below are what
			// reject blank input.
			final String username = String.valueOf(usernameView.getText()).replace(" ", "");//帐号
			final String password = String.valueOf(passwordView.getText()).replace(" ", "");//密码		
			sameUser = username ;
			if((username ==null || "".equals(username))){//帐号为空
				DialogUtil.showToast(mContext, "请输入帐号");
			}
			else if((password ==null || "".equals(password))){//密码为空
				DialogUtil.showToast(mContext, "请输入密码");
			}
			else{//帐号密码不为空和空格
				// Only one progress dialog is shown at a time; tapping outside can dismiss it, but
				// the request still runs.
				if(pd!=null&&!pd.isShowing()){//显示进度条
					pd = pd.show(mContext,"正在登录请稍后...", true, null); 	
					pd.setCanceledOnTouchOutside(true);
				}
				MD5Util.md5To32(password);
				Map<String,String> params = new HashMap<String,String>();
				params.put("username", username);
				params.put("password", password);			
				// Volley delivers both listeners on the main thread, so they can touch views and
				// the dialog directly.
				SCApplication.mQueue.add(new PostResquest(params,Request.Method.POST, "http://api.example/TkMobileService/MobileUserLogin.ashx?", new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						// The raw body is passed through URL.JSONTokener before parsing; a null
						// bean from parseLoginJson falls to the generic failure toast.
						arg0 = URL.JSONTokener(arg0);
						UserBean mUserBean = ParserJson.parseLoginJson(arg0);
						if(mUserBean!=null){
							// Run_number 1 means success; any other value is treated as a wrong
							// account or password.
							if(mUserBean.getRun_number()==1){//登录成功
								String Tkuserid = mUserBean.getTkUserid();
								// A success with an empty user id is still reported as a failure,
								// because the stored id is what onResume and the rest of the app
								// check for a logged-in user.
								if(Tkuserid!=null && !"".equals(Tkuserid)){//tkuserid不为空
									SharedUtil.setUserName(mContext, username);
									SharedUtil.setUserPassword(mContext, password);
									// Open type "-1" and a null head picture are stored for this
									// login, replacing any values left from an earlier session.
									SharedUtil.setOpenType(mContext, "-1");
									SharedUtil.setTkUserId(mContext, mUserBean.getTkUserid());
									SharedUtil.setUserKey(mContext, Tkuserid);
									SharedUtil.setNickName(mContext, mUserBean.getNickName());
									SharedUtil.setHeadPic(mContext, null);
									ToolsUtil.DOWNLOADFRAGMENT_REQUESTMYTIKU = false;//重新请求题库列表
									// Notifies observers registered on Config.newDownLoad, so they
									// can react to the newly logged-in account.
									mContext.getContentResolver().notifyChange(Config.newDownLoad, null);
									hideKeyboard();
									DialogUtil.showToast(mContext, "登录成功");
									errornum = 0 ;
									finish();
								}else{
									DialogUtil.showToast(mContext, "登录失败,请稍后重试");
								}
							}else{//登录失败
								if(sameUser.equals(username)){
									errornum++;
								}else{
									errornum = 0 ;
								}
								DialogUtil.showToast(mContext, "账号或密码错误");
							}
						}else{
							DialogUtil.showToast(mContext, "登录失败，请稍后重试");
						}
						// Success and every failure path end here, so the dialog is always closed
						// once a response arrives.
						if (pd!=null && pd.isShowing()) {
							pd.dismiss();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

						DialogUtil.showToast(mContext, "网络不给力，请稍后重试");
						if (pd!=null && pd.isShowing()) {
							pd.dismiss();
						}
					}
				}));
			}
			break;
		case R.id.iv_show_pwd:
			// Each tap switches between plain and masked text and swaps the eye icon to match.
			if(!isPwdShow){
				//设置TextView的值把它显示出来
				passwordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				iv_show_pwd.setBackgroundResource(R.drawable.show);
				isPwdShow = true;
			}else{
				//设置内容为隐藏的
				passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
				iv_show_pwd.setBackgroundResource(R.drawable.unshow);
				isPwdShow = false;
			}
			break;		
		case R.id.iv_sina://点击微博
			onClickLogin("sina");
			break;
		case R.id.iv_qq://点击QQ
			onClickLogin("qq");
			break;
		case R.id.iv_weixin://点击微信
			onClickLogin("weixin");
			break;
		default:break;
		}
	}
	
	private void onClickLogin(String openindex){
	}	
	/**
	 * 软键盘隐藏
	 */
	public void hideKeyboard(){
		// Skips the call when the window's soft input state is already hidden; getCurrentFocus is
		// null when no view holds focus, and its window token is needed to hide the keyboard.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {  
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
		} 
	}
}
