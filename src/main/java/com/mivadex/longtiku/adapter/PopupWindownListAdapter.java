/*
 * Binds each menu bean's name to a recycled row. The list is held without copying, so the caller
 * must call notifyDataSetChanged after changing it.
 */
package com.mivadex.longtiku.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.bean.DoTikuQuemMenuBean;

import java.util.ArrayList;

/**
 * The practice screens' "more" pop-up menu: one row per menu entry, showing its name.
 */
public class PopupWindownListAdapter extends BaseAdapter {
	private Activity mContext;
	private ArrayList<DoTikuQuemMenuBean> list;

	public PopupWindownListAdapter(Activity context, ArrayList<DoTikuQuemMenuBean> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows an empty menu instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions; the click handler reads the bean through getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_adapter_popupwindow_listview, null);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.textView);
		// Only the text is bound again, so a recycled row shows the name for its current position.
		nameTv.setText(list.get(position).getName());
		return convertView;
	}
}
