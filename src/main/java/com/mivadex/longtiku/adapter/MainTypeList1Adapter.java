/*
 * Lists BookTypeBean categories, one row each, showing the name followed by its count in gray and
 * a marker image. The marker is drawn when the item's son value is "1", or for every row when
 * isRight was true at construction; otherwise it is cleared.
 */
package com.mivadex.longtiku.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.bean.BookTypeBean;

import java.util.ArrayList;

/**
 * 类描述： 书籍列表二级列表的adapter
 */
public class MainTypeList1Adapter extends BaseAdapter {
	private Context context;

	private ArrayList<BookTypeBean> group;

	private Boolean isRight;

	public MainTypeList1Adapter(Context con, ArrayList<BookTypeBean> g,
			Boolean isRight) {
		super();
		this.context = con;
		group = g;
		this.isRight = isRight;
	}

	@Override
	public int getCount() {

		// group must be non-null; there is no null guard here.
		return group.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns null for every position, and getItemId returns 0, so callers read items from the
		// list they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override public void unregisterDataSetObserver(DataSetObserver observer){
	    // A null observer is ignored instead of being passed to the base class.
	    if(observer != null)
	        super.unregisterDataSetObserver(observer);
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View layout = convertView;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			layout = inflater.inflate(R.layout.item_main_classlist, null);
		}

		TextView exText = (TextView) layout
				.findViewById(R.id.main_type1_item_text);

		// A name "A" with num 3 renders as "A (3)", with the count part in gray.
		String n = group.get(position).getName() + "<font color=#949494> ("
				+ group.get(position).getNum() + ") </font>";

		exText.setText(Html.fromHtml(n));

		final ImageView imgView = (ImageView) layout
				.findViewById(R.id.main_type1_item_img);
		// Putting the literal first keeps a null son value from throwing.
		if (("1").equals(group.get(position).getSon())) {
			imgView.setBackgroundResource(R.drawable.pdf_menu_item_in);
		} else if (isRight) {
			imgView.setBackgroundResource(R.drawable.pdf_menu_item_in);
		} else {
			// Resource 0 clears the background, so a recycled row drops an earlier marker.
			imgView.setBackgroundResource(0);
		}
		return layout;

	}
}
