/*
 * Turns server JSON strings into the app's bean objects, with one static parser per response shape
 * and no state shared between them. Most parsers create a result bean and copy a status code into
 * its run_number. That code comes from query.run_number, status or result, depending on the
 * response. They then fill a list of child beans from an array. Many parsers catch and print
 * failures, so a caller can get a partly filled bean instead of an exception; others return null
 * when parsing fails or the status is not "1". parseHasBuyBooks also writes to shared preferences
 * through SharedUtil.
 */
package com.mivadex.longtiku.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.mivadex.longtiku.bean.BookBean;
import com.mivadex.longtiku.bean.BookTypeBean;
import com.mivadex.longtiku.bean.DoTikuQuemMenuBean;
import com.mivadex.longtiku.bean.DoTikuQuemMenuClassTypeBean;
import com.mivadex.longtiku.bean.FeedBackBean;
import com.mivadex.longtiku.bean.OffLineTikuBean;
import com.mivadex.longtiku.bean.OrderBean;
import com.mivadex.longtiku.bean.PayBean;
import com.mivadex.longtiku.bean.SettingBean;
import com.mivadex.longtiku.bean.StartBean;
import com.mivadex.longtiku.bean.TikuBean;
import com.mivadex.longtiku.bean.UserBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserJson {

	/**
	 * Returns null for null or empty input. Otherwise it returns a bean even when a later key is
	 * missing, because the catch swallows the exception and keeps whatever fields were already
	 * set, for example only run_number.
	 */
	public static StartBean startImgParser(String json) {
		if (json == null || "".equals(json))
			return null;
		StartBean bean = new StartBean();
		try {
			JSONObject obj = new JSONObject(json);
			JSONObject query = obj.getJSONObject("query");
			bean.setRun_number(query.getInt("run_number"));
			// The start array is optional; without it starts stays unset, and each entry becomes
			// its own StartBean holding id, pic and type.
			if (obj.has("start")) {
				JSONArray array = obj.getJSONArray("start");
				ArrayList<StartBean> starts = new ArrayList<StartBean>();
				for ( int i = 0 ; i < array.length() ; i ++ ) {
					JSONObject o = array.getJSONObject(i);
					StartBean m = new StartBean();
					m.setId(o.getString("id"));
					m.setPic(o.getString("pic"));
					m.setType(o.getString("type"));
					starts.add(m);
				}
				bean.setStarts(starts);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bean;
	}

	/**
	 * 题库的更多分类
	 *
	 * @param json
	 * @return
	 */
	public static BookTypeBean tikuMoreClassParser(String json) {
		// Same null/empty rule and partial-bean-on-error behaviour as startImgParser, but here the
		// status code comes from the top-level status key.
		if (json == null || "".equals(json))
			return null;
		BookTypeBean bean = new BookTypeBean();
		try {
			JSONObject obj = new JSONObject(json);
			bean.setRun_number(obj.getInt("status"));
			if (obj.has("data")) {
				ArrayList<BookTypeBean> bookTypes = new ArrayList<BookTypeBean>();
				JSONArray array = obj.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					BookTypeBean m = new BookTypeBean();
					m.setId(o.getString("typeID"));
					m.setName(o.getString("typeName"));
					// shortName is filled from typeName as well, because this response carries no
					// separate short name.
					m.setShortName(o.getString("typeName"));
					// son comes from is_cun when present; otherwise it is "1" when a non-empty
					// type array exists and "0" when not. For example, {"type":[{...}]} without
					// is_cun gives "1", and {"type":[]} gives "0".
					if (o.has("is_cun")) {
						m.setSon(o.getString("is_cun"));
					} else {
						m.setSon("0");
						if (o.has("type")) {
							JSONArray ar = o.getJSONArray("type");
							if (ar != null && ar.length() > 0) {
								m.setSon("1");
							}
						}
					}
					m.setNum(o.getInt("TikuNum"));
					bookTypes.add(m);
				}
				bean.setBookTypes(bookTypes);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bean;
	}

	/**
	 * 书库的更多分类
	 *
	 * @param json
	 * @return
	 */
	public static BookTypeBean bookMoreClassParser(String json) {
		if (json == null || "".equals(json))
			return null;
		BookTypeBean bean = new BookTypeBean();
		try {
			JSONObject obj = new JSONObject(json);
			bean.setRun_number(obj.getInt("status"));
			if (obj.has("data")) {
				ArrayList<BookTypeBean> bookTypes = new ArrayList<BookTypeBean>();
				JSONArray array = obj.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					BookTypeBean m = new BookTypeBean();
					m.setId(o.getString("typeID"));
					m.setName(o.getString("typeName"));
					m.setShortName(o.getString("typeName"));
					// Unlike tikuMoreClassParser, son is left unset when is_cun is absent, with no
					// fallback to a type array.
					if (o.has("is_cun"))
						m.setSon(o.getString("is_cun"));
					m.setNum(o.getInt("TikuNum"));
					bookTypes.add(m);
				}
				bean.setBookTypes(bookTypes);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bean;
	}

	/**
	 * 题库，左边的全部分类
	 *
	 * @param json
	 * @return
	 */
	public static BookTypeBean tikuClassParser(String json) {
		if (json == null || "".equals(json))
			return null;
		BookTypeBean bean = new BookTypeBean();

		try {
			JSONObject obj = new JSONObject(json);
			bean.setRun_number(obj.getInt("status"));
			if (obj.has("data")) {
				ArrayList<BookTypeBean> bookTypes = new ArrayList<BookTypeBean>();
				// All data entries are wrapped under one built-in root category. So when data is
				// present, bookTypes has exactly one element and the server categories become its
				// children.
				BookTypeBean m = new BookTypeBean();
				m.setId("3272");
				m.setName("全部分类");
				m.setShortName("全部分类");
				m.setSon("Y");
				m.setNum(0);
				ArrayList<BookTypeBean> childs = new ArrayList<BookTypeBean>();
				JSONArray ar = obj.getJSONArray("data");
				for (int j = 0; j < ar.length(); j++) {
					JSONObject oo = ar.getJSONObject(j);
					BookTypeBean c = new BookTypeBean();
					c.setId(oo.getString("typeID"));
					c.setName(oo.getString("typeName"));
					c.setSon("Y");
					c.setShortName(oo.getString("ShowName"));
					// TikuNum is read as a string and parsed. A non-numeric value throws
					// NumberFormatException, which the broad catch absorbs, leaving only
					// run_number set on the result.
					c.setNum(Integer.parseInt(oo.getString("TikuNum")));
					childs.add(c);
				}
				m.setChilds(childs);
				bookTypes.add(m);
				bean.setBookTypes(bookTypes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Reads the book_class array into a two-level tree: each top entry takes its count from
	 * EBookNum, and its optional item array becomes its child list with the same fields.
	 */
	public static BookTypeBean bookClassParser(String json) {
		if (json == null || "".equals(json))
			return null;
		BookTypeBean bean = new BookTypeBean();
		try {
			JSONObject obj = new JSONObject(json);
			JSONObject query = obj.getJSONObject("query");
			bean.setRun_number(query.getInt("run_number"));
			if (obj.has("book_class")) {
				ArrayList<BookTypeBean> bookTypes = new ArrayList<BookTypeBean>();
				JSONArray array = obj.getJSONArray("book_class");
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					BookTypeBean m = new BookTypeBean();
					m.setId(o.getString("id"));
					m.setName(o.getString("name"));
					m.setShortName(o.getString("short_name"));
					m.setSon(o.getString("son"));
					m.setNum(o.getInt("EBookNum"));
					if (o.has("item")) {
						ArrayList<BookTypeBean> childs = new ArrayList<BookTypeBean>();
						JSONArray ar = o.getJSONArray("item");
						for (int j = 0; j < ar.length(); j++) {
							JSONObject oo = ar.getJSONObject(j);
							BookTypeBean c = new BookTypeBean();
							c.setId(oo.getString("id"));
							c.setName(oo.getString("name"));
							c.setSon(oo.getString("son"));
							c.setShortName(oo.getString("short_name"));
							c.setNum(oo.getInt("EBookNum"));
							childs.add(c);
						}
						m.setChilds(childs);
					}
					bookTypes.add(m);
				}
				bean.setBookTypes(bookTypes);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bean;
	}

	/**
	 * 自动登录返回的的信息
	 *
	 * @param json
	 * @return
	 */
	public static UserBean userselfParser(String json) {
		if (json == null || "".equals(json))
			return null;
		UserBean bean = new UserBean();
		try {
			JSONObject obj = new JSONObject(json);
			// The status code comes from the result key. Unlike most parsers here, any parse
			// failure returns null instead of a partly filled bean.
			bean.setRun_number(obj.getInt("result"));
			if (obj.has("account")) {
				JSONObject o = obj.getJSONObject("account");
				// Each account field maps to a differently named bean field, e.g. client_ID to
				// user_key and userID to friendId; all six keys must be present or the whole
				// result becomes null.
				bean.setUser_key(o.getString("client_ID"));
				bean.setTkUserid(o.getString("tkUID"));
				bean.setUserId(o.getString("eBookUID"));
				bean.setNickName(o.getString("nickName"));
				bean.setFriendId(o.getString("userID"));
				bean.setHeadpic(o.getString("headPic"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return bean;
	}

	/**
	 * Appends a page of books to the passed bean's existing list, creating the bean and the list
	 * when absent. Repeated calls with the same bean therefore accumulate items, while count and
	 * run_number reflect only the latest response. Null or empty json returns null even when a
	 * bean was passed in.
	 */
	public static BookBean bookListParserWithBookBean(BookBean bean,
			String json) {
		if (json == null || "".equals(json))
			return null;
		if (bean == null)
			bean = new BookBean();
		try {
			JSONObject obj = new JSONObject(json);
			JSONObject query = obj.getJSONObject("query");
			bean.setRun_number(query.getInt("run_number"));
			if (obj.has("book")) {
				JSONObject book = obj.getJSONObject("book");
				bean.setCount(book.getInt("count"));
				ArrayList<BookBean> books = null;
				if (bean.getBooks() == null) {
					books = new ArrayList<BookBean>();
					bean.setBooks(books);
				} else {
					books = bean.getBooks();
				}
				JSONArray array = book.getJSONArray("item");
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					BookBean m = new BookBean();
					m.setId(o.getString("id"));
					m.setName(o.getString("name"));
					m.setPic(o.getString("pic"));
					// Every item from this list response gets no background image and package type
					// 9.
					m.setBgImg(null);
					m.setSize(o.getInt("size"));
					m.setDownum(o.getString("downum"));
					m.setDate(o.getString("date"));
					m.setPackageType(9);
					books.add(m);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bean;
	}

	/***
	 * 题库详情，解析数据
	 */
	public static ArrayList<TikuBean> parseTiKuDetailTuiJianJson(
			String jsonString) {
		// Returns null when the BookInfo array is empty or parsing fails before the list is
		// created, since the exception is dropped silently.
		ArrayList<TikuBean> listBean = null;
		try {
			JSONObject jo = new JSONObject(jsonString);
			JSONArray jarray = jo.getJSONArray("BookInfo");

			if (jarray != null && jarray.length() > 0) {
				listBean = new ArrayList<TikuBean>();
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject jo3 = jarray.getJSONObject(i);
					String id = jo3.getString("id");
					String name = jo3.getString("name");
					String pic = jo3.getString("pic");
					String size = jo3.getString("size");
					// size is converted by ToolsUtil.getSizeString before being stored.
					size = ToolsUtil.getSizeString(size);
					String downum = jo3.getString("downNum");
					String price = jo3.getString("price");
					TikuBean bean = new TikuBean(id, name, pic, "", size,
							downum, price, "", "", "");
					// Only the first five entries are kept; later entries are still parsed but
					// discarded.
					if (listBean.size() < 5)
						listBean.add(bean);
				}
			}
		} catch (Exception e) {
		}

		return listBean;
	}

	/***
	 * 解析自己的题库列表，进入题库的菜单
	 */
	public static List<DoTikuQuemMenuBean> parseDoTikuQuemMenuBeanJson(
			String jsonString) {
		List<DoTikuQuemMenuBean> list = null;
		try {
			JSONObject jo1 = new JSONObject(jsonString);
			String status = jo1.getString("status");
			// The menu list is built only when status is "1"; any other status returns null. A
			// missing key throws JSONException, which is printed, and the method returns null or
			// the list with the menus completed so far.
			if (status.equals("1")) {

				JSONArray ja = jo1.getJSONArray("QuemMenu");
				if (ja != null && ja.length() > 0) {
					list = new ArrayList<DoTikuQuemMenuBean>();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject joson = ja.getJSONObject(i);
						String imgURL = joson.getString("imgURL");
						// flag and MenuManageButtonID are read as ints and turned back into
						// strings for the bean, so a value like 3 becomes "3".
						int flag = joson.getInt("flag");
						String moduleName = joson.getString("ModuleName");
						int menuManageButtonID = joson
								.getInt("MenuManageButtonID");
						String name = joson.getString("name");

						JSONArray ja3 = joson.getJSONArray("data");
						// data is created even when the entry's data array is empty, so each menu
						// bean gets a non-null, possibly empty, class type list.
						List<DoTikuQuemMenuClassTypeBean> data = new ArrayList<DoTikuQuemMenuClassTypeBean>();
						if (ja3 != null && ja3.length() > 0) {
							for (int j = 0; j < ja3.length(); j++) {

								JSONObject joson3 = ja3.getJSONObject(j);
								String classTypeid = joson3
										.getString("ClassTypeid");
								String name3 = joson3.getString("Name");
								String type = joson3.getString("Type");
								String typeID = joson3.getString("typeID");
								String typeName = joson3.getString("typeName");
								String examCount = joson3
										.getString("ExamCount");
								String paperType = joson3
										.getString("PaperType");
								DoTikuQuemMenuClassTypeBean bean3 = new DoTikuQuemMenuClassTypeBean(
										classTypeid, name3, type, typeID,
										typeName, examCount, paperType);
								data.add(bean3);
							}
						}
						DoTikuQuemMenuBean bean = new DoTikuQuemMenuBean(
								imgURL, String.valueOf(flag), moduleName,
								String.valueOf(menuManageButtonID), name, data);
						list.add(bean);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 已经购买的题库分类
	 *
	 * @param jsonString
	 * @return
	 */
	public static ArrayList<OffLineTikuBean> parseHasBuyBooks(Context context,
			String jsonString) {
		// The user id is read once before parsing and copied into every bean when it is not null.
		// Exceptions are dropped, and the list built so far, or null, is returned.
		String userId = SharedUtil.getTkUserId(context);
		ArrayList<OffLineTikuBean> listBean = null;
		try {
			JSONObject jo = new JSONObject(jsonString);
			JSONArray jarray = jo.getJSONArray("BookInfo");

			if (jarray != null && jarray.length() > 0) {
				listBean = new ArrayList<OffLineTikuBean>();
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject jo3 = jarray.getJSONObject(i);
					String id = jo3.getString("id");
					String name = jo3.getString("name");
					String pic = jo3.getString("pic");
					String size = jo3.getString("size");
					String price = jo3.getString("price");
					String bigPic = jo3.getString("bigPic");
					// Each book's large picture URL is stored in shared preferences under its id
					// before the bean is built. Entries parsed before a later failure therefore
					// keep their stored picture.
					SharedUtil.setTkBigPic(context, id, bigPic);
					OffLineTikuBean bean = new OffLineTikuBean();
					bean.setQuestionID(id);
					bean.setQuestionName(name);
					bean.setQuestionImage(pic);
					bean.setMaxImage(bigPic);
					bean.setQuestionSize(size);
					bean.setPrice(price);
					// Every parsed entry is marked as bought and not yet downloaded.
					bean.setDownloadState("0");
					bean.setIsBuy("1");
					if (userId != null)
						bean.setUserID(userId);
					listBean.add(bean);
				}
			}
		} catch (Exception e) {
		}

		return listBean;
	}

	/**
	 * 注册和登陆的，分开写
	 *
	 * @param jsonString
	 * @return
	 */
	public static UserBean parseLoginJson(String jsonString) {
		UserBean bean = null;
		try {
			JSONObject jo = new JSONObject(jsonString);
			String status = jo.getString("status");
			// A bean is created only for status "1"; otherwise null is returned. run_number then
			// receives the parsed status, so it is 1 for any non-null result.
			if (status.equals("1")) {
				bean = new UserBean();
				JSONObject jo1 = jo.getJSONObject("data");
				String status1 = jo.getString("status");

				bean.setRun_number(Integer.parseInt(status1));
				String user_name = jo1.getString("user_name");
				bean.setNickName(user_name);
				String user_id = jo1.getString("user_id");
				bean.setTkUserid(user_id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/***
	 * 注册返回的，json数据
	 */
	public static UserBean parseRegistson(String json) {
		UserBean bean = null;
		try {
			JSONObject jo = new JSONObject(json);
			// Reads user_name and user_id from the user object; if that key is missing,
			// getJSONObject throws, the exception is printed and null is returned.
			JSONObject jo1 = jo.getJSONObject("user");
			if (jo1 != null) {
				bean = new UserBean();
				String nickName = jo1.getString("user_name");
				bean.setNickName(nickName);
				String userID = jo1.getString("user_id");
				bean.setTkUserid(userID);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bean;
	}

	public static SettingBean settingParser(String json) {
		if (json == null || "".equals(json))
			return null;
		SettingBean bean = new SettingBean();
		try {
			JSONObject obj = new JSONObject(json);
			JSONObject query = obj.getJSONObject("query");
			bean.setRun_number(query.getInt("run_number"));
			if (obj.has("about")) {
				JSONObject about = obj.getJSONObject("about");
				bean.setInfo(about.getString("info"));
			}
			// If both about and help are present, help is read last and its info replaces about's.
			if (obj.has("help")) {
				JSONObject help = obj.getJSONObject("help");
				bean.setInfo(help.getString("info"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bean;
	}

	public static PayBean payIniParser(String json) {
		if (json == null || "".equals(json))
			return null;
		PayBean bean = new PayBean();
		try {
			JSONObject obj = new JSONObject(json);
			JSONObject query = obj.getJSONObject("query");
			bean.setRun_number(query.getInt("run_number"));
			// Each pay item becomes a PayBean, with every field read as an int except name.
			if (obj.has("pay")) {
				JSONObject o = obj.getJSONObject("pay");
				JSONArray array = o.getJSONArray("item");
				ArrayList<PayBean> pays = new ArrayList<PayBean>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject oo = array.getJSONObject(i);
					PayBean m = new PayBean();
					m.setId(oo.getInt("id"));
					m.setName(oo.getString("name"));
					m.setEnable(oo.getInt("enable"));
					m.setWhere(oo.getInt("where"));
					m.setWhere_data(oo.getInt("where_data"));
					m.setOrder(oo.getInt("order"));
					pays.add(m);
				}
				bean.setPays(pays);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bean;
	}

	@SuppressLint("DefaultLocale")
	public static OrderBean bookBuyParser(String json) {
		if (json == null || "".equals(json))
			return null;
		OrderBean bean = new OrderBean();
		try {
			JSONObject obj = new JSONObject(json);
			JSONObject query = obj.getJSONObject("query");
			bean.setRun_number(query.getInt("run_number"));
			if (obj.has("order")) {
				JSONObject order = obj.getJSONObject("order");
				// When order_state is present only that field is filled; otherwise the serial
				// number, order number, price, time and type are all expected instead.
				if (order.has("order_state")) {
					bean.setOrder_state(order.getString("order_state"));
				} else {
					bean.setSerial_number(order.getString("serial_number"));
					bean.setOrder_number(order.getString("order_number"));
					// The price is read as a double and stored as its string form, so 5 becomes
					// "5.0" and 12.5 stays "12.5".
					bean.setOrder_price(String.valueOf(order
							.getDouble("order_price")));
					bean.setOrder_time(order.getString("order_time"));
					bean.setType(order.getString("order_type"));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bean;
	}

	/**
	 * 免费是否购买成功
	 *
	 * @param jsonString
	 * @return
	 */
	public static String parseBuyFreeJson(String jsonString) {
		String result = null;
		try {
			JSONObject jo = new JSONObject(jsonString);
			JSONObject jo2 = jo.getJSONObject("query");
			// Returns query.run_number as a string, or null when parsing fails; getString also
			// converts a numeric value, so 1 becomes "1".
			String run_number = jo2.getString("run_number");
			result = run_number;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 反馈列表
	 *
	 * @param jsonString
	 * @return
	 */
	public static List<FeedBackBean> parseFeedBackBeanJson(String jsonString) {
		List<FeedBackBean> data = null;
		try {
			JSONObject jo1 = new JSONObject(jsonString);
			String status = jo1.getString("Result");
			if (status.equals("1")) {
				data = new ArrayList<FeedBackBean>();
				// ReplyList is taken as raw JSON text and handed to Gson, which maps each element
				// onto a FeedBackBean; a Result other than "1" returns null.
				String dataString = jo1.getString("ReplyList");
				Type type = new TypeToken<List<FeedBackBean>>() {
				}.getType();
				GsonBuilder gb = new GsonBuilder();
				Gson g = gb.create();
				// The empty list assigned above is replaced by Gson's result.
				data = g.fromJson(dataString, type);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

}
