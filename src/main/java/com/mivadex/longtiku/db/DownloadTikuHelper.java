/*
 * Keeps a per-user record of offline question-bank downloads in the offLine_tiku table of
 * downloadtiku.db, with one row for each questionID and userID pair and every value stored as
 * text. Most reads and writes go through the content resolver at the offLine_tiku content URI.
 * getDownloadCount and getTargetTiku instead query the database of the shared mInstance directly,
 * so getInstance must have run before either is called. Rows with userID "0" are shared by every
 * user: lookups for a signed-in user match both "0" and that user's ID, and updatebuyTiku
 * reassigns such rows to a buyer. Cursor rows become OffLineTikuBean objects through querryBean
 * for one row and getAllTiku for many.
 */
package com.mivadex.longtiku.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.mivadex.longtiku.bean.OffLineTikuBean;
import com.mivadex.longtiku.util.SharedUtil;

import java.util.ArrayList;

/**
 * @Description:制作离线的数据库表结构
 */
public class DownloadTikuHelper extends SQLiteOpenHelper{
	/**
	 * Shared instance returned by getInstance; it keeps whichever context was passed on the first
	 * call.
	 */
	private static DownloadTikuHelper mInstance;
	/**
	 * Set only by the one-argument constructor, and every method that uses the content resolver
	 * reads it, so those methods need an instance built that way.
	 */
	private Context mContext;
	private static String DATABASE_NAME = "downloadtiku.db";
	private static final int DATABASE_VERSION = 2;
	private static final String tag = "DownloadTikuHelper";
	// uri的主机号
	private static final String AUTHORITY = "com.mivadex.longtiku.net.DownloadProvider";
	/**
	 * Content URI for the offLine_tiku table under AUTHORITY; the selections sent with it use the
	 * column names created in onCreate.
	 */
	private static final Uri OFFLINE_TIKU = Uri.parse("content://" + AUTHORITY + "/offLine_tiku");

