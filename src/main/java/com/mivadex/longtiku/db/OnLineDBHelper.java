/*
 * Keeps a per-user SQLite cache of quiz work: one row per answered question in answer_card,
 * per-paper counts in answer_paper, and a saved position per paper in paper_progress. getInstance
 * points the static DATABASE_NAME at a directory named after the current user id (or "noload" when
 * there is none), builds a helper on that path and stores the helper in its own mInstance. Every
 * data method reaches the database through mInstance, so setmInstance has to run before any of
 * them. Writes that must keep one row per key run an update first and insert only when no row
 * matched; reads map cursor rows onto CardBean or OnLinePaperBean.
 */
package com.mivadex.longtiku.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mivadex.longtiku.bean.CardBean;
import com.mivadex.longtiku.bean.OnLinePaperBean;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/*********************************************************************************
 * 
 *            本地做题记录let提交到服务器上的数据库缓存帮助类
 *********************************************************************************/

public class OnLineDBHelper extends SQLiteOpenHelper{

	private static final String TAG = "OnLineDBHelper";

	/**
	 * Static and mutable: getInstance overwrites it with a full path just before calling the
	 * constructor, and the constructor reads it at call time, so the order of those two steps
	 * decides which file is opened.
	 */
	private static String DATABASE_NAME = "onlinetiku.db";	//let提交到服务器上的数据库
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on an existing file, which throws
	 * away the answer_card rows.
	 */
	private static final int DATABASE_VERSION = 3;
	 
	/**
	 * The helper that every data method calls getWritableDatabase or getReadableDatabase on; it
	 * stays null until setmInstance is called.
	 */
	private OnLineDBHelper mInstance; // OnLineDBHelper instance
	
	/**DB的名字与userid有关，每次按当前用户的路径新建**/
	public static OnLineDBHelper getInstance(Context context){
		// The name is rebuilt on every call, so a user switch between calls opens a different
		// file.
		DATABASE_NAME = "";
		String db_FILE_PATH = null;
		// Without a user id, records go under a shared "noload" directory and are kept apart from
		// any signed-in user's records.
		if(SharedUtil.getTkUserId(context)==null){
			db_FILE_PATH = StorageUtil.getBaseDataBasePath(context)+"/"+"noload";
		}else{
			String userid =SharedUtil.getTkUserId(context);
			db_FILE_PATH = StorageUtil.getBaseDataBasePath(context)+"/"+userid;
		}

		// The directory has to exist before SQLite can create onlinetiku.db inside it; the result
		// of mkdirs is not checked.
		File fileDB = new File(db_FILE_PATH);
		if (!fileDB.exists()) {
			fileDB.mkdirs();
			Log.i(TAG, "文件夹创建成功");
		}
		
		// For example, user id "42" gives <base database path>/42/onlinetiku.db.
		DATABASE_NAME = db_FILE_PATH+"/"+"onlinetiku.db";
		Log.i(TAG, "数据库路径:" + DATABASE_NAME);

		// Each call builds a new helper; nothing is cached between calls. Wiring the helper to
		// itself lets the data methods run on it.
		OnLineDBHelper helper=new OnLineDBHelper(context);
		helper.setmInstance(helper);
		return helper;
	}
	
