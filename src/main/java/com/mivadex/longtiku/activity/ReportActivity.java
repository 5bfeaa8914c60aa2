/*
 * Builds a per-type score table for one question bank and chapter taken from the StatisticsBean
 * extra. initData runs the database work on a background thread: getPaper gives the type rows, and
 * for each row getright and geterror count answer_card rows, filling list in the same order as
 * paperList. The thread then messages mHandler, which runs on the main thread, dismisses the
 * dialog and calls addView to inflate one table row per entry. addView pairs list and paperList by
 * index, so both must keep the same length and order.
 */
package com.mivadex.longtiku.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.bean.OffReportBean;
import com.mivadex.longtiku.bean.OnLinePaperBean;
import com.mivadex.longtiku.bean.StatisticsBean;
import com.mivadex.longtiku.db.OnLineDBHelper;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class ReportActivity extends Activity implements View.OnClickListener {

	private LinearLayout mTableLayout;
	private ProgressDialog pd;
	private OnLineDBHelper helper;
	private String questionID;
	private String chapterID;
	private StatisticsBean bean;
	private ArrayList<OnLinePaperBean> paperList;
	private ArrayList<OffReportBean> list;
	private ArrayList<String> typeNameTowList;
	
	/**
	 * Created during field initialization on the activity's thread, so handleMessage runs there
	 * and may touch views. addView runs for any message, while only what == 1 dismisses the
	 * dialog.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				pd.dismiss();
			}
			addView(mTableLayout, list);
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tiku_report);
		bean = (StatisticsBean) getIntent().getSerializableExtra("tag_statistics_bean");
		helper = OnLineDBHelper.getInstance(this);
		questionID = bean.getTikuId();
		chapterID = bean.getChapterID();
		list = new ArrayList<OffReportBean>();
		initView();
		initData();
	}
	
	private void initView() {
		pd = new ProgressDialog(this);
		pd.setMessage("Loading...");
		ImageButton closeBtn = (ImageButton) findViewById(R.id.report_close);
		closeBtn.setOnClickListener(this);
		mTableLayout = (LinearLayout) findViewById(R.id.report_table);
	}
	
	private void initData() {
		Thread thread = new Thread() {
			public void run() {
				super.run();
				paperList = helper.getPaper(questionID, chapterID);
				for (int i = 0; i < paperList.size(); i++) {
					OffReportBean bean = new OffReportBean();
					// The count is parsed as an int; text that is not a number throws, which ends
					// the thread before the message is sent and leaves the dialog showing.
					int t = Integer.parseInt(paperList.get(i).getCount());
					int r = getright(questionID, chapterID, paperList.get(i).getTypeNameTow());
					int e = geterror(questionID, chapterID, paperList.get(i).getTypeNameTow()); 
					bean.setTotal(t);
					bean.setError(e);
					bean.setRight(r);
					list.add(bean);
				}
				Message message = Message.obtain();
				message.what = 1;
				mHandler.sendMessage(message);
			};
		};
		// The dialog is shown before the thread starts, so the handler's dismiss always has a
		// shown dialog to close.
		pd.show();
		thread.start();
	}
	
	/**
	 * Collects the distinct typeNameTow values for the bean's tiku and chapter in first-seen
	 * order; the contains check keeps duplicates out. A null cursor leaves the list empty.
	 */
	private void getTypeNameTow() {
		typeNameTowList = new ArrayList<String>();
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "select * from answer_card where tiku_id=? and chapterID=?";
		String[] values = new String[]{bean.getTikuId(), bean.getChapterID()};
		Cursor cursor = db.rawQuery(sql, values);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String typeNameTow = cursor.getString(cursor.getColumnIndex("typeNameTow"));
				if (!typeNameTowList.contains(typeNameTow)) {
					typeNameTowList.add(typeNameTow);
				}
			}
		}
	}
	
	/**
	 * Reads typeNum from the first matching row only; no row, or any exception, returns 0.
	 */
	private int getTotal(String questionID, String paperID, String typeNameTow) {
		int total = 0;
		String sql = "select * from answer_card where tiku_id=? and chapterID=? and typeNameTow=?";
		String[] selectionArgs = new String[]{questionID, paperID, typeNameTow};
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor cursor = db.rawQuery(sql, selectionArgs);
			if (cursor != null && cursor.moveToNext()) {
				total = cursor.getInt(cursor.getColumnIndex("typeNum"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return total;
	}
	
	/**
	 * Counts the matching rows whose isRight equals "1", using the cursor's row count; an
	 * exception leaves the result at 0.
	 */
	private int getright(String questionID, String paperID, String typeNameTow) {
		int right = 0;
		String sql = "select typeNameTow from answer_card where tiku_id=? and chapterID=? and typeNameTow=? and isRight=?";
		String[] selectionArgs = new String[]{questionID, paperID, typeNameTow, "1"};
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor cursor = db.rawQuery(sql, selectionArgs);
			if (cursor != null) {
				right = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return right;
	}
	
	/**
	 * Works like getright, but counts the rows whose isRight compares below the bound "0"
	 * argument.
	 */
	private int geterror(String questionID, String paperID, String typeNameTow) {
		int error = 0;
		String sql = "select typeNameTow from answer_card where tiku_id=? and chapterID=? and typeNameTow=? and isRight<?";
		String[] selectionArgs = new String[]{questionID, paperID, typeNameTow, "0"};
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor cursor = db.rawQuery(sql, selectionArgs);
			if (cursor != null) {
				error = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return error;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.report_close:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void addView(LinearLayout parents, ArrayList<OffReportBean> lists) {
		LayoutInflater inflater = LayoutInflater.from(this);
		Log.i("addView", lists.size()+"");
		for (int i = 0; i < lists.size(); i++) {
			OffReportBean bean = lists.get(i);
			View lv = inflater.inflate(R.layout.item_off_report, null);
			TextView report_one = (TextView) lv.findViewById(R.id.report_one);
			// The type name comes from paperList at the same index, which relies on initData
			// having added one bean per paper, in order.
			report_one.setText(paperList.get(i).getTypeNameTow());
			TextView report_two = (TextView) lv.findViewById(R.id.report_two);
			report_two.setText(bean.getTotal()+"");
			TextView report_three = (TextView) lv.findViewById(R.id.report_three);
			report_three.setText(bean.getRight()+"");
			TextView report_four = (TextView) lv.findViewById(R.id.report_four);
			report_four.setText(bean.getError()+"");
			TextView report_five = (TextView) lv.findViewById(R.id.report_five);
			// The percentage is truncated, not rounded: right 2 of total 3 gives 0.6667 * 100 =
			// 66.67, which is cast to 66 and shown as "66%".
			report_five.setText((int)(((float)bean.getRight())/((float)bean.getTotal())*100)+"%");
			parents.addView(lv);
		}
	}
	
}
