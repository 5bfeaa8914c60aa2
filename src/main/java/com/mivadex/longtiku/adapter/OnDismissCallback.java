/*
 * Declares one callback that takes a list view and an array of row positions.
 */
package com.mivadex.longtiku.adapter;

import android.widget.AbsListView;

public interface OnDismissCallback {
    
	/**
	 * 方法名称：onDismiss
	 * <p>方法作用: 回调接口<br>
	 */
	void onDismiss(AbsListView listView, final int[] reverseSortedPositions);
}