	/**
	 * Opens whatever path DATABASE_NAME holds right now ("onlinetiku.db" before any getInstance
	 * call) and leaves mInstance null, so a helper built here alone cannot run the data methods
	 * until setmInstance is called.
	 */
	public OnLineDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "onCreate");
			// One row per answered question, found by tiku_id + chapterID + qID. state, isCollect
			// and isRight are text flags; the queries below compare isRight against "1", "-1" and
			// "0" and isCollect against 1 and 0. questionNum has no declared type, so SQLite gives
			// that column no affinity.
			String sql = "CREATE TABLE IF NOT EXISTS answer_card (" +
					 "_id integer primary key autoincrement," +
					 "tiku_id TEXT," +
					 "chapterTag TEXT," +
				
					 "chapterType TEXT, " +
					 "chapterTypeName TEXT," +
					 
					 "chapterID TEXT, " +
					 "chapterName TEXT," +
					 "hasParent varchar(10), " +
					 "qID TEXT," +
				
					 "typeName TEXT, " +
					 "typeNameTow TEXT," +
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
			
			db.execSQL(sql);
			
			// The logical key is tiku_id + paperID + typeNameTow. There is no unique constraint;
			// updatePaper's update-then-insert is what keeps one row per key.
			String papersql = "CREATE TABLE IF NOT EXISTS answer_paper (" +
					 "_id integer primary key autoincrement," +
					 "tiku_id TEXT,paperID TEXT, typeNameTow TEXT," +
					 "count TEXT)";
			
			db.execSQL(papersql);
			
			// One row per tiku_id + paperID. count and progressIndex are TEXT and are parsed back
			// to integers in getPaperIndex.
			String indexsql = "CREATE TABLE IF NOT EXISTS paper_progress (" +
					 "_id integer primary key autoincrement," +
					 "tiku_id TEXT,paperID TEXT,count TEXT," +
					 "progressIndex TEXT)";
			
			db.execSQL(indexsql);
			
		
	}

	public void createTable() {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only answer_card is dropped. The other two tables keep their rows because onCreate
		// creates them only if they do not exist.
		String sql = "drop table if exists answer_card";
		db.execSQL(sql);
		onCreate(db);
	}
	
	
	
	
	
	
	/**
	 * Upserts the count for one paper and typeNameTow.
	 */
	public void updatePaper(OnLinePaperBean bean){
		String[] name = {"tiku_id","paperID","typeNameTow","count"};
		String[] value = {bean.getTiku_id(),bean.getPaperID(),bean.getTypeNameTow(),
				bean.getCount()
		};
		
		ContentValues values = new ContentValues();
		for (int i = 0; i < name.length; i++) {
			values.put(name[i], value[i]);
		}
		String whereClause = "tiku_id=? and paperID=? and typeNameTow=? ";
		String whereArgs[] = {bean.getTiku_id(),bean.getPaperID(),bean.getTypeNameTow()};
		
		
		// update returns the number of matched rows. When it is 0 no row exists for this key yet,
		// so the same values are inserted.
		int index = mInstance.getWritableDatabase().update("answer_paper", values, whereClause, whereArgs);
		
		if(index==0){
			mInstance.getWritableDatabase().insert("answer_paper", null, values);
		}
		
	}
	
	/**
	 * 更新做题的进度
	 * @param bean
	 */
	public void updatePaperProgress(OnLinePaperBean bean){
		// Upserts both the question count and the saved position (bean.getIndex()) for one paper.
		// The count stored here is the upper bound getPaperIndex checks against.
		String[] name = {"tiku_id","paperID","count","progressIndex"};
		String[] value = {bean.getTiku_id(),bean.getPaperID(),bean.getCount(),bean.getIndex()
		};
		
		ContentValues values = new ContentValues();
		for (int i = 0; i < name.length; i++) {
			values.put(name[i], value[i]);
		}
		String whereClause = "tiku_id=? and paperID=? ";
		String whereArgs[] = {bean.getTiku_id(),bean.getPaperID()};
		
		
		// Same update-then-insert pattern as updatePaper, keyed only on tiku_id and paperID.
		int index = mInstance.getWritableDatabase().update("paper_progress", values, whereClause, whereArgs);
		
		if(index==0){
			mInstance.getWritableDatabase().insert("paper_progress", null, values);
		}
		
	}
	
	/**
	 * 更新当前当前的位置
	 * @param bean
	 * @param nowIndex
	 */
	public void updatePaperIndex(OnLinePaperBean bean,String nowIndex){
		// Sets progressIndex only and leaves count on an existing row as it is. A row inserted
		// here has a NULL count, and getPaperIndex returns "0" for it.
		String[] name = {"tiku_id","paperID","progressIndex"};
		String[] value = {bean.getTiku_id(),bean.getPaperID(),nowIndex
		};
		
		ContentValues values = new ContentValues();
		for (int i = 0; i < name.length; i++) {
			values.put(name[i], value[i]);
		}
		String whereClause = "tiku_id=? and paperID=? ";
		String whereArgs[] = {bean.getTiku_id(),bean.getPaperID()};
		
		
		int index = mInstance.getWritableDatabase().update("paper_progress", values, whereClause, whereArgs);
		
		if(index==0){
			mInstance.getWritableDatabase().insert("paper_progress", null, values);
		}
		
	}
	
	/**
	 * 根据试卷的id以及tiku_id获取试卷进度
	 * @param bean
	 * @return
	 */
	public String getPaperIndex(OnLinePaperBean bean){
		// Returns the saved position only when it lies within 0..count. Otherwise it returns "0".
		// For example, index "5" with count "20" returns "5", and index "25" with count "20"
		// returns "0".
		String sql = "select * from paper_progress where tiku_id=? and paperID=? ";
		String selectionArgs[] = {bean.getTiku_id(),bean.getPaperID()};
		String indexString="";
		String count="";
		Cursor cursor = mInstance.getWritableDatabase().rawQuery(sql, selectionArgs);
		
		if(cursor!=null){
			// If more than one row matches, the values from the last row win.
			while (cursor.moveToNext()) {
				indexString = cursor.getString(cursor.getColumnIndex("progressIndex"));
				count = cursor.getString(cursor.getColumnIndex("count"));
			}
			
			// No row leaves indexString as "", and a row written by updatePaperIndex alone has a
			// null count; both fall through to "0".
			if(indexString!=null && !"".equals(indexString) && count!=null){

				// A non-numeric index or count makes parseInt throw NumberFormatException, which
				// is not caught here. An empty count string does the same.
				if((Integer.parseInt(indexString)>=0)&&(Integer.parseInt(indexString)<=Integer.parseInt(count))){
					return indexString;
				}
			
			}
			
		}
		
		return "0";
	}
	
	/**
	 * 获得试卷的相应的数据
	 * @param type
	 * @return
	 */
	public ArrayList<OnLinePaperBean> getPaper(String type,String papi){
		// The parameter type is bound to tiku_id and papi to paperID. There is one bean per stored
		// typeNameTow of that paper, and the list is empty when none is stored.
		ArrayList<OnLinePaperBean> list = new ArrayList<OnLinePaperBean>();
		String sql = "select * from answer_paper where tiku_id=? and paperID=?";
		String selectionArgs[]={type,papi};
		Cursor cursor = mInstance.getWritableDatabase().rawQuery(sql, selectionArgs);
		
		if(cursor!=null){
			while (cursor.moveToNext()) {
				OnLinePaperBean bean = new OnLinePaperBean();
				bean.setTiku_id(cursor.getString(cursor.getColumnIndex("tiku_id")));
				bean.setPaperID(cursor.getString(cursor.getColumnIndex("paperID")));
				bean.setTypeNameTow(cursor.getString(cursor.getColumnIndex("typeNameTow")));
				bean.setCount(cursor.getString(cursor.getColumnIndex("count")));
				list.add(bean);
			}
		}
		
		return list;
	}

	/** 插入数据库数据 **/
	public void add(CardBean cardBean) {
		if(cardBean != null) {
			String tiku_id=cardBean.getTikuID();
			String chapterTag=cardBean.getChapterTag();
			
			String chapterType=cardBean.getChapterType();
			String chapterTypeName=cardBean.getChapterTypeName();
			String chapterID=cardBean.getChapterId();
			String chapterName=cardBean.getChapterName();
			String hasParent=cardBean.getHasParent();
			String qID=cardBean.getqID();
			
			String typeName=cardBean.getTypeName();
			String typeNameTow=cardBean.getTypeNameTow();
			String state=cardBean.getState();
			String mAnswer=cardBean.getmAnswer();
			String answer=cardBean.getAnswer();
			
			String isCollect=cardBean.getIsCollect();
			// These are converted with String.valueOf. A null isRight is stored as the text
			// "null".
			String typeNum=String.valueOf(cardBean.getTypeNum());
			String questionNum=String.valueOf(cardBean.getQuestionNum());
			String isRight=String.valueOf(cardBean.getIsRight());
			String startTime=cardBean.getStartTime();
			String endTime=cardBean.getEndTime();
			String point=cardBean.getPoint(); //分数字段
			
				 String sql = "insert into answer_card(tiku_id," +
				 										"chapterTag," +
				 										
				 										"chapterType," +
				 										"chapterTypeName," +
				 										"chapterID," +
				 										"chapterName," +
				 										"hasParent," +
				 										"qID," +
				 										
				 										"typeName," +
				 										"typeNameTow," +
				 										"state," +
				 										"mAnswer," +
				 										
				 										"answer," +
				 										"isCollect," +
				 										"typeNum," +
				 										
				 										"questionNum," +
				 										"isRight," +
				 										"startTime," +
				 										"endTime," +
				 										"point" +
				 										") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				 
				 // The order must match the column list above: 20 columns, 20 placeholders, 20
				 // values.
				 Object[] object={tiku_id,chapterTag,
						 			chapterType,chapterTypeName,chapterID,chapterName,hasParent,qID,
						 			typeName,typeNameTow,state,mAnswer,
						 			answer,isCollect,typeNum,
						 			questionNum, isRight, startTime, endTime,point};
				 mInstance.getWritableDatabase().execSQL(sql, object);
				 
		}
	}
	
	/** 更新数据库数据 **/
	public boolean updata(CardBean cardBean) {
		// Rewrites the answer fields (answer, typing, times, point) of the row found by tiku_id,
		// chapterID and qID. It leaves state, isCollect, isRight and the chapter fields alone and
		// inserts nothing, so false means no such row exists and add is needed.
		String tiku_id=cardBean.getTikuID();
		String chapterID=cardBean.getChapterId();

		String qID=cardBean.getqID();
		String hasParent=cardBean.getHasParent();
		String typeName=cardBean.getTypeName();
		String typeNameTow=cardBean.getTypeNameTow();
		String mAnswer=cardBean.getmAnswer();
		String answer=cardBean.getAnswer();
		String typeNum=String.valueOf(cardBean.getTypeNum());
		String questionNum=String.valueOf(cardBean.getQuestionNum());
		String startTime=cardBean.getStartTime();
		String endTime=cardBean.getEndTime();
		String point=cardBean.getPoint();
		String[] name={"hasParent",
				"typeName",
				"typeNameTow",
				"mAnswer",
				"answer",
								"typeNum",
								"questionNum",
								"startTime",
								"endTime",
								"point"
							};
		String[] value={
						hasParent,
						typeName,
						typeNameTow,
						mAnswer,
						answer,
						typeNum,
						questionNum,
						startTime,
						endTime,
						point
						};
		
		String[] whereArgs = {tiku_id,
							  chapterID,
							  qID
							  };
		ContentValues values = new ContentValues();
		
		for (int i = 0; i < name.length; i++) {
			values.put(name[i], value[i]);
		}
		int no = mInstance.getWritableDatabase().update("answer_card", values, "tiku_id=? and chapterID=? and qID=?",whereArgs);		
		return no > 0;
	}
	
	//提交状态与isRight
	public boolean updateStateAndRight(CardBean cardBean) {
		// Writes only state, isCollect and isRight for the row found by tiku_id, chapterID and
		// qID. It returns false when no row matched.
		String tiku_id=cardBean.getTikuID();
		String chapterID=cardBean.getChapterId();
		String qID=cardBean.getqID();
		String state = cardBean.getState();
		String isCollect=cardBean.getIsCollect();
		String isRight=cardBean.getIsRight();
		
		String[] name={"state",
					   "isCollect",
				       "isRight"
							};
		String[] value={
						state,
						isCollect,
						isRight
						};
		String[] whereArgs ={tiku_id,
							  chapterID,
							  qID
							  };
		ContentValues values = new ContentValues();
		for (int i = 0; i < name.length; i++) {
			values.put(name[i], value[i]);
		}
		int no = mInstance.getWritableDatabase().update("answer_card", values, "tiku_id=? and chapterID=? and qID=?",whereArgs);
		
		return no > 0;
	}
	
	//收藏状态
	public boolean updateIsCollect(CardBean cardBean){
		// Changes only isCollect, using the same three-column key. It returns false when no row
		// matched.
		String tiku_id=cardBean.getTikuID();
		String chapterID=cardBean.getChapterId();
		String qID=cardBean.getqID();
		String isCollect=cardBean.getIsCollect();
		
		String[] name={"isCollect"};
		String[] value={isCollect};
		String[] whereArgs ={tiku_id,
							  chapterID,
							  qID
							  };
		ContentValues values = new ContentValues();
		for (int i = 0; i < name.length; i++) {
			values.put(name[i], value[i]);
		}
		int no = mInstance.getWritableDatabase().update("answer_card", values, "tiku_id=? and chapterID=? and qID=?",whereArgs);
		
		return no > 0;
	}
	
	//查询提交后的选项，isRight，收藏状态
	public boolean getStateAndRight(CardBean cardBean){
		Cursor cursor = null;
		try{
			String sql = "select * from answer_card where tiku_id=? and chapterID=? and qID=?";
			String selectionArgs[] = {cardBean.getTikuID(),cardBean.getChapterId(),cardBean.getqID()};
			cursor = mInstance.getWritableDatabase().rawQuery(sql, selectionArgs);
			if(cursor != null) {
				while(cursor.moveToNext()) {
					
					cardBean.setState(cursor.getString(cursor.getColumnIndex("state")));
					cardBean.setIsCollect(cursor.getString(cursor.getColumnIndex("isCollect")));
					cardBean.setIsRight(cursor.getString(cursor.getColumnIndex("isRight")));
				
				}	
			}
		}catch (Exception e){
			if(cursor != null){
				cursor.close();
			}
		}
		
		return true;
	}
	
	/** 删除指定的数据库数据 **/
	public void delete(CardBean cardBean) {
		if(cardBean != null) {

			String tiku_id=cardBean.getTikuID();
			String chapterID=cardBean.getChapterId();
			String qID=cardBean.getqID();
			String sql = "delete from answer_card where tiku_id=? and chapterID=? and qID=?";
			Object[] object={ tiku_id,
								chapterID,
								qID
						   };
			mInstance.getWritableDatabase().execSQL(sql, object);
		}
	}
	
	/** 重做 **/
	public void resetPaper(OnLinePaperBean bean) {
		if(bean != null) {
			String tiku_id=bean.getTiku_id();
			String chapterID=bean.getPaperID();
			String sql = "delete from answer_card where tiku_id=? and chapterID=? ";
			Object[] object={ tiku_id,chapterID
						   };
			mInstance.getWritableDatabase().execSQL(sql, object);
			
			// The saved position goes back to "0" through the same update-then-insert pattern.
			// count is left untouched, and answer_paper is not changed.
			String[] name = {"tiku_id","paperID","progressIndex"};
			String[] value = {bean.getTiku_id(),bean.getPaperID(),"0"
			};
			
			ContentValues values = new ContentValues();
			for (int i = 0; i < name.length; i++) {
				values.put(name[i], value[i]);
			}
			String whereClause = "tiku_id=? and paperID=? ";
			String whereArgs[] = {bean.getTiku_id(),bean.getPaperID()};
			
			
			int index = mInstance.getWritableDatabase().update("paper_progress", values, whereClause, whereArgs);
			
			if(index==0){
				mInstance.getWritableDatabase().insert("paper_progress", null, values);
			}
		}
	}
	
	/** 查询数据库数据 **/
	public ArrayList<CardBean> getAll() {
		ArrayList<CardBean> listTemp = new ArrayList<CardBean>();
		Cursor cursor = null;
		String sql = "SELECT * FROM answer_card";
		try {
			cursor = mInstance.getWritableDatabase().rawQuery(sql, null);
			if(cursor != null) {
				while(cursor.moveToNext()) {
					CardBean cardBean = new CardBean();
					
					cardBean.setTikuID(cursor.getString(cursor.getColumnIndex("tiku_id")));
					cardBean.setChapterTag(cursor.getString(cursor.getColumnIndex("chapterTag")));

					cardBean.setChapterType(cursor.getString(cursor.getColumnIndex("chapterType")));
					cardBean.setChapterTypeName(cursor.getString(cursor.getColumnIndex("chapterTypeName")));
					cardBean.setChapterId(cursor.getString(cursor.getColumnIndex("chapterID")));
					cardBean.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
					cardBean.setHasParent(cursor.getString(cursor.getColumnIndex("hasParent")));
					cardBean.setqID(cursor.getString(cursor.getColumnIndex("qID")));
					
					cardBean.setTypeName(cursor.getString(cursor.getColumnIndex("typeName")));
					cardBean.setTypeNameTow(cursor.getString(cursor.getColumnIndex("typeNameTow")));
					cardBean.setState(cursor.getString(cursor.getColumnIndex("state")));
					cardBean.setmAnswer(cursor.getString(cursor.getColumnIndex("mAnswer")));
					cardBean.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
					cardBean.setIsCollect(cursor.getString(cursor.getColumnIndex("isCollect")));
					
					cardBean.setTypeNum(cursor.getInt(cursor.getColumnIndex("typeNum")));
					cardBean.setQuestionNum(cursor.getInt(cursor.getColumnIndex("questionNum")));
					cardBean.setIsRight(cursor.getString(cursor.getColumnIndex("isRight")));
					cardBean.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
					cardBean.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
					cardBean.setPoint(cursor.getString(cursor.getColumnIndex("point")));
					listTemp.add(cardBean);
				}	
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return listTemp;
	}
	
	/**获取该章节有多少数据**/
	public int getCardBeanChapterId(String tikuID,String chapterType, String chapterId) {
		int count = 0;
		Cursor cursor = null;
		String sql = "SELECT * FROM answer_card WHERE tiku_id=? AND chapterType=? AND chapterID=?";
		String[] params={tikuID,chapterType,chapterId};
		try {
			cursor = mInstance.getWritableDatabase().rawQuery(sql, params);
			if(cursor != null) {
				count = cursor.getCount();
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
	
	/**获取该章节的总分**/
	public String getTotalScore(String tikuID,String chapterName,String chapterId) {
		int mScore = 0;
		Cursor cursor = null;
		String sql = "SELECT point FROM answer_card WHERE tiku_id=? AND chapterName=? AND chapterID=? AND isRight='1'";
		String[] params={tikuID,chapterName,chapterId};
		try {
			cursor = mInstance.getWritableDatabase().rawQuery(sql, params);
			if(cursor != null) {
				while(cursor.moveToNext()) {
					String score=cursor.getString(cursor.getColumnIndex("point"));
					int k = 0;
					try {
						k = Integer.parseInt(score);
					} catch (Exception e) {
						k = 0;
						e.printStackTrace();
					}
					mScore = mScore + k;
				}
			}
			cursor.close();
		} catch(Exception e) {
			e.printStackTrace();
		} 
		return String.valueOf(mScore);
	}
	
	
	//获得该资料书那些些章节中包含有些些类型的题
	/** 查询数据库数据 **/
	public ArrayList<String> getTypeName(String type,String chapterType,String chapterID) {
		ArrayList<String> listTemp = new ArrayList<String>();
		try {
			String sql="SELECT typeName FROM answer_card WHERE tiku_id=? AND chapterType=? AND chapterID=?";
			String[] params={type,chapterType,chapterID};
			Cursor cursor = mInstance.getReadableDatabase().rawQuery(sql, params);
			if(cursor != null) {
				while(cursor.moveToNext()) {
					String chapterNameValue = cursor.getString(cursor.getColumnIndex("typeName"));
					if (!listTemp.contains(chapterNameValue)) {
						listTemp.add(chapterNameValue);
					}
				}
				cursor.close();
			}			
		} catch(Exception e) {
			e.printStackTrace();
		} 
		return listTemp;
	}
	
	/** 查询数据库数据 **/
	public ArrayList<HashMap<String, String>> getTypeName(String type) {
		ArrayList<HashMap<String, String>> listTemp = new ArrayList<HashMap<String, String>>();
		ArrayList<String> temp=new ArrayList<String>();
		
		try {
			String sql="SELECT * FROM answer_card WHERE tiku_id=?";
			String[] params={type};
			Cursor cursor = mInstance.getReadableDatabase().rawQuery(sql, params);
			if(cursor != null) {
				while(cursor.moveToNext()) {
					
					String chapterID = cursor.getString(cursor.getColumnIndex("chapterID"));
					if (!temp.contains(chapterID)) {
						HashMap<String, String> map=new HashMap<String, String>();
						String chapterName = cursor.getString(cursor.getColumnIndex("chapterName"));
						String chapterType = cursor.getString(cursor.getColumnIndex("chapterType"));
						map.put("chapterID", chapterID);
						map.put("chapterName", chapterName);
						map.put("chapterType", chapterType);
						listTemp.add(map);
						temp.add(chapterID);
						
					}
				}	
				cursor.close();
			}
		
		} catch(Exception e) {
			e.printStackTrace();
		} 
		return listTemp;
	}
	
	
	//错题查询
	public ArrayList<CardBean> getWrongQuestion(String tiku_id,String chapterName){
		ArrayList<CardBean> listTemp = new ArrayList<CardBean>();
		Cursor cursor = null;
		try {
			String sql="SELECT * FROM answer_card WHERE tiku_id=? AND chapterName=? AND isRight=?";
			String[] params={tiku_id,chapterName,"-1"};
			cursor = mInstance.getReadableDatabase().rawQuery(sql, params);
			if(cursor != null) {
				while(cursor.moveToNext()) {
					CardBean cardBean = new CardBean();
					
					cardBean.setTikuID(cursor.getString(cursor.getColumnIndex("tiku_id")));
					cardBean.setChapterTag(cursor.getString(cursor.getColumnIndex("chapterTag")));

					cardBean.setChapterType(cursor.getString(cursor.getColumnIndex("chapterType")));
					cardBean.setChapterTypeName(cursor.getString(cursor.getColumnIndex("chapterTypeName")));
					cardBean.setChapterId(cursor.getString(cursor.getColumnIndex("chapterID")));
					cardBean.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
					cardBean.setHasParent(cursor.getString(cursor.getColumnIndex("hasParent")));
					cardBean.setqID(cursor.getString(cursor.getColumnIndex("qID")));
					
					cardBean.setTypeName(cursor.getString(cursor.getColumnIndex("typeName")));
					cardBean.setState(cursor.getString(cursor.getColumnIndex("state")));
					cardBean.setmAnswer(cursor.getString(cursor.getColumnIndex("mAnswer")));
					cardBean.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
					cardBean.setIsCollect(cursor.getString(cursor.getColumnIndex("isCollect")));
					
					cardBean.setTypeNum(cursor.getInt(cursor.getColumnIndex("typeNum")));
					cardBean.setQuestionNum(cursor.getInt(cursor.getColumnIndex("questionNum")));
					cardBean.setIsRight(cursor.getString(cursor.getColumnIndex("isRight")));
					cardBean.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
					cardBean.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
					cardBean.setPoint(cursor.getString(cursor.getColumnIndex("point")));
					listTemp.add(cardBean);
				}
				cursor.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
			if(cursor != null){
				cursor.close();
			}
		} 
		
		return listTemp;
	}
	
	//根据章节id获得章节结束的时间
	public String getTypeNameEndTime(String tiku_id,String chapterID){
		Cursor cursor = null;
		String time="";
		try{
			String sql = "SELECT endTime FROM answer_card WHERE tiku_id=? AND chapterID=?";
			String[] params = {tiku_id,chapterID};	
			cursor = mInstance.getReadableDatabase().rawQuery(sql, params);
			if(cursor != null){
				cursor.moveToFirst();
				time = cursor.getString(cursor.getColumnIndex("endTime"));
				cursor.close();}
		} catch(Exception e) {
			e.printStackTrace();
			if(cursor != null){
				cursor.close();
			}
		} 
		return time;
	}
	
	//根据章节id获得开始做章节的时间
	public String getTypeNameStartTime(String tiku_id,String chapterID){
		Cursor cursor = null;
		String time="";
		try{
			String sql = "SELECT startTime FROM answer_card WHERE tiku_id=? AND chapterID=?";
			String[] params = {tiku_id,chapterID};	
			cursor = mInstance.getReadableDatabase().rawQuery(sql, params);
			if(cursor != null){
				cursor.moveToFirst();
				time = cursor.getString(cursor.getColumnIndex("startTime"));
				cursor.close();}
		} catch(Exception e) {
			e.printStackTrace();
			if(cursor != null){
				cursor.close();
			}
		} 
		return time;
	}
	
	/**
	 * Same first-row pattern, reading chapterTypeName. The local variable named time holds that
	 * name, and "" is returned when nothing matches.
	 */
	public String getChapterTypeName(String tiku_id,String chapterID){
		Cursor cursor = null;
		String time="";
		try{
			String sql = "SELECT chapterTypeName FROM answer_card WHERE tiku_id=? AND chapterID=?";
			String[] params = {tiku_id,chapterID};	
			cursor = mInstance.getReadableDatabase().rawQuery(sql, params);
			if(cursor != null){
				cursor.moveToFirst();
				time = cursor.getString(cursor.getColumnIndex("chapterTypeName"));
				cursor.close();}
		} catch(Exception e) {
			e.printStackTrace();
			if(cursor != null){
				cursor.close();
			}
		} 
		return time;
		
	}
	
	//根据章节id与资料书类型获得那个类型的题有多少道
	public int getTypeNameQuestionNum(String tiku_id,String chapterID,String typeName){
		Cursor cursor=null;
		int num=0;
		try{
			String sql="SELECT * FROM answer_card WHERE tiku_id=? AND chapterID=? AND typeName=?";
			String[] params={tiku_id,chapterID,typeName};
			cursor = mInstance.getReadableDatabase().rawQuery(sql, params);
			if(cursor != null){
				while(cursor.moveToNext()){
					num++;
				}
				cursor.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
			if(cursor != null){
				cursor.close();
			}
		} 
		
		return num;
	}
	//根据章节名字与资料书类型获得那个类型的题有多少分
	public int getTypeNameScore(String tiku_id,String chapterName,String typeName){
		Cursor cursor=null;
		int num=0;
		String mScore;
		try{
			String sql="SELECT point FROM answer_card WHERE tiku_id=? AND chapterName=? AND typeName=? ";
			String[] params={tiku_id,chapterName,typeName};
			cursor=mInstance.getReadableDatabase().rawQuery(sql, params);
			if(cursor!=null){
				while(cursor.moveToNext()){
					mScore=cursor.getString(cursor.getColumnIndex("point"));
					try {
						num = num+ Integer.parseInt(mScore);
					} catch (Exception e) {
						Log.v("mScore", mScore+"");
						e.printStackTrace();
					}
					

				}
				cursor.close();
			}
		}catch(Exception e){
			e.printStackTrace();
			if(cursor != null){
				cursor.close();
			}
		}
		
		return num;
	}
	
	//获得章节下改资料书类型的题型有多少道对题
	public int getRightQuestionNum(String tiku_id,String chapterID,String typeName,String isRight){
		Cursor cursor=null;
		int num=0;
		try{
			String sql="SELECT * FROM answer_card WHERE tiku_id=? AND chapterID=? AND isRight=? AND typeName=?";
			String[] params={tiku_id,chapterID,isRight,typeName};
			cursor = mInstance.getReadableDatabase().rawQuery(sql, params);
			if(cursor != null){
				while(cursor.moveToNext()){
					num++;
				}
				cursor.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
			if(cursor != null){
				cursor.close();
			}
		} 
		return num;
	}
	
	/**
	 * isCollect is a text-affinity column, so the literal 1 is compared as '1'. chapterTypeName
	 * and typeNameTow are not read here.
	 */
	public ArrayList<CardBean> getCollectQuestion(String tiku_id,String chapterName){
		ArrayList<CardBean> listTemp = new ArrayList<CardBean>();
		Cursor cursor = null;
		try {
			String sql="SELECT * FROM answer_card WHERE tiku_id=? AND chapterName=? AND isCollect=1";
			String[] params={tiku_id,chapterName};
			cursor = mInstance.getReadableDatabase().rawQuery(sql, params);
			if(cursor != null) {
				while(cursor.moveToNext()) {
					CardBean cardBean = new CardBean();
					
					cardBean.setTikuID(cursor.getString(cursor.getColumnIndex("tiku_id")));
					cardBean.setChapterTag(cursor.getString(cursor.getColumnIndex("chapterTag")));

					cardBean.setChapterType(cursor.getString(cursor.getColumnIndex("chapterType")));
					cardBean.setChapterId(cursor.getString(cursor.getColumnIndex("chapterID")));
					cardBean.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
					cardBean.setHasParent(cursor.getString(cursor.getColumnIndex("hasParent")));
					cardBean.setqID(cursor.getString(cursor.getColumnIndex("qID")));
					
					cardBean.setTypeName(cursor.getString(cursor.getColumnIndex("typeName")));
					cardBean.setState(cursor.getString(cursor.getColumnIndex("state")));
					cardBean.setmAnswer(cursor.getString(cursor.getColumnIndex("mAnswer")));
					cardBean.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
					cardBean.setIsCollect(cursor.getString(cursor.getColumnIndex("isCollect")));
					
					cardBean.setTypeNum(cursor.getInt(cursor.getColumnIndex("typeNum")));
					cardBean.setQuestionNum(cursor.getInt(cursor.getColumnIndex("questionNum")));
					cardBean.setIsRight(cursor.getString(cursor.getColumnIndex("isRight")));
					cardBean.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
					cardBean.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
					cardBean.setPoint(cursor.getString(cursor.getColumnIndex("point")));
					listTemp.add(cardBean);
				}
				cursor.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
			if(cursor != null){
				cursor.close();
			}
		}
		
		return listTemp;
	}
	//根据章节id，资料书类型获得那个类型的总题数
	/**获取本地提交内容的总数**/
	public int getTypeCount(String tiku_id,String chapterType,String chapterId,String typeName) {
		int count = 0;
		try {
			String sql = "SELECT * FROM answer_card WHERE tiku_id=? AND chapterType=? AND chapterID=? AND typeName=?";
			String[] params={tiku_id,chapterType,chapterId,typeName};
			Cursor cursor = mInstance.getReadableDatabase().rawQuery(sql,params);
			if(cursor != null) {
				count = cursor.getCount();
			}
		} catch(Exception e) {
			e.printStackTrace();
		} 
		return count;
	}
	
	//根据章节id，资料书类型获得这些章节总题数
	/**获取本地提交内容的总数**/
	public int getTypeCount(String tiku_id,String chapterType,String chapterId) {
		int count = 0;
		try {
			String sql = "SELECT * FROM answer_card WHERE tiku_id=? AND chapterType=? AND chapterID=?";
			String[] params={tiku_id,chapterType,chapterId};
			Cursor cursor = mInstance.getReadableDatabase().rawQuery(sql,params);
			if(cursor != null) {
				count = cursor.getCount();
			}
		} catch(Exception e) {
			e.printStackTrace();
		} 
		return count;	
	}
	
	//获得mAnswer
	public String getmAnswerFromDB(String tiku_id,String chapterId,String qId){
		String mAnswer="";
		Cursor cursor = null;
		try {
			String sql="SELECT mAnswer FROM answer_card WHERE tiku_id=? AND chapterID=? AND qID=?";
			String[] params={tiku_id,chapterId,qId};
			cursor=mInstance.getReadableDatabase().rawQuery(sql, params);
			if(cursor != null){
				while (cursor.moveToNext()) {
					mAnswer = cursor.getString(cursor.getColumnIndex("mAnswer"));
					
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
		}
		return mAnswer;
	}

	/**
	 * Only the first bean's tiku_id, chapterType and chapterID are used. Every "-1" isRight in
	 * that chapter becomes "0", and an empty list changes nothing.
	 */
	public void updataIsRight(ArrayList<CardBean> cardbeans){
				if(cardbeans.size()>0){
					CardBean cb=cardbeans.get(0);
					String tiku_id=cb.getTikuID();
					String chapterType=cb.getChapterType();
					String chapterID=cb.getChapterId();
					String sql="update answer_card set isRight=? where tiku_id=? and chapterType=? and chapterID=? and isRight=?";
					String[] params={"0",tiku_id,chapterType,chapterID,"-1"};
					mInstance.getWritableDatabase().execSQL(sql, params);
					
		 }
	} 
	/**
	 * Clears every collect flag (1 to 0) in the chapter named by the first bean. An empty list
	 * changes nothing.
	 */
	public void updataIsCollect(ArrayList<CardBean> cardbeans){
				if(cardbeans.size()>0){
					
					CardBean cb=cardbeans.get(0);
					String tiku_id=cb.getTikuID();
					String chapterType=cb.getChapterType();
					String chapterID=cb.getChapterId();
					String sql="update answer_card set isCollect=0 where tiku_id=? and chapterType=? and chapterID=? and isCollect=1";
					String[] params={tiku_id,chapterType,chapterID};
					mInstance.getWritableDatabase().execSQL(sql, params);
				}
	 }
	/**
	 * Must be called before any data method. getInstance passes the helper itself.
	 */
	public void setmInstance(OnLineDBHelper mInstance) {
		this.mInstance = mInstance;
	}
}
