/*
 * Loads one downloaded paper's cards for offline practice. It opens a DownloadDBHelper for the
 * questionID, reads the card groups and copies each card's saved state and answer from the
 * offLine_card table through the inherited helper. It then flattens and numbers the cards and
 * posts message 1 to the inherited handler when any card exists, or 3 otherwise. If the download
 * helper cannot be opened, no data is requested.
 */
package com.mivadex.longtiku.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.bean.OffLineCardBean;
import com.mivadex.longtiku.db.DownloadDBHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class OffDoActivity extends BaseOffDoActivity {

	public ImageView closeImage;
	public ImageView livingImage;
	public RelativeLayout livingLayout;
	public boolean mLivingPicVisible, livingFirstFlag;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	public OffDoActivity() {
		livingFirstFlag = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tiku_do);
		isReplace = true;
		ismAnswer = false;

		// An IOException leaves dHelper null, which skips requestDBData below.
		try {
			dHelper = new DownloadDBHelper(OffDoActivity.this, questionID);
		} catch (IOException e) {
			dHelper = null;
			e.printStackTrace();
		}

		initView();
		if (dHelper != null) {
			requestDBData();
		}

		// mHandler is assigned after loading, which posts only to the separate inherited handler;
		// here message 1 clicks the answer view and message 2 shows the question at index again.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					doAnswerTv.performClick();
				} else if (msg.what == 2) {
					setQuestion(index);
				}
			};
		};
	}

	private void setAnswerAndState(OffLineCardBean bean, String paperId,
			String qId) {
		// If several rows match paperID and qID, the loop keeps the last row's values; no match
		// leaves the bean unchanged.
		String sql = "select * from offLine_card"
				+ " where paperID=?" + " and qID=?";
		Cursor cursor = helper.getWritableDatabase().rawQuery(sql,
				new String[] { paperId, qId });
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					bean.setState(cursor.getString(cursor
							.getColumnIndex("state")));
					bean.setmAnswer(cursor.getString(cursor
							.getColumnIndex("mAnswer")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// 从数据库里拿出数据
	private void requestDBData() {

		createDialog();

		// Unlike the collect screen, this load runs on the calling main thread.
		cBeanList = dHelper.queryAllCard(paperID, typeNameTowList);
		if (!isempty(cBeanList)) {
			cloneList = new ArrayList<OffLineCardBean>();
			for (int i = 0; i < cBeanList.size(); i++) {
				// The saved state and answer are copied into each card before its group is added
				// to cloneList.
				for (int j = 0; j < cBeanList.get(i).size(); j++) {
					setAnswerAndState(cBeanList.get(i).get(j), paperID,
							cBeanList.get(i).get(j).getqID());
				}
				cloneList.addAll(cBeanList.get(i));
			}

			for (int i = 0; i < cloneList.size(); i++) {
				cloneList.get(i).setQuestionNum(String.valueOf(i + 1));
			}

			total = cloneList.size();

			parseChapterBean();

			Message message = Message.obtain();
			message.what = 1;
			handler.sendMessage(message);
		} else {
			Message message = Message.obtain();
			message.what = 3;
			handler.sendMessage(message);
		}

	}

	/**
	 * Returns true for an empty outer list or when every inner list is empty; for example, [[],
	 * [card]] gives false.
	 */
	private boolean isempty(ArrayList<ArrayList<OffLineCardBean>> cList) {

		boolean flag = true;

		if (cList.size() > 0) {
			for (int i = 0; i < cList.size(); i++) {
				if (cList.get(i).size() > 0) {
					flag = false;
					break;
				}
			}
		}

		return flag;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
