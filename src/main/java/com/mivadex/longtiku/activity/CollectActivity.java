/*
 * Lists the chapters of one question bank that have collected answer-card rows, one entry per
 * chapter with its collected count, and lets the user open a chapter or remove all its
 * collections. The bank id and purchase flag come from the "tiku_info_tag" map in the launching
 * intent. The list is reloaded from the answer_card table in every onStart, so coming back from
 * CollectDoActivity shows current data. Loading goes through mHandler: the query replaces
 * dataList, then message -1 closes the progress dialog and refreshes ErrorAdapter, which reads
 * dataList directly.
 */
package com.mivadex.longtiku.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.bean.CollectBean;
import com.mivadex.longtiku.db.OnLineDBHelper;
import com.mivadex.longtiku.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class CollectActivity extends Activity implements android.view.View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Replaced wholesale on each load; the adapter reads this field on every call, so the new list
	 * appears after notifyDataSetChanged.
	 */
	private ArrayList<CollectBean> dataList;
	private ErrorAdapter adapter;
	private String tag;
	private ProgressDialog pd;
	private OnLineDBHelper dbHelper;
	private Dialog alert;
	private HashMap<String, String> mMap;
	private String questionID;
	private String isBuy;
	private String price;
	private String questionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = getIntent().getStringExtra("tag_ctsc");
		// The launching intent must carry this map, because onCreate reads tiku_id and isBuy from
		// it with no null check.
		mMap = (HashMap<String, String>) getIntent().getSerializableExtra("tiku_info_tag");
		setContentView(R.layout.activity_error_rework);
		questionID = mMap.get("tiku_id");
		isBuy = mMap.get("isBuy");
		price = getIntent().getStringExtra("price");
		questionName = getIntent().getStringExtra("questionName");
		dbHelper = OnLineDBHelper.getInstance(this);
		initView();
	}

	private void initView() {
		dataList = new ArrayList<CollectBean>();
		Resources res = getResources();

		ImageButton backBtn = (ImageButton) findViewById(R.id.error_top).findViewById(R.id.header_back);
		backBtn.setOnClickListener(this);
		backBtn.setVisibility(View.VISIBLE);

		TextView titleView = (TextView) findViewById(R.id.header_title);
		// Only the two known tags set a title; any other tag keeps the layout's default text.
		if (tag.equals("tag_ctcz_value")) {
			titleView.setText(res.getString(R.string.cuotichongzuo));
		} else if (tag.equals("tag_wdsc_value")) {
			titleView.setText(res.getString(R.string.wodeshoucang));
		}

		ListView errorListView = (ListView) findViewById(R.id.error_list);
		errorListView.setCacheColorHint(0);
		adapter = new ErrorAdapter();
		errorListView.setAdapter(adapter);
		errorListView.setOnItemClickListener(this);
	}

	/**
	 * Loads only when the map is non-null. The Runnable is posted to mHandler, which was created
	 * on the main thread, so the query runs there after the dialog is shown, and message -1 is
	 * handled after it.
	 */
	private void getDataThread(final HashMap<String, String> mMap2) {
		if (mMap2 != null) {
			pd = new ProgressDialog(this);
			pd.setMessage("Loading...");
			pd.show();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					dataList = getCollectPaper(dbHelper);
					mHandler.sendEmptyMessage(-1);
				}
			});
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// -1 follows a completed load and refreshes the list; -2 only closes the dialog.
			if (msg.what == -1) {
				pd.cancel();
				adapter.notifyDataSetChanged();
			} else if (msg.what == -2) {
				pd.cancel();
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onStart() {
		super.onStart();
		getDataThread(mMap);
	}

	/**
	 * Collects the distinct chapter ids among collected rows in query order and builds one bean
	 * for each first occurrence. For example, rows with chapters A, A, B give two beans, A then B.
	 */
	private ArrayList<CollectBean> getCollectPaper(OnLineDBHelper dbHelper) {
		ArrayList<CollectBean> list = new ArrayList<CollectBean>();
		String sql = "select chapterID from answer_card where tiku_id =? and isCollect=?";
		String[] selectionArgs = { questionID, "1", };
		Cursor cursor = dbHelper.getWritableDatabase().rawQuery(sql, selectionArgs);
		ArrayList<String> chapterIDList = new ArrayList<String>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String chapterID = cursor.getString(cursor.getColumnIndex("chapterID"));
				if (!chapterIDList.contains(chapterID)) {
					chapterIDList.add(chapterID);
					CollectBean bean = getCollectCard(dbHelper, chapterID);
					bean.setIsBuy(isBuy);
					list.add(bean);
				}
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Queries every collected row of the chapter but reads only the first row, for its name and
	 * start time. Returns null when no row matches.
	 */
	private CollectBean getCollectCard(OnLineDBHelper dbHelper, String chapterID) {
		CollectBean bean = null;
		String sql = "select * from answer_card where tiku_id =? and chapterID=? and isCollect=?";
		String[] selectionArgs = { questionID, chapterID, "1", };
		Cursor cursor = dbHelper.getWritableDatabase().rawQuery(sql, selectionArgs);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				bean = new CollectBean();
				bean.setChapterID(chapterID);
				bean.setQuestionID(questionID);
				bean.setTypeName(cursor.getString(cursor.getColumnIndex("chapterName")));
				// The cursor's total row count is the number of collected questions in the
				// chapter; 3 rows show as "name( 3 )" in the list.
				bean.setCollCount(cursor.getCount());
				bean.setChapterID(chapterID);
				bean.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
				break;
			}
			cursor.close();
		}

		return bean;
	}

	class ErrorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CollectActivity.this).inflate(R.layout.item_erroradapter, null);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The position is captured for the delete click because convertView and its holder are
			// reused across positions.
			final int currentPosition = position;
			CollectBean eBean = (CollectBean) getItem(position);
			holder.titleTv = (TextView) convertView.findViewById(R.id.error_title);
			holder.conTv = (TextView) convertView.findViewById(R.id.error_con);
			holder.imageView = (ImageView) convertView.findViewById(R.id.error_img);
			holder.imageView.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					creatDialog(currentPosition);
				}
			});
			holder.titleTv.setText(eBean.getTypeName() + "( " + eBean.getCollCount() + " )");
			holder.conTv.setText(eBean.getStartTime());
			return convertView;
		}

		/**
		 * 移除某个试卷时，提示框
		 */
		private void creatDialog(final int currentPosition) {
			alert = DialogUtil.showAlert(CollectActivity.this, "温馨提示", "确认要删除吗？",
					"确认", "取消", new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// removeDate runs first because it reads the bean before the list
							// drops it. The database update runs on its own thread while the list
							// changes at once.
							removeDate(dataList.get(currentPosition),OnLineDBHelper.getInstance(CollectActivity.this));
							dataList.remove(currentPosition);
							adapter.notifyDataSetChanged();
							alert.dismiss();
						}

					}, new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alert.dismiss();
						}
					});

		}

	}

	class ViewHolder {
		TextView titleTv;
		TextView conTv;
		ImageView imageView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		CollectBean cBean = (CollectBean) arg0.getItemAtPosition(arg2);
		Intent intent = new Intent(this, CollectDoActivity.class);
		intent.putExtra("tag", "3");
		// Passing the bean as an extra requires CollectBean to be Serializable or Parcelable.
		intent.putExtra("data_error_question", cBean);
		intent.putExtra("price", price);
		intent.putExtra("questionName", questionName);
		startActivity(intent);
	}
	
	/**
	 * 在后台线程中取消该章节的收藏
	 */
	private void removeDate(final CollectBean bean, final OnLineDBHelper dbHelper){
		// Sets isCollect from 1 to 0 for every row of this bank and chapter without deleting the
		// rows, so the chapter is left out of the next load.
		Thread thead = new Thread() {
			@Override
			public void run() {
				super.run();
				String sql = "update answer_card set isCollect=? where tiku_id=? and chapterID=? and isCollect=?";
				String[] value = { "0", bean.getQuestionID(), bean.getChapterID(), "1" };
				dbHelper.getWritableDatabase().execSQL(sql, value);
			}
		};
		thead.start();
	}

}
