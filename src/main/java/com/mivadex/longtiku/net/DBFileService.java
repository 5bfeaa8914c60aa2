/*
 * Keeps per-URL download progress in the filedownlog table so an interrupted download can resume.
 * Each row pairs a download path with the bytes already written and the full file size. The
 * constructor opens the database once and every method reuses that handle, so an instance must be
 * built before any read or write.
 */
package com.mivadex.longtiku.net;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBFileService {
	  private DBOpenHelper openHelper;

	  public DBFileService(Context context) {
		   openHelper = new DBOpenHelper(context);
		   db =  openHelper.getReadableDatabase();
	  }
	  
	  public void closeDB(){
	  }

	  private SQLiteDatabase db;

	  /**
	   * 获取文件已经下载的长度和文件总长度
	   * @param path
	   * @return
	   */
	  public int[] getLength(String path){
		  
		  // Index 0 holds the downloaded length and index 1 the total. Both stay 0 when no row
		  // matches or the query throws, so callers read {0,0} as no record.
		  int []leng = new int[2];
		  try {
			  
		  Cursor cursor = db.rawQuery("select downlength, filelength from filedownlog where downpath=?", 
				   new String[]{path});
				  
		   if (cursor.moveToNext()) {
			   leng[0] = cursor.getInt(0);
			   leng[1] =cursor.getInt(1);
		   }
		   cursor.close();
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
		  
		   return leng;
	  }
	  
	  /**
	   * 保存文件的下载记录
	   * @param path
	   * @param filelength
	   * @param downlength
	   */
	  public void save(String path, int filelength,int downlength) {
		   db.execSQL("insert into filedownlog(downpath, filelength, downlength) values(?,?,?)", 
		    new Object[]{path, filelength, downlength});
	  }
	  /**
	   * 更新文件已经下载的长度
	   * @param path
	   * @param downlength
	   */
	  public void update(String path, int downlength) {
		  db.execSQL("update filedownlog set downlength=? where downpath=?", new Object[] {downlength,path});
	  }

	  /**
	   * 删除对应的下载记录
	   * @param path
	   */
	  public void delete(String path) {
		  db.execSQL("delete from filedownlog where downpath=?", new Object[]{path});
	  }
}