	public static DownloadTikuHelper getInstance(Context mContext){
		// Assigns the same name on every call, but the name only takes effect when the first
		// instance is built, because later calls return the existing one.
		DATABASE_NAME = "downloadtiku.db";

		if(mInstance == null){
			mInstance = new DownloadTikuHelper(mContext);
		}
		return mInstance;
	}
	public DownloadTikuHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version){
		super(context, name, factory, version);
	}

	public DownloadTikuHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db){
		// No column besides _id has a constraint, so the same questionID and userID pair can be
		// inserted more than once; isOfflineTikuExit reports whether a pair is already stored.
		String tiku = "CREATE TABLE IF NOT EXISTS offLine_tiku(_id integer primary key autoincrement,questionName TEXT,questionID TEXT, questionCount TEXT, isBuy TEXT,price TEXT,downloadState TEXT,questionSize TEXT,saveName TEXT, userID TEXT,allProgress TEXT,progress TEXT,downloadSize TEXT,zipSize TEXT,isUpdate TEXT,questionImage TEXT)";

		db.execSQL(tiku);
	}

	/**
	 * Raising DATABASE_VERSION runs no statements here, so an existing table keeps its old
	 * columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion){

	}

	/***
	 * 判断题库是否被缓存过
	 * @param dTiku
	 * @param uid
	 * @return
	 */
	public boolean isOfflineTikuExit(OffLineTikuBean dTiku,String uid){
		String[] projection = {"questionName","questionID","questionCount","isBuy","price","downloadState","questionSize","saveName","userID","allProgress","progress","downloadSize","zipSize","isUpdate","questionImage"};
		Cursor cursor = null;
		try{
			// Only the row count is used, so the projected columns do not change the result; a
			// null cursor or any query failure ends in the catch and returns false.
			cursor = mContext.getContentResolver().query(OFFLINE_TIKU, projection, "questionID=? and userID=?", new String[] {dTiku.getQuestionID(),uid}, null);
			int size = cursor.getCount();
			if(size > 0){
				return true;
			}else{
				return false;
				}
		}catch(Exception e){
			e.printStackTrace();
			if(cursor != null){
				cursor.close();
				cursor = null;
				}
			return false;
			}finally{
			// The finally block also closes the cursor after the true and false returns; the catch
			// sets it to null first so it is closed only once.
			if(cursor != null){
				cursor.close();
				}
			}
	}

	/**
	 * 
	 * @Description ：获取离线或在线的题库所要显示的题库信息
	 * @param ID 题库ID
	 * @return ：
	 */
	public OffLineTikuBean querryBean(String ID,String tkUserId){
		String[] projection = {
				"questionName",
				"questionID",
				"questionCount",
				"isBuy",
				"price",
				"downloadState",
				"questionSize",
				"saveName",
				"userID",
				"allProgress",
				"progress",
				"downloadSize",
				"zipSize",
				"isUpdate",
				"questionImage"};

		Cursor cursor = null;
		// Created before the query so that a missing row or a failure returns this bean with its
		// fields unset instead of returning null.
		OffLineTikuBean tk = new OffLineTikuBean();
		try{
			cursor = mContext.getContentResolver().query(OFFLINE_TIKU, projection, "questionID=? and userID=?", new String[] {ID,tkUserId}, null);
			// Only the first matching row is read, and any further rows with the same pair are
			// ignored.
			if(cursor.getCount() > 0 && cursor.moveToNext()){
				// 题库名称
				tk.setQuestionName(cursor.getString(cursor.getColumnIndex("questionName")));
				// 题库ID
				tk.setQuestionID(cursor.getString(cursor.getColumnIndex("questionID")));
				// 题库的总数
				tk.setQuestionCount(cursor.getString(cursor.getColumnIndex("questionCount")));
				// 题库是否被购买
				tk.setIsBuy(cursor.getString(cursor.getColumnIndex("isBuy")));
				// 题库的价格
				tk.setPrice(cursor.getString(cursor.getColumnIndex("price")));
				// 题库的下载状态
				tk.setDownloadState(cursor.getString(cursor.getColumnIndex("downloadState")));
				// 题库的大小
				tk.setQuestionSize(cursor.getString(cursor.getColumnIndex("questionSize")));
				// 题库在内部存储中的保存路径
				tk.setSaveName(cursor.getString(cursor.getColumnIndex("saveName")));
				// 购买题库的用户ID
				tk.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
				// 题库的下载总进度
				tk.setAllProgress(cursor.getString(cursor.getColumnIndex("allProgress")));
				// 题库的下载进度
				tk.setProgress(cursor.getString(cursor.getColumnIndex("progress")));
				// 题库的已经下载的大小
				tk.setDownloadSize(cursor.getString(cursor.getColumnIndex("downloadSize")));
				// 题目的zip压缩包的大小
				tk.setZipSize(cursor.getString(cursor.getColumnIndex("zipSize")));
				// 该题目是否是最新题目
				tk.setIsUpdate(cursor.getString(cursor.getColumnIndex("isUpdate")));
				// 题库的图片url
				tk.setQuestionImage(cursor.getString(cursor.getColumnIndex("questionImage")));
				}
			}catch(Exception e){
			if(cursor != null){
				cursor.close();
				cursor = null;
				}
			return tk;
			}finally{
			if(cursor != null){
				cursor.close();
				}
			}
		return tk;
	}

	/**
	 * 
	 * @description 插入一个缓存记录
	 * @param bean :需要插入的OffLineTikuBean
	 * @return :void
	 */
	public void insertTiku(OffLineTikuBean bean){
		String name = bean.getQuestionName();
		String questionID = bean.getQuestionID();
		String questionCount = bean.getQuestionCount();
		String isBuy = bean.getIsBuy();
		String price = bean.getPrice();
		String downloadState = bean.getDownloadState();
		String questionSize = bean.getQuestionSize();
		String saveName = bean.getSaveName();
		String ally = bean.getAllProgress();
		String ap = bean.getProgress();
		String downloadSize = bean.getDownloadSize();
		String zipSize = bean.getZipSize();
		String userID = bean.getUserID();
		String isUpdate = bean.getIsUpdate();
		String pic = bean.getQuestionImage();
		// Every column except _id is written, nulls included, and _id comes from autoincrement.
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("questionName", name);
		contentvalues.put("questionID", questionID);
		contentvalues.put("questionCount", questionCount);
		contentvalues.put("isBuy", isBuy);
		contentvalues.put("price", price);
		contentvalues.put("downloadState", downloadState);
		contentvalues.put("questionSize", questionSize);
		contentvalues.put("saveName", saveName);
		contentvalues.put("userID", userID);
		contentvalues.put("allProgress", ally);
		contentvalues.put("progress", ap);
		contentvalues.put("downloadSize", downloadSize);
		contentvalues.put("zipSize", zipSize);
		contentvalues.put("isUpdate", isUpdate);
		contentvalues.put("questionImage", pic);
		mContext.getContentResolver().insert(OFFLINE_TIKU, contentvalues);
	}

	/**
	 * 
	 * @description 更新已经购买题库的购买状态
	 * @param bean :需要更新的OffLineTikuBean
	 * @return :void
	 */
	public synchronized void updatebuyTiku(OffLineTikuBean bean){
		String userID = bean.getUserID();
		String questionID = bean.getQuestionID();
		String isBuy = bean.getIsBuy();
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("isBuy", isBuy);
		contentvalues.put("userID", userID);
		// Matches rows of this bank that are still owned by userID "0" and writes the bean's
		// userID and isBuy into them, so a shared row becomes that user's row; the bean's own
		// userID plays no part in the match.
		mContext.getContentResolver().update(OFFLINE_TIKU, contentvalues, "questionID=? and userID=?", new String[] {questionID,"0"});
	}

	/**
	 * 
	 * @description 更新缓存记录
	 * @param bean :OffLineTikuBean
	 */
	public synchronized void updateTiku(OffLineTikuBean bean){
		String name = bean.getQuestionName();
		String userID = bean.getUserID();
		String questionID = bean.getQuestionID();
		String questionCount = bean.getQuestionCount();
		String isBuy = bean.getIsBuy();
		String downloadState = bean.getDownloadState();
		String questionSize = bean.getQuestionSize();
		String saveName = bean.getSaveName();
		String ally = bean.getAllProgress();
		String ap = bean.getProgress();
		String isUpdate = bean.getIsUpdate();
		String pic = bean.getQuestionImage();
		String downloadSize = bean.getDownloadSize();
		String zipSize = bean.getZipSize();
		// Writes all columns except questionID, userID and price; the two IDs only select the row,
		// and any null field in the bean overwrites the stored value with NULL.
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("questionName", name);
		contentvalues.put("questionCount", questionCount);
		contentvalues.put("isBuy", isBuy);
		contentvalues.put("downloadState", downloadState);
		contentvalues.put("questionSize", questionSize);
		contentvalues.put("saveName", saveName);
		contentvalues.put("allProgress", ally);
		contentvalues.put("progress", ap);
		contentvalues.put("downloadSize", downloadSize);
		contentvalues.put("zipSize", zipSize);
		contentvalues.put("isUpdate", isUpdate);
		contentvalues.put("questionImage", pic);
		mContext.getContentResolver().update(OFFLINE_TIKU, contentvalues, "questionID=? and userID=?", new String[] {questionID,userID});
	}

	/**
	 * 
	 * @description 根据题库ID更新相应的状态
	 * @param bean :需要更新的OffLineTikuBean
	 * @return :
	 */
	public synchronized void updateTikuDownloadState(OffLineTikuBean bean){
		String questionID = bean.getQuestionID();
		String userID = bean.getUserID();
		String downloadState = bean.getDownloadState();
		String[] value = {downloadState};
		String[] field = {"downloadState"};
		ContentValues contentvalues = new ContentValues();
		for(int i = 0;i < value.length;i++){
			String Field = field[i];
			String Value = value[i];

			// A null downloadState is skipped, so it is never written as NULL.
			if(Field != null && Value != null){
				contentvalues.put(Field, Value);
			}
		}
		mContext.getContentResolver().update(OFFLINE_TIKU, contentvalues, "questionID=? and userID=?", new String[] {questionID,userID});
	}

	// 根据题库id更新被下载的zip压缩包的保存路径和下载进度
	public synchronized void updateTikuProgress(OffLineTikuBean bean){
		String qID = bean.getQuestionID();
		String saveName = bean.getSaveName();
		String ap = bean.getProgress();
		String downloadSize2 = bean.getDownloadSize();
		String zipSize2 = bean.getZipSize();
		String userID = bean.getUserID();
		String field[] = {"saveName","progress","downloadSize","zipSize"};
		String value[] = {saveName,ap,downloadSize2,zipSize2};
		ContentValues contentvalues = new ContentValues();

		for(int i = 0;i < value.length;i++){
			String Field = field[i];
			String Value = value[i];

			// Null values are left out and the stored column keeps its old value; for example,
			// with progress null and the other three set, only saveName, downloadSize and zipSize
			// change.
			if(Field != null && Value != null){
				contentvalues.put(Field, Value);
			}
		}
		mContext.getContentResolver().update(OFFLINE_TIKU, contentvalues, "questionID=? and userID=?", new String[] {qID,userID});
	}

	// 根据题库id更新被下载的zip压缩包的保存路径和下载状态和下载进度
	public synchronized void updateTikuStateAndProgress(OffLineTikuBean bean){
		String qID = bean.getQuestionID();
		
		String saveName = bean.getSaveName();
		String userID = bean.getUserID();
		String ap = bean.getProgress();
		String ally = bean.getAllProgress();
		String downloadSize2 = bean.getDownloadSize();
		String zipSize2 = bean.getZipSize();
		String downloadState = bean.getDownloadState();
		String isUpdate = bean.getIsUpdate();
		String questionImage = bean.getQuestionImage();

		// Unlike updateTikuProgress, null values are put as they are and clear the stored column,
		// while questionName, questionCount, isBuy, price and questionSize are not touched.
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("downloadState", downloadState);
		contentvalues.put("saveName", saveName);
		contentvalues.put("allProgress", ally);
		contentvalues.put("progress", ap);
		contentvalues.put("downloadSize", downloadSize2);
		contentvalues.put("zipSize", zipSize2);
		contentvalues.put("isUpdate", isUpdate);
		contentvalues.put("questionImage", questionImage);
		mContext.getContentResolver().update(OFFLINE_TIKU, contentvalues, "questionID=? and userID = ?", new String[] {qID,userID});
	}

	/**
	 * 
	 * @description ：根据购买状态更新题库状态
	 * @param qID 题库ID
	 * @param isBuy 购买状态
	 * @return ：
	 */
	public synchronized boolean updateBuyState(String qID,String uID,String isBuy){
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("isBuy", isBuy);

		final int index = mContext.getContentResolver().update(OFFLINE_TIKU, contentvalues, "questionID=? and userID = ?", new String[] {qID,uID});
		// True when at least one row matched the questionID and userID pair, false when none did.
		return (index != 0) ? true : false;
	}

	/**
	 * 
	 * @Description ：获取所有正在下载中的题库数
	 * @return ：题库数
	 */
	public int getDownloadCount(){
		// Counts rows whose downloadState is "1" across all users, because there is no userID
		// filter.
		String sql = "select * from offLine_tiku where downloadState=?";
		String str[] = {"1"};
		Cursor cursor = null;
		int count = 0;
		try{
			// Uses mInstance rather than this object, so getInstance must have been called; any
			// failure is logged and the count stays 0.
			cursor = mInstance.getWritableDatabase().rawQuery(sql, str);
			if(cursor != null){
				count = cursor.getCount();
				cursor.close();
				}
		}catch(Exception e){
			Log.e(tag, "getDownloadCount方法异常");
			e.printStackTrace();
			}
		return count;
	}

	/**
	 * 
	 * @Description ：判断是否已下载单个题库
	 * @param questionID 题库ID
	 * @return ：
	 */
	public int getTargetTiku(String questionID){
		int count = 0;
		Cursor cursor = null;
		String sql;
		String[] str;
		// A null ID means no signed-in user, and then only rows owned by "0" count; otherwise rows
		// owned by "0" or by that user both count, so one shared row plus one row of the user
		// gives 2.
		String uID = SharedUtil.getTkUserId(mContext);
		if(uID == null){
			sql = "select * from offLine_tiku where questionID=? and userID=?";
			str = new String[] {questionID,"0"};
			Log.i(tag, "用户未登录");
		}else{
			uID = SharedUtil.getTkUserId(mContext);
			sql = "select * from offLine_tiku where questionID=? and (userID =? or userID =?)";
			Log.i(tag, "用户已经登录");
			str = new String[] {questionID,"0",uID};
			}
		// Without a try block, a query failure propagates to the caller; like getDownloadCount,
		// this needs getInstance to have set mInstance.
		cursor = mInstance.getWritableDatabase().rawQuery(sql, str);
		if(cursor != null){
			count = cursor.getCount();
			cursor.close();
			}
		return count;
	}

	/**
	 * 
	 * @description ：根据题库ID删除题库
	 * @param qID 题库id
	 * @return ：
	 */
	public void deleteOffLine_tiku(String qID){
		String args[] = new String[] {qID};
		// Removes the bank's rows for every userID, whereas remove deletes only the bean's own
		// pair.
		mContext.getContentResolver().delete(OFFLINE_TIKU, "questionID=?", args);
	}

	/**
	 * 
	 * @description ：删除LIst中的OffLineTikuBean
	 * @param bean 需要删除的OffLineTikuBean
	 * @return ：
	 */
	public synchronized void remove(OffLineTikuBean bean){
		String qID = bean.getQuestionID();
		String nID = bean.getUserID();
		String args[] = new String[] {qID,nID};
		mContext.getContentResolver().delete(OFFLINE_TIKU, "questionID=? and userID=?", args);
	}

	/**
	 * 
	 * @Description ：根据起用户ID查询数据库获取所有离线下载的题库信息
	 * @param userId 用户ID
	 * @return ：List<OffLineTikuBean> 该用户下所有离线题库的信息
	 */
	public ArrayList<OffLineTikuBean> querryAllBeanByUser(String userId){
		ArrayList<OffLineTikuBean> temptikulist = null;
		Cursor cursor = null;
		try{
			String selection = null;
			String[] selectionArgs = null;
			// With no user, only shared rows with userID "0" are listed; with a user, the shared
			// rows and that user's rows are listed together.
			if(userId == null){
				selection = "userID=?";
				selectionArgs = new String[] {"0"};
			}else{
				selection = "userID=? or userID=?";
				selectionArgs = new String[] {"0",userId};
				}
			// A null projection returns every column, including _id, and getAllTiku reads the ones
			// it needs by name.
			cursor = mContext.getContentResolver().query(OFFLINE_TIKU, null, selection, selectionArgs, null);
			temptikulist = getAllTiku(cursor);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
				}
			}
		// Null if the query throws before getAllTiku runs, otherwise a list that can be empty.
		return temptikulist;
	}

	/**
	 * Reads every remaining cursor row into a new bean and closes the cursor once all rows are
	 * read. A null cursor gives an empty list. An exception partway returns the rows read so far
	 * and leaves the cursor open, which is why querryAllBeanByUser checks isClosed. saveName is
	 * prefixed with an empty string, so a NULL column becomes the text "null".
	 */
	public ArrayList<OffLineTikuBean> getAllTiku(Cursor cursor){
		ArrayList<OffLineTikuBean> DownloadBeanList = new ArrayList<OffLineTikuBean>();
		try{
			if(cursor != null){
				while(cursor.moveToNext()){
					OffLineTikuBean offLineTikuBean = new OffLineTikuBean();
					// 题库名称
					offLineTikuBean.setQuestionName(cursor.getString(cursor.getColumnIndex("questionName")));
					// 题库id
					offLineTikuBean.setQuestionID(cursor.getString(cursor.getColumnIndex("questionID")));
					// 题库的题目数量
					offLineTikuBean.setQuestionCount(cursor.getString(cursor.getColumnIndex("questionCount")));
					// 题库是否被购买
					offLineTikuBean.setIsBuy(cursor.getString(cursor.getColumnIndex("isBuy")));
					// 题库的价格
					offLineTikuBean.setPrice(cursor.getString(cursor.getColumnIndex("price")));
					// An empty or null price becomes "0".
					if(offLineTikuBean.getPrice() == null || offLineTikuBean.getPrice().equals("")){
						offLineTikuBean.setPrice("0");
					}
					// 题库的下载状态
					offLineTikuBean.setDownloadState(cursor.getString(cursor.getColumnIndex("downloadState")));
					// 题库的大小
					offLineTikuBean.setQuestionSize(cursor.getString(cursor.getColumnIndex("questionSize")));
					// 题库的保存路径
					offLineTikuBean.setSaveName("" + cursor.getString(cursor.getColumnIndex("saveName")));
					// 所属用户的id
					offLineTikuBean.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
					// 题库的下载总进度
					offLineTikuBean.setAllProgress(cursor.getString(cursor.getColumnIndex("allProgress")));
					// 该压缩包的下载进度
					offLineTikuBean.setProgress(cursor.getString(cursor.getColumnIndex("progress")));
					// 已下载量
					offLineTikuBean.setDownloadSize(cursor.getString(cursor.getColumnIndex("downloadSize")));
					// zip的总大小
					offLineTikuBean.setZipSize(cursor.getString(cursor.getColumnIndex("zipSize")));
					// 该题库是否是最新的
					offLineTikuBean.setIsUpdate(cursor.getString(cursor.getColumnIndex("isUpdate")));
					// 该题库的所捆绑的图片url
					offLineTikuBean.setQuestionImage(cursor.getString(cursor.getColumnIndex("questionImage")));
					//将满足条件的题库的信息保存到集合中
					DownloadBeanList.add(offLineTikuBean);
					}
				// Closing here means a caller that passes its own cursor must not use it again
				// after this method returns normally.
				cursor.close();
				}
			}catch(Exception e){
			e.printStackTrace();
			}
		return DownloadBeanList;
	}
}
