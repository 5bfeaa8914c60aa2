/*
 * Shows the category screen. One list holds the top-level question bank categories, loaded once
 * from the server, each with a grid of its sub-categories. A second list holds the categories the
 * user has chosen, read from SharedUtil on every resume. initData posts a Volley request and, on a
 * successful parse, fills the name list and the name-to-children map that AllKindsAdapter reads.
 * The same collections are passed to the adapter, so notifyDataSetChanged shows later additions.
 * The text link opens SelectClassActivity, and returning from it runs onResume, which refreshes
 * the chosen list.
 */
package com.mivadex.longtiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivadex.longtiku.R;
import com.mivadex.longtiku.adapter.MainType1GridAdapter;
import com.mivadex.longtiku.application.SCApplication;
import com.mivadex.longtiku.bean.BookTypeBean;
import com.mivadex.longtiku.net.PostResquest;
import com.mivadex.longtiku.net.URL;
import com.mivadex.longtiku.util.DialogUtil;
import com.mivadex.longtiku.util.ParserJson;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.view.MyProgressDialog;
import com.mivadex.longtiku.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectActivity extends Activity implements View.OnClickListener {

	private NoScrollListView mListViewAllKindsView;
	private NoScrollListView mListViewSelectKinds;
	
	private Activity mContext;
	
	private ImageView topLeft;
	private TextView topTitle;
	private TextView selectKindTv;
	
	private String TAG = "SelectActivity"; //log日志标志符

	
	private ArrayList<BookTypeBean> mList;
	
	private AllKindsAdapter mAllKindsAdapter;
	
	private MyProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
			
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_type);
		mContext = this;
		
		// Created here so initData can call show on it; show returns the dialog instance, which is
		// stored back in pd.
		pd = new MyProgressDialog(mContext);

		// ---------------------标题--------------------
		View topView = findViewById(R.id.top_view);
		topTitle = (TextView) topView.findViewById(R.id.top_title);
		topTitle.setText("分类");
		topLeft = (ImageView) topView.findViewById(R.id.top_left);
		topLeft.setVisibility(View.VISIBLE);
		topLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// --------------------------------------------

		
		mListViewAllKindsView = (NoScrollListView) findViewById(R.id.sceook_lv_allkinds);
		
		mListViewSelectKinds = (NoScrollListView) findViewById(R.id.scebook_lv_selectkinds);

		selectKindTv = (TextView) findViewById(R.id.xiugaifenlei);
		selectKindTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, SelectClassActivity.class);
				startActivity(intent);
			}

		});

		// Taps on category rows do nothing; navigation comes from each row's grid.
		mListViewAllKindsView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});

		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A null name leaves the list as it was, and an empty string hides it. Otherwise the
		// comma-separated names become rows; for example, "A,B" gives two rows, "A" and "B".
		if (SharedUtil.getCategoryName(mContext) != null) {

			if (!SharedUtil.getCategoryName(mContext).equals("")) {

				mListViewSelectKinds.setVisibility(View.VISIBLE);
				String kindNames = SharedUtil.getCategoryName(mContext);
				List<String> list = new ArrayList<String>();
				String[] b = kindNames.split(",");
				for (int i = 0; i < b.length; i++) {
					list.add(b[i]);

				}
				SelectKindAdapter selectKindAdapter = new SelectKindAdapter(
						list);
				mListViewSelectKinds.setAdapter(selectKindAdapter);
			} else {
				mListViewSelectKinds.setVisibility(View.GONE);
			}
		}
	}

	private void initData() {
		// 获取题库一级分类
		if (mAllKindsAdapter == null) {
			pd = pd.show(mContext, "正在加载，请稍后...", true, null);
			final Map<String, BookTypeBean> allKinds = new HashMap<String, BookTypeBean>();
			final List<String> kindName = new ArrayList<String>();

			HashMap<String, String> params = new HashMap<String, String>();

			PostResquest.LogURL(TAG, "http://tiku.example/app/GetClassType.ashx?type=typeOne", params, "题库一级分类");

			SCApplication.mQueue.add(new PostResquest(params,
					Method.POST, "http://tiku.example/app/GetClassType.ashx?type=typeOne", new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							String json = URL.JSONTokener(response);
							BookTypeBean bean = ParserJson.tikuClassParser(json);
							// A run_number of 1 marks a successful response; any other value, or a
							// null parse, shows the HTTP error dialog.
							if (bean != null&&bean.getRun_number()==1) {
								mList = bean.getBookTypes();
								for (int i = 0; i < mList.size(); i++) {
									BookTypeBean btb = mList.get(i);
									// Each top-level type's children are wrapped in a new bean.
									// Only types with a non-null child list get their name added
									// to kindName, while every name goes into the map, with
									// childless types mapped to null.
									BookTypeBean bookType2 = new BookTypeBean();
									bookType2.setBookTypes(btb.getChilds());

									if (bookType2!= null && bookType2.getBookTypes() != null) {
										kindName.add(btb.getName());
										allKinds.put(btb.getName(), bookType2);
									} else {
										allKinds.put(btb.getName(), null);
									}

									// The adapter is created on the first pass and notified on
									// later passes. The same check after the loop covers an empty
									// list, where the loop never runs.
									if (mAllKindsAdapter == null) {
										mAllKindsAdapter = new AllKindsAdapter(
												mContext, allKinds, kindName);
										mListViewAllKindsView
												.setAdapter(mAllKindsAdapter);
									} else {
										mAllKindsAdapter.notifyDataSetChanged();
									}
								}
								if (mAllKindsAdapter == null) {
									mAllKindsAdapter = new AllKindsAdapter(
											mContext, allKinds, kindName);
									mListViewAllKindsView
											.setAdapter(mAllKindsAdapter);
								} else {
									mAllKindsAdapter.notifyDataSetChanged();
								}
							} else {
								DialogUtil.showHttpError(mContext);

							}

							// The dialog is dismissed on both the success and the failure paths of
							// the response.
							pd.dismiss();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							pd.dismiss();
							DialogUtil.showHttpError(mContext);
						}
					}));
		}
	}

	/**
	 * Rows for the saved category names. Items have no object or id, so only position identifies a
	 * row.
	 */
	class SelectKindAdapter extends BaseAdapter {

		private List<String> list;

		public SelectKindAdapter(List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();

		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Null observers are skipped rather than passed to the base class.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_selected_class, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv);
			tv.setText(list.get(position));
			return convertView;
		}

	}

	@Override
	public void onClick(View arg0) {

	}

	/**
	 * Holds the same map and list objects that initData fills, so the row count and rows follow
	 * them after notifyDataSetChanged.
	 */
	public class AllKindsAdapter extends BaseAdapter {
		private Map<String, BookTypeBean> mAllKinds;
		private List<String> mKindName;
		private Activity mContext;


		public AllKindsAdapter(Activity context,
				Map<String, BookTypeBean> allkinds, List<String> kindName) {
			this.mContext = context;
			this.mAllKinds = allkinds;
			this.mKindName = kindName;
		}

		@Override
		public int getCount() {
			// only kinds with children are listed in mKindName
			return mKindName.size();
		}

		@Override
		public Object getItem(int position) {
			return mAllKinds.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public View getView(int position, View convertView,
				final ViewGroup parent) {
			final ViewHolder holder;
			// ViewHolder caches the title and grid on a new row, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.item_scebook_allkinds, null);
				holder = new ViewHolder();
				holder.tvKindName = (TextView) convertView
						.findViewById(R.id.scebook_allkinds_item_title);
				holder.gvKinds = (GridView) convertView
						.findViewById(R.id.scebook_allkinds_item_kinds);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvKindName.setText("【" + mKindName.get(position) + "】");
			// The map lookup uses the listed name, and a name is only listed when its bean holds
			// children, so the lookup yields a bean here.
			final ArrayList<BookTypeBean> btb = mAllKinds.get(mKindName.get(position)).getBookTypes();
			if (btb!= null) {
				// A new grid adapter is set on every bind, so a recycled row shows the current
				// category's children.
				holder.gvKinds.setAdapter(new MainType1GridAdapter(mContext, btb));
				holder.gvKinds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						BookTypeBean bean = (BookTypeBean) parent
								.getItemAtPosition(position);
						// Any son value other than "N", including null, opens the next list with
						// the tapped type's id and name.
						if (!"N".equals(bean.getSon())) {
							Intent intent = new Intent(mContext,
									MainTypeList1Activity.class);
							 intent.putExtra("id", bean.getId());
							 intent.putExtra("name", bean.getName());
							mContext.startActivity(intent);
						}
					}
				});
			}
			return convertView;
		}

		private class ViewHolder {
			TextView tvKindName;
			GridView gvKinds;
		}
	}
}
