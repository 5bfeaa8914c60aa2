/*
 * Lets a grid's items be reordered by dragging. A long press copies the pressed item into a bitmap
 * and starts the drag. From then on the grid takes every touch itself, reports each item the
 * finger crosses to OnChanageListener, and draws the copy over its children until the finger lifts
 * or the gesture is cancelled. A non-null dragBitmap is the one flag that a drag is under way.
 */
package com.mivadex.longtiku.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A GridView whose items are reordered by dragging: a long press picks an item up, a copy of it
 * follows the finger, and each time the finger reaches another item the listener is told to move
 * the picked item there. Lifting the finger drops it.
 */
public class DragGridView extends GridView {

	/**
	 * Moves the item at from to to; the adapter's data must be reordered and notified here.
	 */
	public interface OnChanageListener {
		void onChange(int from, int to);
	}

	private OnChanageListener onChanageListener;
	private int dragPosition = INVALID_POSITION;
	private Bitmap dragBitmap;
	private float offsetX, offsetY, touchX, touchY;
	private final Paint dragPaint = new Paint();

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragPaint.setAlpha(180);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				startDrag(view, position);
				return true;
			}
		});
	}

	public void setOnChangeListener(OnChanageListener onChanageListener) {
		this.onChanageListener = onChanageListener;
	}

	private void startDrag(View view, int position) {
		// An item not yet laid out cannot be copied, so no drag starts, though the long press is
		// still consumed.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return;
		}
		dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(dragBitmap));
		dragPosition = position;
		// touchX and touchY still hold the ACTION_DOWN point recorded in onInterceptTouchEvent, so
		// the offset keeps the copy under the finger at the spot it was grabbed.
		offsetX = touchX - view.getLeft();
		offsetY = touchY - view.getTop();
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = ev.getX();
			touchY = ev.getY();
		}
		// While a drag runs, the grid intercepts everything, so the moves reach onTouchEvent
		// instead of the item views.
		return dragBitmap != null || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		touchX = ev.getX();
		touchY = ev.getY();
		if (dragBitmap == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int to = pointToPosition((int) touchX, (int) touchY);
			if (to != INVALID_POSITION && to != dragPosition) {
				if (onChanageListener != null) {
					onChanageListener.onChange(dragPosition, to);
				}
				// The listener has moved the item to to, so later moves compare against its new
				// slot and report each crossing once.
				dragPosition = to;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragBitmap.recycle();
			dragBitmap = null;
			dragPosition = INVALID_POSITION;
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			// The copy is drawn after the children so it stays on top, and dragPaint's alpha of
			// 180 out of 255 lets the items show through.
			canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, dragPaint);
		}
	}
}
