/*
 * Shows a payment page in a WebView and closes itself once the page flow reaches an end state.
 * onCreate reads the pay address and book from the intent, hides the title bar and installs a
 * WebViewClient that watches each URL. Success and cancel pages are detected in onPageFinished,
 * and a repeat visit to a recorded gateway address is caught in shouldOverrideUrlLoading. The
 * shared progress dialog pd is shown on each page start and dismissed when loading ends, and it is
 * set to null before every finish.
 */
package com.mivadex.longtiku.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.bean.BookBean;
import com.mivadex.longtiku.util.ToolsUtil;
import com.mivadex.longtiku.view.MyProgressDialog;

/**
 * 调用支付的web
 * 
 *重载webView的shouldOverrideUrlLoading方法,判断是否含有指定url
 ，有则执行相应的处理立即实现结束支付的web，并回到原界面
 */
@SuppressLint("SetJavaScriptEnabled")
//支付宝网页支付
public class PayWebActivity extends Activity {
	String TAG = "PayWebActivity";
	private ImageView topLeft;
	private TextView topTitle;
	private WebView webView;
	private MyProgressDialog pd;
	private Activity mContext ;
	private String url; //调用的web交易地址
	/**
	 * Stays empty until the first gateway URL is seen, so that first visit is only recorded and is
	 * not treated as a repeat.
	 */
	private String urlFlag = ""; //记录的支付宝跳转地址，再次加载到该地址时结束付款页面
	private BookBean bookBean;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_layout);
		mContext = this;
		pd = new MyProgressDialog(this);
		pd = pd.show(this, "正在加载，请稍后...", true, null);
		// The extra is always prefixed with the scheme, so url is never null or empty by the time
		// it is checked below.
		url = "http://"+getIntent().getStringExtra("pay_url");
		bookBean = (BookBean) getIntent().getSerializableExtra("bookbean");
		Log.i(TAG, "price"+bookBean.getPrice());
		
		View topView = findViewById(R.id.top_view);
		topTitle = (TextView) topView.findViewById(R.id.top_title);
		topLeft = (ImageView) topView.findViewById(R.id.top_left);
		topTitle.setText("支付中心");
		topLeft.setVisibility(View.VISIBLE);
		topLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topView.setVisibility(View.GONE);
		
		webView = (WebView) findViewById(R.id.web_view);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		/**
		 * 判断url是否为null，不为null则loadUrl
		 */
		if (url != null && !"".equals(url)&&bookBean!=null) {
			Log.i("TAG", "----------pay url:"+url);
			webView.loadUrl(url);
			webView.requestFocus();
			webView.setWebViewClient(new WebViewClient() {
				// Every navigation is loaded in this same WebView and true is returned. For
				// example, the first time the gateway address arrives urlFlag still differs, so
				// the address is recorded and loaded. If that same address is requested again,
				// finish is called, though the load below still runs.
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					Log.i("TAG", "----------payweb:"+url);
					//再次加载到记录的地址时，结束支付页面
					if(urlFlag.equals(url)){
						if (pd != null)
							pd = null;
						finish();
					}
					//1.跳转到支付宝处理付款的页面时，记录该地址
					if(url.contains("http://wappaygw.alipay.com/service/rest.htm?")){
						urlFlag=url;
					}
					view.loadUrl(url);
					webView.requestFocus();
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					if (pd != null)
						pd.dismiss();
					//2.支付成功的回调页面，发送广播并结束支付流程
					if (url.contains("call_back_url.aspx")&&url.contains("result=success")) { 
						
						Intent intent = new Intent();
						intent.setAction("com.shengcai.pay");
						PayWebActivity.this.sendBroadcast(intent);
						if (pd != null)
							pd = null;
						finish();
					}
					//3.支付取消时，结束支付流程
					if (url.contains("http://pay.example/Ebook/AliPay/PayCancel.aspx")) { 
						if (pd != null)
							pd = null;
						finish();
					}
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// Dismissing before showing keeps a single dialog visible per navigation; show
					// returns the instance that is kept in pd.
					if (pd != null) {
						pd.dismiss();
						pd = pd.show(mContext, "正在加载，请稍后...", true, null);
					}
				}
			});
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// The chrome client also dismisses the dialog when progress reaches 100,
					// independently of onPageFinished.
					if (newProgress == 100) {
						if (pd != null) {
							pd.dismiss();
						}
					}
					super.onProgressChanged(view, newProgress);
				}
			});
		}
	}

	public void onBackPressed() {
		// Back walks the web history first; only when no history is left is the keyboard hidden
		// and the activity closed.
		if (webView.canGoBack()){
			webView.goBack();
		}else{
			try {
				ToolsUtil.hideSoftKeyboard(this, webView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (pd != null)
				pd = null;
			finish();
		}
	}
	
}
