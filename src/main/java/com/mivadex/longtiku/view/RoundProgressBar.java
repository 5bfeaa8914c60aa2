/*
 * Draws a circular progress indicator from attributes read once in the constructor. setProgress
 * clamps the value and asks for a redraw, which works from a worker thread. onDraw paints the
 * track, the arc for progress/max and, in STROKE style, the percentage. Both methods are
 * synchronized on the view, so a draw always sees one consistent progress.
 */
package com.mivadex.longtiku.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mivadex.longtiku.R;

/**
 * A progress ring: the track in roundColor, the done part in roundProgressColor clockwise from the
 * top, and the percentage in the middle. Style FILL draws the done part as a filled sector.
 */
public class RoundProgressBar extends View {
	private static final int STROKE = 0;
	private static final int FILL = 1;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private boolean textIsDisplayable;
	private int style;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		// The defaults are in dp: 5 dp is 10 px on a density-2 screen.
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5 * density);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15 * density);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_styleable, STROKE);
		a.recycle();
	}

	/**
	 * Sets the progress, kept within 0..max. May be called from any thread.
	 */
	public synchronized void setProgress(int progress) {
		// Example with max 100: 150 becomes 100 and -5 becomes 0. With max 0, every value becomes
		// 0.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centre = getWidth() / 2f;
		// Half the stroke is taken off so the ring stays inside the view: 100 px wide with a 10 px
		// stroke gives radius 45, with the outer edge at 50.
		float radius = Math.min(getWidth(), getHeight()) / 2f - roundWidth / 2;
		float centreY = getHeight() / 2f;

		// Style and width are set again on every draw because the text step leaves the paint at
		// FILL with width 0.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(centre, centreY, radius, paint);

		paint.setColor(roundProgressColor);
		oval.set(centre - radius, centreY - radius, centre + radius, centreY + radius);
		float sweep = max > 0 ? 360f * progress / max : 0;
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// A start of -90 is twelve o'clock, and progress 25 of 100 sweeps 90 degrees.
			// useCenter true makes the arc a filled pie slice.
			canvas.drawArc(oval, -90, sweep, true, paint);
		} else {
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		if (textIsDisplayable && style == STROKE) {
			// The cast truncates, so 1 of 3 shows 33%.
			int percent = max > 0 ? (int) (100f * progress / max) : 0;
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			// Moving the baseline down a third of the text size places the digits roughly on the
			// ring's centre.
			canvas.drawText(percent + "%", centre, centreY + textSize / 3, paint);
		}
	}
}
