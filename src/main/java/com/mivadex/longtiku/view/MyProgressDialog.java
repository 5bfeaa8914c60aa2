/*
 * Builds the app's loading dialog in one call. show inflates the layout, sets the message, the
 * cancel behaviour and the listener, shows the dialog and starts the spinner image turning. The
 * constructor alone only applies the style, so a dialog made with new has no content until
 * setContentView is called.
 */
package com.mivadex.longtiku.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivadex.longtiku.R;

/**
 * The app's loading dialog: a turning spinner with a message (layout dialog_progress_custom, style
 * Custom_Progress). Screens keep one and replace it with the one show returns.
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context) {
		super(context, R.style.Custom_Progress);
	}

	/**
	 * Builds and shows a new dialog with the message (the text is hidden when empty).
	 *
	 * @param cancelable     whether Back cancels it
	 * @param cancelListener told when it is cancelled, may be null
	 */
	public static MyProgressDialog show(Context context, CharSequence message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		MyProgressDialog dialog = new MyProgressDialog(context);
		dialog.setContentView(R.layout.dialog_progress_custom);
		TextView messageTv = (TextView) dialog.findViewById(R.id.message);
		// An empty or null message hides the text view, leaving only the spinner.
		if (TextUtils.isEmpty(message)) {
			messageTv.setVisibility(View.GONE);
		} else {
			messageTv.setText(message);
		}
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		// The spinner turns about its own centre at an even speed, one full turn a second, without
		// end.
		RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		spin.setDuration(1000);
		spin.setRepeatCount(Animation.INFINITE);
		spin.setInterpolator(new LinearInterpolator());
		((ImageView) dialog.findViewById(R.id.spinnerImageView)).startAnimation(spin);
		return dialog;
	}
}
