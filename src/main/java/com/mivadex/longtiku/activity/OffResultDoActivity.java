/*
 * Reopens a finished offline paper through the shared BaseOffDoActivity screen. Before building
 * the UI it sets isReplace, isJiaojuan and ismAnswer to true and chapterType to "4", then opens
 * DownloadDBHelper for the inherited questionID. A worker thread loads every card, flattens the
 * per-section lists into cloneList, numbers the cards from 1 and sets total. It then calls
 * parseChapterBean and sends what=1 to the inherited handler.
 */
package com.mivadex.longtiku.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.bean.OffLineCardBean;
import com.mivadex.longtiku.db.DownloadDBHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;

public class OffResultDoActivity extends BaseOffDoActivity {

	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	public ImageView livingImage;
	public ImageView closeImage;
	public RelativeLayout livingLayout;
	public boolean livingFirstFlag = true;
	public boolean mLivingPicVisible;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tiku_do);
		// These flags are set before initView() and the data load, so both see them.
		isReplace = true;
		isJiaojuan = true;
		ismAnswer = true;
		chapterType = "4";
		try {
			dHelper = new DownloadDBHelper(OffResultDoActivity.this,
					super.questionID);
		} catch (IOException e) {
			// When the database cannot be opened, the UI is still built but no cards are loaded.
			dHelper = null;
			e.printStackTrace();
		}
		// 初始化UI
		initView();
		// 加载试题
		if (dHelper != null) {
			// 请求数据
			requestDBData();
		}
	}

	private void requestDBData() {
		createDialog();
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Returns one card list per section and fills typeNameTowList with the section
				// names in the same order.
				cBeanList = dHelper.queryAllCard(paperID, typeNameTowList);
				cloneList = new ArrayList<OffLineCardBean>();
				for (int i = 0; i < cBeanList.size(); i++) {
					cloneList.addAll(cBeanList.get(i));
				}
				// Numbers follow the flattened order across sections: with 3 cards in the first
				// section, the first card of the second gets "4".
				for (int i = 0; i < cloneList.size(); i++) {
					OffLineCardBean bean = cloneList.get(i);
					bean.setQuestionNum(String.valueOf(i + 1));
				}
				total = cloneList.size();
				parseChapterBean();
				Message message = Message.obtain();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		thread.start();
	}

}
