/*
 * Builds a per-section score report for one offline paper. onCreate reads questionID and the paper
 * bean from the extras and opens two helpers: OffLineDBHelper for recorded answers and
 * DownloadDBHelper for the downloaded paper. If DownloadDBHelper throws, nothing is loaded and the
 * table stays empty. Otherwise initData runs on a worker thread and, for each section name, counts
 * the questions in the paper and the right and wrong answers. It then posts what=1 to mHandler,
 * which dismisses the progress dialog and inflates one row per section on the main thread. list
 * and typeNameTowList are filled in the same order, and addView pairs them by index.
 */
package com.mivadex.longtiku.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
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
import com.mivadex.longtiku.bean.OffLinePaperBean;
import com.mivadex.longtiku.bean.OffReportBean;
import com.mivadex.longtiku.db.DownloadDBHelper;
import com.mivadex.longtiku.db.OffLineDBHelper;

import java.io.IOException;
import java.util.ArrayList;

public class OffReportActivity extends Activity implements View.OnClickListener {

	private LinearLayout mTableLayout;
	private Bundle bundle;
	private ArrayList<OffReportBean> list;
	private OffLineDBHelper helper;
	private DownloadDBHelper dHelper;
	private String questionID;
	private String chapterName;
	private OffLinePaperBean pBean;
	private String paperID;
	/**
	 * Section names, filled by queryAllCard on the worker thread; entry i names the section whose
	 * counts are list.get(i).
	 */
	private ArrayList<String> typeNameTowList = new ArrayList<String>();
	private ProgressDialog pd;


	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can touch views.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Only what 1 is ever sent, but addView would run for any message.
			if(msg.what==1){
				pd.dismiss();
			}
			addView(mTableLayout, list);
		
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tiku_report);
		bundle = getIntent().getExtras();
		questionID = bundle.getString("questionID");
		pBean = (OffLinePaperBean) bundle.getSerializable("paperBean");
		chapterName = pBean.getChapterName();
		paperID = pBean.getPaperID();
		list = new ArrayList<OffReportBean>();
		helper = OffLineDBHelper.getInstance(this, questionID);
		try {
			dHelper = new DownloadDBHelper(this, questionID);
		} catch (IOException e) {
			dHelper = null;
			e.printStackTrace();
		}
		// 初始化UI
		initView();
		// 加载试题
		if (dHelper != null) {
			// 请求数据
			initData();
		}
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

			@Override
			public void run() {
				super.run();
				pBean=helper.getSinglePaper(questionID, chapterName, paperID);
				// Called here for its side effect of filling typeNameTowList; its return value is
				// not kept.
				dHelper.queryAllCard(paperID, typeNameTowList);
				// Each section costs three queries, and each bean's counts come from the same
				// section name, e.g. total 10, right 6, error 2.
				for (int i = 0; i < typeNameTowList.size(); i++) {
					OffReportBean bean = new OffReportBean();
					int t = gettotal(paperID, typeNameTowList.get(i));
					int r = getright(questionID, paperID, typeNameTowList.get(i));
					int e = geterror(questionID, paperID, typeNameTowList.get(i));

					bean.setTotal(t);
					bean.setError(e);
					bean.setRight(r);
					list.add(bean);
				}
				Message message = Message.obtain();
				message.what = 1;
				mHandler.sendMessage(message);
			}

		};
		pd.show();
		thread.start();
	}

	private int gettotal(String paperID, String typeNameTow) {
		int total = 0;
		// Joins paper nodes to their questions on both PaperID and PaperNodeID, so the row count
		// is the number of questions placed under nodes with that name.
		String sql = "select * from tb_E_ExamPaperNode as e inner join tb_E_ExamPaperNodeQuestion as d on e.PaperID = d.PaperID and e.PaperNodeID = d.PaperNodeID  where e.PaperID=? and e.PaperNodeName=?";
		String[] selectionArgs = { paperID, typeNameTow };
		Cursor cursor;
		try {
			cursor = dHelper.getDatabase().rawQuery(sql, selectionArgs);
			if (cursor != null) {
				// Only the row count is used; any exception leaves the result at 0.
				total = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return total;
	}

	private int getright(String questionID, String paperID, String typeNameTow) {
		int right = 0;
		Log.e("!!!!!!!!!!", "getright");
		// isRight is bound as the text "1", and every matching answer row counts as one right
		// answer.
		String sql = "select * from offLine_card where questionID=? and paperID=? and typeNameTow=? and isRight=?";
		String[] selectionArgs = { questionID, paperID, typeNameTow, "1" };
		Cursor cursor;
		try {
			cursor = helper.getWritableDatabase().rawQuery(sql, selectionArgs);
			if (cursor != null) {
				right = cursor.getCount();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return right;
	}

	private int geterror(String questionID, String paperID, String typeNameTow) {
		int error = 0;
		// Counts answer rows whose isRight compares below the bound "0"; only the count is used,
		// so the single selected column does not matter.
		String sql = "select typeNameTow from offLine_card where questionID=? and paperID=? and typeNameTow=? and isRight<?";
		String[] selectionArgs = { questionID, paperID, typeNameTow, "0" };
		Cursor cursor;
		try {
			cursor = helper.getWritableDatabase().rawQuery(sql, selectionArgs);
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
		if (v.getId() == R.id.report_close) {
			finish();
		}
	}

	private void addView(LinearLayout parents, ArrayList<OffReportBean> lists) {
		LayoutInflater inflater = LayoutInflater.from(this);
		OffReportBean bean;
		TextView report_one;
		TextView report_two;
		TextView report_three;
		TextView report_four;
		TextView report_five;

		Log.i("addView", String.valueOf(lists.size()));
		for (int i = 0; i < lists.size(); i++) {
			bean = lists.get(i);
			View lv = inflater.inflate(R.layout.item_off_report, null);
			report_one= (TextView) lv.findViewById(R.id.report_one);
			// The label comes from typeNameTowList at the same index as the bean, which relies on
			// both lists being filled in step.
			report_one.setText(typeNameTowList.get(i));
			report_two= (TextView) lv.findViewById(R.id.report_two);
			report_two.setText(""+bean.getTotal());
			report_three= (TextView) lv.findViewById(R.id.report_three);
			report_three.setText(""+bean.getRight());
			report_four= (TextView) lv.findViewById(R.id.report_four);
			report_four.setText(""+bean.getError());
			report_five= (TextView) lv.findViewById(R.id.report_five);
			// Percentage right, truncated by the int cast: 7 right out of 9 gives 77.77…, shown as
			// "77%".
			report_five.setText((int)((float)bean.getRight()/(float)bean.getTotal()*100)+"%");
			parents.addView(lv);
		}
	}
}
