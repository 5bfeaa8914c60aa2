/*
 * Adds nothing to SlidingDrawer but a type name layouts can refer to, and passes the layout's
 * attributes straight to the framework constructor.
 */
package com.mivadex.longtiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * The sliding drawer type the practice screens declare (field msd). It is the framework drawer:
 * a layout gives it android:handle and android:content, and android:orientation vertical
 * (bottom to top) or horizontal (right to left).
 */
@SuppressWarnings("deprecation")
public class MultiDirectionSlidingDrawer extends SlidingDrawer {

	/**
	 * SlidingDrawer is deprecated in the framework, hence the suppressed warning.
	 */
	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
