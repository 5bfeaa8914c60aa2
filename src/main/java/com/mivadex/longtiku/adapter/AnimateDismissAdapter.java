/*
 * Wraps a BaseAdapter, forwards every adapter call to it and relays its change notifications, so
 * the list sees the wrapped data as it is. animateDismiss sorts the positions highest first, finds
 * which of them are on screen through the list given to setListView, and runs one ValueAnimator
 * that shrinks their height and alpha together. When the animation ends, each row gets its saved
 * layout height back and the callback gets every position, whether on screen or not. Removing the
 * items and notifying the wrapped adapter is left to the callback.
 */
package com.mivadex.longtiku.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Shows the rows of another adapter and can animate some of them out: the rows on screen fold
 * shut and fade, then the OnDismissCallback is given the positions, highest first, to remove them
 * from the data.
 */
public class AnimateDismissAdapter<T> extends BaseAdapter {
	/**
	 * Length of the whole collapse, in milliseconds.
	 */
	private static final long DURATION = 300;

	private final BaseAdapter mAdapter;
	private final OnDismissCallback mCallback;
	private AbsListView mListView;

	public AnimateDismissAdapter(BaseAdapter adapter, OnDismissCallback callback) {
		mAdapter = adapter;
		mCallback = callback;
		// Changes to the wrapped adapter's data reach the list through this adapter.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/**
	 * The list that shows this adapter; animateDismiss needs it.
	 */
	public void setListView(AbsListView listView) {
		mListView = listView;
	}

	/**
	 * Animates the rows at the positions out, then calls the callback. The collection is copied,
	 * so the caller may clear it at once.
	 */
	public void animateDismiss(Collection<Integer> positions) {
		final List<Integer> sorted = new ArrayList<Integer>(positions);
		// Highest first, so removing items one at a time does not shift the ones still to go: {2,
		// 7, 4} becomes [7, 4, 2].
		Collections.sort(sorted, Collections.reverseOrder());
		final int[] reverseSortedPositions = new int[sorted.size()];
		final List<View> views = new ArrayList<View>();
		final List<Integer> heights = new ArrayList<Integer>();
		for (int i = 0; i < sorted.size(); i++) {
			reverseSortedPositions[i] = sorted.get(i);
			View row = getVisibleRow(sorted.get(i));
			if (row != null) {
				views.add(row);
				// The layout-param height saved here, which may be a constant such as WRAP_CONTENT
				// rather than pixels, is what onAnimationEnd restores.
				heights.add(row.getLayoutParams().height);
			}
		}
		if (views.isEmpty()) {
			// Nothing is on screen, so the callback runs at once with no animation. mListView may
			// still be null here if setListView was never called.
			mCallback.onDismiss(mListView, reverseSortedPositions);
			return;
		}
		final int[] startHeights = new int[views.size()];
		for (int i = 0; i < views.size(); i++) {
			// Measured pixel heights, read before any layout param changes, are the starting sizes
			// the animation scales down.
			startHeights[i] = views.get(i).getHeight();
		}
		ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f).setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				for (int i = 0; i < views.size(); i++) {
					View row = views.get(i);
					ViewGroup.LayoutParams lp = row.getLayoutParams();
					// Height never drops below 1 pixel: a 120-pixel row is 30 at f = 0.25 and 1 at
					// f = 0.
					lp.height = Math.max(1, (int) (startHeights[i] * f));
					row.setLayoutParams(lp);
					row.setAlpha(f);
				}
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Rows are reused, so they get their own height and alpha back first.
				for (int i = 0; i < views.size(); i++) {
					View row = views.get(i);
					ViewGroup.LayoutParams lp = row.getLayoutParams();
					lp.height = heights.get(i);
					row.setLayoutParams(lp);
					row.setAlpha(1f);
				}
				// Runs only after every animated row has been restored, on the same positions
				// array built before the animation.
				mCallback.onDismiss(mListView, reverseSortedPositions);
			}
		});
		animator.start();
	}

	/** The row view of the adapter position if it is on screen, else null. */
	private View getVisibleRow(int position) {
		if (mListView == null) {
			return null;
		}
		int first = mListView.getFirstVisiblePosition();
		// In a ListView the headers come first among the children, so the child index is shifted
		// by their count. Position 5 with 1 header and first visible 3 gives child 3. Other
		// AbsListView types count no headers here.
		int headers = mListView instanceof ListView ? ((ListView) mListView).getHeaderViewsCount() : 0;
		View row = mListView.getChildAt(position + headers - first);
		// getChildAt gives null for indexes outside the visible children, negative ones included.
		// Rows without layout params are skipped, since the animation edits them.
		return row != null && row.getLayoutParams() != null ? row : null;
	}

	@Override
	public int getCount() {
		return mAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mAdapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return mAdapter.hasStableIds();
	}

	@Override
	public int getViewTypeCount() {
		// View types are forwarded so that recycled convertViews match the wrapped adapter's own
		// types.
		return mAdapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return mAdapter.getItemViewType(position);
	}

	@Override
	public boolean isEnabled(int position) {
		return mAdapter.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mAdapter.getView(position, convertView, parent);
	}
}
