/*
 * Only inflates the scan layout and wires its back button to finish; no scanning runs in this
 * activity.
 */
package com.mivadex.longtiku.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.mivadex.longtiku.R;

/**
 * 扫一扫: the scan screen. The camera is a device, so the screen shows only its title bar and
 * closes with its back button or Back.
 */
public class SweepActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sweep);
		// Back in the header and the system Back key both simply finish, with no result.
		findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
