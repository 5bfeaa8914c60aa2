/*
 * Lists the finished offline papers of one question bank with their scores. onCreate reads
 * questionID, gets the shared OffLineDBHelper, prepares a non-cancelable progress dialog and wires
 * the list. initData then loads the done papers on a worker thread and adds up each paper's score
 * with initPoint. It posts what=1 to the handler, which creates MyAdapter on the main thread.
 * Tapping a row adds that paper to the incoming extras bundle and opens OffResultSecthActivity.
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
import com.mivadex.longtiku.bean.OffLinePaperBean;
import com.mivadex.longtiku.db.OffLineDBHelper;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class OffResultActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Context mContext;
	private ListView result_list;
	private Bundle bundle;
	/**
	 * Assigned by the worker thread; the adapter is only created after the what=1 message, so the
	 * list shows rows only once loading has finished.
	 */
	private ArrayList<OffLinePaperBean> pBeanList;
	private BaseAdapter myAdapter;
	private ProgressDialog pd;
	private OffLineDBHelper helper;
	private String questionID;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_rework);
		mContext = this;
		bundle = getIntent().getExtras();
		// Key used both for the helper instance and for the later queries.
		questionID = bundle.getString("questionID");
		helper = OffLineDBHelper.getInstance(mContext, questionID);
		creatProgrssDialog();
		initView();
		initData();
	}

	private void initView() {
		View topView = findViewById(R.id.error_top);
		((TextView) topView.findViewById(R.id.header_title)).setText("成绩统计");
		ImageButton backBtn = (ImageButton) topView.findViewById(R.id.header_back);
		backBtn.setOnClickListener(this);
		backBtn.setVisibility(View.VISIBLE);
		result_list = (ListView) findViewById(R.id.error_list);
		result_list.setOnItemClickListener(this);
		result_list.setCacheColorHint(0); // 解决条目闪烁问题
	}

	private void initData() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				// Each bean gets its score filled in place before the list is shown.
				pBeanList = helper.getDonePaper(questionID);
				for (int i = 0; i < pBeanList.size(); i++) {
					initPoint(pBeanList.get(i));
				}
				Message message = Message.obtain();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		pd.show();
		thread.start();
	}

	/**
	 * Field initializer runs on the main thread, so case 1 can set the adapter and dismiss the
	 * dialog.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				pd.dismiss();
				myAdapter = new MyAdapter();
				result_list.setAdapter(myAdapter);
				break;

			default:
				break;
			}
		}
	};

	private void creatProgrssDialog() {
		pd = new ProgressDialog(mContext);
		pd.setMessage("Loading...");
		// The back key cannot close the dialog, so only case 1 of the handler dismisses it.
		pd.setCancelable(false);
	}

	/**
	 * 计算总分
	 * 
	 * @param pBean
	 */
	private void initPoint(OffLinePaperBean pBean) {

		// Adds up point over the paper's answer rows marked right: rows worth 2, 3 and 5 give
		// "10". A paper with no right rows gets "0".
		String sql = "select point from offLine_card where questionID=? and paperID=? and isRight=?";
		Cursor cursor = helper.getWritableDatabase().rawQuery(
				sql,
				new String[] { pBean.getQuestionID(), pBean.getPaperID(), "1" });
		int count = 0;
		if (cursor != null) {

			while (cursor.moveToNext()) {
				int score = cursor.getInt(cursor.getColumnIndex("point"));
				count += score;
			}
			cursor.close();
			// Stored as a string on the bean, and the row text reads it back through
			// getTotalPoint.
			pBean.setTotalPoint(String.valueOf(count));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		OffLinePaperBean bean = pBeanList.get(position);
		// Reuses the launching bundle, so questionID travels on and paperBean is replaced by the
		// tapped paper on each click.
		bundle.putSerializable("paperBean", bean);
		bundle.putString("chaper", "1");
		Intent intent = new Intent(this, OffResultSecthActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Both null guards cover calls made before the worker thread has assigned the list.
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
			// Rows are recycled: a new view stores its holder in the tag, and a reused view gets
			// it back from there.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_statistics_item, parent, false);
				holder.titleTv = (TextView) convertView
						.findViewById(R.id.sta_title);
				holder.conTv = (TextView) convertView.findViewById(R.id.sta_con);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			OffLinePaperBean sb = pBeanList.get(position);
			holder.titleTv.setText("[" + sb.getChapterName() + "]  "
					+ sb.getPaperName());
			holder.titleTv.setTextColor(Color.BLACK);
			holder.conTv.setText("分数：" + sb.getTotalPoint() + "分  "
					+ sb.getStartTime());

			return convertView;
		}
	}

	class ViewHolder {
		TextView titleTv, conTv;
	}
}
