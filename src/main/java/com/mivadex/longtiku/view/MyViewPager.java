/*
 * ViewPager that, once given a parent, asks it to stop intercepting touches while a finger moves,
 * keeping drags with the pager, and releases that request when the finger lifts.
 */
package com.mivadex.longtiku.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class MyViewPager extends ViewPager {
    private ViewGroup parentView;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentView(ViewGroup parent) {
        parentView = parent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a parent set, every event goes straight to ViewPager unchanged.
        if (parentView != null ) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    parentView.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    parentView.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
