/*
 * Persists the app's small settings and per-user records in Android SharedPreferences. Single
 * values use the default preference file, while grouped data lives in separate named files. Most
 * values are reached through pairs of static setters and getters that each touch one key and fall
 * back to a default. Several features pack list-like data into one string: ';' or the bspit and
 * spit separators join entries, index-aligned parallel lists tie a user to their data, and a '1'
 * or '0' sentinel marks a list never written. Each writer reads the whole string, rebuilds it and
 * commits synchronously, so calls that rebuild the same list should not interleave.
 */
package com.mivadex.longtiku.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mivadex.longtiku.bean.OffLineCardBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members and no instance state; every call fetches its SharedPreferences afresh
 * from the Context passed in, so any Context of the app reaches the same files.
 */
public class SharedUtil {

    /**
     * A key in the default file that is separate from userid_flag, so getTkUserId and getUserId
     * hold independent values that never overwrite each other.
     */
    private static final String tk_userid = "tkuserid";

    /**
     * Public keys that other classes may use directly. FirstStart, StartCount, StartPicisShow,
     * StartPicNum, StartPic and ChineseTw are all keys in the default preference file, read by the
     * matching getters below.
     */
    public static final String ChineseTw = "ChineseTaiwan"; // 简繁体标记
    public static final String FirstStart = "firststart";
    public static final String StartCount = "startcount";// 启动次数
    public static final String StartPicisShow = "startpicisshow";// 启动图是否显示
    public static final String StartPicNum = "startpicnum";
    public static final String StartPic = "startpic";// 图片存储下来的地址


    /**
     * Private keys of single values in the default preference file; each one is read and written
     * only through its own pair of methods in this class.
     */
    private static final String userid_flag = "userid";// 用户id 
    private static final String username_flag = "username";// 用户名 

    private static final String nickname_flag = "nickname";// 用户昵称 
    private static final String headpic_flag = "headpic";// 用户头像 
    private static final String openid_flag = "openid";// openid
    private static final String opentype_flag = "opentype";// openid 类型

    private static final String friendid_flag = "friendid";// 朋友id
    private static final String start_flag = "start_flag";//启动数据
    private static final String start_flag2 = "start_flag2";//启动数据
    private static final String adv_flag = "adv_flag";//广告页的数据

    private static final String user_auto = "user_auto";// 用户自动登录
    private static final String userpassword_flag = "userpassword_flag";// 用户密码

    private static final String is_version_up = "is_version_up";// 是否升级
    private static final String is_feedback = "is_feedback";// 是否意见反馈
    private static final String categoryId = "categoryId";// 分类id
    private static final String categoryName = "categoryNmae";// 分类name

    private static final String is_free_time = "free_time";// 免费时间标记
    private static final String userkey_flag = "userkey_flag";
    private static final String getTime = "gettime";// 获取数据的时间 
    private static final String Num = "num";//记录下来的数据 
    private static final String PushClient = "pushClient";
    private static final String HuanxinConnect = "huanxinConnect";


    private static final String Latitude = "latitude";
    private static final String Longitude = "longitude";
    private static final String Position = "position";
    private static final String push_userid = "push_userid";
    private static final String push_channlid = "push_channlid";
    private static final String IGNORE_DRAG_PTOMPT = "ignore_drag_ptompt";

    // 搜索关键字列表
    public static final String SEARCH_KEY = "search_key";
    public static final String New_User_Pwd = "new_user";

    private static final String TimesLocal = "timeslocal";

    private static final String PeopleLocal = "peoplelocal";
    // 分隔符
    public static final String bspit = "mzy_890422";
    /**
     * spit joins an ID to its value inside one entry: userID+spit+keyword in the search list, and
     * my_id+spit+talkID as the key in the Cai_Tag and Ding_Tag files. bspit joins whole entries of
     * the search list. Neither may occur inside the joined IDs or keywords, or splitting would
     * yield extra fields. String.split takes them as regular expressions, and they hold no special
     * characters, so they match literally.
     */
    public static final String spit = "mzy_197472";
    // 设置
    public static final String SET_INFO_DATA = "set_info_data";
    public static final String SET_BG_COLOR = "set_bg_color";
    public static final String SET_COLOR = "set_color";
    public static final String SET_SIZE = "set_info_data";

    //草稿
    public static final String Draft = "draft";

    //通讯录分组存储
    public static final String GROUPS_LOCAL = "groups_local";

    /**
     * Used in two roles: as the name of a private preference file that holds the MD5, download
     * state, version, URL and change-log keys, and as a key in the default file through
     * setAppVesion. The two stores never share values.
     */
    public static final String AppVesion = "appvesion";
    public static final String AppUpdate = "appupdate";

    public static final String Cai_Tag = "cai_tag";
    public static final String Ding_Tag = "ding_tag";

    public static final String Big_Pic = "big_pic";

    public static final String SinaFrineds = "sinafriends";

    public static final String Location_Open = "location_open";
    public static final String URL_Limit = "url_limit";
    public static final String Product_Hide = "product_hide";
    public static final String Out_Show = "out_show";
    public static final String Order_Number = "order_number";

