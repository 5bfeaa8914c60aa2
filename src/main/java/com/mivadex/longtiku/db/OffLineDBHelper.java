/*
 * Stores and reads an offline question bank kept in one download folder. getInstance works out a
 * per-user, per-bank folder and points a shared SQLite helper at offlinetiku.db inside it, and
 * onCreate builds the tables the first time that file opens. Every read and write on the chapter,
 * paper and card tables goes through the static mInstance rather than the receiver, so the helper
 * stored there decides which file those methods touch. Card flags (isRight "-1" counted as an
 * error, "1" as scored, isCollect "1" as collected) drive the per-paper counts and the filtered
 * card lists. Bank-level rows are not kept in this database; they are sent through the
 * ContentResolver to OFFLINE_TIKU.
 */
package com.mivadex.longtiku.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.mivadex.longtiku.bean.OffLineCardBean;
import com.mivadex.longtiku.bean.OffLineChapterBean;
import com.mivadex.longtiku.bean.OffLinePaperBean;
import com.mivadex.longtiku.bean.OffLineTikuBean;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * A single shared helper is kept in mInstance, but the public constructor and setmInstance let
 * code create or install a helper without going through getInstance.
 */
public class OffLineDBHelper extends SQLiteOpenHelper {
	/**
	 * Context used only for ContentResolver calls on bank rows; it is the one passed when this
	 * helper was built, not the one passed to later getInstance calls.
	 */
	private Context mContext;
	
	/**
	 * Shared helper that every chapter, paper and card method queries through getWritableDatabase;
	 * it stays null until the first getInstance or setmInstance call.
	 */
	private static OffLineDBHelper mInstance;
	/**
	 * Not final: getInstance overwrites it with a full path ending in /offlinetiku.db before
	 * constructing, and the constructor reads it, so its value at construction time picks the
	 * database file.
	 */
	private static String DATABASE_NAME = "offlinetiku.db";
	/**
	 * Version stored in the database file; opening a file saved at a lower version calls
	 * onUpgrade, which leaves the schema as it is.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String tag = "OffLineDBHelper";

	/**
	 * Authority of the content provider that owns the offLine_tiku table; onCreate does not create
	 * that table, so bank rows live wherever this provider stores them.
	 */
	private static final String AUTHORITY ="com.mivadex.longtiku.net.DownloadProvider"; 
	
	/**
	 * Content URI used for insert, update and delete of bank rows, which are selected by
	 * questionID.
	 */
	private static final Uri OFFLINE_TIKU = Uri.parse("content://" + AUTHORITY +"/"+"offLine_tiku");
	
	
	/**
	 * Builds the folder path from the download root, the user id when there is one, and the bank
	 * id: root /d, user u7 and bank q1 give /d/u7/q1/offlinetiku.db, and with no user id the path
	 * is /d/q1/offlinetiku.db. The path is recomputed and folders may be created on every call,
	 * but a helper is only constructed while mInstance is null, so later calls return the first
	 * helper, still bound to the first path.
	 */
	public static synchronized OffLineDBHelper getInstance(Context context,String questionID) {
		Log.i(tag, "getInstance");
		DATABASE_NAME = "";
		String DATABASE_FILE_PATH = "";
		// A null user id means the path gets no user segment.
		if(SharedUtil.getTkUserId(context) == null){
			DATABASE_FILE_PATH = StorageUtil.getDownloadPath(context)+"/"+questionID;
		}else{
			String useID = SharedUtil.getTkUserId(context);
			DATABASE_FILE_PATH = StorageUtil.getDownloadPath(context)+"/"+useID+"/"+questionID;
		}
		// fall back to the second download path if the database folder only exists there
		File file = new File(DATABASE_FILE_PATH);
        // The second root is checked without a user segment, so for bank q1 this tests root2/q1
        // whatever the user; if neither folder exists, the primary folder is created and used.
        if (!file.exists()) {
        	String path3 = StorageUtil.getDownloadPath2(context)+"/"+questionID;
        	File file2 = new File(path3);
            if (!file2.exists()) {
                file.mkdirs();
                Log.i(tag, "文件夹创建成功");
            }else{
            	DATABASE_FILE_PATH = path3;
            }
        }
        // Must be assigned before the constructor below, because super(...) reads DATABASE_NAME;
        // SQLiteOpenHelper only opens the file on the first getWritableDatabase call.
        DATABASE_NAME = DATABASE_FILE_PATH+"/"+"offlinetiku.db";
        Log.i(tag, "数据库路径:"+DATABASE_NAME);
		if (mInstance == null) {
			mInstance = new OffLineDBHelper(context);
		}
		return mInstance;
	}

