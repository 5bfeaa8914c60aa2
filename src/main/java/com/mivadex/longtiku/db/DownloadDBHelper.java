/*
 * Opens a downloaded SQLite question-bank file for one question set and reads menus, papers,
 * chapter trees and question cards from it into bean objects for offline use. The constructor
 * picks the file and holds the open database, and the query methods run raw SQL on that one
 * handle, map cursor rows into beans and close their cursors. Chapter lookups climb the ParentId
 * chain recursively until they reach a row whose ParentId is "0". Question cards are built by
 * walking a paper's nodes, then each node's questions, with composite questions expanded into
 * their child questions. No method here closes the database, and getDatabase hands the same handle
 * to callers.
 */
package com.mivadex.longtiku.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivadex.longtiku.bean.DoTikuQuemMenuBean;
import com.mivadex.longtiku.bean.DoTikuQuemMenuClassTypeBean;
import com.mivadex.longtiku.bean.OffLineCardBean;
import com.mivadex.longtiku.bean.OffLineChapterBean;
import com.mivadex.longtiku.bean.OffLinePaperBean;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.util.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownloadDBHelper {
	private Context mContext;
	/**
	 * Open handle shared by every query; it is set once in the constructor and is not reassigned
	 * or closed in this class.
	 */
	private SQLiteDatabase database;

	/**
	 * Tries up to three file locations in order and opens the first that exists. The first is the
	 * user-specific folder under the download path, or the shared folder when no user id is
	 * stored. The second is the shared folder under the download path, and the third is the same
	 * folder under the second download path. If none exists it throws IOException. Checking
	 * existence before each open keeps openOrCreateDatabase from creating an empty database at a
	 * missing path.
	 */
	public DownloadDBHelper(Context context, String questionID)
			throws IOException {
		mContext = context;
		String path = "";
		// A null user id means there is no per-user folder, so the first candidate is the shared
		// per-question path.
		if (SharedUtil.getTkUserId(mContext) == null) {
			path = StorageUtil.getDownloadPath(mContext) + "/" + questionID
					+ "/sctk_update.db";
		} else {
			String TkUserId = SharedUtil.getTkUserId(mContext);
			path = StorageUtil.getDownloadPath(mContext) + "/" + TkUserId + "/"
					+ questionID + "/sctk_update.db";
		}
		File file = new File(path);
		// When no user id is stored, this second candidate is the same as the first, so the check
		// repeats once before falling through to the second storage root.
		if (!file.exists()) {

			path = StorageUtil.getDownloadPath(mContext) + "/" + questionID
					+ "/sctk_update.db";
			file = new File(path);
			if (!file.exists()) {
				path = StorageUtil.getDownloadPath2(mContext) + "/"
						+ questionID + "/sctk_update.db";
				file = new File(path);
				if (!file.exists()) {
					throw new IOException();
				} else {
					database = context.openOrCreateDatabase(path,
							Context.MODE_PRIVATE, null);
				}
			} else {
				database = context.openOrCreateDatabase(path,
						Context.MODE_PRIVATE, null);
			}
		} else
			database = context.openOrCreateDatabase(path, Context.MODE_PRIVATE,
					null);
	}

	/*
	 * 获取所有菜单章节
	 */
	public ArrayList<OffLineChapterBean> queryMenu() {
		// Builds one chapter bean per menu row, in the menu's Order column. The left outer join
		// keeps menu rows that have no matching authority row; their permission columns then read
		// as null. ImageUrl is reduced to its file name by getSubString. The same
		// NoPayCheckStandardAnswer value fills both the answer-count field and the all-answers
		// field.
		ArrayList<OffLineChapterBean> cBeanList = new ArrayList<OffLineChapterBean>();

		String sql = "select l.Flag as Flag , l.ModuleName as ModuleName, l.ImageUrl as ImageUrl, "
				+ "l.Name, l.QuePlanID as QuePlanID , e.NoPayCheckStandardAnswer, e.NoPayCheckVideoNum, e.NoPayCheckStandardAnswer from tb_L_QueMenu l left outer join tb_E_Authority e on l.Flag = e.Flag ORDER BY l.`Order`";
		Cursor cursor = database
				.rawQuery(
						sql,
						null);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				OffLineChapterBean bean = new OffLineChapterBean();

				// 获取图片名
				String imgURL = cursor.getString(cursor
						.getColumnIndex("ImageUrl"));
				imgURL = this.getSubString(imgURL);
				bean.setImgURL(imgURL);
				bean.setChapterName(cursor.getString(cursor
						.getColumnIndex("Name")));
				bean.setQuestionID(cursor
						.getString(cursor.getColumnIndex("QuePlanID")));
				bean.setPaperAnswerNum(cursor
						.getString(cursor
								.getColumnIndex("NoPayCheckStandardAnswer")));
				bean.setAllowVideoNum(cursor.getString(cursor
						.getColumnIndex("NoPayCheckVideoNum")));
				bean.setAllowAllStardAnser(cursor.getString(cursor
						.getColumnIndex("NoPayCheckStandardAnswer")));
				bean.setFlag(cursor.getString(cursor.getColumnIndex("Flag")));
				bean.setModuleName(cursor.getString(cursor
						.getColumnIndex("ModuleName")));
				cBeanList.add(bean);
			}
			if (cursor != null)
				cursor.close();
		} else {
			return cBeanList;
		}

		return cBeanList;
	}

	public OffLineChapterBean queryMenuByName(String valudAnswer) {
		// Each matching row replaces bean, so when several menu rows share the name the last one
		// read wins. With no match the caller gets an empty bean rather than null.
		OffLineChapterBean bean = new OffLineChapterBean();

		String sql = "select l.Flag as Flag , l.ModuleName as ModuleName, l.ImageUrl as ImageUrl, "
				+ "l.Name, l.QuePlanID as QuePlanID , e.NoPayCheckStandardAnswer, e.NoPayCheckVideoNum,"
				+ " e.NoPayCheckStandardAnswer from tb_L_QueMenu l left outer join tb_E_Authority e "
				+ "on l.Flag = e.Flag WHERE l.Name = ? ORDER BY 'Order'";

		Cursor cursor = database.rawQuery(sql, new String[] { valudAnswer });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				bean = new OffLineChapterBean();
				String imgURL = cursor
						.getString(cursor.getColumnIndex("ImageUrl"));
				imgURL = this.getSubString(imgURL);
				bean.setImgURL(imgURL);
				bean.setChapterName(cursor.getString(cursor
						.getColumnIndex("Name")));
				bean.setQuestionID(cursor.getString(cursor
						.getColumnIndex("QuePlanID")));

				bean.setPaperAnswerNum(cursor.getString(cursor
						.getColumnIndex("NoPayCheckStandardAnswer")));
				bean.setAllowVideoNum(cursor.getString(cursor
						.getColumnIndex("NoPayCheckVideoNum")));
				bean.setAllowAllStardAnser(cursor.getString(cursor
						.getColumnIndex("NoPayCheckStandardAnswer")));
				bean.setFlag(cursor.getString(cursor.getColumnIndex("Flag")));
				bean.setModuleName(cursor.getString(cursor
						.getColumnIndex("ModuleName")));

			}
			if (cursor != null)
				cursor.close();
		} else {
			return bean;
		}

		return bean;
	}

	/*
	 * 获取某一章节（flag）的所有试卷 paperName,paperID(ExamPaperID)
	 */
	public ArrayList<OffLinePaperBean> queryPaper(String flag) {
		// Lists the papers linked to one menu flag through the download plan table, in the plan's
		// Order. The inner join drops plan rows whose PaperID has no matching exam paper.
		ArrayList<OffLinePaperBean> pBeanList = new ArrayList<OffLinePaperBean>();
		String sql = "select e.ExamPaperID, e.PaperName from tb_l_DownPaperQuePlan as p inner join tb_E_ExamPaper as e on p.PaperID = e.ExamPaperID where p.Flag =? ORDER BY p.`Order` ASC";
		Cursor cursor = database.rawQuery(sql, new String[] { flag });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				OffLinePaperBean bean = new OffLinePaperBean();

				bean.setPaperName(cursor.getString(cursor
						.getColumnIndex("PaperName")));
				bean.setPaperID(cursor.getString(cursor
						.getColumnIndex("ExamPaperID")));

				pBeanList.add(bean);
			}
			if (cursor != null)
				cursor.close();
		} else {
			return pBeanList;
		}
		return pBeanList;
	}

	/**
	 * Same as queryPaper(String), but filters the plan rows by ClassTypeid instead of Flag.
	 */
	public ArrayList<OffLinePaperBean> queryClassPaper(String ClassTypeid) {
		ArrayList<OffLinePaperBean> pBeanList = new ArrayList<OffLinePaperBean>();
		String sql = "select e.ExamPaperID, e.PaperName from tb_l_DownPaperQuePlan as p inner join tb_E_ExamPaper as e on p.PaperID = e.ExamPaperID where p.ClassTypeid =? ORDER BY p.`Order` ASC";
		Cursor cursor = database.rawQuery(sql, new String[] { ClassTypeid });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				OffLinePaperBean bean = new OffLinePaperBean();

				bean.setPaperName(cursor.getString(cursor
						.getColumnIndex("PaperName")));
				bean.setPaperID(cursor.getString(cursor
						.getColumnIndex("ExamPaperID")));

				pBeanList.add(bean);
			}
			if (cursor != null)
				cursor.close();
		} else {
			return pBeanList;
		}
		return pBeanList;

	}

	/*
	 * 获取所有菜单章节
	 */
	public List<DoTikuQuemMenuBean> queryOffDo1AcitivityMenu() {
		// Runs the same menu query as queryMenu but maps only the image name, name, flag and
		// module name into DoTikuQuemMenuBean. The permission columns are selected but not read.
		ArrayList<DoTikuQuemMenuBean> cBeanList = new ArrayList<DoTikuQuemMenuBean>();

		String sql = "select l.Flag as Flag , l.ModuleName as ModuleName, l.ImageUrl as ImageUrl, "
				+ "l.Name, l.QuePlanID as QuePlanID ,"
				+ " e.NoPayCheckStandardAnswer, e.NoPayCheckVideoNum, "
				+ "e.NoPayCheckStandardAnswer from tb_L_QueMenu l left outer join tb_E_Authority "
				+ "e on l.Flag = e.Flag ORDER BY l.`Order`";
		Cursor cursor = database.rawQuery(sql, null);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				DoTikuQuemMenuBean bean = new DoTikuQuemMenuBean();
				// 获取图片名
				String imgURL = cursor.getString(cursor
						.getColumnIndex("ImageUrl"));
				imgURL = this.getSubString(imgURL);
				bean.setImgURL(imgURL);
				bean.setName(cursor.getString(cursor.getColumnIndex("Name")));

				bean.setFlag(cursor.getString(cursor.getColumnIndex("Flag")));
				bean.setModuleName(cursor.getString(cursor
						.getColumnIndex("ModuleName")));
				// Every bean gets this literal string as its menu button id, not a value taken
				// from the row.
				bean.setMenuManageButtonID("tb_dic_MenuManageID");
				cBeanList.add(bean);
			}
			if (cursor != null)
				cursor.close();
		} else {
			return cBeanList;

		}

		return cBeanList;
	}

	/**
	 * 功能：获取试卷
	 * 
	 * @param quemBean
	 * @return
	 */
	public DoTikuQuemMenuBean queryPaper(DoTikuQuemMenuBean quemBean) {

		// Fills the given menu bean's data with its papers as type "2" entries, using the paper
		// name as type name and ExamPaperID as type id, and returns the same bean instance. Unlike
		// the list-returning methods, a null cursor still sets an empty list on the bean.
		List<DoTikuQuemMenuClassTypeBean> pBeanList = new ArrayList<DoTikuQuemMenuClassTypeBean>();

		String flag = quemBean.getFlag();

		String sql = "select e.ExamPaperID, e.PaperName from tb_l_DownPaperQuePlan as p inner join "
				+ "tb_E_ExamPaper as e on p.PaperID = e.ExamPaperID where p.Flag =? "
				+ "ORDER BY p.`Order` ASC";

		Cursor cursor = database.rawQuery(sql, new String[] { flag });

		if (cursor != null) {
			while (cursor.moveToNext()) {
				DoTikuQuemMenuClassTypeBean bean = new DoTikuQuemMenuClassTypeBean();
				bean.setTypeName(cursor.getString(cursor
						.getColumnIndex("PaperName")));
				bean.setTypeID(cursor.getString(cursor
						.getColumnIndex("ExamPaperID")));
				// Type "2" marks a paper entry; the chapter entries built below use "1".
				bean.setType("2");
				pBeanList.add(bean);
			}
			if (cursor != null)
				cursor.close();
		}

		quemBean.setData(pBeanList);

		return quemBean;
	}

	/**
	 * 获取所有试卷
	 * 
	 * @param classTypeId
	 * @return
	 */
	public ArrayList<DoTikuQuemMenuClassTypeBean> queryAllPaper(
			String classTypeId) {
		// Class-type counterpart of queryPaper(DoTikuQuemMenuBean): returns the papers for one
		// ClassTypeid as type "2" entries in a new list.
		ArrayList<DoTikuQuemMenuClassTypeBean> pBeanList = new ArrayList<DoTikuQuemMenuClassTypeBean>();

		String sql = "select e.ExamPaperID, e.PaperName from tb_l_DownPaperQuePlan as p "
				+ "inner join tb_E_ExamPaper as e on p.PaperID = e.ExamPaperID where p.ClassTypeid =? "
				+ "ORDER BY p.`Order` ASC";
		Cursor cursor = database.rawQuery(sql, new String[] { classTypeId });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				DoTikuQuemMenuClassTypeBean bean = new DoTikuQuemMenuClassTypeBean();
				bean.setTypeName(cursor.getString(cursor
						.getColumnIndex("PaperName")));
				bean.setTypeID(cursor.getString(cursor
						.getColumnIndex("ExamPaperID")));
				bean.setType("2");
				pBeanList.add(bean);
			}
			if (cursor != null)
				cursor.close();
		} else {
			return pBeanList;
		}
		return pBeanList;
	}

	/**
	 * 获取所有章节
	 * 
	 * @param parentId
	 * @return
	 */
	public ArrayList<DoTikuQuemMenuClassTypeBean> queryAllChapter(
			String parentId) {
		// Returns the direct children of one chapter node as type "1" entries. There is no ORDER
		// BY, so rows come in whatever order the table yields.
		ArrayList<DoTikuQuemMenuClassTypeBean> lists = new ArrayList<DoTikuQuemMenuClassTypeBean>();
		String sql = "select * from Tb_E_ChapterClassTypeID where ParentId =?";
		Cursor cursor = database.rawQuery(sql, new String[] { parentId });

		if (cursor != null) {
			while (cursor.moveToNext()) {
				DoTikuQuemMenuClassTypeBean bean = new DoTikuQuemMenuClassTypeBean();
				bean.setClassTypeid(cursor.getString(cursor
						.getColumnIndex("ClassTypeid")));
				bean.setName(cursor.getString(cursor.getColumnIndex("Name")));
				bean.setType("1");

				lists.add(bean);
			}
			if (cursor != null)
				cursor.close();
		} else {
			return lists;
		}
		return lists;
	}

	/**
	 * 功能：从给定章节向上查找其顶级章节（ParentId 为 "0"）
	 * 
	 * @param parentId
	 * @return 顶级章节，找不到时为 null
	 */
	public DoTikuQuemMenuClassTypeBean queryChapter(String parentId) {
		// Matches the argument against ClassTypeid and uses only the first row. If that row's
		// ParentId is "0", it is the top level and is returned; otherwise the lookup recurses on
		// that ParentId. Example: with C under B, B under A and A under "0", queryChapter(C)
		// reaches A after three queries. An id with no row returns null.
		DoTikuQuemMenuClassTypeBean bean = new DoTikuQuemMenuClassTypeBean();
		String sql = "select * from Tb_E_ChapterClassTypeID where ClassTypeid =?";

		Cursor cursor = database.rawQuery(sql, new String[] { parentId });

		if (cursor != null) {
			while (cursor.moveToNext()) {

				if ("0".equals(cursor.getString(cursor
						.getColumnIndex("ParentId")))) {

					bean.setClassTypeid(cursor.getString(cursor
							.getColumnIndex("ClassTypeid")));
					bean.setName(cursor.getString(cursor.getColumnIndex("Name")));
					bean.setType("1");
					// The cursor is closed before each early return, because these paths skip the
					// close after the loop.
					cursor.close();
					return bean;
				} else {
					DoTikuQuemMenuClassTypeBean parent = queryChapter(cursor
							.getString(cursor.getColumnIndex("ParentId")));
					cursor.close();
					return parent;
				}
			}
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * 功能：获取所有章节
	 * 
	 * @param quemBean
	 * @return
	 */
	public DoTikuQuemMenuBean queryChapter(DoTikuQuemMenuBean quemBean) {

		// Collects the top-level chapters reachable from the chapters used by one menu flag, sets
		// them as the bean's data and returns that same bean. Rows already at the top level are
		// added directly. Deeper rows are replaced by their top-level ancestor from
		// queryChapter(String).
		ArrayList<DoTikuQuemMenuClassTypeBean> pBeanList = new ArrayList<DoTikuQuemMenuClassTypeBean>();

		String flag = quemBean.getFlag();

		String sql = "select distinct e.ClassTypeid, e.Name, e.ParentId from tb_l_DownPaperQuePlan as p inner join Tb_E_ChapterClassTypeID "
				+ "as e on p.ClassTypeid = e.ClassTypeid where p.Flag =? ORDER BY p.`Order` ASC";

		Cursor cursor = database.rawQuery(sql, new String[] { flag });

		if (cursor != null) {
			while (cursor.moveToNext()) {

				DoTikuQuemMenuClassTypeBean bean = new DoTikuQuemMenuClassTypeBean();

				if ("0".equals(cursor.getString(cursor
						.getColumnIndex("ParentId")))) {

					bean.setClassTypeid(cursor.getString(cursor
							.getColumnIndex("ClassTypeid")));
					bean.setName(cursor.getString(cursor.getColumnIndex("Name")));
					bean.setType("1");
					pBeanList.add(bean);
				} else {
					// 递归查询出顶级父章节
					bean = queryChapter(cursor.getString(cursor
							.getColumnIndex("ParentId")));
					// An ancestor is added only if no collected entry has the same ClassTypeid.
					// When the list is still empty, the else branch adds it without a check.
					// Example: two rows under the same top chapter A yield A once.
					if (bean != null && pBeanList != null && pBeanList.size() > 0) {
						boolean exists = false;
						for (DoTikuQuemMenuClassTypeBean b : pBeanList) {
							if (bean.getClassTypeid()
									.equals(b.getClassTypeid())) {
								exists = true;
								break;
							}
						}
						if (!exists) {
							pBeanList.add(bean);
						}
					} else {
						pBeanList.add(bean);
					}
				}
			}
			if (cursor != null)
				cursor.close();
		}
		quemBean.setData(pBeanList);
		return quemBean;
	}

	/**
	 * 功能：区分是试卷还是章节
	 * 
	 * @param quemBean
	 * @return
	 */
	public DoTikuQuemMenuBean queryChapterOrPaper(DoTikuQuemMenuBean quemBean) {

		// Decides for each plan row whether the flag leads to papers or chapters. A null or empty
		// ClassTypeid runs queryPaper(quemBean); otherwise queryChapter(quemBean) runs. Each call
		// replaces the bean's data with a fresh list, so the branch taken for the last row decides
		// what the bean holds when it is returned.
		String flag = quemBean.getFlag();

		String sql = "select e.ExamPaperID, e.PaperName, p.ClassTypeid from tb_l_DownPaperQuePlan as p inner join "
				+ "tb_E_ExamPaper as e on p.PaperID = e.ExamPaperID where p.Flag =? "
				+ "ORDER BY p.`Order` ASC";

		Cursor cursor = database.rawQuery(sql, new String[] { flag });

		if (cursor != null) {
			while (cursor.moveToNext()) {

				String classTypeid = cursor.getString(cursor
						.getColumnIndex("ClassTypeid"));
				if (classTypeid == null || "".equals(classTypeid)) {
					// 为空为试卷
					queryPaper(quemBean);
				} else {
					// 不为空为章节
					queryChapter(quemBean);
				}
			}
			if (cursor != null)
				cursor.close();
		}

		return quemBean;

	}

	/*
	 * 获取某一章节（flag）下第一层的分类 paperName,paperID(ClassTypeid)
	 */
	public ArrayList<OffLinePaperBean> queryOffLineClass(String flag) {

		// Returns the first-level (Deep 1) classes of one flag, ordered by OrdetList, as
		// OffLinePaperBeans marked as classes, with ChildState copied into hasNext. It returns
		// null rather than an empty list when the cursor is null.
		ArrayList<OffLinePaperBean> pBeanList = null;
		String sql = "select ClassTypeid, ChildState,Name from Tb_E_ChapterClassTypeID where Flag =? and Deep = ? ORDER BY OrdetList ASC";
		Cursor cursor = database.rawQuery(sql, new String[] { flag, "1" });// 调用SQL语句进行数据库查询
		if (cursor != null) {
			try {
				pBeanList = new ArrayList<OffLinePaperBean>();
				while (cursor.moveToNext()) {
					OffLinePaperBean bean = new OffLinePaperBean();
					bean.setPaperName(cursor.getString(cursor
							.getColumnIndex("Name")));
					bean.setPaperID(cursor.getString(cursor
							.getColumnIndex("ClassTypeid")));
					bean.setHasNext(cursor.getInt(cursor
							.getColumnIndex("ChildState")));
					bean.setDeep(1);
					bean.setIsClass(true);
					pBeanList.add(bean);
				}
			} finally {
				if (cursor != null)
					cursor.close();// 关闭Cursor
			}

		}
		return pBeanList;
	}

	/*
	 * 获取某一分类（ParentId）的子分类 paperName,paperID(ClassTypeid)
	 */
	public ArrayList<OffLinePaperBean> queryOffLineChildClass(String ParentId) {

		// Lists every child of one class at any depth, taking each child's Deep from its row
		// instead of fixing it at 1.
		ArrayList<OffLinePaperBean> pBeanList = null;
		String sql = "select ClassTypeid, ChildState,Name,Deep from Tb_E_ChapterClassTypeID where ParentId =? ORDER BY OrdetList ASC";
		Cursor cursor = database.rawQuery(sql, new String[] { ParentId });// 调用SQL语句进行数据库查询
		if (cursor != null) {
			try {
				pBeanList = new ArrayList<OffLinePaperBean>();
				while (cursor.moveToNext()) {
					OffLinePaperBean bean = new OffLinePaperBean();
					bean.setPaperName(cursor.getString(cursor
							.getColumnIndex("Name")));
					bean.setPaperID(cursor.getString(cursor
							.getColumnIndex("ClassTypeid")));
					bean.setHasNext(cursor.getInt(cursor
							.getColumnIndex("ChildState")));
					bean.setDeep(cursor.getInt(cursor.getColumnIndex("Deep")));
					bean.setIsClass(true);
					pBeanList.add(bean);
				}
			} finally {
				if (cursor != null)
					cursor.close();// 关闭Cursor
			}
		}
		return pBeanList;
	}

	/*
	 * 获取某一分类（ParentId）在指定层级（Deep）的子分类 paperName,paperID(ClassTypeid)
	 */
	public ArrayList<OffLinePaperBean> queryOffLineChildClass(String ParentId,
			String Deep) {

		// Same as the single-argument version, but also limits children to the given Deep, which
		// is passed as a string bind value.
		ArrayList<OffLinePaperBean> pBeanList = null;
		String sql = "select ClassTypeid, ChildState,Name,Deep from Tb_E_ChapterClassTypeID where ParentId =? and Deep=? ORDER BY OrdetList ASC";
		Cursor cursor = database
				.rawQuery(sql, new String[] { ParentId, Deep });// 调用SQL语句进行数据库查询
		if (cursor != null) {
			try {
				pBeanList = new ArrayList<OffLinePaperBean>();
				while (cursor.moveToNext()) {
					OffLinePaperBean bean = new OffLinePaperBean();
					bean.setPaperName(cursor.getString(cursor
							.getColumnIndex("Name")));
					bean.setPaperID(cursor.getString(cursor
							.getColumnIndex("ClassTypeid")));
					bean.setHasNext(cursor.getInt(cursor
							.getColumnIndex("ChildState")));
					bean.setDeep(cursor.getInt(cursor.getColumnIndex("Deep")));
					bean.setIsClass(true);
					pBeanList.add(bean);
				}
			} finally {
				if (cursor != null)
					cursor.close();// 关闭Cursor
			}

		}
		return pBeanList;
	}

	/*
	 * 获取某一张试卷下按大题分组的所有题目
	 */
	public ArrayList<ArrayList<OffLineCardBean>> queryAllCard(String paperID,
			ArrayList<String> typeNameTowList) {
		// Builds the answer-card grid of one paper: one inner list per paper node, in node
		// ListOrder. queryDaTi fills typeNameTowList as a side effect, and node ids and names are
		// then paired by index. The caller's list therefore has to start empty for name i to
		// belong to node i.
		ArrayList<ArrayList<OffLineCardBean>> cBeanList = new ArrayList<ArrayList<OffLineCardBean>>();
		ArrayList<String> oneList = queryDaTi(paperID, typeNameTowList);
		for (int i = 0; i < oneList.size(); i++) {
			String PaperNodeID = oneList.get(i);
			String typeNameTow = typeNameTowList.get(i);
			ArrayList<OffLineCardBean> twoList = querySingleClassDaTi(paperID,
					PaperNodeID, typeNameTow);
			cBeanList.add(twoList);
		}
		return cBeanList;
	}

	/**
	 * Returns the distinct node ids of a paper in ListOrder and appends each row's node name to
	 * typeNameTowList. The contains check keeps only the first occurrence of an id, but a name is
	 * appended for every row.
	 */
	public ArrayList<String> queryDaTi(String paperID,
			ArrayList<String> typeNameTowList) {
		ArrayList<String> list = new ArrayList<String>();
		String sql = "select PaperNodeID ,PaperNodeName from tb_E_ExamPaperNode where PaperID=? ORDER BY ListOrder";

		Cursor cursor = database.rawQuery(sql, new String[] { paperID });

		if (cursor != null) {
			while (cursor.moveToNext()) {
				String PaperNodeID = cursor.getString(cursor
						.getColumnIndex("PaperNodeID"));
				String typeNameTow = cursor.getString(cursor
						.getColumnIndex("PaperNodeName"));
				typeNameTowList.add(typeNameTow);
				if (!list.contains(PaperNodeID)) {
					list.add(PaperNodeID);
				}
			}
			if (cursor != null)
				cursor.close();
		} else {
			return list;
		}
		return list;
	}

	/**
	 * Returns one card per question of a node, in ListOrder. A question with PID "0" and base type
	 * "compose" is a composite stem, and queryCompose replaces it with its child questions.
	 * Example: a node holding plain Q1 and compose stem Q2 with children Q3 and Q4 yields cards
	 * Q1, Q3, Q4.
	 */
	public ArrayList<OffLineCardBean> querySingleClassDaTi(String PaperID,
			String PaperNodeID, String typeNameTow) {
		ArrayList<OffLineCardBean> list = new ArrayList<OffLineCardBean>();
		String sql = "select e.QuestionID,q.PID,q.QuestionBaseTypeCode from tb_E_ExamPaperNodeQuestion e inner "
				+ "join tb_E_Question q on  e.QuestionID = q.QuestionID where e.PaperID=? and e.PaperNodeID=? order by e.ListOrder";
		Cursor cursor = database.rawQuery(sql, new String[] { PaperID,
				PaperNodeID });
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String pid = cursor.getString(cursor
							.getColumnIndex("PID"));
					String QuestionBaseTypeCode = cursor.getString(cursor
							.getColumnIndex("QuestionBaseTypeCode"));
					String QuestionID = cursor.getString(cursor
							.getColumnIndex("QuestionID"));
					if (pid.equals("0") && QuestionBaseTypeCode.equals("compose")) {
						ArrayList<OffLineCardBean> childList = queryCompose(
								PaperID, QuestionID, typeNameTow);
						list.addAll(childList);
					} else {
						OffLineCardBean bean = new OffLineCardBean();
						bean.setPaperID(PaperID);
						bean.setTypeNameTow(typeNameTow);
						bean.setqID(QuestionID);
						list.add(bean);
					}
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return list;
	}

	/**
	 * Returns the children of a composite question in ListOrder, as cards that carry the paper id
	 * and node name. Any root composite stem among the rows is skipped, so a stem never becomes a
	 * card.
	 */
	public ArrayList<OffLineCardBean> queryCompose(String paperID, String PID,
			String typeNameTow) {
		String sql = "select QuestionID,PID,QuestionBaseTypeCode from tb_E_Question where PID=? order by ListOrder";
		Cursor cursor = database.rawQuery(sql, new String[] { PID });
		ArrayList<OffLineCardBean> list = new ArrayList<OffLineCardBean>();
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String pid = cursor
							.getString(cursor.getColumnIndex("PID"));
					String QuestionBaseTypeCode = cursor.getString(cursor
							.getColumnIndex("QuestionBaseTypeCode"));
					String QuestionID = cursor.getString(cursor
							.getColumnIndex("QuestionID"));
					if (pid.equals("0")
							&& QuestionBaseTypeCode.equals("compose")) {
						// 跳过组合题的题干本身
					} else {
						OffLineCardBean bean = new OffLineCardBean();
						bean.setPaperID(paperID);
						bean.setqID(QuestionID);
						bean.setTypeNameTow(typeNameTow);
						list.add(bean);
					}
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return list;
	}

	/**
	 * Loads full detail for one question joined with its question type. If PID is not "0", it
	 * recursively loads the parent and takes the parent's content as hasParent and the parent's
	 * type name. The question's own base type code then goes to typeNameSon. A root question uses
	 * its own code as its type name. With no matching row, the returned bean keeps only its
	 * default fields.
	 */
	public OffLineCardBean querySingleCardBean(String QuestionID) {
		OffLineCardBean bean = new OffLineCardBean();
		String sql = "select * from tb_E_Question as e inner join tb_Dic_QuestionType as d on e.QuestionTypeID = d.QuestionTypeID where QuestionID=? ORDER BY ListOrder";
		Cursor cursor = database.rawQuery(sql, new String[] { QuestionID });
		if (cursor != null) {
			// Each row overwrites the same bean, so when there are several rows the last one's
			// values are kept.
			while (cursor.moveToNext()) {
				bean.setqID(QuestionID);
				bean.setqNO(cursor.getString(cursor
						.getColumnIndex("QuestionCode")));
				bean.setpID(cursor.getString(cursor.getColumnIndex("PID")));
				if (!bean.getpID().equals("0")) {
					OffLineCardBean pBean = querySingleCardBean(bean.getpID());
					bean.setHasParent(pBean.getQuestionContent());
					bean.setTypeName(pBean.getTypeName());
					bean.setTypeNameSon(cursor.getString(cursor
							.getColumnIndex("QuestionBaseTypeCode")));
				} else {
					bean.setTypeName(cursor.getString(cursor
							.getColumnIndex("QuestionBaseTypeCode")));
				}
				bean.setPoint(cursor.getString(cursor
						.getColumnIndex("QuestionScore")));
				bean.setSelectAnswer(cursor.getString(cursor
						.getColumnIndex("SelectAnswer")));
				bean.setAnswer(cursor.getString(cursor
						.getColumnIndex("StandardAnswer")));
				bean.setQuestionContent(cursor.getString(cursor
						.getColumnIndex("QuestionContent")));
				bean.setQuestionAnalysis(cursor.getString(cursor
						.getColumnIndex("QuestionAnalysis")));
				bean.setVideoUrl(cursor.getString(cursor
						.getColumnIndex("VideoPath")));
			}
			cursor.close();
		}
		return bean;
	}

	/**
	 * Returns the text after the last slash; for example "img/menu/a.png" gives "a.png". With no
	 * slash, lastIndexOf returns -1 and the whole string comes back.
	 */
	private String getSubString(String imgUrl) {
		int position = imgUrl.lastIndexOf("/");
		String subString = imgUrl.substring(position + 1, imgUrl.length());
		return subString;

	}

	/**
	 * Exposes the shared handle. Anyone using it works on the database this helper opened, and
	 * this class never closes it.
	 */
	public SQLiteDatabase getDatabase() {
		return database;
	}

}
