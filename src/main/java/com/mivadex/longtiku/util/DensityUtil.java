/*
 * Two static conversions between dp and pixels: one defers to view.Util.dpToPx, the other divides
 * by the display density, so 30 px at density 2.0 gives 15.0 dp.
 */
package com.mivadex.longtiku.util;

import android.content.Context;

import com.mivadex.longtiku.view.Util;

/**
 * dp 与 px 换算.
 */
public class DensityUtil {

	/** dp 转 px, by view.Util.dpToPx (the dp value is truncated to whole dp first). */
	public static int dip2px(Context context, float dpValue) {
		return Util.dpToPx(context.getResources(), (int) dpValue);
	}

	/** px 转 dp */
	public static float px2dip(Context context, float pxValue) {
		return pxValue / context.getResources().getDisplayMetrics().density;
	}
}
