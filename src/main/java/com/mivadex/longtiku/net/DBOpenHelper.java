/*
 * SQLiteOpenHelper opens filedown.db and calls onCreate only when the database file is first
 * created, which is when the table is built.
 */
package com.mivadex.longtiku.net;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 文件下载记录库: table filedownlog (download url, file length, bytes downloaded) for
 * DBFileService.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "filedown.db";
	/**
	 * VERSION is 1 and onUpgrade is empty, so raising VERSION runs onUpgrade and leaves the
	 * existing table unchanged.
	 */
	private static final int VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The if not exists clause keeps the statement harmless if the table is already there.
		db.execSQL("create table if not exists filedownlog(id integer primary key autoincrement, downpath varchar(100), filelength INTEGER, downlength INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
