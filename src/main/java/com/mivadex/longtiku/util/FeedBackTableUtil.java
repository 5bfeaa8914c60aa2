/*
 * Stores feedback replies in an SQLite table of the app database and reads them back for one bank
 * at a time. createFeedbackTable must run before the other methods, because none of them creates
 * the table. Every method opens the same writable database through getDatabase. Replies are
 * written as Gson JSON and read back as FeedBackBean, so the data column holds whatever fields the
 * bean serialises.
 */
package com.mivadex.longtiku.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.mivadex.longtiku.bean.FeedBackBean;
import com.mivadex.longtiku.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 题库反馈回复表, in the app database of DBHelper. Each reply is kept as the JSON Gson makes of
 * it (the form the server sends), with its id and bank id (questinPlanID) as columns to find it.
 */
public class FeedBackTableUtil {

	private static final String TABLE = "tiku_feedback";

	/** 创建反馈表 */
	public static void createFeedbackTable(Context context) {
		// The UNIQUE id is what lets CONFLICT_REPLACE in insertFeedback find an earlier copy of a
		// reply. The AUTOINCREMENT _id sets the order getAllFeedBack reads in.
		getDatabase(context).execSQL("create table if not exists " + TABLE
				+ "(_id integer primary key autoincrement, id TEXT UNIQUE, questinPlanID TEXT, data TEXT)");
	}

	/** 保存回复; a reply already stored (same id) is replaced. */
	public static void insertFeedback(Context context, List<FeedBackBean> list) {
		SQLiteDatabase db = getDatabase(context);
		Gson gson = new Gson();
		for (FeedBackBean bean : list) {
			ContentValues values = new ContentValues();
			values.put("id", bean.getId());
			values.put("questinPlanID", bean.getQuestinPlanID());
			values.put("data", gson.toJson(bean));
			// REPLACE deletes the old row and inserts a new one, so a reply stored again gets a
			// new _id and sorts as the newest.
			db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/** 某题库的全部回复, oldest first. */
	public static List<FeedBackBean> getAllFeedBack(Context context, String questinPlanID) {
		List<FeedBackBean> list = new ArrayList<FeedBackBean>();
		Gson gson = new Gson();
		// The bank id is bound as a query parameter; a bank with no replies gives an empty list.
		Cursor cursor = getDatabase(context).rawQuery("select data from " + TABLE
				+ " where questinPlanID=? order by _id", new String[] { questinPlanID });
		while (cursor.moveToNext()) {
			list.add(gson.fromJson(cursor.getString(0), FeedBackBean.class));
		}
		cursor.close();
		return list;
	}

	/** 删除一条回复 */
	public static void deleteOneFeedBack(Context context, FeedBackBean bean) {
		getDatabase(context).delete(TABLE, "id=?", new String[] { bean.getId() });
	}

	private static SQLiteDatabase getDatabase(Context context) {
		// Passing the application context means no activity is handed to DBHelper.
		return DBHelper.getInstance(context.getApplicationContext()).getWritableDatabase();
	}
}
