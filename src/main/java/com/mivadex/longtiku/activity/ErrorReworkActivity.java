/*
 * Shows the chapters of one question bank that still hold wrong answers and lets the user reopen
 * or clear each one. Every time the activity starts it queries the local answer_card table on the
 * main looper, builds one ErrorBean per chapter, swaps it into dataList and refreshes the list
 * through a handler message. Tapping a row opens ErrorDoActivity with that chapter's bean. The
 * row's image asks for confirmation, then drops the row at once and resets the chapter's stored
 * answers on a separate thread.
 */
package com.mivadex.longtiku.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.bean.ErrorBean;
import com.mivadex.longtiku.db.OnLineDBHelper;
import com.mivadex.longtiku.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class ErrorReworkActivity extends Activity implements OnClickListener,
		OnItemClickListener {
	private ArrayList<ErrorBean> dataList;
	private ProgressDialog pd;
	private String questionID;
	private String questionName;
	/**
	 * Read from the "tiku_info_tag" extra; onCreate reads tiku_id and isBuy from it straight away,
	 * so the extra must be present.
	 */
	private HashMap<String, String> mMap;
	private ErrorAdapter adapter;
	private String price;
	private String isBuy;
	private Dialog alert;

	/**
	 * Created in a field initializer, so it runs on the UI thread's looper. What -1 means: loading
	 * finished, so the progress dialog closes and the adapter rereads dataList.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == -1) {
				pd.cancel();
				adapter.notifyDataSetChanged();
			} else if (msg.what == -2) {
				pd.cancel();
			}

			super.handleMessage(msg);
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMap = (HashMap<String, String>) getIntent().getSerializableExtra(
				"tiku_info_tag");

		setContentView(R.layout.activity_error_rework);
		questionID = mMap.get("tiku_id");
		isBuy = mMap.get("isBuy");
		price = getIntent().getStringExtra("price");
		questionName = getIntent().getStringExtra("questionName");
		initView();
	}

	private void initView() {
		dataList = new ArrayList<ErrorBean>();
		Resources res = getResources();
		ImageButton backBtn = (ImageButton) findViewById(R.id.error_top)
				.findViewById(R.id.header_back);
		backBtn.setOnClickListener(this);
		backBtn.setVisibility(View.VISIBLE);
		TextView titleView = (TextView) findViewById(R.id.header_title);
		titleView.setText(res.getString(R.string.cuotichongzuo));
		ListView errorListView = (ListView) findViewById(R.id.error_list);
		errorListView.setCacheColorHint(Color.TRANSPARENT);
		adapter = new ErrorAdapter();
		errorListView.setAdapter(adapter);
		errorListView.setOnItemClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the list is rebuilt from the database again on return from
		// ErrorDoActivity.
		getDataThread(mMap);
	}

	private void getDataThread(final HashMap<String, String> mMap) {
		if (mMap != null) {
			pd = new ProgressDialog(this);
			pd.setMessage("Loading...");
			pd.show();
			// The query runs inside this posted Runnable on the UI looper, after the dialog is
			// shown. dataList is replaced as a whole, which works because the adapter reads the
			// field on each call.
			mHandler.post(new Runnable() {

				@Override
				public void run() {

					dataList = getErrorPaper(OnLineDBHelper
							.getInstance(ErrorReworkActivity.this));
					mHandler.sendEmptyMessage(-1);
				}
			});
		}
	}

	/**
	 * Collects the distinct chapter IDs of wrong answers in the order the cursor returns them, and
	 * builds one summary per ID with getErrorCard. Three wrong rows in chapter A followed by one
	 * in chapter B give two beans, A then B.
	 */
	private ArrayList<ErrorBean> getErrorPaper(OnLineDBHelper dbHelper) {
		ArrayList<ErrorBean> list = new ArrayList<ErrorBean>();

		// isRight = -1 marks a wrong answer. There is one row per answer, so a chapter ID repeats
		// once for each wrong answer it holds.
		String sql = "select chapterID from answer_card where tiku_id =? and isRight=?";
		String[] selectionArgs = { questionID, "-1" };
		Cursor cursor = dbHelper.getWritableDatabase().rawQuery(sql,
				selectionArgs);
		ArrayList<String> chapterIDList = new ArrayList<String>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String chapterID = cursor.getString(cursor
						.getColumnIndex("chapterID"));

				// one entry per chapter that has wrong answers
				if (!chapterIDList.contains(chapterID)) {
					chapterIDList.add(chapterID);
					ErrorBean bean = getErrorCard(dbHelper, chapterID);
					bean.setIsBuy(isBuy);
					list.add(bean);
				}
			}
			cursor.close();
		}

		return list;
	}

	/**
	 * Returns null when no row matches. Otherwise the chapter name and start time come from the
	 * first matching row.
	 */
	private ErrorBean getErrorCard(OnLineDBHelper dbHelper, String chapterID) {
		ErrorBean bean = null;
		String sql = "select * from answer_card where tiku_id =? and chapterID=? and isRight=?";
		String[] selectionArgs = { questionID, chapterID, "-1" };
		Cursor cursor = dbHelper.getWritableDatabase().rawQuery(sql,
				selectionArgs);
		if (cursor != null && cursor.moveToNext()) {
			bean = new ErrorBean();
			bean.setChapterID(chapterID);
			bean.setTypeName(cursor.getString(cursor
					.getColumnIndex("chapterName")));
			bean.setQuestionID(questionID);
			// The count is the number of matching wrong-answer rows, so three such rows give
			// errCount 3.
			bean.setErrCount(cursor.getCount());
			bean.setStartTime(cursor.getString(cursor
					.getColumnIndex("startTime")));
		}
		if (cursor != null) {
			cursor.close();
		}
		return bean;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The whole bean goes along as an extra together with the price and bank name, so
		// ErrorDoActivity knows which chapter to work on.
		ErrorBean eBean = (ErrorBean) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, ErrorDoActivity.class);
		intent.putExtra("tag", "3");
		intent.putExtra("data_error_question", eBean);
		intent.putExtra("price", price);
		intent.putExtra("questionName", questionName);
		startActivity(intent);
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ErrorReworkActivity.this)
						.inflate(R.layout.item_erroradapter, null);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ErrorBean eBean = (ErrorBean) getItem(position);
			Log.i("ERROR_ADAPTER", eBean.getTypeName());
			// The click listener is set again on every bind, so a recycled row always deletes the
			// position it currently shows.
			final int currentPosition = position;
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.error_title);
			holder.conTv = (TextView) convertView.findViewById(R.id.error_con);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.error_img);
			holder.imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					creatDialog(currentPosition);
				}
			});

			// The label is the chapter name followed by the count, e.g. "Chapter 1( 3 )".
			holder.titleTv.setText(new StringBuilder(String.valueOf(eBean.getTypeName()))
					.append("( ").append(eBean.getErrCount()).append(" )")
					.toString());

			holder.conTv.setText(eBean.getStartTime());

			return convertView;
		}

		/**
		 * The dialog is kept in alert so both button listeners can dismiss it. On confirm, the
		 * database reset is only started, while the list entry is removed and redrawn at once.
		 * Cancel only closes the dialog.
		 */
		private void creatDialog(final int currentPosition) {
			alert = DialogUtil.showAlert(ErrorReworkActivity.this, "温馨提示",
					"确认要删除吗？", "确认", "取消", new OnClickListener() {

						@Override
						public void onClick(View v) {
							ErrorBean bean = dataList.get(currentPosition);
							removeDate(
									bean,
									OnLineDBHelper
											.getInstance(ErrorReworkActivity.this));
							dataList.remove(currentPosition);
							adapter.notifyDataSetChanged();
							alert.dismiss();
						}
					}, new OnClickListener() {

						@Override
						public void onClick(View v) {
							alert.dismiss();
						}
					});

		}
	}

	class ViewHolder {
		TextView titleTv, conTv;
		ImageView imageView;
	}

	// resets the chapter's wrong answers in the background
	private void removeDate(final ErrorBean bean, final OnLineDBHelper dbHelper) {
		Thread thead = new Thread() {
			@Override
			public void run() {
				super.run();
				String sql = "update answer_card set isRight=? where tiku_id=? and chapterID=? and isRight=?";
				// Only rows of this bank and chapter that are still -1 are set to 0. The chapter
				// then no longer matches the query in getErrorPaper on the next load.
				Object[] value = { "0", bean.getQuestionID(),
						bean.getChapterID(), "-1" };
				dbHelper.getWritableDatabase().execSQL(sql, value);
			}
		};
		thead.start();

	}
}
