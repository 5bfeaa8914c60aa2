/*
 * Lists the offline papers that have collected cards for the questionID passed in the extras, with
 * a count of collected cards per paper. The list is queried in onStart straight from the
 * OffLineDBHelper, then handler message 1 creates or refreshes the adapter. Each row's delete icon
 * asks for confirmation, removes the row from memory at once and runs the database update on a
 * background thread, which posts message 2 back. Tapping a row forwards the original extras plus
 * the chosen paper bean to OffCollectDoActivity.
 */
package com.mivadex.longtiku.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.mivadex.longtiku.bean.OffLinePaperBean;
import com.mivadex.longtiku.db.OffLineDBHelper;
import com.mivadex.longtiku.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class OffCollectActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private Context mContext;
	/**
	 * Kept from the intent and reused when a paper is opened, so each tap writes "paperBean" into
	 * this same bundle and replaces the previous value.
	 */
	private Bundle bundle;
	private ListView collect_list;
	private MyAdapter adapter;

	private ArrayList<OffLinePaperBean> pBeanList;
	private OffLineDBHelper helper;

	private ProgressDialog pd;
	private Dialog alert;
	/**
	 * Scopes the helper instance and every query and update made by this screen.
	 */
	private String questionID;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_rework);
		bundle = getIntent().getExtras();
		mContext = this;
		questionID = bundle.getString("questionID");
		helper = OffLineDBHelper.getInstance(mContext, questionID);
		initView();

	}

	private void initView() {
		View topView = findViewById(R.id.error_top);
		TextView title = (TextView) topView.findViewById(R.id.header_title);
		title.setText("我的收藏");
		ImageButton backBtn = (ImageButton) topView
				.findViewById(R.id.header_back);
		backBtn.setOnClickListener(this);
		backBtn.setVisibility(View.VISIBLE);

		collect_list = (ListView) findViewById(R.id.error_list);
		collect_list.setOnItemClickListener(this);
		collect_list.setCacheColorHint(0);

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every onStart, so coming back from a paper reloads the list and its counts.
		initData();
	}

	private void initData() {

		creatProgrssDialog();
		pd.show();

		// The query runs synchronously on the main thread, so message 1 is sent only after
		// pBeanList holds the finished result.
		getCollectFrror(questionID);

		Message msg = Message.obtain();
		msg.what = 1;
		mHandler.sendMessage(msg);

	}

	/**
	 * 查询收藏的试题
	 */
	private void getCollectFrror(String questionID) {
		// The join yields one row per card in card _id order. Rows with the same paperID are
		// merged: the first creates a bean with count "1" and each later one adds one. Three cards
		// of paper A and one of paper B give A (3) and B (1), listed by first appearance.
		String sql = "select p.paperName,p.paperID,p.chapterName,p.startTime,p.doTime"
				+ " from  offLine_paper as p inner join offLine_card as c on p.paperID = c.paperID"
				+ " where p.questionID=? and isCollect=? order by c._id";
		Cursor cursor = helper.getWritableDatabase().rawQuery(sql,
				new String[] { questionID, "1" });
		// A null cursor leaves pBeanList as it was, which is null on the first load, and the
		// adapter then reports zero rows.
		if (cursor != null) {
			pBeanList = new ArrayList<OffLinePaperBean>();
			Map<String, OffLinePaperBean> map = new HashMap<String, OffLinePaperBean>();
			while (cursor.moveToNext()) {
				String paperID = cursor.getString(cursor
						.getColumnIndex("paperID"));
				if (map.containsKey(paperID)) {
					OffLinePaperBean bean = map.get(paperID);
					// The count is stored as a string, so it is parsed, incremented and written
					// back.
					int count = Integer.parseInt(bean.getCollectNum()) + 1;
					bean.setCollectNum(String.valueOf(count));
					continue;
				}
				OffLinePaperBean bean = new OffLinePaperBean();
				bean.setPaperID(paperID);
				bean.setPaperName(cursor.getString(cursor
						.getColumnIndex("paperName")));
				bean.setChapterName(cursor
						.getString(cursor
								.getColumnIndex("chapterName")));
				bean.setStartTime(cursor.getString(cursor
						.getColumnIndex("startTime")));
				bean.setDoTime(cursor.getString(cursor
						.getColumnIndex("doTime")));
				bean.setCollectNum("1");
				map.put(paperID, bean);
				pBeanList.add(bean);
			}
			cursor.close();

		}

	}

	private void creatProgrssDialog() {
		pd = new ProgressDialog(mContext);
		pd.setMessage("Loading...");
		// Not cancelable, so the user cannot dismiss the dialog while the load is running.
		pd.setCancelable(false);
	}

	/**
	 * currentPosition is fixed when the dialog is built; confirming uses it both to find the
	 * paperID and to remove the row.
	 */
	private void creatDialog(final int currentPosition) {
		alert = DialogUtil.showAlert(mContext, "温馨提示", "确认要删除吗？", "确认", "取消",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final String paperID = pBeanList.get(currentPosition)
								.getPaperID();
						// The update runs asynchronously, while the row removal and refresh below
						// happen at once without waiting for the database.
						deleteCollect(paperID);
						pBeanList.remove(currentPosition);
						adapter.notifyDataSetChanged();
						alert.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alert.dismiss();
					}
				});
	}

	private void deleteCollect(final String paperID) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Updates the card rows for this questionID and paperID, then message 2 only
				// dismisses the progress dialog; the list was already changed on confirm.
				helper.updateCollectPaperCard(questionID, paperID, "1");
				Message m = Message.obtain();
				m.what = 2;
				mHandler.sendMessage(m);
			}
		});
		thread.start();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OffLinePaperBean bean = pBeanList.get(position);
		bundle.putSerializable("paperBean", bean);

		Intent intent = new Intent(mContext, OffCollectDoActivity.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.header_back) {
			finish();
		} else if (id == R.id.error_img) {
			// The position comes from the tag that getView set on this icon.
			int position = (Integer) v.getTag();
			creatDialog(position);
		}
	}

	/**
	 * Runs on the main thread. Message 1 creates the adapter on the first load and later only
	 * notifies it; this works because the adapter reads the pBeanList field directly and so sees a
	 * newly built list.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				pd.dismiss();
				if (adapter == null) {
					adapter = new MyAdapter();
					collect_list.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				pd.dismiss();
				break;
			}
		}
	};

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Guards the case where the first query's cursor was null and the list was never
			// built.
			return pBeanList == null ? 0 : pBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return pBeanList == null ? null : pBeanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_erroradapter, parent, false);
				vh = new ViewHolder();
				vh.deleteIv = (ImageView) convertView
						.findViewById(R.id.error_img);
				vh.paperNameTV = (TextView) convertView
						.findViewById(R.id.error_title);
				vh.paperTimeTV = (TextView) convertView
						.findViewById(R.id.error_con);
				convertView.setTag(vh);
			}
			vh = (ViewHolder) convertView.getTag();
			// Re-tagged on every bind because row views are recycled; a stale tag would delete the
			// wrong row.
			vh.deleteIv.setTag(position);
			vh.deleteIv.setOnClickListener(OffCollectActivity.this);
			// Row text holds the chapter in brackets, the paper name and the collected count in
			// parentheses, for example "[Ch1]Paper A  (3)".
			vh.paperNameTV.setText("["
					+ pBeanList.get(position).getChapterName() + "]"
					+ pBeanList.get(position).getPaperName() + "  ("
					+ pBeanList.get(position).getCollectNum() + ")");
			vh.paperTimeTV.setText(pBeanList.get(position).getStartTime());
			return convertView;
		}
	}

	private class ViewHolder {
		ImageView deleteIv;
		TextView paperNameTV;
		TextView paperTimeTV;
	}
}