    public static final String AppPlug = "appplug";
    /**
     * Same text as the file name that setCardBeanList and getsetCardBeanList pass as a literal, so
     * changing one without the other splits the data across two files.
     */
    public static final String CardBeanList = "cardbean";
    /**
     * 设置文件的md5值
     *
     * @param mContext
     * @param md5
     */
    public static void setFileMd5(Context mContext, String md5) {
        // Writes into the AppVesion file rather than the default one. commit writes synchronously,
        // and any failure is only printed, so the caller gets no signal that the value was not
        // stored.
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppVesion, Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("md5_code", md5);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取文件的md5值
     *
     * @param mContext
     * @return
     */
    public static String getFileMd5(Context mContext) {
        // Returns "" both when no digest was stored and when the read failed, so an empty result
        // cannot tell those two cases apart.
        String key = "";
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppVesion, Context.MODE_PRIVATE);
            key = mSharedPreferences.getString("md5_code", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * 设置应用下载状态
     *
     * @param mContext
     * @param state
     */
    public static void setAppState(Context mContext, String state) {
        // Stores the state under download_state in the AppVesion file, beside the version code,
        // URL and change log written by the methods below. The state text is opaque here and is
        // stored exactly as given.
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppVesion, Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("download_state", state);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取应用下载状态
     *
     * @param mContext
     * @return
     */
    public static String getAppState(Context mContext) {
        // Gives "" when no state was ever saved or when reading failed.
        String strval = "";
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppVesion, Context.MODE_PRIVATE);
            strval = mSharedPreferences.getString("download_state", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strval;
    }

    /**
     * 设置新版本号
     *
     * @param mContext
     * @param version_code
     */
    public static void setNewVersionCode(Context mContext, String version_code) {
        // The version is kept as plain text. No numeric check or comparison happens here, so a
        // caller that compares versions must parse the value itself.
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppVesion, Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("new_version", version_code);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取新版本号
     *
     * @param mContext
     * @return
     */
    public static String getNewVersionCode(Context mContext) {
        // Returns the stored text unchanged, or "" when nothing was saved or reading failed.
        String version = "";
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppVesion, Context.MODE_PRIVATE);
            version = mSharedPreferences.getString("new_version", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 设置新版本下载地址
     *
     * @param mContext
     * @param package_download_url_release
     */
    public static void setNewVersionUrl(Context mContext, String package_download_url_release) {
        // The URL is stored under down_url as given, with no validation. A later call replaces it.
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppVesion, Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("down_url", package_download_url_release);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取新版本下载地址
     *
     * @param mContext
     * @return
     */
    public static String getNewVersionUrl(Context mContext) {
        // Gives "" when no URL was stored, so a caller has to check for empty before using it.
        String strval = "";
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppVesion, Context.MODE_PRIVATE);
            strval = mSharedPreferences.getString("down_url", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strval;
    }

    /**
     * 设置更新日志
     *
     * @param mContext
     * @param change_list
     */
    public static void setNewVersionInfo(Context mContext, String change_list) {
        // Keeps the change log as one string under update_info. Any line breaks in it are stored
        // unchanged.
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppVesion, Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("update_info", change_list);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取更新日志
     *
     * @param mContext
     * @return
     */
    public static String getNewVersionInfo(Context mContext) {
        // Returns the log text, or "" when none was stored or reading failed.
        String strval = "";
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppVesion, Context.MODE_PRIVATE);
            strval = mSharedPreferences.getString("update_info", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strval;
    }

    /**
     * 设置允许更新版本号
     *
     * @param mContext
     * @param allow_ver
     */
    public static void setAllowVersionCode(Context mContext, String allow_ver) {
        // Stored under allow_version in the same AppVesion file and kept as text, like
        // new_version.
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppVesion, Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("allow_version", allow_ver);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取允许更新版本号
     *
     * @param mContext
     * @return
     */
    public static String getAllowVersionCode(Context mContext) {
        // Returns "" when unset, just as getNewVersionCode does for its key.
        String version = "";
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppVesion, Context.MODE_PRIVATE);
            version = mSharedPreferences.getString("allow_version", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 清空隐藏状态
     */
    public static void setAllHideState(Activity mContext, String userid) {

        // Clears the user's hide list by writing "" rather than removing the key; setHideState and
        // getHideStateOrderbyUser treat "" the same as a missing key. Unlike most methods here it
        // has no try, so a failure reaches the caller.
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Product_Hide, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(userid, "");
        editor.commit();
    }

    /**
     * 设置新的隐藏状态
     */
    public static void setHideState(Activity mContext, String userid, int type, String qtbookid, int bookid) {

        // Keeps one entry per (type, qtbookid) pair in a ';'-joined string of
        // 'type,qtbookid,bookid'. Example: stored '1,a,5;2,b,7' with a call (2, 'b', 9) rewrites
        // the matching entry to give '1,a,5;2,b,9', while a call (3, 'c', 4) appends to give
        // '1,a,5;2,b,7;3,c,4'.
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Product_Hide, Context.MODE_PRIVATE);
            String hidestr = mSharedPreferences.getString(userid, "");
            android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();
            String result = "";
            // An empty stored value skips the scan and starts the list with the new entry alone.
            if (!hidestr.equals("")) {
                boolean isset = true;
                String[] a = hidestr.split(";");
                for (int i = 0; i < a.length; i++) {
                    String[] astr = a[i].split(",");
                    // Integer.parseInt throws on a stored type that is not a number. The catch
                    // then prints it and the commit is skipped, so the stored string stays as it
                    // was.
                    if (type == Integer.parseInt(astr[0]) && qtbookid.equals(astr[1])) {
                        result += type + "," + qtbookid + "," + bookid + ";";
                        isset = false;
                    } else {
                        result += a[i] + ";";
                    }

                }
                // isset stays true only when no entry matched during the loop, so the new pair is
                // appended exactly once.
                if (isset) {
                    result += type + "," + qtbookid + "," + bookid + ";";
                }
            } else {
                result += type + "," + qtbookid + "," + bookid + ";";
            }
            // Every branch above leaves a trailing ';'. The substring strips it, and result is
            // never empty at this point because each path adds at least one entry.
            result = result.substring(0, result.length() - 1);
            editor.putString(userid, result);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 获取设置的隐藏状态
     */
    public static Map<String, Integer> getHideStateOrderbyUser(Activity mContext, String userid, int type) {
        // Maps qtbookid to bookid for every entry whose type differs from the given type; entries
        // of that type are left out. A later entry with the same qtbookid overwrites an earlier
        // one. If parsing fails, the map keeps whatever was read before the failure.
        Map<String, Integer> list = new HashMap<String, Integer>();
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Product_Hide, Context.MODE_PRIVATE);
            String hidestr = mSharedPreferences.getString(userid, "");
            // Both a missing key and the "" written by setAllHideState give an empty map.
            if (!hidestr.equals("")) {
                String[] a = hidestr.split(";");
                for (int i = 0; i < a.length; i++) {
                    String[] astr = a[i].split(",");
                    if (!astr[0].equals(String.valueOf(type))) {
                        list.put(astr[1], Integer.parseInt(astr[2]));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取外连集合
     *
     * @param mContext
     * @param qtid
     * @return
     */
    public static Map<String, Integer> getQTBookLink(Activity mContext, String qtid) {
        // Parses the Out_Show entry stored under qtid, a ';'-joined list of 'type,key' pairs, into
        // a map from key to type. For example, '1,a;2,b' gives {a=1, b=2}. A missing or empty
        // entry gives an empty map.
        Map<String, Integer> list = new HashMap<String, Integer>();
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Out_Show, Context.MODE_PRIVATE);
            String qtstr = mSharedPreferences.getString(qtid, "");
            if (!qtstr.equals("")) {
                String[] a = qtstr.split(";");
                for (int i = 0; i < a.length; i++) {
                    String[] astr = a[i].split(",");
                    // A repeated key keeps the type of its last occurrence. A non-numeric type
                    // throws, and the map is returned with the pairs parsed up to that point.
                    list.put(astr[1], Integer.parseInt(astr[0]));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;

    }

    /**
     * 外连子集
     *
     * @param mContext
     * @param qtid
     * @param remove
     * @param type
     * @return
     */
    public static Map<String, Integer> getQTBookChild(Activity mContext, String qtid, Map<String, Integer> remove, int type) {
        // Adds to the caller's map every pair in the Out_Show entry whose type equals the given
        // type, keyed by the second field, and returns that same map object. Entries already in
        // the map are kept.
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Out_Show, Context.MODE_PRIVATE);
            String qtstr = mSharedPreferences.getString(qtid, "");
            if (!qtstr.equals("")) {
                String[] a = qtstr.split(";");
                for (int i = 0; i < a.length; i++) {
                    String[] astr = a[i].split(",");
                    // Exceptions are swallowed without printing, so a malformed pair silently ends
                    // the scan with only the pairs added before it.
                    if (type == Integer.parseInt(astr[0])) {
                        remove.put(astr[1], type);
                    }
                }
            }
        } catch (Exception e) {
        }
        return remove;
    }

    /**
     * 设置定位状态
     */
    public static void setLocationOpen(Context mContext, String islocation) {
        // Stores the flag as text. isLocationOpen returns it unchanged, or "" when it was never
        // set or reading failed.
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Location_Open, Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("location", islocation);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否打开定位
     */
    public static String isLocationOpen(Activity mContext) {
        // Reads the same Location_Open file and key that setLocationOpen writes; it takes an
        // Activity where the setter takes any Context.
        String str = "";
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Location_Open, Context.MODE_PRIVATE);
            str = mSharedPreferences.getString("location", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 存储新用户
     */
    public static void setNewUser(Activity mContext, String userMobile) {
        // The new-user record lives in the New_User_Pwd file under the keys user and password.
        // Each is written by its own setter and its own commit.
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(New_User_Pwd, Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("user", userMobile);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取新用户
     */
    public static String getNewUser(Activity mContext) {
        // Returns "" when no user was stored.
        String str = "";
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(New_User_Pwd, Context.MODE_PRIVATE);
            str = mSharedPreferences.getString("user", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 存储新用户密码
     */
    public static void setNewPwd(Activity mContext, String pwd) {
        // Stored as given under password, beside the user value written by setNewUser.
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(New_User_Pwd, Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("password", pwd);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取新用户密码
     */
    public static String getNewPwd(Activity mContext) {
        // Returns "" when no password was stored or reading failed.
        String str = "";
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(New_User_Pwd, Context.MODE_PRIVATE);
            str = mSharedPreferences.getString("password", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 踩记录
     *
     * @param mContext
     * @return
     */
    public static String getCai(Activity mContext, String my_id, String talkID) {
        // The key is my_id+spit+talkID, so one value is kept per user and talk. Returns "" when
        // that user has no value stored for that talk.
        String tag = "";
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Cai_Tag, Context.MODE_PRIVATE);
            String orderstr = mSharedPreferences.getString(my_id + spit + talkID, "");
            tag = orderstr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tag;
    }

    /**
     * Overwrites any earlier value for the same user and talk. The Ding_Tag methods below use the
     * same key scheme in a separate file, so the two values are independent of each other.
     */
    public static void setCai(Activity mContext, String my_id, String talkID, String tag) {
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Cai_Tag, Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(my_id + spit + talkID, tag);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 顶记录
     *
     * @param mContext
     * @return
     */
    public static String getDing(Activity mContext, String my_id, String talkID) {
        String tag = "";
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Ding_Tag, Context.MODE_PRIVATE);
            String orderstr = mSharedPreferences.getString(my_id + spit + talkID, "");
            tag = orderstr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tag;
    }

    /**
     * Same key scheme as setCai, but in the Ding_Tag file. Writing one mark never changes the
     * other.
     */
    public static void setDing(Activity mContext, String my_id, String talkID, String tag) {
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Ding_Tag, Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(my_id + spit + talkID, tag);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 存储题目的大图
     *
     * @param mContext
     * @param questionID
     * @param bigPic
     */
    public static void setTkBigPic(Context mContext, String questionID, String bigPic) {
        try {
            // One value per questionID in the Big_Pic file; a later call for the same ID replaces
            // the earlier value.
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Big_Pic, Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(questionID, bigPic);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getTkBigPic(Context mContext, String questionID) {
        // Returns "" for a question with no stored value.
        String bigPic = "";
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Big_Pic, Context.MODE_PRIVATE);
            String orderstr = mSharedPreferences.getString(questionID, "");
            bigPic = orderstr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bigPic;
    }

    /**
     * 获取url地址的限制
     *
     * @param mContext
     * @return
     */
    public static String getURLLimit(Context mContext, String url) {
        // Returns "0" both when no limit was stored for this url and when reading failed.
        String limit = "0";
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(URL_Limit, Context.MODE_PRIVATE);
            String orderstr = mSharedPreferences.getString(url, "0");
            limit = orderstr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return limit;
    }

    /**
     * The value comes before the url key in the arguments, the reverse of how getURLLimit is
     * called.
     */
    public static void setURLLimit(Context mContext, String val, String url) {
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(URL_Limit, Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(url, val);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 充值订单号
    public static void saveRechargeOrder(Activity mContext, String userID, String paymoney, String orderNum) {
        // Appends 'orderNum,paymoney' to the user's ';'-joined list in the Order_Number file.
        // Example: stored '1001,5' with a call (..., '8', '1002') gives '1001,5;1002,8'.
        // Duplicates are not checked, so saving the same order twice stores two entries.
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Order_Number, Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();

            String orderstr = mSharedPreferences.getString(userID, "");
            // An empty or missing list starts fresh, with no leading ';'.
            if (null == orderstr || orderstr.equals("")) {
                editor.putString(userID, orderNum + "," + paymoney);
            } else {
                orderstr = orderstr + ";" + orderNum + "," + paymoney;
                editor.putString(userID, orderstr);
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 获取订单号
    public static ArrayList<String> getRechargeOrder(Activity mContext, String userID) {
        // Returns the raw 'orderNum,paymoney' entries newest first by walking the split array
        // backwards. For example, '1001,5;1002,8' yields ['1002,8', '1001,5']. There is no try
        // here, so a failure reaches the caller.
        ArrayList<String> keyarray = new ArrayList<String>();
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Order_Number, Context.MODE_PRIVATE);
        String orderstr = mSharedPreferences.getString(userID, "");
        if (null != orderstr && !orderstr.equals("")) {
            String[] kstr = orderstr.split(";");
            for (int i = kstr.length - 1; i >= 0; i--) {
                keyarray.add(kstr[i]);
            }
        }
        return keyarray;
    }

    // 删除订单号
    public static void deleteRechargeOrder(Activity mContext, String userID, String orderNum) {
        // Drops every entry whose order number equals orderNum and rejoins the rest with ';'.
        // Example: '1001,5;1002,8;1001,3' with orderNum '1001' leaves '1002,8'. When nothing is
        // left it writes "", which getRechargeOrder reads as an empty list.
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Order_Number, Context.MODE_PRIVATE);

        String orderstr = mSharedPreferences.getString(userID, "");
        android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();
        // 整个订单号集合
        ArrayList<String> list = new ArrayList<String>();
        // An empty stored string splits into one empty element. Its first field is "", so it is
        // kept and written back as "" unless orderNum is itself empty.
        String[] kstr = orderstr.split(";");

        for (int i = 0; i < kstr.length; i++) {
            String uesrstr = kstr[i];
            String[] a = uesrstr.split(",");
            if (!a[0].equals(orderNum)) {
                list.add(uesrstr);
            }
        }
        String neworderstr = "";
        if (list.size() > 0) {
            neworderstr = list.get(0);
            for (int i = 1; i < list.size(); i++) {
                neworderstr += ";" + list.get(i);
            }
        }
        editor.putString(userID, neworderstr);
        editor.commit();
    }

    /**
     * The draft keeps one text and one image value in the Draft file. Each setter replaces only
     * its own value, so saving a full draft takes both calls.
     */
    public static void setDraftContent(Activity mContext, String content) {
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Draft, Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("content", content);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stored under image, separate from the content key, so clearing one leaves the other in
     * place.
     */
    public static void setDraftImage(Activity mContext, String content) {
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Draft, Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("image", content);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns "" when no draft text was saved.
     */
    public static String getDraftContent(Activity mContext) {

        String str = "";
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Draft, Context.MODE_PRIVATE);
            str = mSharedPreferences.getString("content", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getDraftImage(Activity mContext) {
        String str = "";
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Draft, Context.MODE_PRIVATE);
            str = mSharedPreferences.getString("image", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 存储插件的安装版本
     */
    public static void setinstall(Context mContext, String symbolicName,
                                  String version) {
        // Records a version per symbolicName in the AppPlug file. getinstall returns "" for a name
        // that was never recorded.
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppPlug, Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(symbolicName, version);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String getinstall(Context mContext, String symbolicName) {
        String str = "";
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppPlug, Context.MODE_PRIVATE);
            str = mSharedPreferences.getString(symbolicName, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * Reads from the AppUpdate file, a store separate from AppPlug, with "0" as the fallback for a
     * missing name or a failed read.
     */
    public static String getupdate(Context mContext, String symbolicName) {
        String str = "0";
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AppUpdate, Context.MODE_PRIVATE);
            str = mSharedPreferences.getString(symbolicName, "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 删除某个用户搜索关键字的所有记录
     *
     * @param mContext
     * @param userID
     */
    public static void deleteAllKeyword(Context mContext, String userID) {
        // Removes every search entry whose ID part equals userID and rejoins the rest with bspit.
        // The user's name stays in userlist. On the '0' default the split yields the single
        // element '0', which is written back unchanged unless userID is itself '0'.
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(SEARCH_KEY, Context.MODE_PRIVATE);
        String keywordstr = mSharedPreferences.getString("searchkeylist", "0");
        android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();

        String kw[] = keywordstr.split(bspit);
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < kw.length; i++) {
            String[] str = kw[i].split(spit);
            // An entry without spit splits into one field, which is compared whole against userID.
            if (!str[0].equals(userID)) {
                list.add(kw[i]);
            }
        }

        String newkeyword = "";
        if (list.size() > 0) {
            newkeyword = list.get(0);
            for (int i = 1; i < list.size(); i++) {
                newkeyword += bspit + list.get(i);
            }
        }
        editor.putString("searchkeylist", newkeyword);
        editor.commit();

    }

    /**
     * 删除某条关键字
     *
     * @param mContext
     * @param keyword
     * @param userID
     */
    public static void delete(Context mContext, String keyword, String userID) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(SEARCH_KEY, Context.MODE_PRIVATE);
        String keywordstr = mSharedPreferences.getString("searchkeylist", "0");
        android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();
        // checkSearchKey finds the index of the exact userID+spit+keyword entry, and only that
        // index is skipped when rebuilding. A keyword that is not found (n = -1) leaves the list
        // as it was.
        int n = checkSearchKey(mContext, (userID + spit + keyword), keywordstr);
        String kw[] = keywordstr.split(bspit);

        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < kw.length; i++) {
            if (i != n) {
                list.add(kw[i]);
            }
        }
        String newkeyword = "";
        if (list.size() > 0) {
            newkeyword = list.get(0);
            for (int i = 1; i < list.size(); i++) {
                newkeyword += bspit + list.get(i);
            }
        }
        editor.putString("searchkeylist", newkeyword);
        editor.commit();
    }

    /**
     * Walks the entries from the end, so the most recently saved keyword comes first, and keeps
     * only the keyword part of entries that belong to userID. Example: entries u1+spit+'a',
     * u2+spit+'b', u1+spit+'c' give ['c', 'a'] for u1.
     */
    public static ArrayList<String> getKeyWordList(Context mContext, String userID) {
        ArrayList<String> keyarray = new ArrayList<String>();
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(SEARCH_KEY, Context.MODE_PRIVATE);
        String keywordstr = mSharedPreferences.getString("searchkeylist", "0");
        // '0' is the default when nothing was saved, and "" is what the delete methods write after
        // removing the last entry; both mean no keywords.
        if (!keywordstr.equals("0") && !keywordstr.equals("")) {
            String[] kstr = keywordstr.split(bspit);
            for (int i = kstr.length - 1; i >= 0; i--) {
                String[] str = kstr[i].split(spit);
                if (userID.equals(str[0])) {
                    keyarray.add(str[1]);
                }
            }
        }
        return keyarray;
    }

    /**
     * Ignores null or empty keywords. Otherwise it adds the user to userlist once, then either
     * moves the existing userID+spit+keyword entry to the end of the bspit-joined list or appends
     * it. The list therefore runs from oldest to newest with no duplicates.
     */
    public static void savaSearchKey(Context mContext, String userID, String keyword) {
        if (null != keyword && !keyword.equals("")) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(SEARCH_KEY, Context.MODE_PRIVATE);
            String userstr = mSharedPreferences.getString("userlist", "1");
            String keywordstr = mSharedPreferences.getString("searchkeylist", "0");
            android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();

            if (isUserExsist(userID, userstr) == -1) {// 不存在
                // '1' is the userlist default meaning no user yet, so the first ID is written
                // without a leading ';'.
                if (userstr.equals("1")) {
                    userstr = userID;
                    editor.putString("userlist", userstr);
                } else {
                    userstr += ";" + userID;
                    editor.putString("userlist", userstr);
                }
            }

            int n = checkSearchKey(mContext, (userID + spit + keyword), keywordstr);
            if (n != -1) {
                // Rotates the found entry to the end by shifting every later entry down one place.
                // Example: A,B,C with B found at n = 1 becomes A,C,B, so getKeyWordList then lists
                // B first.
                String kw[] = keywordstr.split(bspit);
                String result = kw[n];
                for (int i = n; i < kw.length - 1; i++) {
                    kw[i] = kw[i + 1];
                }
                kw[kw.length - 1] = result;

                String newkeyword = kw[0];
                for (int i = 1; i < kw.length; i++) {
                    newkeyword += bspit + kw[i];
                }
                editor.putString("searchkeylist", newkeyword);

            } else {
                // Both '0' and "" mean an empty list, so the first entry is stored alone rather
                // than after a separator.
                if (!keywordstr.equals("0") && !keywordstr.equals("")) {
                    keywordstr += bspit + userID + spit + keyword;
                    editor.putString("searchkeylist", keywordstr);
                } else {
                    keywordstr = userID + spit + keyword;
                    editor.putString("searchkeylist", keywordstr);
                }
            }
            editor.commit();
        }
    }

    /**
     * 查询
     *
     * @param mContext
     * @param userKeyWord
     * @param keywordstr
     * @return
     */
    public static int checkSearchKey(Context mContext, String userKeyWord, String keywordstr) {
        // Returns the index of the first entry equal to userKeyWord in the bspit-joined list, or
        // -1 when it is absent; mContext is not used. The index refers to this same split, so
        // callers must pass the very string they go on to split and rebuild.
        int k = -1;
        // The '0' sentinel always gives -1. An empty string splits into one empty entry, which
        // matches nothing that contains spit.
        if (!keywordstr.equals("0")) {
            String[] astr = keywordstr.split(bspit);
            for (int i = 0; i < astr.length; i++) {
                String uesrstr = astr[i];
                if (uesrstr.equals(userKeyWord)) {
                    k = i;
                    break;
                }
            }
        }
        return k;
    }

    /**
     * 查询次数
     *
     * @param mContext
     * @param talkID
     * @param date
     * @return
     */
    public static int getTimes(Context mContext, String talkID, String date) {
        // TimesLocal keeps three ';'-joined lists aligned by position: userlist, times and date.
        // Index c in one list belongs to index c in the others. The stored count is returned only
        // when talkID is known and its stored date equals date; otherwise the result is 3.
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(TimesLocal, Context.MODE_PRIVATE);
        String userstr = mSharedPreferences.getString("userlist", "1");
        String times = mSharedPreferences.getString("times", "0");
        String datestr = mSharedPreferences.getString("date", "0");
        int n = -1, c = -1;
        c = isUserExsist(talkID, userstr);
        // Both the unknown-talk case and the changed-date case give 3. Example: talkID at index 1
        // with date 'd1' and count 2 returns 2 for 'd1' and 3 for any other date.
        if (c == -1) {// 不存在
            n = 3;
        } else {
            String[] dstr = datestr.split(";");
            String lastdate = dstr[c];
            // Comparing with the given date is what resets the count: a day change is seen only
            // through this string comparison, so the caller must format dates the same way each
            // time.
            if (lastdate.equals(date)) {
                String[] tstr = times.split(";");
                n = Integer.parseInt(tstr[c]);
            } else {
                n = 3;
            }
        }
        return n;
    }

    /**
     * 存储或更新次数
     */
    public static void updateTimes(Context mContext, int n, String talkID, String date) {
        // Writes n and date for talkID, replacing its slot when it is found and otherwise
        // appending one slot to all three lists. Because this is the writer of TimesLocal, the
        // three lists keep equal lengths for getTimes to index.
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(TimesLocal, Context.MODE_PRIVATE);
        String userlist = mSharedPreferences.getString("userlist", "1");
        String times = mSharedPreferences.getString("times", "0");
        String datestr = mSharedPreferences.getString("date", "0");
        android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();


        // The index comes from userlist alone and is then applied to times and date, which relies
        // on the alignment this method keeps.
        int c = isUserExsist(talkID, userlist);
        if (c != -1) {
            String[] ustr = userlist.split(";");
            String[] tstr = times.split(";");
            String[] dstr = datestr.split(";");

            ustr[c] = talkID;
            tstr[c] = String.valueOf(n);
            dstr[c] = date;
            // Rebuilds each list by joining with ';' from element 0, so no leading separator is
            // added.
            userlist = ustr[0];
            times = tstr[0];
            datestr = dstr[0];
            for (int i = 1; i < ustr.length; i++) {
                userlist += ";" + ustr[i];
                times += ";" + tstr[i];
                datestr += ";" + dstr[i];
            }
            editor.putString("userlist", userlist);
            editor.putString("times", times);
            editor.putString("date", datestr);
        } else {
            // '1' is the userlist default before the first write. In that case all three lists are
            // started fresh, which replaces the '0' defaults of times and date.
            if (!userlist.equals("1") && !userlist.equals("")) {

                userlist += ";" + talkID;
                times += ";" + String.valueOf(n);
                datestr += ";" + date;
                editor.putString("userlist", userlist);
                editor.putString("times", times);
                editor.putString("date", datestr);
            } else {
                userlist = talkID;
                times = String.valueOf(n);
                datestr = date;
                editor.putString("userlist", userlist);
                editor.putString("times", times);
                editor.putString("date", datestr);
            }
        }
        editor.commit();
    }

    /**
     * 存储我的联系人
     *
     * @param context
     * @param userID
     */
    public static void saveMyPeople(Context context, String userID, String people) {
        // PeopleLocal keeps userlist, the owners seen so far, and peoplelist, a ';'-joined list of
        // contact JSON objects each tagged with its owner through an inserted scuser field. A
        // contact is added when isPeopleExsist finds no entry for this owner and contact, and
        // replaced in place when one exists.
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PeopleLocal, Context.MODE_PRIVATE);
        String userlist = mSharedPreferences.getString("userlist", "1");
        String peoplestr = mSharedPreferences.getString("peoplelist", "1");
        android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();

        int s = -1;
        int a = isUserExsist(userID, userlist);

        if (a == -1) {// 不存在
            if (userlist.equals("1")) {
                userlist = userID;
                editor.putString("userlist", userlist);
            } else {
                userlist += ";" + userID;
                editor.putString("userlist", userlist);
            }
        }

        // The result -2 means parsing failed. Neither branch below runs then, so only the userlist
        // change, if any, is committed.
        s = isPeopleExsist(userID, people, peoplestr);
        if (s == -1) {// 不存在

            if (peoplestr.equals("1") || peoplestr.equals("")) {
                // Inserts '"scuser":"<userID>",' just before the "result" key by plain text
                // replacement. people must contain a "result" key for the tag to appear, and every
                // occurrence of that text gets tagged.
                editor.putString("peoplelist", people.replace("\"result\"", "\"scuser\":\"" + userID + "\",\"result\""));
            } else {
                String s1 = people.replace("\"result\"", "\"scuser\":\"" + userID + "\",\"result\"");
                peoplestr += ";" + s1;
                editor.putString("peoplelist", peoplestr);
            }

        } else if (s != -2) {
            // Splitting on ';' assumes the stored JSON texts contain no ';' of their own.
            String[] pstr = peoplestr.split(";");
            pstr[s] = people.replace("\"result\"", "\"scuser\":\"" + userID + "\",\"result\"");
            String str = pstr[0];
            for (int i = 1; i < pstr.length; i++) {
                str += ";" + pstr[i];
            }
            editor.putString("peoplelist", str);
        }
        editor.commit();
    }

    /**
     * Matches on both the owner (scuser) and the contact's userID, which is read from a userBase
     * field that holds JSON as a string. Returns the index of the match, -1 when there is none or
     * the list is empty or '1', and -2 when any JSON step fails, including a stored entry without
     * scuser.
     */
    private static int isPeopleExsist(String userID, String people, String peoplestr) {
        int s = -1;
        if (!peoplestr.equals("1") && !peoplestr.equals("")) {

            String[] astr = peoplestr.split(";");
            try {
                // The incoming contact is parsed once, before the loop, so a people text without
                // userBase fails here and returns -2 even for an empty match set.
                String base = new JSONObject(people).getString("userBase");
                String user = new JSONObject(base).getString("userID");
                for (int i = 0; i < astr.length; i++) {
                    String peostr = astr[i];
                    JSONObject mobject = new JSONObject(peostr);
                    String scuser = mobject.getString("scuser");
                    String userbase = mobject.getString("userBase");
                    String puser = new JSONObject(userbase).getString("userID");
                    if (userID.equals(scuser) && user.equals(puser)) {
                        s = i;
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                s = -2;
            }
        }
        return s;
    }

    /**
     * Returns the index of the first exact match in a ';'-joined list, or -1. '1' is the shared
     * sentinel for a list never written. It serves the search, times and people userlists, each in
     * its own file.
     */
    private static int isUserExsist(String userID, String userstr) {
        int k = -1;
        // An empty userstr splits into one empty element, so it matches only an empty userID.
        if (!userstr.equals("1")) {
            String[] astr = userstr.split(";");
            for (int i = 0; i < astr.length; i++) {
                String uesrstr = astr[i];
                if (uesrstr.equals(userID)) {
                    k = i;
                    break;
                }
            }
        }
        return k;
    }

    /**
     * 获取名称：优先备注，备注为空时取昵称
     *
     * @param mContext
     * @param umeng_id
     * @return
     */
    public static String getName(Context mContext, String umeng_id) {
        // Returns the first non-empty remark found in the JSON text. Only when a remark is found
        // but is empty does it fall back to the first nickName. With no remark match at all the
        // result is null, even if a nickName is present.
        String name = null;
        try {
            // The lazy group stops at the first quote after the value, so a remark with an escaped
            // quote is cut short there.
            String regEx = "\"remark\":\"(.*?)\"";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(umeng_id);
            while (m.find()) {
                String back = m.group(0);
                // The substring drops the 10-character prefix "remark":" and the closing quote.
                // For example, '"remark":"Bo"' gives 'Bo', and an empty '"remark":""' gives "",
                // which leads to the nickName lookup.
                String real = back.substring(10, back.length() - 1);
                if (!real.equals("")) {
                    name = real;
                    break;
                }
                // The same trimming with a 12-character prefix: '"nickName":"Bo"' gives 'Bo'. The
                // loop then breaks, so only the first remark match can trigger this fallback.
                String regEx2 = "\"nickName\":\"(.*?)\"";
                Pattern p2 = Pattern.compile(regEx2);
                Matcher m2 = p2.matcher(umeng_id);
                if (m2.find()) {
                    String backname = m2.group(0);
                    String realname = backname.substring(12, backname.length() - 1);
                    name = realname;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * 获取某人的详细信息
     *
     * @param friends
     * @param id
     * @return
     */
    public static String getFriend(Context mContext, String friends, String id) {
        // Scans the text for each '{"userID":' object up to its first '}', so the objects must not
        // nest. Within one object it reads the userID value up to the next ',"' and returns the
        // whole object text when that value equals id, otherwise null. mContext is not used.
        String friend = null;
        try {
            // The lazy match ends at the first '}', so an object containing a nested object is
            // split there and its trailing fields are lost.
            String regEx = "\\{\"userID\":(.*?)\\}";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(friends);

            String regEx2 = "\\{\"userID\":(.*?),\"";
            Pattern p2 = Pattern.compile(regEx2);
            while (m.find()) {
                friend = m.group(0);
                // Each matched object, inner match and extracted ID is printed to standard output
                // as the scan runs.
                System.out.println(friend);

                Matcher m2 = p2.matcher(friend);
                while (m2.find()) {
                    String back = m2.group(0);
                    System.out.println(back);
                    // For '{"userID":12,"name":"a"}' the inner match is '{"userID":12,"'. Dropping
                    // 10 leading and 2 trailing characters gives '12'. A quoted ID keeps its
                    // quotes, so id must be in the same form as in the text.
                    String real = back.substring(10, back.length() - 2);
                    System.out.println(real);
                    if (real.equals(id)) {
                        return friend;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取朋友的groupID
     *
     * @param mContext
     * @param talkID
     * @param id
     * @param frineds
     * @return
     */
    public static String checkID(Context mContext, String talkID, String id, String frineds) {
        // Returns '自己' when both IDs are non-empty and equal, the friend's groupID text when id
        // appears in the friends array, and '-10000' otherwise, including when the JSON cannot be
        // parsed. id must be non-null once the lookup runs.
        String n = "-10000";
        if (null != talkID && !talkID.equals("") && null != id && !id.equals("")) {
            if (talkID.equals(id)) {
                n = "自己";
                return n;
            }
        }

        // Only JSONException is caught here. groupID is returned as text, which getGroupName takes
        // back as an int.
        try {
            JSONObject m = new JSONObject(frineds);
            JSONArray ms = m.getJSONArray("friends");
            for (int i = 0; i < ms.length(); i++) {
                JSONObject object = ms.getJSONObject(i);
                if (id.equals(object.getString("userID"))) {
                    n = object.getString("groupID");
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return n;
    }

    /**
     * 获取某个组的名称
     *
     * @param mContext
     * @param groupID
     * @param groups
     * @return
     */
    public static String getGroupName(Context mContext, int groupID, String groups) {
        // Compares groupID as text with each group's groupID string and returns the first match's
        // groupName, or "" when there is no match or parsing fails.
        String name = "";
        try {
            JSONObject m = new JSONObject(groups);
            JSONArray ms = m.getJSONArray("groups");
            for (int i = 0; i < ms.length(); i++) {
                JSONObject object = ms.getJSONObject(i);
                if (String.valueOf(groupID).equals(object.getString("groupID"))) {
                    name = object.getString("groupName");
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return name;
    }

    public static String getGroups(Context mContext, String userID, int n) {
        // GROUPS_LOCAL keeps userlist, grouplist and friendlist as ';'-joined lists aligned by
        // index, the index coming from checkUsers. n is used unchecked here, so -1 or an index
        // past the end throws. With nothing saved, index 0 returns the '1' default. userID is not
        // used.
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(GROUPS_LOCAL, Context.MODE_PRIVATE);
        String groupstr = mSharedPreferences.getString("grouplist", "1");
        String[] gstr = groupstr.split(";");
        String groups = gstr[n];
        return groups;
    }

    public static String getFriends(Context mContext, String userID, int n) {
        String friends = "";
        // -1, the not-found result of checkUsers, returns "" without reading. Other out-of-range
        // values still throw.
        if (n == -1) {
            return friends;
        }
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(GROUPS_LOCAL, Context.MODE_PRIVATE);
        String friendstr = mSharedPreferences.getString("friendlist", "1");
        String[] fstr = friendstr.split(";");
        friends = fstr[n];
        return friends;
    }

    /**
     * 查询用户
     *
     * @param mContext
     * @param userID
     * @return
     */
    public static int checkUsers(Context mContext, String userID) {
        // Finds userID in the GROUPS_LOCAL userlist and returns its index for getGroups,
        // getFriends and updateMyGroups, or -1 when absent or never written.
        int k = -1;
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(GROUPS_LOCAL, Context.MODE_PRIVATE);
        String userstr = mSharedPreferences.getString("userlist", "1");
        try {
            if (!userstr.equals("1") && !userstr.equals("")) {

                String[] astr = userstr.split(";");
                for (int i = 0; i < astr.length; i++) {
                    String uesrstr = astr[i];
                    if (uesrstr.equals(userID)) {
                        // Unlike isUserExsist this loop does not break, so it returns the last
                        // matching index. If a user was appended twice, the newer slot is used.
                        k = i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return k;
    }

    /**
     * 存储我的通讯录
     *
     * @param context
     * @param userID
     * @param groups
     * @param friends
     */
    public static void saveMyGroups(Context context, String userID, String groups, String friends) {
        // Always appends a new slot to all three lists without checking for an existing user. An
        // existing user should instead be located with checkUsers and changed with updateMyGroups.
        // groups and friends must not contain ';', or the lists fall out of alignment.
        SharedPreferences mSharedPreferences = context.getSharedPreferences(GROUPS_LOCAL, Context.MODE_PRIVATE);
        String userstr = mSharedPreferences.getString("userlist", "1");
        String groupstr = mSharedPreferences.getString("grouplist", "1");
        String friendstr = mSharedPreferences.getString("friendlist", "1");
        android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();
        // A '1' or empty userlist means nothing was saved, so all three lists are overwritten with
        // the first values, including any '1' defaults.
        if (!userstr.equals("1") && !userstr.equals("")) {
            userstr += ";" + userID;
            editor.putString("userlist", userstr);

            groupstr += ";" + groups;
            editor.putString("grouplist", groupstr);

            friendstr += ";" + friends;
            editor.putString("friendlist", friendstr);
        } else {
            editor.putString("userlist", userID);
            editor.putString("grouplist", groups);
            editor.putString("friendlist", friends);
        }
        editor.commit();
    }

    /**
     * Replaces slot n in all three lists and rejoins them with ';'. n must be a valid index in
     * each list. If any list is shorter, this throws before commit and nothing is written.
     */
    public static void updateMyGroups(Context context, String userID, String groups, String friends, int n) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(GROUPS_LOCAL, Context.MODE_PRIVATE);
        String userstr = mSharedPreferences.getString("userlist", "1");
        String groupstr = mSharedPreferences.getString("grouplist", "1");
        String friendstr = mSharedPreferences.getString("friendlist", "1");
        android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();

        // The loop below runs over the length of astr, so grouplist and friendlist need at least
        // as many elements as userlist.
        String[] astr = userstr.split(";");
        String[] gstr = groupstr.split(";");
        String[] fstr = friendstr.split(";");

        astr[n] = userID;
        gstr[n] = groups;
        fstr[n] = friends;

        userstr = astr[0];
        groupstr = gstr[0];
        friendstr = fstr[0];

        for (int i = 1; i < astr.length; i++) {
            userstr += ";" + astr[i];
            groupstr += ";" + gstr[i];
            friendstr += ";" + fstr[i];
        }

        editor.putString("userlist", userstr);
        editor.putString("grouplist", groupstr);
        editor.putString("friendlist", friendstr);
        editor.commit();
    }


    // 设置新的appvesion
    public static void setAppVesion(Context context, String appvesion) {
        try {
            // Stores into the default file under the key appvesion, not into the AppVesion file
            // used by the version methods above.
            getSharedPreferences(context).edit().putString(AppVesion, appvesion).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAppVesion(Context context) {
        // Gives '0' when the key was never set. Like the other getters without a try, it throws if
        // getSharedPreferences returned null.
        return getSharedPreferences(context).getString(AppVesion,
                "0");
    }

    // 设置新的FirstStart
    public static void setFirstStart(Context context, String firststart) {
        try {
            // Stored as text; the getter returns it unchanged.
            getSharedPreferences(context).edit().putString(FirstStart, firststart).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置新的startcount
    public static void setStartCount(Context context, String startcount) {
        try {
            // The literal 'startcount' is the same text as StartCount, which getStartCount reads.
            // The count is stored as text, so incrementing it means parsing, adding and writing it
            // back.
            getSharedPreferences(context).edit().putString("startcount",
                    startcount).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getFirstStart(Context context) {
        // Returns null rather than "" when the key was never set.
        return getSharedPreferences(context).getString(FirstStart,
                null);
    }

    public static String getStartCount(Context context) {
        return getSharedPreferences(context).getString(StartCount,
                "0");
    }

    // 设置启动图是否显示
    public static void setStartPicisShow(Context context, String startpicisshow) {
        try {
            getSharedPreferences(context).edit().putString(
                    StartPicisShow, startpicisshow).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getStartPicisShow(Context context) {
        return getSharedPreferences(context).getString(
                StartPicisShow, null);
    }

    // 设置新的startpicnum
    public static void setStartPicNum(Context context, String startpicnum) {
        try {
            // The literal 'startpicnum' is the same text as StartPicNum, which getStartPicNum
            // reads with a null fallback.
            getSharedPreferences(context).edit().putString("startpicnum",
                    startpicnum).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getStartPicNum(Context context) {
        return getSharedPreferences(context).getString(
                StartPicNum, null);
    }

    // 设置新的startpic
    public static void setStartPic(Context context, String startpic) {
        try {
            // The literal 'startpic' is the same text as StartPic. getStartPic falls back to ""
            // rather than null.
            getSharedPreferences(context).edit().putString("startpic", startpic).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getStartPic(Context context) {
        return getSharedPreferences(context).getString(StartPic, "");
    }

    // 设置新的gettime
    public static void setTime(Context context, String time) {
        try {
            // The private key named getTime is the text 'gettime'; the method setTime writes it
            // and the method getTime reads it.
            getSharedPreferences(context).edit().putString(getTime, time).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getTime(Context context) {
        // null when never set, so callers comparing times must handle a missing value.
        return getSharedPreferences(context).getString(getTime, null);
    }

    // 设置Num
    public static void setNum(Context context, String num) {
        try {
            // Stored under 'num' as text; getNum falls back to '0'.
            getSharedPreferences(context).edit().putString(Num, num).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getNum(Context context) {
        return getSharedPreferences(context).getString(Num, "0");
    }

    // 设置PushClient
    public static void setPushClient(Context context, String str) {
        try {
            // PushClient, HuanxinConnect, Position, Longitude and Latitude are all plain string
            // keys in the default file, each returned as null when unset.
            getSharedPreferences(context).edit().putString(PushClient, str).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPushClient(Context context) {
        return getSharedPreferences(context).getString(PushClient, null);
    }

    // 环信联链状态
    public static void setHuanxinConnect(Context context, String IsConnect) {
        try {
            getSharedPreferences(context).edit().putString(HuanxinConnect, IsConnect).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getHuanxinConnect(Context context) {
        return getSharedPreferences(context).getString(HuanxinConnect, null);
    }

    // 设置Position
    public static void setPosition(Context context, String str) {
        try {
            getSharedPreferences(context).edit().putString(Position, str).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPosition(Context context) {
        return getSharedPreferences(context).getString(Position, null);
    }

    // 设置Longitude
    public static void setLongitude(Context context, String str) {
        try {
            getSharedPreferences(context).edit().putString(Longitude, str).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getLongitude(Context context) {
        String s = null;
        try {
            // Catches every failure and returns null, the same value as when nothing was stored,
            // so a read error cannot be told apart from an unset value. getLatitude below works
            // the same way.
            s = getSharedPreferences(context).getString(Longitude, null);
        } catch (Exception e) {
        }
        return s;
    }

    // 设置Latitude
    public static void setLatitude(Context context, String str) {
        try {
            getSharedPreferences(context).edit().putString(Latitude, str).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getLatitude(Context context) {
        String s = null;
        try {
            s = getSharedPreferences(context).getString(Latitude, null);
        } catch (Exception e) {
        }
        return s;
    }

    // 设置PushUserId
    public static void setPushUserId(Context context, String str) {
        try {
            getSharedPreferences(context).edit().putString(push_userid, str).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPushUserId(Context context) {
        return getSharedPreferences(context).getString(push_userid, null);
    }

    // 设置PushChanleId
    public static void setPushChanleId(Context context, String str) {
        try {
            getSharedPreferences(context).edit().putString(push_channlid, str).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPushChanleId(Context context) {
        return getSharedPreferences(context).getString(push_channlid, null);
    }

    // 获取USERKEY
    public static String getUserKey(Context context) {
        String key = "";
        if (context != null) {
            // Returns "" for a null context but null when the key was never set, so callers see
            // two different empty results. getUserName, getNickName and getOpenId follow the same
            // pattern.
            key = getSharedPreferences(context).getString(userkey_flag, null);
        }
        return key;
    }

    public static void setUserKey(Context context, String key) {
        try {
            getSharedPreferences(context).edit().putString(userkey_flag, key).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户ID
     *
     * @param context
     * @return
     */
    public static String getUserId(Context context) {
        // No null check on context here, unlike getUserKey, and null is returned when no ID was
        // stored.
        return getSharedPreferences(context).getString(userid_flag, null);
    }

    /**
     * 设置用户ID
     *
     * @param context
     * @param userId
     */
    public static void setUserId(Context context, String userId) {
        try {
            getSharedPreferences(context).edit().putString(userid_flag, userId).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户ID
     *
     * @param context
     * @return
     */
    public static String getTkUserId(Context context) {
        // Reads tk_userid, a key independent of the userid_flag value returned by getUserId.
        return getSharedPreferences(context).getString(tk_userid, null);
    }

    /**
     * 设置用户ID
     *
     * @param context
     * @param userId
     */
    public static void setTkUserId(Context context, String userId) {
        try {
            getSharedPreferences(context).edit().putString(tk_userid, userId).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户名
     *
     * @param context
     * @return
     */
    public static String getUserName(Context context) {
        String username = "";
        if (context != null) {
            // Returns null when no name was stored, and the initial "" only when context is null.
            username = getSharedPreferences(context).getString(username_flag, null);
        }
        return username;
    }

    /**
     * 设置用户名
     *
     * @param context
     * @param username
     */
    public static void setUserName(Context context, String username) {
        try {
            getSharedPreferences(context).edit().putString(username_flag, username).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取用户昵称
     *
     * @param context
     * @return
     */
    public static String getNickName(Context context) {
        String nickname = "";
        if (context != null) {
            nickname = getSharedPreferences(context).getString(nickname_flag, null);
        }
        return nickname;
    }

    /**
     * 设置用户昵称
     *
     * @param context
     * @param nickname
     */
    public static void setNickName(Context context, String nickname) {
        try {
            getSharedPreferences(context).edit().putString(nickname_flag, nickname).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置用户头像
     *
     * @param context
     * @param headpic
     */
    public static void setHeadPic(Context context, String headpic) {
        try {
            getSharedPreferences(context).edit().putString(headpic_flag, headpic).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户头像
     *
     * @param context
     * @return
     */
    public static String getHeadPic(Context context) {
        String headpic = "";
        if (context != null) {
            // Falls back to "" rather than null, so a null context and a missing value look the
            // same to the caller; getFriendId and getOpenType do the same.
            headpic = getSharedPreferences(context).getString(headpic_flag, "");
        }
        return headpic;
    }

    /**
     * 设置朋友的ID
     *
     * @param context
     * @param FriendId
     */
    public static void setFriendId(Context context, String FriendId) {
        try {
            getSharedPreferences(context).edit().putString(friendid_flag,
                    FriendId).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取朋友的ID
     *
     * @param context
     * @return
     */
    public static String getFriendId(Context context) {
        String friendid = "";
        if (context != null) {
            friendid = getSharedPreferences(context).getString(friendid_flag, "");
        }
        return friendid;
    }

    /**
     * 设置opentype
     *
     * @param context
     * @param opentype
     */
    public static void setOpenType(Context context, String opentype) {
        try {
            getSharedPreferences(context).edit().putString(opentype_flag, opentype).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取opentype
     *
     * @param context
     * @return
     */
    public static String getOpenType(Context context) {
        String opentype = "";
        if (context != null) {
            opentype = getSharedPreferences(context).getString(opentype_flag, "");
        }
        return opentype;
    }


    /**
     * 设置openid
     *
     * @param context
     * @param openid
     */
    public static void setOpenId(Context context, String openid) {
        try {
            getSharedPreferences(context).edit().putString(openid_flag, openid).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取openid
     *
     * @param context
     * @return
     */
    public static String getOpenId(Context context) {
        String nickname = "";
        if (context != null) {
            nickname = getSharedPreferences(context).getString(openid_flag, null);
        }
        return nickname;
    }

    /**
     * 获取用户密码
     *
     * @param context
     * @return
     */
    public static String getUserPassword(Context context) {
        // The password is read back exactly as setUserPassword stored it, or null when it was
        // never set.
        return getSharedPreferences(context).getString(userpassword_flag, null);
    }

    /**
     * 设置用户密码
     *
     * @param context
     * @param password
     */
    public static void setUserPassword(Context context, String password) {
        try {
            getSharedPreferences(context).edit().putString(userpassword_flag, password).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取用户是否自动登录
     *
     * @param context
     * @return
     */
    public static boolean getUserAuto(Context context) {
        // false when never set.
        return getSharedPreferences(context).getBoolean(user_auto, false);
    }

    /**
     * 设置用户是否自动登录
     *
     * @param context
     * @param autos
     */
    public static void setUserAuto(Context context, boolean autos) {
        try {
            getSharedPreferences(context).edit().putBoolean(user_auto, autos).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 启动数据存储
     *
     * @param context
     * @return
     */
    public static String getStartJson(Context context) {
        // start_flag and start_flag2 are independent keys. Each getter returns its own stored
        // text, or null when unset.
        return getSharedPreferences(context).getString(start_flag, null);
    }

    /**
     * 启动数据存储
     *
     * @param context
     */
    public static void setStartJson(Context context, String startjson) {
        try {
            getSharedPreferences(context).edit().putString(start_flag, startjson).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动数据存储
     *
     * @param context
     * @return
     */
    public static String getStartJson2(Context context) {
        return getSharedPreferences(context).getString(start_flag2, null);
    }

    /**
     * 启动数据存储
     *
     * @param context
     */
    public static void setStartJson2(Context context, String startjson) {
        try {
            getSharedPreferences(context).edit().putString(start_flag2, startjson).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告页数据存储
     *
     * @param context
     * @return
     */
    public static String getAdvDate(Context context) {
        // Returns the text stored by setAdvDate, or null when unset.
        return getSharedPreferences(context).getString(adv_flag, null);
    }

    public static void setAdvDate(Context context, String advdate) {
        try {
            getSharedPreferences(context).edit().putString(adv_flag, advdate).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置是否升级状态
     *
     * @param context
     * @param is_version_ups
     */
    public static void setIsVersionUp(Context context, Boolean is_version_ups) {
        try {
            // The Boolean argument is unboxed for putBoolean, so a null argument throws inside the
            // try. The error is printed and the old value is kept. setIsFeedback behaves the same
            // way.
            getSharedPreferences(context).edit().putBoolean(is_version_up, is_version_ups).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getIsVersionUp(Context context) {
        return getSharedPreferences(context).getBoolean(is_version_up, false);
    }

    /**
     * 设置是否意见反馈
     *
     * @param context
     * @param is_feedbacks
     */
    public static void setIsFeedback(Context context, Boolean is_feedbacks) {
        try {
            getSharedPreferences(context).edit().putBoolean(is_feedback, is_feedbacks).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getIsFeedback(Context context) {
        return getSharedPreferences(context).getBoolean(is_feedback, false);
    }

    /**
     * 获取分类ID
     *
     * @param context
     * @return
     */
    @SuppressLint("NewApi")
    public static String getCategoryId(Context context) {
        String s = null;
        try {
            // Any failure is swallowed and gives null, the same as an unset category.
            s=getSharedPreferences(context).getString(categoryId, null);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * 设置分类ID
     *
     * @param context
     * @param set
     */
    @TargetApi(11)
    public static void setCategoryId(Context context, String set) {
        try {
            getSharedPreferences(context).edit().putString(categoryId, set).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取分类Name
     *
     * @param context
     * @return
     */
    public static String getCategoryName(Context context) {
        String s = null;
        try {
            s = getSharedPreferences(context).getString(categoryName, null);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * 设置分类Name
     *
     * @param context
     * @param set
     */
    public static void setCategoryName(Context context, String set) {
        try {
            // The key categoryName holds the text 'categoryNmae'. Changing that text would hide
            // names already stored under it.
            getSharedPreferences(context).edit().putString(categoryName,
                    set).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取免费时间标记
     *
     * @param context
     * @return
     */
    public static String getFreeTime(Context context) {
        // Returns null when no value was stored.
        return getSharedPreferences(context).getString(is_free_time, null);
    }

    /**
     * 存储免费时间标记
     *
     * @param context
     * @param s
     */
    public static void setFreeTime(Context context, String s) {
        try {
            getSharedPreferences(context).edit().putString(is_free_time, s).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 默认存储
     *
     * @param context
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        // Every default-file method goes through here. On failure it prints the error and returns
        // null. Setters then fail inside their own try, while getters without a try throw a
        // NullPointerException to their caller.
        SharedPreferences SharedPreferences = null;
        try {
            SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SharedPreferences;
    }

    public static void setIgnoreDragPrompt(Context mContext, boolean b) {
        try {
            // false when unset, via getIgnoreDragPrompt.
            getSharedPreferences(mContext).edit().putBoolean(IGNORE_DRAG_PTOMPT, b).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getIgnoreDragPrompt(Context mContext) {
        return getSharedPreferences(mContext).getBoolean(IGNORE_DRAG_PTOMPT, false);
    }

    public static boolean getResourceDownloadFlag(Context mContext) {
        // getResourceDownloadFlag and setResourceDownloadFlag both use the literal 'downloagflag',
        // so they must keep the same spelling to share the value.
        return getSharedPreferences(mContext).getBoolean("downloagflag", false);
    }

    public static void setResourceDownloadFlag(Context mContext, boolean b) {
        try {
            getSharedPreferences(mContext).edit().putBoolean("downloagflag", b).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the caller's url as a key in the default file, the same namespace as
     * setLibraryLoadingFlag, setPlayPosition and setCryptFlag. Calls given the same url share one
     * entry: the string ones overwrite each other, and reading it through a getter of another type
     * throws ClassCastException.
     */
    public static void setResourceManager(Context mContext, String url, String version) {
        try {
            getSharedPreferences(mContext).edit().putString(url, version).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getResourceManager(Context context, String url) {
        return getSharedPreferences(context).getString(url, "");
    }

    /**
     * Stored as an int with no range check.
     */
    public static void setEpubLum(Context context, int lum) {
        try {
            getSharedPreferences(context).edit().putInt("epub_lum", lum).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getEpubLum(Context context) {
        // 128 when unset.
        return getSharedPreferences(context).getInt("epub_lum", 128);
    }

    public static void setBooknoteStyle(Context context, String style_name) {
        try {
            getSharedPreferences(context).edit().putString("booknote_style", style_name).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getBooknoteStyle(Context context) {
        // Falls back to 'style_1' when no style name was stored.
        return getSharedPreferences(context).getString("booknote_style", "style_1");
    }

    public static String getLibraryLoadingFlag(Context mContext, String url) {
        // Returns the text 'false' when unset. The flag is stored as a string, unlike the boolean
        // written by setCryptFlag.
        return getSharedPreferences(mContext).getString(url, "false");
    }

    public static void setLibraryLoadingFlag(Context mContext, String url, String flag) {
        try {
            getSharedPreferences(mContext).edit().putString(url, flag).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setSinaFriends(Activity mContext, String friends) {
        try {
            // Stored in the SinaFrineds file under friends as one string; getSinaFriends returns
            // "" when unset.
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(SinaFrineds, Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("friends", friends);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getSinaFriends(Activity mContext) {
        String str = "";
        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(SinaFrineds, Context.MODE_PRIVATE);
            str = mSharedPreferences.getString("friends", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getChineseTw(Context context) {
        // Falls back to 'Chinese' when unset, while setChineseTw stores whatever text it is given.
        return getSharedPreferences(context).getString(ChineseTw, "Chinese");
    }

    public static void setChineseTw(Context context, String is) {
        try {
            getSharedPreferences(context).edit().putString(ChineseTw, is).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放进度
     *
     * @param context
     */
    public static void setPlayPosition(Context context, String url, int position) {
        try {
            // The position is stored as an int under the url itself, so each url keeps its own
            // position.
            getSharedPreferences(context).edit().putInt(url, position).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放进度
     *
     * @param context
     * @return
     */
    public static int getPlayPosition(Context context, String url) {
        // 0 when no position was stored for this url.
        return getSharedPreferences(context).getInt(url, 0);
    }

    /**
     * 行数
     *
     * @param context
     */
    public static void setLineS(Context context, int line) {
        try {
            getSharedPreferences(context).edit().putInt("LineS", line).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 行数
     *
     * @param context
     * @return
     */
    public static int getLineS(Context context) {
        // 15 when unset.
        return getSharedPreferences(context).getInt("LineS", 15);
    }

    /**
     * 加密标识
     *
     * @param context
     */
    public static boolean getCryptFlag(Context context, String url) {
        // false when no flag was stored for this url. It throws ClassCastException if the same url
        // key holds a string or an int.
        return getSharedPreferences(context).getBoolean(url, false);
    }

    public static void setCryptFlag(Context context, String url, boolean flag) {
        try {
            getSharedPreferences(context).edit().putBoolean(url, flag).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 存储设置的参数
     */
    public static void saveSetInfo(Context mContext, int[] setDate) {
        // Requires setDate of length at least 3: index 0 goes under SET_INFO_DATA, 1 under
        // SET_COLOR and 2 under SET_BG_COLOR, all in a file also named SET_INFO_DATA. There is no
        // try, so a shorter array throws before commit and nothing is stored.
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(SET_INFO_DATA, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(SET_INFO_DATA, setDate[0]);
        editor.putInt(SET_COLOR, setDate[1]);
        editor.putInt(SET_BG_COLOR, setDate[2]);
        editor.commit();
    }

    /**
     * 获取设置的参数
     */
    public static int[] getSetInfo(Context mContext) {
        // Returns the three values in the order saveSetInfo takes them, each 1 when unset.
        int[] setDate = new int[3];
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(SET_INFO_DATA, Context.MODE_PRIVATE);
        setDate[0] = mSharedPreferences.getInt(SET_INFO_DATA, 1);
        setDate[1] = mSharedPreferences.getInt(SET_COLOR, 1);
        setDate[2] = mSharedPreferences.getInt(SET_BG_COLOR, 1);
        return setDate;
    }

    /**
     * 存储答题卡的questionNum和state
     */
    public static void setCardBeanList(Context context, ArrayList<ArrayList<OffLineCardBean>> cbeanlist) {
        // Serialises each inner list as one JSON object of questionNum and state pairs and joins
        // the objects with ';' under cardbeanlist. Example: [[(1,a)],[(2,b)]] gives
        // '{"cardlist":[{"questionNum":"1","state":"a"}]};{"cardlist":[{"questionNum":"2","state":"b"}]}'.
        // Values are inserted as raw text, so they must not contain quotes or ';' for
        // getsetCardBeanList to read them back.
        SharedPreferences sp = context.getSharedPreferences("cardbean", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sp.edit();
        StringBuffer ssb = new StringBuffer();
        for (int i = 0; i < cbeanlist.size(); i++) {
            ArrayList<OffLineCardBean> list = cbeanlist.get(i);
            StringBuffer sb = new StringBuffer();
            sb.append("{\"cardlist\":[");
            for (int j = 0; j < list.size(); j++) {
                OffLineCardBean bean = list.get(j);
                String json = "{\"questionNum\":\"" + bean.getQuestionNum() + "\"," + "\"state\":\"" + bean.getState() + "\"}";
                sb.append(json);
                // The closing ']}' is appended only after the last bean, so each object is closed
                // once when its inner loop ends.
                if (j < list.size() - 1) {
                    sb.append(",");
                } else {
                    sb.append("]}");
                }
            }
            // The ';' goes between objects and not after the last one, which matches the split in
            // getsetCardBeanList.
            ssb.append(sb);
            if (i < cbeanlist.size() - 1) {
                ssb.append(";");
            }
        }
        String cardbean = ssb.toString();
        editor.putString("cardbeanlist", cardbean);
        editor.commit();
    }

    /**
     * 获取答题卡的questionNum和state
     */
    public static ArrayList<ArrayList<OffLineCardBean>> getsetCardBeanList(Context context) {
        ArrayList<ArrayList<OffLineCardBean>> cardbeanlist = new ArrayList<ArrayList<OffLineCardBean>>();
        // 先获取总体String 的数据
        SharedPreferences mSharedPreferences = context.getSharedPreferences("cardbean", Context.MODE_PRIVATE);
        // '1' is the default before anything is saved. Each ';' part is parsed back into one inner
        // list, in order.
        String str = mSharedPreferences.getString("cardbeanlist", "1");
        if (!str.equals("1") && !str.equals("")) {
            String[] ssb = str.split(";");
            for (int i = 0; i < ssb.length; i++) {
                ArrayList<OffLineCardBean> list = new ArrayList<OffLineCardBean>();
                String json = ssb[i];
                JSONObject mObject = null;
                JSONArray m = null;
                try {
                    mObject = new JSONObject(json);
                    m = mObject.getJSONArray("cardlist");
                    for (int j = 0; j < m.length(); j++) {
                        mObject = new JSONObject();
                        JSONObject ob = m.getJSONObject(j);
                        OffLineCardBean obean = new OffLineCardBean();
                        obean.setQuestionNum(ob.getString("questionNum"));
                        obean.setState(ob.getString("state"));
                        list.add(obean);
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                    // If any part fails to parse, the lists decoded before it are returned and the
                    // rest are dropped.
                    return cardbeanlist;
                }
                cardbeanlist.add(list);
            }
        }
        return cardbeanlist;
    }

    /**
     * 获取推送的Id等参数
     *
     * @param context
     * @return
     */
    public static String[] getPushInfo(Context context) {
        // Reads the keys userId and channelId straight from the default file, each '0' when unset,
        // and returns them as [userId, channelId].
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String[] info = new String[2];
        info[0] = sp.getString("userId", "0");
        info[1] = sp.getString("channelId", "0");
        return info;
    }

    /**
     * Builds the request text by appending &id= and then &userId= to a fixed endpoint. The values
     * are concatenated exactly as given, with no encoding.
     */
    public static String getSetTIKUFeedBackReadedUrl(String userID, String id) {
        StringBuffer sb = new StringBuffer("http://api.example/app/AppFeedback.ashx?method=SetTKFeedbackReaded");
        sb.append("&id=" + id);
        sb.append("&userId=" + userID);
        return sb.toString();
    }
}
