/*
 * Shows thirty numbered BookTypeBean entries in a DragGridView and keeps the backing list in step
 * with drag moves. onCreate fills the activity's mList, wraps it in a TestAdapter that reads that
 * same list object, and registers a change listener. When the grid reports a move between two
 * positions, the listener reorders mList and tells the adapter to redraw.
 */
package com.mivadex.longtiku.activity;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.bean.BookTypeBean;
import com.mivadex.longtiku.view.DragGridView;

import java.util.ArrayList;
import java.util.Collections;

public class SelectActivityCopy extends Activity {
		private DragGridView scebook_lv_selectkinds;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_class_test);
			scebook_lv_selectkinds = (DragGridView) findViewById(R.id.scebook_lv_selectkinds);
			
			// Id and short name are both the loop index as text, so the cells show 0 through 29 in
			// order.
			for (int i = 0; i < 30; i++) {
				BookTypeBean bean = new BookTypeBean();
				bean.setId(i + "");
				bean.setShortName(i + "");
				mList.add(bean);
			}
			
			mSimpleAdapter = new TestAdapter(SelectActivityCopy.this, mList);
			scebook_lv_selectkinds.setAdapter(mSimpleAdapter);
			scebook_lv_selectkinds.setOnChangeListener(new DragGridView.OnChanageListener() {

				@Override
				public void onChange(int from, int to) {
					// The loop bubbles the dragged item one slot at a time and shifts the items in
					// between by one. For from=1, to=3 on [a,b,c,d]: swap(1,2) gives [a,c,b,d],
					// then swap(2,3) gives [a,c,d,b]. The set below then writes b at index 3,
					// where it already sits. When from equals to, nothing moves.
					BookTypeBean temp = mList.get(from);
					// 直接交换item
					Log.i("交换", from+"->"+to);
					if (from < to) {
						for (int i = from; i < to; i++) {
							Collections.swap(mList, i, i + 1);
						}
					} else if (from > to) {
						for (int i = from; i > to; i--) {
							Collections.swap(mList, i, i - 1);
						}
					}
					mList.set(to, temp);
					mSimpleAdapter.notifyDataSetChanged();
				}
			});
			
		}

		public class TestAdapter extends BaseAdapter {
			private LayoutInflater inflater = null;

			/**
			 * Holds the same list object the activity passes in, so reorders of the activity's
			 * mList show after notifyDataSetChanged without calling setList.
			 */
			private ArrayList<BookTypeBean> mList = null;

			public TestAdapter(Context context, ArrayList<BookTypeBean> list) {
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				this.mList = list;
			}

			public void setList(ArrayList<BookTypeBean> list) {
				mList = list;
			}

			@Override
			public int getCount() {
				return mList.size();
			}

			@Override
			public Object getItem(int position) {
				return mList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
			  // Only non-null observers are passed on to the base class; a null observer is
			  // ignored.
			  if(observer != null){
			    super.unregisterDataSetObserver(observer);
			  }
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled cells are kept and only their text is rebound.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.item_main_type1, null);
				}
				BookTypeBean bean = (BookTypeBean) getItem(position);
				TextView textView = (TextView) convertView.findViewById(R.id.main_type_text);
				textView.setText(bean.getShortName());
				return convertView;
			}

		}

		/**
		 * Initialised when the activity object is constructed, so it already exists when onCreate
		 * fills it.
		 */
		private ArrayList<BookTypeBean> mList = new ArrayList<BookTypeBean>();

		private TestAdapter mSimpleAdapter;

	}
