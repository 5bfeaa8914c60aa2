/*
 * Lazily creates one shared SQLiteOpenHelper for shengcai.db at schema version 9, whose creation
 * step makes only the ADInfo table.
 */
package com.mivadex.longtiku.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{
	private static DBHelper	helper;
	private static final String	DB_NAME		= "shengcai.db";																		// 数据库名称
	private static final int	DB_VERSIION	= 9;

	/**
	 * The first context passed is kept for the life of the shared instance, and later calls ignore
	 * their argument.
	 */
	public static DBHelper getInstance(Context context){
		if(helper == null){
			helper = new DBHelper(context);
		}
		return helper;
	}
	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSIION);
	}

	@Override
	public void onCreate(SQLiteDatabase db){
		String sql4ADInfo = "create table if not exists ADInfo(id INTEGER primary key,title INTEGER,content TEXT,pushDate TEXT,sum INTEGER,dateInterval INTEGER,addtime TEXT)";
		db.execSQL(sql4ADInfo);
	
	}

	/**
	 * Raising the version runs no statements here, so existing tables stay as they were.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion){

	}
}
