/*
 * Loads the collected cards of one paper into the practice screen set up by BaseOffErrorActivity.
 * After the layout and views are initialised, a background thread reads the card groups from the
 * inherited helper, flattens them into cloneList, numbers them from 1, sets total and posts
 * message 1 to the inherited handler.
 */
package com.mivadex.longtiku.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.bean.OffLineCardBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class OffCollectDoActivity extends BaseOffErrorActivity {

	public ImageView closeImage;
	public ImageView livingImage;
	public RelativeLayout livingLayout;
	public boolean mLivingPicVisible, livingFirstFlag;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	public OffCollectDoActivity() {
		livingFirstFlag = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tiku_do);

		initView();
		requestDBData();
	}

	private void requestDBData() {
		createDialog();
		Thread thread = new Thread() {
			public void run() {
				Log.e("questionID", questionID);
				Log.e("paperID", paperID);

				// Fetched first because getCollectCard takes this list as its grouping input.
				typeNameTowList = helper.getCollectCardTypeNameTow(questionID,
						paperID);
				cBeanList = helper.getCollectCard(questionID, paperID,
						typeNameTowList);
				cloneList = new ArrayList<OffLineCardBean>();

				for (int i = 0; i < cBeanList.size(); i++) {
					cloneList.addAll(cBeanList.get(i));
				}
				// Numbering runs across group boundaries: groups of 2 and 3 cards become questions
				// 1 to 5.
				for (int i = 0; i < cloneList.size(); i++) {
					cloneList.get(i).setQuestionNum(String.valueOf(i + 1));
				}
				total = cloneList.size();

				Message message = Message.obtain();
				message.what = 1;
				handler.sendMessage(message);
			}
		};

		thread.start();

	}
}
