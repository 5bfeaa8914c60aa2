/*
 * Lets the user choose the reading text size, text color and background color, shows the choice
 * live in a WebView, and saves it when submit is pressed. The saved choice comes from SharedUtil
 * as the setInfo array of three indices: size, then text color, then background, each 0, 1 or 2.
 * initView turns each index into a checked radio button and a value held in size, color or
 * bgColor. Every change calls the page script textset with those three strings, so the preview
 * follows the fields. onCheckedChanged edits setInfo in place, and only the submit button writes
 * it back; back and cancel keep the stored values.
 */
package com.mivadex.longtiku.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.util.SharedUtil;

/**
 * 页面设置：字体大小，字体颜色，背景颜色
 */
public class SetPageActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private WebView mWebView;

	private WebSettings setting;

	/**
	 * Three indices from SharedUtil: [0] text size, [1] text color, [2] background. Each runs 0 to
	 * 2, in the order of the three radio buttons in its group.
	 */
	private int[] setInfo;

	/**
	 * These three buttons are kept as fields, unlike the other radio buttons, because the restore
	 * button in onClick checks them again as the defaults.
	 */
	private RadioButton middleTvRb;

	private RadioButton blackTvRb;

	private RadioButton whiteTvRb;

	/**
	 * These are the preview defaults. They stay in force when a stored index is outside 0 to 2,
	 * because then no branch in initView replaces them.
	 */
	private String size = "14px";

	private String color = "#000000";

	private String bgColor = "#ffffff";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page_set);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		View topView = findViewById(R.id.set_top);

		// 标题
		TextView titleTv = (TextView) topView.findViewById(R.id.header_title);
		titleTv.setText(getResources().getString(R.string.juanmianshezhi));

		// 返回按钮
		ImageButton backBtn = (ImageButton) topView
				.findViewById(R.id.header_back);
		backBtn.setOnClickListener(this);
		backBtn.setVisibility(View.VISIBLE);

		// 获得页面设置的值
 		setInfo = SharedUtil.getSetInfo(this);

		// 显示示例页面
		mWebView = (WebView) findViewById(R.id.set_webview);
		setting = mWebView.getSettings();
		// textset is called through javascript: URLs, which only run with JavaScript enabled.
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(false);
		setting.setBuiltInZoomControls(false);

		// 底部按钮
		Button submitBtn = (Button) findViewById(R.id.set_submit_btn);
		Button cancleBtn = (Button) findViewById(R.id.set_cancle_btn);
		Button restoreBtn = (Button) findViewById(R.id.set_restore_btn);

		submitBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
		restoreBtn.setOnClickListener(this);

		// 选择字体大小
		RadioButton bigTvRb = (RadioButton) findViewById(R.id.set_bigtext_rb);
		middleTvRb = (RadioButton) findViewById(R.id.set_middletext_rb);
		RadioButton smallTvRb = (RadioButton) findViewById(R.id.set_smalltext_rb);
		
		// 选择字体颜色
		RadioButton darkGreyTvRb = (RadioButton) findViewById(R.id.set_dark_grey_rb);
		blackTvRb = (RadioButton) findViewById(R.id.set_black_rb);
		RadioButton darkBlueTvRb = (RadioButton) findViewById(R.id.set_dark_blue_rb);

		// 选择背景颜色
		RadioButton lightGreenTvRb = (RadioButton) findViewById(R.id.set_light_green_rb);
		whiteTvRb = (RadioButton) findViewById(R.id.set_white_rb);
		RadioButton lightBlueTvRb = (RadioButton) findViewById(R.id.set_light_blue_rb);

		// 监听字体大小
		bigTvRb.setOnCheckedChangeListener(this);
		middleTvRb.setOnCheckedChangeListener(this);
		smallTvRb.setOnCheckedChangeListener(this);
		
		// 监听字体颜色
		darkGreyTvRb.setOnCheckedChangeListener(this);
		blackTvRb.setOnCheckedChangeListener(this);
		darkBlueTvRb.setOnCheckedChangeListener(this);

		// 监听背景颜色
		lightGreenTvRb.setOnCheckedChangeListener(this);
		whiteTvRb.setOnCheckedChangeListener(this);
		lightBlueTvRb.setOnCheckedChangeListener(this);

		// 选取保存的默认数据
		// 设置字体大小
		if (setInfo[0] == 0) {
			// The listeners are attached before this point, so this setChecked also runs
			// onCheckedChanged. That call writes the same index back into setInfo and sends a
			// textset call before the asset page has started loading.
			bigTvRb.setChecked(true);
			// For example, a stored setInfo of {0, 2, 1} checks the big-text, third-color and
			// white buttons. It leaves size "18px", color "#0b426b" and bgColor "#ffffff".
			size = "18px";
		} else if (setInfo[0] == 1) {
			middleTvRb.setChecked(true);
			size = "14px";
		} else if (setInfo[0] == 2) {
			smallTvRb.setChecked(true);
			size = "12px";
		}
		
		// 设置字体颜色
		if (setInfo[1] == 0) {
			darkGreyTvRb.setChecked(true);
			color = "#666666";
		} else if (setInfo[1] == 1) {
			blackTvRb.setChecked(true);
			color = "#000000";
		} else if (setInfo[1] == 2) {
			darkBlueTvRb.setChecked(true);
			color = "#0b426b";
		}

		// 设置背景颜色
		if (setInfo[2] == 0) {
			lightGreenTvRb.setChecked(true);
			bgColor = "#dfeed6";
		} else if (setInfo[2] == 1) {
			whiteTvRb.setChecked(true);
			bgColor = "#ffffff";
		} else if (setInfo[2] == 2) {
			lightBlueTvRb.setChecked(true);
			bgColor = "#e7f5ff";
		}

		// WebView加载页面
		mWebView.setWebViewClient(new WebViewClient() {

			// Applies the current size, color and background once the asset page has finished
			// loading. textset calls sent earlier had no loaded page to run in.
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Each value is wrapped in single quotes, e.g.
				// javascript:textset('14px','#000000','#ffffff').
				mWebView.loadUrl("javascript:textset('" + size + "','" + color
						+ "','" + bgColor + "')");
			}

		});
		// 加载本地文件
		mWebView.loadUrl("file:///android_asset/pageset.html");
	}

	/**
	 * 选框改变监听
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 选中时执行
		if (isChecked) {
			// Only the newly checked button is handled; the isChecked test ignores the callback
			// for the button being unchecked, so one selection gives one preview refresh.
			int v_id = buttonView.getId();
			// Each id sets both the preview value and its index in setInfo. This keeps the two in
			// step with the mapping used in initView.
			if (v_id == R.id.set_bigtext_rb) {
				size = "18px";
				setInfo[0] = 0;
			} else if (v_id == R.id.set_middletext_rb) {
				size = "14px";
				setInfo[0] = 1;
			} else if (v_id == R.id.set_smalltext_rb) {
				size = "12px";
				setInfo[0] = 2;
			} else if (v_id == R.id.set_dark_grey_rb) {
				color = "#666666";
				setInfo[1] = 0;
			} else if (v_id == R.id.set_black_rb) {
				color = "#000000";
				setInfo[1] = 1;
			} else if (v_id == R.id.set_dark_blue_rb) {
				color = "#0b426b";
				setInfo[1] = 2;
			} else if (v_id == R.id.set_light_green_rb) {
				bgColor = "#dfeed6";
				setInfo[2] = 0;
			} else if (v_id == R.id.set_white_rb) {
				bgColor = "#ffffff";
				setInfo[2] = 1;
			} else if (v_id == R.id.set_light_blue_rb) {
				bgColor = "#e7f5ff";
				setInfo[2] = 2;
			}
			// 刷新webView
			mWebView.loadUrl("javascript:textset('" + size + "','" + color
					+ "','" + bgColor + "')");
		}

	}

	/**
	 * 按钮的点击事件监听
	 */
	@Override
	public void onClick(View v) {
		int v_id = v.getId();
		Intent data = new Intent();
		// Every button, back and cancel included, returns RESULT_OK with an empty Intent.
		this.setResult(Activity.RESULT_OK, data);
		if (v_id == R.id.header_back) {
			finish();
		} else if (v_id == R.id.set_submit_btn) {
			// Saves the indices as onCheckedChanged last left them, including any reset made by
			// restore.
			SharedUtil.saveSetInfo(this, setInfo);
			finish();
		} else if (v_id == R.id.set_cancle_btn) {
			finish();
		} else if (v_id == R.id.set_restore_btn) {
			// Checking the defaults fires onCheckedChanged for any button that was not already
			// checked, which sets setInfo to {1, 1, 1}. Nothing is stored until submit.
			middleTvRb.setChecked(true);
			blackTvRb.setChecked(true);
			whiteTvRb.setChecked(true);
			// The fields are also set directly, so the preview below is correct even when the
			// defaults were already checked and no callback ran.
			size = "14px";
			color = "#000000";
			bgColor = "#ffffff";

			mWebView.loadUrl("javascript:textset('" + size + "','" + color
					+ "','" + bgColor + "')");
		}
	}

}
