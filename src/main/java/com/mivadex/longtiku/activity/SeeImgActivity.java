/*
 * Loads one image into the full-screen view through the shared image loader. The activity itself
 * listens for clicks on both the picture and the close button, and any click finishes it.
 */
package com.mivadex.longtiku.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mivadex.longtiku.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the picture of a question full size: extra "path" is an image URL (http, file, ...) or a
 * file path. A tap on the picture or on the close button closes it.
 */
public class SeeImgActivity extends Activity implements View.OnClickListener {
	/**
	 * ImageLoader.getInstance returns the process-wide loader, which must already be configured
	 * before displayImage runs.
	 */
	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_see_bigimg);
		ImageView img = (ImageView) findViewById(R.id.img);
		img.setOnClickListener(this);
		findViewById(R.id.big_image_close).setOnClickListener(this);

		String path = getIntent().getStringExtra("path");
		if (path != null && path.startsWith("/")) {
			path = "file://" + path;
		}
		mImageLoader.displayImage(path, img);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
