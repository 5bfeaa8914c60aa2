/*
 * Adds nothing to the parent pager adapter: each ImageView becomes one page, in list order.
 */
package com.mivadex.longtiku.adapter;

import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages over the start pictures, one page per ImageView.
 */
public class LoadingAdapter extends DoTiKuViewpagerAdapter {

	public LoadingAdapter(ArrayList<ImageView> images) {
		super(images);
	}
}
