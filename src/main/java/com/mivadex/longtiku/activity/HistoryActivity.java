/*
 * Lists the papers the user has a saved progress record for in one question bank, and reopens a
 * paper in DoActivity when it is tapped. Each time the screen resumes, getPaperList fills
 * pBeanList on the main thread with a join between paper_progress and answer_card. A message to
 * the handler then sets up a new MyAdapter over that list. The bank ID arrives in the "tiku_id"
 * intent extra and is also passed on to DoActivity.
 */
package com.mivadex.longtiku.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.bean.OnLinePaperBean;
import com.mivadex.longtiku.bean.TiKuFivethLevelBean;
import com.mivadex.longtiku.db.OnLineDBHelper;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class HistoryActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Context mContext;
	private ListView history_list;
	private ArrayList<OnLinePaperBean> pBeanList;
	private BaseAdapter myAdapter;
	private ProgressDialog pd;
	private String tiku_id;
	private OnLineDBHelper helper;
	/**
	 * what == 1 is the only message handled. It replaces the adapter with a new MyAdapter over the
	 * current pBeanList.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				pd.dismiss();
				myAdapter = new MyAdapter();
				history_list.setAdapter(myAdapter);
				myAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_layout);
		mContext = this;
		tiku_id = this.getIntent().getStringExtra("tiku_id");
		helper = OnLineDBHelper.getInstance(this);
		creatProgrssDialog();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is rebuilt on every resume so progress saved in DoActivity shows when the user
		// comes back.
		pBeanList = new ArrayList<OnLinePaperBean>();
		getPaperList(tiku_id);
		Message message = Message.obtain();
		message.what = 1;
		handler.sendMessage(message);
	}

	private void initView() {
		View topView = findViewById(R.id.history_top);
		TextView titleTv = (TextView) topView.findViewById(R.id.header_title);
		titleTv.setText("做题记录");

		ImageButton backBtn = (ImageButton) topView.findViewById(R.id.header_back);
		backBtn.setOnClickListener(this);
		backBtn.setVisibility(View.VISIBLE);

		history_list = (ListView) findViewById(R.id.history_list);
		history_list.setOnItemClickListener(this);
		history_list.setCacheColorHint(0);
	}

	private void creatProgrssDialog() {
		pd = new ProgressDialog(mContext);
		pd.setMessage("Loading...");
		pd.setCancelable(false);
	}

	private void getPaperList(String tiku_id) {
		// The join links progress rows to answer-card rows by paper/chapter ID. Grouping by
		// chapterName gives one row per chapter name.
		String sql = "select * from paper_progress as p inner join answer_card as a on p.paperID=a.chapterID where p.tiku_id=? group by a.chapterName";
		Cursor cursor = null;
		try {
			cursor = helper.getWritableDatabase().rawQuery(sql,
					new String[] { tiku_id });
			if (cursor != null) {
				// Columns are looked up by name, so the join must keep tiku_id, paperID,
				// progressIndex, chapterName, typeNameTow, count and chapterType in its result.
				while (cursor.moveToNext()) {
					OnLinePaperBean tempPB = new OnLinePaperBean();
					tempPB.setTiku_id(cursor.getString(cursor
							.getColumnIndex("tiku_id")));
					tempPB.setPaperID(cursor.getString(cursor
							.getColumnIndex("paperID")));
					tempPB.setIndex(cursor.getString(cursor
							.getColumnIndex("progressIndex")));
					tempPB.setName(cursor.getString(cursor
							.getColumnIndex("chapterName")));
					tempPB.setTypeNameTow(cursor.getString(cursor
							.getColumnIndex("typeNameTow")));
					tempPB.setCount(cursor.getString(cursor
							.getColumnIndex("count")));
					tempPB.setChapterType(cursor.getString(cursor
							.getColumnIndex("chapterType")));
					
					pBeanList.add(tempPB);
				}
				cursor.close();
			}
		} catch (Exception e) {
			// If reading fails part way, the cursor is closed and the rows already added stay in
			// pBeanList.
			if (cursor != null) {
				cursor.close();
			}
		}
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position indexes pBeanList directly, and the adapter shows that list in the
		// same order.
		OnLinePaperBean op = pBeanList.get(position);
		TiKuFivethLevelBean tflb = new TiKuFivethLevelBean();
		tflb.setName(op.getName());
		tflb.setId(op.getPaperID());
		tflb.setTypeName(op.getChapterTypeName());
		tflb.setPaperType(op.getChapterType());
		Intent intent = new Intent(this, DoActivity.class);
		intent.putExtra("tiku_id", tiku_id);
		intent.putExtra("tag", "1");
		// the menu is not recorded with the paper: DoActivity asks for its rights with none (no free quota)
		intent.putExtra("MenuManageButtonID", "");
		intent.putExtra("bean_five", tflb);
		startActivity(intent);
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_adapter_history, parent, false);
				holder.titleTv = (TextView) convertView.findViewById(R.id.sta_title);
				holder.conTv = (TextView) convertView.findViewById(R.id.sta_con);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OnLinePaperBean op = pBeanList.get(position);
			holder.titleTv.setText(op.getName());
			holder.titleTv.setTextColor(Color.BLACK);
			// The stored index starts at zero and is shown starting at one. A stored "4" is shown
			// as "第 5 题", and an index that cannot be parsed is shown as 0.
			int index = 0;
			try {
				index = Integer.parseInt(op.getIndex()) + 1;
			} catch (Exception e) {
			}
			holder.conTv.setText("当前进度： " + "第 " + index + " 题");
			holder.conTv.setTextColor(Color.BLACK);
			return convertView;
		}
	}

	class ViewHolder {
		TextView titleTv, conTv;
	}
}