	/**
	 * Opens whatever DATABASE_NAME holds at the moment of the call; before getInstance has run,
	 * that is the bare offlinetiku.db name, which SQLiteOpenHelper places in the app's default
	 * databases folder.
	 */
	public OffLineDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}


	/**
	 * Runs once, when the helper first opens a file with no stored version; the IF NOT EXISTS
	 * clauses keep it from failing on a file that already holds some of these tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(tag, "onCreate");
		//创建答题卡
		String card1 = "CREATE TABLE IF NOT EXISTS answer_card (" +
				"_id integer primary key autoincrement," +
				"tiku_id TEXT," +
				"chapterType TEXT, " +
				"chapterTypeName TEXT," +
				"chapterID TEXT, " +
				"chapterName TEXT," +
				"hasParent varchar(10), " +
				"qID TEXT," +
				"typeName TEXT, " +
				"state varchar(10)," +
				"mAnswer TEXT, " +
				"answer TEXT, " +
				"isCollect varchar(10), " +
				"typeNum integer, " +
				"questionNum," +
				"isRight varchar(10), " +
				"startTime TEXT, " +
				"endTime TEXT," +
				"point TEXT)";
		db.execSQL(card1);
		
		//各章的题目信息表
		String chapter = "create table if not exists offLine_chapter(" +
				"_id integer primary key autoincrement," +
				"chapterName TEXT," +
				"questionID TEXT," +
				"paperAnswerNum TEXT," +
				"allowVideoNum TEXT," +
				"allowAllStardAnser TEXT," +
				"allowVideoAll TEXT," +
				"orde TEXT," +
				"imgURL TEXT," +
				"buttonAlterName TEXT)";
		db.execSQL(chapter);
		
		//各章试卷的情况表（包括收藏，错题，完成，时间，分数）
		String paper = "create table if not exists offLine_paper(" +
				"_id integer primary key autoincrement," +
				"paperName TEXT," +
				"paperID TEXT," +
				"paperType TEXT," +
				"chapterName TEXT," +
				"questionID TEXT," +
				"startTime TEXT," +
				"doTime TEXT," +
				"totalPoint TEXT," +
				"collectNum TEXT," +
				"errorNum TEXT)";
		db.execSQL(paper);
		
		//题目的信息表
		String card = "create table if not exists offLine_card(" +
				"_id integer primary key autoincrement," +
				"qID TEXT," +
				"typeName TEXT," +
				"typeNameSon TEXT," +
				"paperID TEXT," +
				"paperName TEXT," +
				"chapterName TEXT," +
				"questionID TEXT," +
				"state TEXT," +
				"mAnswer TEXT," +
				"answer TEXT," +
				"isCollect TEXT," +
				"isRight TEXT," +
				"hasParent TEXT," +
				"startTime TEXT," +
				"endTime TEXT," +
				"qNO TEXT," +
				"typeNameTow TEXT," +
				"selectAnswer TEXT," +
				"eachOptionScore TEXT," +
				"questionContent TEXT," +
				"questionAnalysis TEXT," +
				"point TEXT," +
				"typeNum TEXT," +
				"questionNum TEXT," +
				"videoUrl TEXT," +
				"imgUrl TEXT)";
		db.execSQL(card);
		
		String answerandstate = "create table if not exists answer_state(" +
				"_id integer primary key autoincrement," +
				"qID TEXT," +
				"paperID TEXT," +
				"state TEXT," +
				"mAnswer TEXT)";
		db.execSQL(answerandstate);
	}



	/**
	 * Empty, so raising DATABASE_VERSION keeps every existing table and row unchanged; only a new
	 * file gets the schema from onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	
	/**
	 * Returns one bean per chapter row of the bank, in the order SQLite returns them; on any
	 * exception it logs and returns whatever was read before the failure, possibly nothing.
	 */
	public synchronized ArrayList<OffLineChapterBean> getCharper(String questionID){
		ArrayList<OffLineChapterBean> list = new ArrayList<OffLineChapterBean>();
		try{
			String sql = "select * from offLine_chapter where questionID=?";
			String[] selectionArgs = new String[]{questionID};
			// Queries go through the shared mInstance, not this object, and use
			// getWritableDatabase, which opens or creates the file and runs onCreate on first use.
			Cursor cursor = mInstance.getWritableDatabase().rawQuery(sql, selectionArgs);
			if(cursor != null){
				while(cursor.moveToNext()){
					OffLineChapterBean bean = new OffLineChapterBean();
					bean.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
					bean.setQuestionID(cursor.getString(cursor.getColumnIndex("questionID")));
					bean.setPaperAnswerNum(cursor.getString(cursor.getColumnIndex("paperAnswerNum")));
					bean.setAllowVideoNum(cursor.getString(cursor.getColumnIndex("allowVideoNum")));
					bean.setAllowAllStardAnser(cursor.getString(cursor.getColumnIndex("allowAllStardAnser")));
					bean.setAllowVideoAll(cursor.getString(cursor.getColumnIndex("allowVideoAll")));
					bean.setOrder(cursor.getString(cursor.getColumnIndex("orde")));
					bean.setImgURL(cursor.getString(cursor.getColumnIndex("imgURL")));
					bean.setButtonAlterName(cursor.getString(cursor.getColumnIndex("buttonAlterName")));
					list.add(bean);
				}
				cursor.close();
			}
		}catch(Exception e){
			Log.e(tag, "getCharper方法异常");
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Always returns a bean. If no row matches, its fields stay unset; if several rows share the
	 * bank and chapter name, each row overwrites the same bean, so the last one read wins.
	 */
	public synchronized OffLineChapterBean getSingleCharper(String questionID,String chapterName){
		OffLineChapterBean bean = new OffLineChapterBean();
		try{
			String sql = "select * from offLine_chapter where questionID=? and chapterName=?";
			String[] selectionArgs = new String[]{questionID,chapterName};
			Cursor cursor = mInstance.getWritableDatabase().rawQuery(sql, selectionArgs);
			if(cursor != null){
				while(cursor.moveToNext()){
					bean.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
					bean.setQuestionID(cursor.getString(cursor.getColumnIndex("questionID")));
					bean.setPaperAnswerNum(cursor.getString(cursor.getColumnIndex("paperAnswerNum")));
					bean.setAllowVideoNum(cursor.getString(cursor.getColumnIndex("allowVideoNum")));
					bean.setAllowAllStardAnser(cursor.getString(cursor.getColumnIndex("allowAllStardAnser")));
					bean.setAllowVideoAll(cursor.getString(cursor.getColumnIndex("allowVideoAll")));
					bean.setOrder(cursor.getString(cursor.getColumnIndex("orde")));
					bean.setImgURL(cursor.getString(cursor.getColumnIndex("imgURL")));
					bean.setButtonAlterName(cursor.getString(cursor.getColumnIndex("buttonAlterName")));
				}
				cursor.close();
			}
		}catch(Exception e){
			Log.e(tag, "getCharper方法异常");
			e.printStackTrace();
		}
		return bean;
	}
	
	/**
	 * 根据题库id，章节名，取出所有的卷子
	 * @param questionID
	 * @param chapterName
	 * @return
	 */
	public ArrayList<OffLinePaperBean> getPaper(String questionID,String chapterName){
		ArrayList<OffLinePaperBean> list = new ArrayList<OffLinePaperBean>();
		try{
			// Each matching row becomes its own bean, so duplicate paper rows come back as
			// duplicate entries.
			String sql = "select * from offLine_paper where questionID=? and chapterName=?";
			String[] selectionArgs = new String[]{questionID,chapterName};
			Cursor cursor = mInstance.getWritableDatabase().rawQuery(sql, selectionArgs);
			if(cursor != null){
				while(cursor.moveToNext()){
					OffLinePaperBean bean = new OffLinePaperBean();
					bean.setPaperName(cursor.getString(cursor.getColumnIndex("paperName")));
					bean.setPaperID(cursor.getString(cursor.getColumnIndex("paperID")));
					bean.setPaperType(cursor.getString(cursor.getColumnIndex("paperType")));
					bean.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
					bean.setQuestionID(cursor.getString(cursor.getColumnIndex("questionID")));
					bean.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
					bean.setDoTime(cursor.getString(cursor.getColumnIndex("doTime")));
					bean.setTotalPoint(cursor.getString(cursor.getColumnIndex("totalPoint")));
					bean.setCollectNum(cursor.getString(cursor.getColumnIndex("collectNum")));
					bean.setErrorNum(cursor.getString(cursor.getColumnIndex("errorNum")));
					list.add(bean);
				}
				cursor.close();
			}
		}catch(Exception e){
			Log.e(tag, "getPaper方法异常");
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Unlike the three-argument overload and getSinglePaperTwo, this returns null when no row
	 * matches the bank and paper id; with several matches a fresh bean replaces the previous one
	 * on each pass, so the last row wins.
	 */
	@SuppressWarnings("null")
	public OffLinePaperBean getSinglePaper(String questionID,String paperID){
		String sql = "select * from offLine_paper where questionID=? and paperID=?";
		String[] selectionArgs = new String[]{questionID,paperID};
		OffLinePaperBean bean = null;
		try{
			Cursor cursor = mInstance.getWritableDatabase().rawQuery(sql, selectionArgs);
			if(cursor != null){
				while(cursor.moveToNext()){
					bean = new OffLinePaperBean();
					bean.setPaperName(cursor.getString(cursor.getColumnIndex("paperName")));
					bean.setPaperID(cursor.getString(cursor.getColumnIndex("paperID")));
					bean.setPaperType(cursor.getString(cursor.getColumnIndex("paperType")));
					bean.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
					bean.setQuestionID(cursor.getString(cursor.getColumnIndex("questionID")));
					bean.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
					bean.setDoTime(cursor.getString(cursor.getColumnIndex("doTime")));
					bean.setTotalPoint(cursor.getString(cursor.getColumnIndex("totalPoint")));
					bean.setCollectNum(cursor.getString(cursor.getColumnIndex("collectNum")));
					bean.setErrorNum(cursor.getString(cursor.getColumnIndex("errorNum")));
				}
				cursor.close();
			}
		}catch(Exception e){
			Log.e(tag, "getPaper方法异常");
			e.printStackTrace();
		}
		return bean;
	}
	
	
	/**
	 * Counts the paper's cards marked wrong (isRight "-1") and returns the count as a decimal
	 * string, or "0" if the query throws; a null bean throws before the try block.
	 */
	public String getErrorNum(OffLinePaperBean bean){
		String errorNum = "0";
		String questionID = bean.getQuestionID();
		String paperID = bean.getPaperID();
		String sql = "select * from offLine_card where questionID=? and paperID=? and isRight=?";
		String[] selectionArgs = new String[]{questionID,paperID,"-1"};
		int num = 0;
		try{
			Cursor cursor = mInstance.getWritableDatabase().rawQuery(sql, selectionArgs);
			if(cursor != null){
				// getCount gives the number of matching rows without mapping them, so four wrong
				// cards yield "4".
				num = cursor.getCount();
				errorNum = String.valueOf(num);
			}
		}catch(Exception e){
			Log.e(tag, "getPaper方法异常");
			e.printStackTrace();
		}
		return errorNum;
	}
	/**
	 * Counts the paper's cards with isCollect "1" in the same way, returning "0" on failure.
	 */
	public String getCollectNum(OffLinePaperBean bean){
		String collectNum = "0";
		String questionID = bean.getQuestionID();
		String paperID = bean.getPaperID();
		String sql = "select * from offLine_card where questionID=? and paperID=? and isCollect=?";
		String[] selectionArgs = new String[]{questionID,paperID,"1"};
		int num = 0;
		try{
			Cursor cursor = mInstance.getWritableDatabase().rawQuery(sql, selectionArgs);
			if(cursor != null){
				num = cursor.getCount();
				collectNum = String.valueOf(num);
			}
		}catch(Exception e){
			Log.e(tag, "getPaper方法异常");
			e.printStackTrace();
		}
		return collectNum;
	}
	/**
	 * Sums the point column over the paper's cards with isRight "1", skipping null, empty and the
	 * text "null"; points "2", "5" and null give "7". A point that is not an integer makes
	 * parseInt throw, and because totalPoint is only set after the loop, the method then returns
	 * "0".
	 */
	public String getTotalPoin(OffLinePaperBean bean){
		String totalPoint = "0";
		String questionID = bean.getQuestionID();
		String paperID = bean.getPaperID();
		String sql = "select * from offLine_card where questionID=? and paperID=? and isRight=?";
		String[] selectionArgs = new String[]{questionID,paperID,"1"};
		try{
			Cursor cursor = mInstance.getWritableDatabase().rawQuery(sql, selectionArgs);
			int num = 0;
			if(cursor != null){
				while(cursor.moveToNext()){
					String point = cursor.getString(cursor.getColumnIndex("point"));
					if(point != null && !point.equals("") && !point.equals("null")){
						num += Integer.parseInt(point);
					}
				}
				totalPoint = String.valueOf(num);
			}
		}catch(Exception e){
			Log.e(tag, "getPaper方法异常");
			e.printStackTrace();
		}
		return totalPoint;
	}
	
	/**
	 * Returns every paper of a bank; setPaperList maps the rows and closes the cursor.
	 */
	public ArrayList<OffLinePaperBean> getAllPaper(String questionID){
		ArrayList<OffLinePaperBean> list = new ArrayList<OffLinePaperBean>();
		try{
			String sql = "select * from offLine_paper where questionID=?";
			String[] selectionArgs = new String[]{questionID};
			Cursor cursor = mInstance.getWritableDatabase().rawQuery(sql, selectionArgs);
			if(cursor != null){
				setPaperList(cursor, list);
			}
		}catch(Exception e){
			Log.e(tag, "getPaper方法异常");
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * errorNum is TEXT and the argument is bound as text, so the test compares characters: "3" and
	 * "10" pass, while "0", an empty value and null do not. The value checked is whatever
	 * insertPaper or updatePaper last stored, not a live count from offLine_card.
	 */
	public ArrayList<OffLinePaperBean> getErrorPaper(String questionID){
		ArrayList<OffLinePaperBean> list = new ArrayList<OffLinePaperBean>();
		try{
			String sql = "select * from offLine_paper where questionID=? and errorNum>?";
			String[] selectionArgs = new String[]{questionID,"0"};
			Cursor cursor = mInstance.getWritableDatabase().rawQuery(sql, selectionArgs);
			if(cursor != null){
				setPaperList(cursor, list);
			}
		}catch(Exception e){
			Log.e(tag, "getPaper方法异常");
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Applies the same text comparison to the stored collectNum.
	 */
	public ArrayList<OffLinePaperBean> getCollectPaper(String questionID){
		ArrayList<OffLinePaperBean> list = new ArrayList<OffLinePaperBean>();
		try{
			String sql = "select * from offLine_paper where questionID=? and collectNum>?";
			String[] selectionArgs = new String[]{questionID,"0"};
			Cursor cursor = mInstance.getWritableDatabase().rawQuery(sql, selectionArgs);
			if(cursor != null){
				setPaperList(cursor, list);
			}
		}catch(Exception e){
			Log.e(tag, "getPaper方法异常");
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * doTime is compared as text against "0": a value such as "45" passes, while null, "" and "0"
	 * do not.
	 */
	public ArrayList<OffLinePaperBean> getDonePaper(String questionID){
		ArrayList<OffLinePaperBean> list = new ArrayList<OffLinePaperBean>();
		try{
			String sql = "select * from offLine_paper where questionID=? and doTime>?";
			String[] selectionArgs = new String[]{questionID,"0"};
			Cursor cursor = mInstance.getWritableDatabase().rawQuery(sql, selectionArgs);
			if(cursor != null){
				setPaperList(cursor, list);
			}
		}catch(Exception e){
			Log.e(tag, "getPaper方法异常");
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Returns a bean even when nothing matches, leaving its fields unset; setPaper copies each
	 * matching row into the same bean, so the last row wins.
	 */
	public OffLinePaperBean getSinglePaper(String questionID,String chapterName,String paperID){
		OffLinePaperBean bean = new OffLinePaperBean();
		try{
			String sql = "select * from offLine_paper where questionID=? and chapterName=? and paperID=?";
			String[] selectionArgs = new String[]{questionID,chapterName,paperID};
			Cursor cursor = mInstance.getWritableDatabase().rawQuery(sql, selectionArgs);
			if(cursor != null){
				setPaper(cursor,bean);
			}
		}catch(Exception e){
			Log.e(tag, "getPaper方法异常");
			e.printStackTrace();
		}
		return bean;
	}
	/**
	 * Same as the overload above without the chapter filter; it differs from
	 * getSinglePaper(questionID, paperID) by returning an empty bean instead of null when nothing
	 * matches.
	 */
	public OffLinePaperBean getSinglePaperTwo(String questionID,String paperID){
		OffLinePaperBean bean = new OffLinePaperBean();
		try{
			String sql = "select * from offLine_paper where questionID=? and paperID=?";
			String[] selectionArgs = new String[]{questionID,paperID};
			Cursor cursor = mInstance.getWritableDatabase().rawQuery(sql, selectionArgs);
			if(cursor != null){
				setPaper(cursor,bean);
			}
		}catch(Exception e){
			Log.e(tag, "getPaper方法异常");
			e.printStackTrace();
		}
		return bean;
	}
	
	/**
	 * Writes every row into the one bean, so only the final row's values remain, then closes the
	 * cursor; callers must not read the cursor afterwards.
	 */
	private void setPaper(Cursor cursor,OffLinePaperBean bean){
		while(cursor.moveToNext()){
			bean.setPaperName(cursor.getString(cursor.getColumnIndex("paperName")));
			bean.setPaperID(cursor.getString(cursor.getColumnIndex("paperID")));
			bean.setPaperType(cursor.getString(cursor.getColumnIndex("paperType")));
			bean.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
			bean.setQuestionID(cursor.getString(cursor.getColumnIndex("questionID")));
			bean.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
			bean.setDoTime(cursor.getString(cursor.getColumnIndex("doTime")));
			bean.setTotalPoint(cursor.getString(cursor.getColumnIndex("totalPoint")));
			bean.setCollectNum(cursor.getString(cursor.getColumnIndex("collectNum")));
			bean.setErrorNum(cursor.getString(cursor.getColumnIndex("errorNum")));
		}
		cursor.close();
	}
	
	/**
	 * Turns each remaining row into a new bean appended to list, then closes the cursor.
	 */
	private void setPaperList(Cursor cursor,ArrayList<OffLinePaperBean> list){
		while(cursor.moveToNext()){
			OffLinePaperBean bean = new OffLinePaperBean();
			bean.setPaperName(cursor.getString(cursor.getColumnIndex("paperName")));
			bean.setPaperID(cursor.getString(cursor.getColumnIndex("paperID")));
			bean.setPaperType(cursor.getString(cursor.getColumnIndex("paperType")));
			bean.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
			bean.setQuestionID(cursor.getString(cursor.getColumnIndex("questionID")));
			bean.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
			bean.setDoTime(cursor.getString(cursor.getColumnIndex("doTime")));
			bean.setTotalPoint(cursor.getString(cursor.getColumnIndex("totalPoint")));
			bean.setCollectNum(cursor.getString(cursor.getColumnIndex("collectNum")));
			bean.setErrorNum(cursor.getString(cursor.getColumnIndex("errorNum")));
			list.add(bean);
		}
		cursor.close();
	}
	
	
	/**
	 * Maps offLine_card rows to beans, one per row, and closes the cursor at the end; every column
	 * except mAnswer is copied, so mAnswer is not read from the row here.
	 */
	public void setCard(Cursor cursor,ArrayList<OffLineCardBean> list){
		while(cursor.moveToNext()){
			OffLineCardBean bean = new OffLineCardBean();
				bean.setqID(cursor.getString(cursor.getColumnIndex("qID")));
				bean.setTypeName(cursor.getString(cursor.getColumnIndex("typeName")));
				bean.setTypeNameSon(cursor.getString(cursor.getColumnIndex("typeNameSon")));
				
				bean.setPaperID(cursor.getString(cursor.getColumnIndex("paperID")));
				bean.setPaperName(cursor.getString(cursor.getColumnIndex("paperName")));
				bean.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
				bean.setQuestionID(cursor.getString(cursor.getColumnIndex("questionID")));
				
				bean.setState(cursor.getString(cursor.getColumnIndex("state")));
				bean.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
				bean.setIsCollect(cursor.getString(cursor.getColumnIndex("isCollect")));
				bean.setIsRight(cursor.getString(cursor.getColumnIndex("isRight")));
				bean.setHasParent(cursor.getString(cursor.getColumnIndex("hasParent")));
				bean.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
				bean.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
				bean.setqNO(cursor.getString(cursor.getColumnIndex("qNO")));
				bean.setTypeNameTow(cursor.getString(cursor.getColumnIndex("typeNameTow")));
				bean.setSelectAnswer(cursor.getString(cursor.getColumnIndex("selectAnswer")));
				bean.setEachOptionScore(cursor.getString(cursor.getColumnIndex("eachOptionScore")));
				
				bean.setQuestionContent(cursor.getString(cursor.getColumnIndex("questionContent")));
				bean.setQuestionAnalysis(cursor.getString(cursor.getColumnIndex("questionAnalysis")));
				bean.setPoint(cursor.getString(cursor.getColumnIndex("point")));
				
				bean.setTypeNum(cursor.getString(cursor.getColumnIndex("typeNum")));
				bean.setQuestionNum(cursor.getString(cursor.getColumnIndex("questionNum")));
				
				
				bean.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
				bean.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
				
				list.add(bean);
		}
		cursor.close();
	}
	
	
	/**
	 * Runs one getCard query per name and stores the result at the same index as its name. Passing
	 * the list from getCardTypeNameTow gives one group per distinct type, and a name with no cards
	 * still yields an empty inner list.
	 */
	public ArrayList<ArrayList<OffLineCardBean>> getClassifyCard(String questionID,String paperID,ArrayList<String> nameList){
		ArrayList<ArrayList<OffLineCardBean>> list = new ArrayList<ArrayList<OffLineCardBean>>();
		for(int i=0; i<nameList.size(); i++){
			String typeNameTow = nameList.get(i);
			ArrayList<OffLineCardBean> valueList = getCard(questionID, paperID, typeNameTow);
			list.add(valueList);
		}
		return list;
	}
	
	/**
	 * Returns one paper's cards whose typeNameTow equals the given name exactly.
	 */
	public ArrayList<OffLineCardBean> getCard(String questionID,String paperID,String typeNameTow){
		ArrayList<OffLineCardBean> list = new ArrayList<OffLineCardBean>();
		try{
			String sql = "select * from offLine_card where questionID=? and paperID=? and typeNameTow=?";
			String[] selectionArgs = new String[]{questionID,paperID,typeNameTow};
			Cursor cursor = mInstance.getWritableDatabase().rawQuery(sql, selectionArgs);
			if(cursor != null){
				setCard(cursor,list);
			}
		}catch(Exception e){
			Log.e(tag, "getCard方法异常");
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Collects the paper's distinct typeNameTow values in first-seen order; list.contains keeps
	 * out repeats, so rows A, B, A give [A, B], and a null value can appear once.
	 */
	public ArrayList<String> getCardTypeNameTow(String questionID,String paperID){
		ArrayList<String> list = new ArrayList<String>();
		String sql = "select typeNameTow from offLine_card where questionID=? and paperID=?";
		String[] selectionArgs = new String[]{questionID,paperID};
		try{
			Cursor cursor = mInstance.getWritableDatabase().rawQuery(sql, selectionArgs);
			if(cursor != null){
				while(cursor.moveToNext()){
					String typeNameTow = cursor.getString(cursor.getColumnIndex("typeNameTow"));
					if(!list.contains(typeNameTow)){
						list.add(typeNameTow);
					}
				}
			}
		}catch(Exception e){
			Log.e(tag, "getCardTypeNameTow方法错误");
			e.printStackTrace();
		}
		return list;
	}
	
	
	
	//错题
	public ArrayList<ArrayList<OffLineCardBean>> getErrorCard(String questionID,String paperID,ArrayList<String> nameList){
		// Groups wrong-answer cards by the given names, one inner list per name even when empty;
		// names from getErrorCardTypeNameTow give only types that have errors.
		ArrayList<ArrayList<OffLineCardBean>> list = new ArrayList<ArrayList<OffLineCardBean>>();
		for(int i=0; i<nameList.size(); i++){
			String typeNameTow = nameList.get(i);
			ArrayList<OffLineCardBean> valueList = getErrorPaperCard(questionID, paperID, typeNameTow);
			list.add(valueList);
		}
		return list;
	}
	
	/**
	 * Returns the cards of one type that are marked wrong (isRight "-1").
	 */
	public ArrayList<OffLineCardBean> getErrorPaperCard(String questionID,String paperID,String typeNameTow){
		ArrayList<OffLineCardBean> list = new ArrayList<OffLineCardBean>();
		try{
			String sql = "select * from offLine_card where questionID=? and paperID=? and typeNameTow=? and isRight=?";
			String[] selectionArgs = new String[]{questionID,paperID,typeNameTow,"-1"};
			Cursor cursor = mInstance.getWritableDatabase().rawQuery(sql, selectionArgs);
			if(cursor != null){
				setCard(cursor,list);
			}
		}catch(Exception e){
			Log.e(tag, "getCard方法异常");
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Lists the distinct types among the paper's wrong cards, in first-seen order.
	 */
	public ArrayList<String> getErrorCardTypeNameTow(String questionID,String paperID){
		ArrayList<String> list = new ArrayList<String>();
		String sql = "select typeNameTow from offLine_card where questionID=? and paperID=? and isRight=?";
		String[] selectionArgs = new String[]{questionID,paperID,"-1"};
		try{
			Cursor cursor = mInstance.getWritableDatabase().rawQuery(sql, selectionArgs);
			if(cursor != null){
				while(cursor.moveToNext()){
					String typeNameTow = cursor.getString(cursor.getColumnIndex("typeNameTow"));
					if(!list.contains(typeNameTow)){
						list.add(typeNameTow);
					}
				}
			}
		}catch(Exception e){
			Log.e(tag, "getCardTypeNameTow方法错误");
			e.printStackTrace();
		}
		return list;
	}
	
	//收藏
	public ArrayList<ArrayList<OffLineCardBean>> getCollectCard(String questionID,String paperID,ArrayList<String> nameList){
		// Returns one list of collected cards per name, in nameList order.
		ArrayList<ArrayList<OffLineCardBean>> list = new ArrayList<ArrayList<OffLineCardBean>>();
		for(int i=0; i<nameList.size(); i++){
			String typeNameTow = nameList.get(i);
			ArrayList<OffLineCardBean> valueList = getCollectPaperCard(questionID, paperID, typeNameTow);
			list.add(valueList);
		}
		return list;
	}
	
	//收藏---曲线收藏
	public ArrayList<ArrayList<OffLineCardBean>> getCollectCard2(String questionID,String paperID,ArrayList<String> nameList){
		// Same shape as getCollectCard, but each group comes from getCollectPaperCard2, which does
		// not filter on isCollect, so every card of each type comes back and the flag is only
		// visible on each bean.
		ArrayList<ArrayList<OffLineCardBean>> list = new ArrayList<ArrayList<OffLineCardBean>>();
		for(int i=0; i<nameList.size(); i++){
			String typeNameTow = nameList.get(i);
			ArrayList<OffLineCardBean> valueList = getCollectPaperCard2(questionID, paperID, typeNameTow);
			list.add(valueList);
		}
		return list;
	}
	
	/**
	 * Returns the cards of one type that have isCollect "1".
	 */
	public ArrayList<OffLineCardBean> getCollectPaperCard(String questionID,String paperID,String typeNameTow){
		ArrayList<OffLineCardBean> list = new ArrayList<OffLineCardBean>();
		try{
			String sql = "select * from offLine_card where questionID=? and paperID=? and typeNameTow=? and isCollect=?";
			String[] selectionArgs = new String[]{questionID,paperID,typeNameTow,"1"};
			Cursor cursor = mInstance.getWritableDatabase().rawQuery(sql, selectionArgs);
			if(cursor != null){
				setCard(cursor,list);
			}
		}catch(Exception e){
			Log.e(tag, "getCard方法异常");
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Without an isCollect filter this returns the same rows as getCard: all cards of the type.
	 */
	public ArrayList<OffLineCardBean> getCollectPaperCard2(String questionID,String paperID,String typeNameTow){
		ArrayList<OffLineCardBean> list = new ArrayList<OffLineCardBean>();
		try{
			String sql = "select * from offLine_card where questionID=? and paperID=? and typeNameTow=?";
			String[] selectionArgs = new String[]{questionID,paperID,typeNameTow};
			Cursor cursor = mInstance.getWritableDatabase().rawQuery(sql, selectionArgs);
			if(cursor != null){
				setCard(cursor,list);
			}
		}catch(Exception e){
			Log.e(tag, "getCard方法异常");
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Lists the distinct types among collected cards only, in first-seen order.
	 */
	public ArrayList<String> getCollectCardTypeNameTow(String questionID,String paperID){
		ArrayList<String> list = new ArrayList<String>();
		String sql = "select typeNameTow from offLine_card where questionID=? and paperID=? and isCollect=?";
		String[] selectionArgs = new String[]{questionID,paperID,"1"};
		try{
			Cursor cursor = mInstance.getWritableDatabase().rawQuery(sql, selectionArgs);
			if(cursor != null){
				while(cursor.moveToNext()){
					String typeNameTow = cursor.getString(cursor.getColumnIndex("typeNameTow"));
					if(!list.contains(typeNameTow)){
						list.add(typeNameTow);
					}
				}
			}
		}catch(Exception e){
			Log.e(tag, "getCardTypeNameTow方法错误");
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Lists the distinct types among all of the paper's cards, the same rows getCardTypeNameTow
	 * reads.
	 */
	public ArrayList<String> getCollectCardTypeNameTow2(String questionID,String paperID){
		ArrayList<String> list = new ArrayList<String>();
		String sql = "select typeNameTow from offLine_card where questionID=? and paperID=?";
		String[] selectionArgs = new String[]{questionID,paperID};
		try{
			Cursor cursor = mInstance.getWritableDatabase().rawQuery(sql, selectionArgs);
			if(cursor != null){
				while(cursor.moveToNext()){
					String typeNameTow = cursor.getString(cursor.getColumnIndex("typeNameTow"));
					if(!list.contains(typeNameTow)){
						list.add(typeNameTow);
					}
				}
			}
		}catch(Exception e){
			Log.e(tag, "getCardTypeNameTow方法错误");
			e.printStackTrace();
		}
		return list;
	}
	
	
	/**
	 * Returns the number of card rows for the paper, or 0 when there are none or the query throws.
	 */
	public int getCardCount(String questionID,String paperID){
		int count = 0;
		try{
			String sql = "select * from offLine_card where questionID=? and paperID=?";
			String[] selectionArgs = new String[]{questionID,paperID};
			Cursor cursor = mInstance.getWritableDatabase().rawQuery(sql, selectionArgs);
			if(cursor != null){
				count = cursor.getCount();
				cursor.close();
			}
		}catch(Exception e){
			Log.e(tag, "getCard方法异常");
			e.printStackTrace();
		}
		return count;
	}
	
	
	/**
	 * Sends eleven bank fields to the provider at OFFLINE_TIKU rather than to this helper's
	 * database; null fields are put as null, and the row URI that insert returns is not kept.
	 */
	public void insertTiku(OffLineTikuBean bean){
		String questionName = bean.getQuestionName();
		String questionID = bean.getQuestionID();
		String questionCount = bean.getQuestionCount();
		String isBuy = bean.getIsBuy();
		String downloadState = bean.getDownloadState();
		String questionSize = bean.getQuestionSize();
		String saveName = bean.getSaveName();
		String allProgress = bean.getAllProgress();
		String progress = bean.getProgress();
		String downloadSize = bean.getDownloadSize();
		String zipSize = bean.getZipSize();
		
		String[] values = new String[]{questionName,questionID,questionCount,isBuy,downloadState,
				questionSize,saveName,allProgress,progress,downloadSize,zipSize};
		String[] names = new String[]{"questionName","questionID","questionCount","isBuy","downloadState",
				"questionSize","saveName","allProgress","progress","downloadSize","zipSize"};
		
		ContentValues contentvalues = new ContentValues();
		// Names and values are paired by index, so both arrays must keep the same order and
		// length.
		for (int i = 0; i < values.length; i++) {
			String name = names[i];
			String value = values[i];
			contentvalues.put(name, value);
		}
		mContext.getContentResolver().insert(OFFLINE_TIKU, contentvalues);
	}
	
	/**
	 * Appends a chapter row without checking for duplicates; inserting the same bank and chapter
	 * twice leaves two rows, and getSingleCharper then returns whichever it reads last. Failures
	 * from execSQL reach the caller.
	 */
	public void insertChapter(OffLineChapterBean bean){
		String chapterName = bean.getChapterName();
		String questionID = bean.getQuestionID();
		String paperAnswerNum = bean.getPaperAnswerNum();
		String allowVideoNum = bean.getAllowVideoNum();
		String allowAllStardAnser = bean.getAllowAllStardAnser();
		String allowVideoAll = bean.getAllowVideoAll();
		String order = bean.getOrder();
		String imgURL = bean.getImgURL();
		String buttonAlterName = bean.getButtonAlterName();
		
		
		String sql = "insert into offLine_chapter (chapterName,questionID,paperAnswerNum,allowVideoNum,allowAllStardAnser,allowVideoAll,orde,imgURL,buttonAlterName) values (?,?,?,?,?,?,?,?,?)";
		String[] bindArgs = new String[]{chapterName,questionID,paperAnswerNum,allowVideoNum,allowAllStardAnser,allowVideoAll,order,imgURL,buttonAlterName};
		mInstance.getWritableDatabase().execSQL(sql, bindArgs);
	}
	
	/**
	 * Appends one paper row without checking for an existing paperID; errors from execSQL are not
	 * caught here.
	 */
	public void insertPaper(OffLinePaperBean bean){
		String paperName = bean.getPaperName();
		String paperID = bean.getPaperID();
		String paperType = bean.getPaperType();
		String chapterName = bean.getChapterName();
		String questionID = bean.getQuestionID();
		String startTime = bean.getStartTime();
		String doTime = bean.getDoTime();
		String totalPoint = bean.getTotalPoint();
		String collectNum = bean.getCollectNum();
		String errorNum = bean.getErrorNum();
		String sql = "insert into offLine_paper(paperName,paperID,paperType,chapterName,questionID,startTime,doTime,totalPoint,collectNum,errorNum) values (?,?,?,?,?,?,?,?,?,?)";
		String[] bindArgs = new String[]{paperName,paperID,paperType,chapterName,questionID,
				startTime,doTime,totalPoint,collectNum,errorNum};
		mInstance.getWritableDatabase().execSQL(sql, bindArgs);
	}
	
	/**
	 * Inserts all 26 card columns in one statement; values are matched to the column list by
	 * position, so the column list, the 26 placeholders and bindArgs must stay in the same order.
	 */
	public synchronized void insetCard(OffLineCardBean bean){
		String qID = bean.getqID();
		String typeName = bean.getTypeName();
		String typeNameSon = bean.getTypeNameSon();
		String paperID = bean.getPaperID();
		String paperName = bean.getPaperName();
		String chapterName = bean.getChapterName();
		String questionID = bean.getQuestionID();
		String state = bean.getState();
		String mAnswer = bean.getmAnswer();
		String answer = bean.getAnswer();
		String isCollect = bean.getIsCollect();
		String isRight = bean.getIsRight();
		String hasParent = bean.getHasParent();
		String startTime = bean.getStartTime();
		String endTime = bean.getEndTime();
		String qNO = bean.getqNO();
		String typeNameTow = bean.getTypeNameTow();
		String selectAnswer = bean.getSelectAnswer();
		String eachOptionScore = bean.getEachOptionScore();
		String questionContent = bean.getQuestionContent();
		String questionAnalysis = bean.getQuestionAnalysis();
		String point = bean.getPoint();
		String typeNum = bean.getTypeNum();
		String questionNum  = bean.getQuestionNum();
		String videoUrl = bean.getVideoUrl();
		String imgUrl = bean.getImgUrl();
		
		
		String sql = "insert into offLine_card" +
					"(qID,typeName,typeNameSon,paperID,paperName,chapterName," +
					"questionID,state,mAnswer,answer,isCollect,isRight,hasParent,startTime,endTime,qNO," +
					"typeNameTow,selectAnswer,eachOptionScore,questionContent,questionAnalysis," +
					"point,typeNum,questionNum,videoUrl,imgUrl) " +
					"values (?,?,?,?,?,?,?,?,?,?," +
						"?,?,?,?,?,?,?,?,?,?," +
						"?,?,?,?,?,?)";
		String[] bindArgs = new String[]{qID,typeName,typeNameSon,paperID,paperName,chapterName,
				questionID,state,mAnswer,answer,isCollect,isRight,hasParent,startTime,endTime,qNO,
				typeNameTow,selectAnswer,eachOptionScore,questionContent,questionAnalysis,
				point,typeNum,questionNum,videoUrl,imgUrl};
		mInstance.getWritableDatabase().execSQL(sql, bindArgs);
	}
	
	
	
	/**
	 * Updates the provider row for the bean's questionID. questionID is left out of the values
	 * because it is the key, and null fields are skipped so they keep their stored values; a bean
	 * with only progress set changes just progress.
	 */
	public synchronized void updateTiku(OffLineTikuBean bean){
		String questionName = bean.getQuestionName();
		String questionID = bean.getQuestionID();
		String questionCount = bean.getQuestionCount();
		String isBuy = bean.getIsBuy();
		String downloadState = bean.getDownloadState();
		String questionSize = bean.getQuestionSize();
		String saveName = bean.getSaveName();
		String allProgress = bean.getAllProgress();
		String progress = bean.getProgress();
		String downloadSize = bean.getDownloadSize();
		String zipSize = bean.getZipSize();
		
		
		String[] values = new String[]{questionName,questionCount,isBuy,downloadState,
				questionSize,saveName,allProgress,progress,downloadSize,zipSize};
		String[] names = new String[]{"questionName","questionCount","isBuy","downloadState",
				"questionSize","saveName","allProgress","progress","downloadSize","zipSize"};
		
		ContentValues contentvalues = new ContentValues();
		for (int i = 0; i < values.length; i++) {
			String name = names[i];
			String value = values[i];
			// name is never null here, since the names are literals; the check on value is what
			// keeps unset bean fields from overwriting stored ones.
			if(name!=null&&value!=null){
				contentvalues.put(name, value);
			}
		}
		mContext.getContentResolver().update(OFFLINE_TIKU, contentvalues,"questionID=?", new String[]{questionID});
	}
	/**
	 * Changes only downloadState; when that is null, nothing is put and the provider receives
	 * empty values.
	 */
	public synchronized void updateTikuDownloadState(OffLineTikuBean bean){
		String questionID = bean.getQuestionID();
		String downloadState = bean.getDownloadState();
		
		String[] values = new String[]{downloadState};
		String[] names = new String[]{"downloadState"};
		
		ContentValues contentvalues = new ContentValues();
		for (int i = 0; i < values.length; i++) {
			String name = names[i];
			String value = values[i];
			if(name!=null&&value!=null){
				contentvalues.put(name, value);
			}
		}
		mContext.getContentResolver().update(OFFLINE_TIKU, contentvalues,"questionID=?", new String[]{questionID});
	}
	
	/**
	 * Writes saveName, progress, downloadSize and zipSize, each only when it is non-null, and
	 * leaves downloadState as stored.
	 */
	public synchronized void updateTikuProgress(OffLineTikuBean bean){
		String questionID = bean.getQuestionID();
		String saveName = bean.getSaveName();
		String progress = bean.getProgress();
		String downloadSize = bean.getDownloadSize();
		String zipSize = bean.getZipSize();
		
		String[] values = new String[]{saveName,progress,downloadSize,zipSize};
		String[] names = new String[]{"saveName","progress","downloadSize","zipSize"};
		
		ContentValues contentvalues = new ContentValues();
		for (int i = 0; i < values.length; i++) {
			String name = names[i];
			String value = values[i];
			if(name!=null&&value!=null){
				contentvalues.put(name, value);
			}
		}
		mContext.getContentResolver().update(OFFLINE_TIKU, contentvalues,"questionID=?", new String[]{questionID});
	}
	/**
	 * Works like updateTikuProgress but also writes downloadState when it is set.
	 */
	public synchronized void updateTikuVideoProgress(OffLineTikuBean bean){
		String questionID = bean.getQuestionID();
		String saveName = bean.getSaveName();
		String progress = bean.getProgress();
		String downloadSize = bean.getDownloadSize();
		String zipSize = bean.getZipSize();
		String downloadState = bean.getDownloadState();
		
		String[] values = new String[]{downloadState,saveName,progress,downloadSize,zipSize};
		String[] names = new String[]{"downloadState","saveName","progress","downloadSize","zipSize"};
		
		ContentValues contentvalues = new ContentValues();
		for (int i = 0; i < values.length; i++) {
			String name = names[i];
			String value = values[i];
			if(name!=null&&value!=null){
				contentvalues.put(name, value);
			}
		}
		mContext.getContentResolver().update(OFFLINE_TIKU, contentvalues,"questionID=?", new String[]{questionID});
	}
	
	
	/**
	 * Writes only saveName for the bank's provider row, skipping it when null.
	 */
	public synchronized void updateTikuSaveName(OffLineTikuBean bean){
		String questionID = bean.getQuestionID();
		String saveName = bean.getSaveName();
		
		String[] values = new String[]{saveName};
		String[] names = new String[]{"saveName"};
		
		ContentValues contentvalues = new ContentValues();
		for (int i = 0; i < values.length; i++) {
			String name = names[i];
			String value = values[i];
			if(name!=null&&value!=null){
				contentvalues.put(name, value);
			}
		}
		mContext.getContentResolver().update(OFFLINE_TIKU, contentvalues,"questionID=?", new String[]{questionID});
	}

	
	/**
	 * chapterName is both set and matched with the same value, so this cannot rename a chapter; a
	 * row is only found when its stored name already equals the bean's.
	 */
	public void updateChapter(OffLineChapterBean bean){
		String chapterName = bean.getChapterName();
		String questionID = bean.getQuestionID();
		String paperAnswerNum = bean.getPaperAnswerNum();
		String allowVideoNum = bean.getAllowVideoNum();
		String allowAllStardAnser = bean.getAllowAllStardAnser();
		String allowVideoAll = bean.getAllowVideoAll();
		String order = bean.getOrder();
		String imgURL = bean.getImgURL();
		String buttonAlterName = bean.getButtonAlterName();
		
		// Filters on questionID and chapterName, so only that chapter's rows get these values.
		String sql = "update offLine_chapter set chapterName=?,paperAnswerNum=?,allowVideoNum=?,allowAllStardAnser=?,allowVideoAll=?,orde=?,imgURL=?,buttonAlterName=?  where questionID=? and chapterName=?";
		String[] bindArgs = new String[]{chapterName,paperAnswerNum,allowVideoNum,allowAllStardAnser,allowVideoAll,order,imgURL,buttonAlterName,questionID,chapterName};
		mInstance.getWritableDatabase().execSQL(sql, bindArgs);
	}
	
	/**
	 * Writes eight fields to the row with this paperID and questionID and puts nulls too, so unset
	 * bean fields clear the stored values; returns true when at least one row changed.
	 */
	public boolean updatePaper(OffLinePaperBean bean){
		String paperName = bean.getPaperName();
		String paperID = bean.getPaperID();
		String paperType = bean.getPaperType();
		String chapterName = bean.getChapterName();
		String questionID = bean.getQuestionID();
		String startTime = bean.getStartTime();
		String doTime = bean.getDoTime();
		String totalPoint = bean.getTotalPoint();
		String collectNum = bean.getCollectNum();
		String errorNum = bean.getErrorNum();

		String[] names = new String[]{"paperName","paperType","chapterName","startTime","doTime","totalPoint","collectNum","errorNum"};
		String[] bindArgs = new String[]{paperName,paperType,chapterName,startTime,doTime,totalPoint,collectNum,errorNum};
		// The order must match the where clause: paperID first, then questionID.
		String[] whereArgs = new String[]{paperID,questionID};
		ContentValues values = new ContentValues();
		for (int i = 0; i < names.length; i++){
			values.put(names[i], bindArgs[i]);
		}
		// update returns the number of changed rows, which becomes the boolean result.
		int no = mInstance.getWritableDatabase().update("offLine_paper", values, "paperID=?  and questionID=?", whereArgs);
		Log.i(tag, "更新的提行数为 ： "+no);
		return no > 0;
	}
	
	
	/**
	 * Deletes every offLine_card row with this paperID in any bank, removing the cards with their
	 * content, and returns true if any row was removed.
	 */
	public synchronized boolean deleteAnswerAndState(String paperId){
		int no = mInstance.getWritableDatabase().delete("offLine_card", "paperID=?", new String[]{paperId});
		Log.i(tag, "更新的提行数为 ： "+no);
		return no > 0;
	}
	
	/**
	 * Updates the answer progress of one card found by qID, paperID and questionID. The three key
	 * columns are written back with the values they were matched on; unlisted columns such as
	 * answer, content and typeNameTow keep their values, while null fields in the list overwrite
	 * with null.
	 */
	public synchronized boolean updateCardAnswerAndState(OffLineCardBean bean){
		String qID = bean.getqID();
		String paperID = bean.getPaperID();
		String questionID = bean.getQuestionID();
		String state = bean.getState();
		String mAnswer = bean.getmAnswer();
		String isCollect = bean.getIsCollect();
		String isRight = bean.getIsRight();
		String hasParent = bean.getHasParent();
		String startTime = bean.getStartTime();
		String endTime = bean.getEndTime();
		String qNO = bean.getqNO();
		String typeNum = bean.getTypeNum();
		String questionNum = bean.getQuestionNum();
				
		String[] names = new String[]{"state","mAnswer","isCollect","isRight","hasParent","startTime","endTime","qNO",
				"typeNum","questionNum","qID","paperID","questionID"};
		String[] bindArgs = new String[]{state,mAnswer,isCollect,isRight,hasParent,
				startTime,endTime,qNO,typeNum,questionNum,qID,paperID,questionID};
		// The key values also appear in the set list, so the matched row keeps its key.
		String[] whereArgs = new String[]{qID,paperID,questionID};
		ContentValues values = new ContentValues();
		for (int i = 0; i < names.length; i++){
			values.put(names[i], bindArgs[i]);
		}
		int no = mInstance.getWritableDatabase().update("offLine_card", values, "qID=? and paperID=?  and questionID=?", whereArgs);
		Log.i(tag, "更新的提行数为 ： "+no);
		
		return no > 0;
	}
	
	/**
	 * Like updateCardAnswerAndState, but writes only the collect flag, hasParent, times, qNO and
	 * typeNum, leaving state, mAnswer, isRight and questionNum unchanged.
	 */
	public synchronized boolean updateCardState(OffLineCardBean bean){
		String qID = bean.getqID();
		String paperID = bean.getPaperID();
		String questionID = bean.getQuestionID();
		String isCollect = bean.getIsCollect();
		String hasParent = bean.getHasParent();
		String startTime = bean.getStartTime();
		String endTime = bean.getEndTime();
		String qNO = bean.getqNO();
		String typeNum = bean.getTypeNum();
				
		String[] names = new String[]{"isCollect","hasParent","startTime","endTime","qNO",
				"typeNum","qID","paperID","questionID"};
		String[] bindArgs = new String[]{isCollect,hasParent,
				startTime,endTime,qNO,typeNum,qID,paperID,questionID};
		String[] whereArgs = new String[]{qID,paperID,questionID};
		ContentValues values = new ContentValues();
		for (int i = 0; i < names.length; i++){
			values.put(names[i], bindArgs[i]);
		}
		int no = mInstance.getWritableDatabase().update("offLine_card", values, "qID=? and paperID=?  and questionID=?", whereArgs);
		Log.i(tag, "更新的提行数为 ： "+no);
		
		return no > 0;
	}
	
	/**
	 * Rewrites every card column except typeNameSon and mAnswer for the keyed card. names and
	 * bindArgs are paired by index, so a new column must go in the same position in both arrays.
	 */
	public synchronized boolean updateCard(OffLineCardBean bean){
		String qID = bean.getqID();
		String typeName = bean.getTypeName();
		String paperID = bean.getPaperID();
		String paperName = bean.getPaperName();
		String chapterName = bean.getChapterName();
		String questionID = bean.getQuestionID();
		String state = bean.getState();
		String answer = bean.getAnswer();
		String isCollect = bean.getIsCollect();
		String isRight = bean.getIsRight();
		String hasParent = bean.getHasParent();
		String startTime = bean.getStartTime();
		String endTime = bean.getEndTime();
		String qNO = bean.getqNO();
		String typeNameTow = bean.getTypeNameTow();
		String selectAnswer = bean.getSelectAnswer();
		String eachOptionScore = bean.getEachOptionScore();
		
		String questionContent = bean.getQuestionContent();
		String questionAnalysis = bean.getQuestionAnalysis();
		String point = bean.getPoint();
		
		String typeNum = bean.getTypeNum();
		String questionNum = bean.getQuestionNum();
		String videoUrl = bean.getVideoUrl();
		String imgUrl = bean.getImgUrl();
		
		
		
		String[] names = new String[]{"typeName","paperName","chapterName","state","answer","isCollect","isRight",
				"hasParent","startTime","endTime","qNO","typeNameTow","selectAnswer","eachOptionScore","questionContent",
				"questionAnalysis","point",
				"typeNum","questionNum",
				"videoUrl","imgUrl",
				"qID","paperID","questionID"};
		String[] bindArgs = new String[]{typeName,paperName, chapterName,state,answer,isCollect,isRight,hasParent,
				startTime,endTime,qNO,typeNameTow,selectAnswer,eachOptionScore,
				questionContent,questionAnalysis,point,
				typeNum,questionNum,
				videoUrl,imgUrl,
				qID,paperID,questionID};
		
		String[] whereArgs = new String[]{qID,paperID,questionID};
		ContentValues values = new ContentValues();
		for (int i = 0; i < names.length; i++){
			values.put(names[i], bindArgs[i]);
		}
		int no = mInstance.getWritableDatabase().update("offLine_card", values, "qID=? and paperID=?  and questionID=?", whereArgs);
		Log.i(tag, "更新的提行数为 ： "+no);
		
		return no > 0;
	}
	
	
	/**
	 * Resets isRight to "0" on every card of the paper that currently holds the given value;
	 * passing "-1" clears all wrong marks, after which getErrorNum returns "0". The paper row's
	 * stored errorNum is left unchanged.
	 */
	public void updateErrorPaperCard(String questionID,String paperID,String isRight){
		String sql = "update offLine_card set isRight=?  where questionID=? and paperID=? and isRight=?";
		// The first bind is the new value "0"; the last is the value being matched.
		String[] bindArgs = new String[]{"0",questionID,paperID,isRight};
		mInstance.getWritableDatabase().execSQL(sql, bindArgs);
	}
	
	/**
	 * Resets isCollect in the same way: cards holding the given value become "0", and the paper's
	 * stored collectNum is left unchanged.
	 */
	public void updateCollectPaperCard(String questionID,String paperID,String isCollect){
		String sql = "update offLine_card set isCollect=?  where questionID=? and paperID=? and isCollect=?";
		String[] bindArgs = new String[]{"0",questionID,paperID,isCollect};
		mInstance.getWritableDatabase().execSQL(sql, bindArgs);
	}
	
	/**
	 * Deletes the bank's provider row by questionID; this helper's database file and tables
	 * remain.
	 */
	public void deleteOffLine_tiku(String questionID){
		mContext.getContentResolver().delete(OFFLINE_TIKU, "questionID=?", new String[]{questionID});
	}
    
    
    /**
     * Replaces the shared helper for the whole class, not just this object, so every card, chapter
     * and paper method then queries the new helper's file; setting null makes the next getInstance
     * build a helper from the path computed at that time.
     */
    public void setmInstance(OffLineDBHelper offLineDBHelper) {
		OffLineDBHelper.mInstance = offLineDBHelper;
	}
}
