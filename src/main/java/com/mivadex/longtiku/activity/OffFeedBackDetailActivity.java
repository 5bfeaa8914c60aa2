/*
 * Opens an offline answer screen for one paper's feedback questions, on top of the shared base
 * do-activity. After the layout and flags are set, it opens the paper's download database. If that
 * open fails, loading is skipped. Otherwise a worker thread loads the question groups, flattens
 * and numbers them, and signals the base handler. A local handler can replay the answer click or
 * redraw the current question.
 */
package com.mivadex.longtiku.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.db.DownloadDBHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 离线反馈详情做题界面
 */
public class OffFeedBackDetailActivity extends BaseOffDoActivity {
	
	private RelativeLayout mMainlayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tiku_do);
		isReplace = true;
		ismAnswer = false;
		// 创建数据库
		try {
			// An IOException leaves dHelper null, which stops the data request below.
			dHelper = new DownloadDBHelper(this, questionID);
		} catch (IOException e) {
			dHelper = null;
			e.printStackTrace();
		}

		initView();
		if (dHelper != null) {
			requestDBData();
		}
		// Message 1 triggers the answer view's click handler. Message 2 redraws question index,
		// but only once a current question exists.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					doAnswerTv.performClick();
				} else if (msg.what == 2 && currentBean != null) {
					setQuestion(index);
				}
			}
		};
	}

	/**
	 * @Title: requestDBData
	 * @Description: 数据库请求数据
	 */
	private void requestDBData() {
		createDialog();
		// 开启线程查询所有题
		Thread thread = new Thread() {
			@Override
			public void run() {
				Log.e("questionID", questionID);
				Log.e("paperID", paperID);
				// The type names are loaded first because the card query takes them to split the
				// cards into groups.
				typeNameTowList = helper.getCollectCardTypeNameTow2(questionID, paperID);
				cBeanList = helper.getCollectCard2(questionID, paperID, typeNameTowList);
				cloneList = new ArrayList<>();
				// The groups are joined in order into one flat list. Example: groups of 3 and 2
				// cards become 5 entries numbered 1 to 5 below.
				for (int i = 0; i < cBeanList.size(); i++) {
					cloneList.addAll(cBeanList.get(i));
				}

				for (int i = 0; i < cloneList.size(); i++) {
					cloneList.get(i).setQuestionNum((i + 1) + "");
				}
				isReplace = true;
				total = cloneList.size();
				parseChapterBean();
				Message message = Message.obtain();
				message.what = 1;
				// The message goes to the base class handler rather than mHandler.
				handler.sendMessage(message);
			}
		};
		thread.start();
	}

}
