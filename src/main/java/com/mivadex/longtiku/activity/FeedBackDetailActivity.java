/*
 * Rebuilds the answer card for one collected question from the local answer_card table and opens
 * it in the shared question screen from BaseDoActivity. The question-bank and chapter ids come
 * from a CollectBean in the intent. The card rows are grouped by their typeNameTow values, keeping
 * the order in which each value first appears. If any card is found, the first one becomes the
 * current card and requestQuestion is called.
 */
package com.mivadex.longtiku.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.bean.CardBean;
import com.mivadex.longtiku.bean.CollectBean;
import com.mivadex.longtiku.util.ToolsUtil;

import java.util.ArrayList;

public class FeedBackDetailActivity extends BaseDoActivity {

	private final String tag = "FeedBackDetailActivity";
	private RelativeLayout mMainlayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tiku_do);
		Intent intent = getIntent();

		initView();
		// 1、获取传递进来的参数
		try {
			// The CollectBean's question id and chapter id are the keys for both database queries
			// below.
			CollectBean collBean = (CollectBean) intent
					.getSerializableExtra("data_error_question");
			tiku_id = collBean.getQuestionID();
			chapterID = collBean.getChapterID();// 章节id
			typeNames = getTypeNameTowList(collBean);
			paperAnserNum = 1;
			allowVideoNum = 1;
			isBuy = ToolsUtil.onLineIsBuy.equals("1");
			// Example: type names [A, B] give allUnits [cardsA, cardsB], while cloneList holds
			// cardsA followed by cardsB as one flat list.
			for (int i = 0; i < typeNames.size(); i++) {
				ArrayList<CardBean> list = getCardBeanList(collBean,
						typeNames.get(i));
				cloneList.addAll(list);

				allUnits.add(list);
			}
			// With no matching rows, cb is left unset and requestQuestion is not called.
			if (cloneList.size() >= 1) {// 如果集合里面有数据
				cb = cloneList.get(0);
				requestQuestion();
			}

		} catch (Exception e) {

		}

		setStartTime();
		// Only a message whose what is 1 does anything: it clicks doAnswerTv, and any other
		// message is ignored.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					doAnswerTv.performClick();
				}
			}
		};
	}

	/**
	 * Returns the distinct typeNameTow values for the card's question bank and chapter, in order
	 * of first appearance. Example: rows A, A, B, A give [A, B].
	 */
	private ArrayList<String> getTypeNameTowList(CollectBean collBean) {
		ArrayList<String> list = new ArrayList<String>();
		String sql = "select typeNameTow from answer_card where tiku_id =? and chapterID=?";
		String[] selectionArgs = new String[] { collBean.getQuestionID(),
				collBean.getChapterID() };
		Cursor cursor = onLineDBHelper.getWritableDatabase().rawQuery(sql,
				selectionArgs);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				String typeNameTow = cursor.getString(cursor
						.getColumnIndex("typeNameTow"));
				// contains is a linear scan, so repeated names are dropped while the first-seen
				// order is kept.
				if (!list.contains(typeNameTow)) {
					System.out.println(typeNameTow);
					list.add(typeNameTow);
				}

			}
			cursor.close();
		}
		return list;
	}

	
	/**
	 * Maps each answer_card row matching the question bank, chapter and type name to one CardBean,
	 * looking up each column by name; typeNum and questionNum are read as ints and every other
	 * column as a string.
	 */
	private ArrayList<CardBean> getCardBeanList(CollectBean collBean,
			String typeNameTow) {
		ArrayList<CardBean> list = new ArrayList<CardBean>();
		String sql = "select * from answer_card where tiku_id =? and chapterID=? and typeNameTow=?";
		String[] selectionArgs = new String[] { collBean.getQuestionID(),
				collBean.getChapterID(), typeNameTow };

		// The three selection arguments bind to the ? placeholders in order: tiku_id, chapterID,
		// typeNameTow.
		Cursor cursor = onLineDBHelper.getWritableDatabase().rawQuery(sql,
				selectionArgs);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CardBean cardBean = new CardBean();
				cardBean.setTikuID(cursor.getString(cursor
						.getColumnIndex("tiku_id")));
				cardBean.setChapterTag(cursor.getString(cursor
						.getColumnIndex("chapterTag")));
				cardBean.setChapterType(cursor.getString(cursor
						.getColumnIndex("chapterType")));
				cardBean.setChapterTypeName(cursor.getString(cursor
						.getColumnIndex("chapterTypeName")));
				cardBean.setChapterId(cursor.getString(cursor
						.getColumnIndex("chapterID")));
				cardBean.setChapterName(cursor.getString(cursor
						.getColumnIndex("chapterName")));
				cardBean.setHasParent(cursor.getString(cursor
						.getColumnIndex("hasParent")));
				cardBean.setqID(cursor.getString(cursor.getColumnIndex("qID")));
				cardBean.setTypeName(cursor.getString(cursor
						.getColumnIndex("typeName")));
				cardBean.setTypeNameTow(cursor.getString(cursor
						.getColumnIndex("typeNameTow")));
				cardBean.setState(cursor.getString(cursor
						.getColumnIndex("state")));
				cardBean.setAnswer(cursor.getString(cursor
						.getColumnIndex("answer")));
				cardBean.setIsCollect(cursor.getString(cursor
						.getColumnIndex("isCollect")));

				cardBean.setTypeNum(cursor.getInt(cursor
						.getColumnIndex("typeNum")));
				cardBean.setQuestionNum(cursor.getInt(cursor
						.getColumnIndex("questionNum")));
				cardBean.setIsRight(cursor.getString(cursor
						.getColumnIndex("isRight")));
				cardBean.setStartTime(cursor.getString(cursor
						.getColumnIndex("startTime")));
				cardBean.setEndTime(cursor.getString(cursor
						.getColumnIndex("endTime")));
				cardBean.setPoint(cursor.getString(cursor
						.getColumnIndex("point")));
				list.add(cardBean);
			}
			cursor.close();
		}
		return list;
	}

}
