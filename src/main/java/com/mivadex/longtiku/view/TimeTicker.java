/*
 * Two-digit counter view with a header and a unit label. init inflates view_time_ticker, reads
 * header and unit from the TimeTicker attributes and binds the text views. Each gogogo(s) with a
 * new value puts s+1 in the upper view and s in the lower, then slides the upper one up and out
 * while the lower slides in from below. Both animations always share one duration.
 */
package com.mivadex.longtiku.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivadex.longtiku.R;

public class TimeTicker extends RelativeLayout {
    private TextView mTvUp, mTvDown, mTvUnit, mTvHeader;
    private View mTickerView;

    /**
     * Moves from one own height below the resting place up to it.
     */
    private final TranslateAnimation mAimaTextDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
            0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
    /**
     * Moves from the resting place to one own height above it.
     */
    private final TranslateAnimation mAimaTextUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
            0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);

    private long mDuration = 500;

    private String header;

    private String unit;

    /**
     * -1 makes the first call with any non-negative value animate.
     */
    private int oldNum = -1;

    /**
     * Only the attribute constructors run init; with this one the child views are never inflated
     * or bound.
     */
    public TimeTicker(Context context) {
        super(context);

    }

    public TimeTicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);


    }

    public TimeTicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mTickerView = View.inflate(context, R.layout.view_time_ticker, null);
        addView(mTickerView);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimeTicker);
        // 下标0为header属性，下标1为unit属性
        header = typedArray.getString(0);
        unit = typedArray.getString(1);
        typedArray.recycle();

        mTvDown = (TextView) mTickerView.findViewById(R.id.tv_down);
        mTvUp = (TextView) mTickerView.findViewById(R.id.tv_up);

        mTvHeader = (TextView) mTickerView.findViewById(R.id.tv_header);
        mTvUnit = (TextView) mTickerView.findViewById(R.id.tv_unit);
        mTvHeader.setText(header);
        mTvUnit.setText(unit);
        // The animations are created without a duration, so the 500 ms default is applied here.
        setAnimationDuration(mDuration);

    }

    public void setAnimationDuration(long duration) {
        mDuration = duration;
        mAimaTextUp.setDuration(mDuration);
        mAimaTextDown.setDuration(mDuration);
    }

    public void setHeader(String restHeader) {
        header = restHeader;
        mTvHeader.setText(header);
    }

    public void setUnit(String restUnit) {
        unit = restUnit;
        mTvUnit.setText(unit);
    }

    /**
     * Pads to two digits: s=9 shows 10 over 09, s=5 shows 06 over 05; s=100 shows 101 over 100,
     * untrimmed.
     */
    public void gogogo(int s) {

        // Repeating the last value neither updates nor animates anything.
        if (oldNum != s) {
            {
                String sss = "" + (s + 1);
                String sss1 = "" + s;
                if (s + 1 < 10) {
                    sss = "0" + (s + 1);
                }
                if (s < 10) {
                    sss1 = "0" + s;
                }

                mTvUp.setText(sss);
                mTvDown.setText(sss1);
                oldNum = s;

            }
            mTvUp.startAnimation(mAimaTextUp);
            // Makes sure the lower view is shown before its slide-in starts.
            mTvDown.setVisibility(VISIBLE);
            mTvDown.startAnimation(mAimaTextDown);
        }
    }
}
