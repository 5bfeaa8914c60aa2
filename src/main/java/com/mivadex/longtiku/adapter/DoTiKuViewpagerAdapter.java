/*
 * Puts the list's own views into the pager container and takes them out again, using each view
 * itself as the page key. A null entry gets a shared placeholder key and no view. getItemPosition
 * reports that placeholder, and any view no longer in the list, as gone, so after
 * notifyDataSetChanged the pager calls instantiateItem for that position again.
 */
package com.mivadex.longtiku.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over a list of views, one page per entry (the question pages). The list is read live, and
 * an entry may still be null: that page stays empty until the caller puts a view in its place and
 * calls notifyDataSetChanged.
 */
public class DoTiKuViewpagerAdapter extends PagerAdapter {
	/** Stands for a page whose view was still null when the pager asked for it. */
	private static final Object EMPTY_PAGE = new Object();

	private final List<? extends View> views;

	public DoTiKuViewpagerAdapter(List<? extends View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity match: the placeholder key matches no view, so that page shows nothing.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		if (view == null) {
			return EMPTY_PAGE;
		}
		// The view must not already have a parent; destroyItem removes it when the page leaves the
		// pager.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The placeholder was never added, so only real views are removed.
		if (object instanceof View) {
			container.removeView((View) object);
		}
	}

	/**
	 * An empty page, or a view no longer in the list, is built again after notifyDataSetChanged.
	 */
	@Override
	public int getItemPosition(Object object) {
		// A view now at index 4 keeps position 4. A view removed from the list gives -1, and so
		// POSITION_NONE.
		int position = object == EMPTY_PAGE ? -1 : views.indexOf(object);
		return position >= 0 ? position : POSITION_NONE;
	}
}
