/*
 * Reuses the parent's row building, passing false as its third argument, and only overrides
 * getItem.
 */
package com.mivadex.longtiku.adapter;

import android.content.Context;

import com.mivadex.longtiku.bean.BookTypeBean;

import java.util.ArrayList;

/**
 * The categories of one kind, shown like MainTypeList1Adapter's rows, in a grid whose click
 * listener reads the tapped BookTypeBean through getItemAtPosition.
 */
public class MainType1GridAdapter extends MainTypeList1Adapter {
	/**
	 * The same list that was passed to super, kept here so that getItem returns the BookTypeBean
	 * itself.
	 */
	private ArrayList<BookTypeBean> group;

	public MainType1GridAdapter(Context con, ArrayList<BookTypeBean> g) {
		super(con, g, false);
		group = g;
	}

	@Override
	public Object getItem(int position) {
		return group.get(position);
	}
}
