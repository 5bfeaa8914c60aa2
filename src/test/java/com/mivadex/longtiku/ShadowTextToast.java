/*
 * Replaces Toast.makeText so that each toast made from text is a real Toast carrying the
 * platform's text-toast view. A null text leaves the toast with only that view and no text instead
 * of failing.
 */
package com.mivadex.longtiku;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part: Robolectric's Toast stand-in fails on a toast made with no text, which Android
 * accepts (util/DialogUtil makes its toasts so and adds its own text view). Here a text toast gets
 * the view Android gives it for an app of this target SDK; its text, if any, is kept for the tests.
 */
@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = new Toast(context);
		toast.setView(ToastPresenter.getTextToastView(context, text));
		toast.setDuration(duration);
		// setText runs only for non-null text, so a toast asked for with no text keeps just the
		// view set above.
		if (text != null) {
			toast.setText(text);
		}
		return toast;
	}
}
