/*
 * Puts ViewPager's touch handling behind one flag and stores objects by page position in a map.
 * While the flag is off, setCurrentItem still changes pages.
 */
package com.mivadex.longtiku.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.HashMap;

/**
 * The main screen's tab pager. Swiping can be switched off, leaving page changes to
 * setCurrentItem, and the adapter records which object each page shows.
 */
public class JazzyViewPager extends ViewPager {
	private boolean mEnabled = true;
	private final HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * false: touches neither swipe nor are taken from the pages.
	 */
	public void setPagingEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	/**
	 * Records the object (fragment) shown at the position, replacing an earlier one.
	 */
	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(Integer.valueOf(position), obj);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here leaves the touch to the page's own views.
		return mEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false here also tells the parent that the pager did not consume the touch.
		return mEnabled && super.onTouchEvent(ev);
	}
}
