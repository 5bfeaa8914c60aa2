/*
 * Fills the title bar from extras and loads one page into a single WebView. The WebView is kept in
 * a field so that onBackPressed can step back through its history before finishing.
 */
package com.mivadex.longtiku.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivadex.longtiku.R;

/**
 * A web page under a title bar: extra "title" is the title; the page is extra "url", or, when
 * there is none, the HTML text of extra "data". Links open in the same view, and Back goes back
 * through them before it closes the screen.
 */
@SuppressLint("SetJavaScriptEnabled")
public class BookWebActivity extends Activity {
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_layout);

		View topView = findViewById(R.id.top_view);
		TextView topTitle = (TextView) topView.findViewById(R.id.top_title);
		ImageView topLeft = (ImageView) topView.findViewById(R.id.top_left);
		topTitle.setText(getIntent().getStringExtra("title"));
		// The left icon is made visible here, since this screen is the one that uses it as a close
		// button.
		topLeft.setVisibility(View.VISIBLE);
		topLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.web_view);
		// JavaScript is turned on for every page this view loads, including pages reached through
		// links.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView,
				// so each link adds to the history that onBackPressed walks.
				view.loadUrl(url);
				return true;
			}
		});
		String url = getIntent().getStringExtra("url");
		// An empty url counts as absent, so the HTML in "data" is shown instead.
		if (url != null && !"".equals(url)) {
			webView.loadUrl(url);
		} else {
			String data = getIntent().getStringExtra("data");
			// A missing "data" extra loads an empty page rather than passing null. The charset is
			// given inside the MIME type string.
			webView.loadData(data == null ? "" : data, "text/html; charset=UTF-8", null);
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
