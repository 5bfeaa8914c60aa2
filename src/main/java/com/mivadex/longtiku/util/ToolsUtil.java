/*
 * Holds state the screens share through static fields, plus small helpers: device and storage
 * queries, and text formatting for scores, sizes, names and question-type numbers. It also escapes
 * JavaScript strings, builds the common request parameters and box-blurs pictures. The static
 * fields are plain mutable values with no locking, read and written by whichever screen runs.
 */
package com.mivadex.longtiku.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 工具类: values shared between screens and small helpers.
 */
public class ToolsUtil {

	/** 屏幕宽高(px) */
	public static int WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
	/**
	 * Both sizes are read once when the class loads, from the system resources, so they keep the
	 * values of that moment.
	 */
	public static int HEIGHT = Resources.getSystem().getDisplayMetrics().heightPixels;

	/** 在线做题: the open bank's bought state ("1" bought), price and question count. */
	public static String onLineIsBuy = "0";
	public static String onLinePrice = "0";
	public static String onLineCount = "0";

	/** 离线做题: the open bank's bought state ("1" bought) and the menu item that was opened. */
	public static String offLineIsBuy = "0";
	public static String offLineChapterItem = "";

	/** false: "my banks" are to be requested again. */
	public static boolean DOWNLOADFRAGMENT_REQUESTMYTIKU = false;

	/** 错误日志目录 */
	public static final String PATH_LOG = Environment.getExternalStorageDirectory()
			+ "/.longtiku/log/";

	private static final String[] CHINESE_NUM = { "零", "一", "二", "三", "四", "五", "六",
			"七", "八", "九" };

	/** 创建错误日志目录 */
	public static void createLogFile() {
		File file = new File(PATH_LOG);
		if (!file.exists()) {
			// mkdirs creates any missing parent folders as well.
			file.mkdirs();
		}
	}

	/** 版本名, e.g. "1.2.3"; "" if the package can't be read. */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 状态栏高度(px) */
	public static int getStatusBarHeight(Activity activity) {
		Resources res = activity.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		// Gives 0 when the platform has no such dimension resource.
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** 隐藏软键盘 */
	public static void hideSoftKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** SD卡是否可用 */
	public static boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD卡剩余空间(MB) */
	public static long getSDFreeSize() {
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Integer division rounds down: 1.9 MB free reports 1.
		return sf.getAvailableBytes() / 1024 / 1024;
	}

	/** 大小字符串: the number of MB in a size such as "12.5M" or "12.5MB", e.g. "12.5". */
	public static String getSizeString(String size) {
		if (size == null) {
			return "0";
		}
		// Everything but digits and dots is removed, so "12.5MB" gives "12.5" and a size with no
		// digits leaves nothing.
		return size.replaceAll("[^0-9.]", "");
	}

	/**
	 * Text for a single-quoted string in a "javascript:" URL, which WebView percent-decodes: "it's
	 * 50%" becomes "it\'s 50\x25". Null gives "null", as string concatenation did.
	 */
	public static String jsEscape(String s) {
		// The backslash is doubled first, so the backslashes added by the later replacements are
		// not doubled again.
		return String.valueOf(s).replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r")
				.replace("\n", "\\n").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
				.replace("%", "\\x25");
	}

	/**
	 * 题型序号: the callers pass the 0-based index of the question type, so 0 gives "一" (the
	 * first section), 9 gives "十", 10 gives "十一" and 19 gives "二十".
	 */
	public static String arabNum2Chinese(int index) {
		int num = index + 1;
		if (num < 10) {
			return CHINESE_NUM[num];
		}
		int tens = num / 10 % 10;
		int ones = num % 10;
		// Example: index 14 gives num 15, tens 1 (written as a bare "十") and ones 5, so "十五".
		// Index 20 gives 21, "二十一".
		return (tens == 1 ? "" : CHINESE_NUM[tens]) + "十" + (ones == 0 ? "" : CHINESE_NUM[ones]);
	}

	/** 题库名称 as shown in lists and on the detail page; null shows as "". */
	public static CharSequence getTKName(String name) {
		return name == null ? "" : name;
	}

	/** 分数 for display: "2.50" gives "2.5", "3.00" gives "3", ".00" gives "0". */
	public static String subScore(String score) {
		if (score == null || score.equals("")) {
			return "0";
		}
		if (score.startsWith(".")) {
			score = "0" + score;
		}
		if (score.contains(".")) {
			// Only zeros after a dot are cut, so "100" keeps its zeros. "2.50" loses one zero, and
			// "3.00" becomes "3." before the dot goes.
			score = score.replaceAll("0+$", "");
			if (score.endsWith(".")) {
				score = score.substring(0, score.length() - 1);
			}
		}
		return score;
	}

	/** 章节类型名 for display, without surrounding blanks; null shows as "". */
	public static String subChapterTypeName(String chapterTypeName) {
		return chapterTypeName == null ? "" : chapterTypeName.trim();
	}

	/** 是否手机号: 11 digits starting with 1 and a second digit 3 to 9. */
	public static boolean isPhone(String phone) {
		return phone != null && phone.matches("1[3-9][0-9]{9}");
	}

	/**
	 * 公共请求参数: platNO, os, serial, clientVersion, scNO (tk user id), position and, at index
	 * 6, mobileMode (the device model).
	 */
	public static List<NameValuePair> getPublicParams(Activity activity) {
		String userId = SharedUtil.getTkUserId(activity);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("platNO", "0"));
		params.add(new BasicNameValuePair("os", Build.VERSION.RELEASE));
		params.add(new BasicNameValuePair("serial", Build.SERIAL));
		params.add(new BasicNameValuePair("clientVersion", getVersionName(activity)));
		// A null user id is sent as an empty scNO.
		params.add(new BasicNameValuePair("scNO", userId == null ? "" : userId));
		params.add(new BasicNameValuePair("position", SharedUtil.getPosition(activity)));
		params.add(new BasicNameValuePair("mobileMode", Build.MODEL));
		return params;
	}

	/**
	 * 高斯模糊的近似: box blur of the picture, each iteration a horizontal pass of hRadius and a
	 * vertical pass of vRadius (radii in whole pixels).
	 */
	public static Drawable BoxBlurFilter(Bitmap bmp, int iterations, float hRadius, float vRadius) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] inPixels = new int[width * height];
		int[] outPixels = new int[width * height];
		bmp.getPixels(inPixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < iterations; i++) {
			// The first pass blurs rows into outPixels, stored transposed. The second pass reads
			// those as rows, so it blurs the columns and writes the picture back upright into
			// inPixels, which holds the result after every iteration. Radii are cut to whole
			// pixels, so 2.7 works as 2.
			blur(inPixels, outPixels, width, height, (int) hRadius);
			blur(outPixels, inPixels, height, width, (int) vRadius);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(inPixels, 0, width, 0, 0, width, height);
		return new BitmapDrawable(bitmap);
	}

	/**
	 * Averages each pixel of a row with radius neighbours on each side (edges repeat) and writes
	 * the result transposed, so a second call with width and height swapped blurs the columns
	 * and turns the picture back.
	 */
	private static void blur(int[] in, int[] out, int width, int height, int radius) {
		// The sliding window spans div pixels; radius 0 makes div 1 and copies the row unchanged.
		int div = 2 * radius + 1;
		for (int y = 0; y < height; y++) {
			int row = y * width;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				// Clamping repeats the edge pixel. For radius 1 on row [10, 20, 30], the first
				// window is 10+10+20 = 40, so pixel 0 gets 40/3 = 13.
				int p = in[row + Math.min(Math.max(i, 0), width - 1)];
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int x = 0; x < width; x++) {
				// Each channel is summed on its own so they never carry into each other, and >>>
				// keeps the alpha sum positive.
				out[x * height + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
				// The window then slides right, adding the pixel that enters and dropping the one
				// that leaves. In the example, 40+30-10 = 60 gives 20 for pixel 1, and 60+30-10 =
				// 80 gives 26 for pixel 2.
				int pIn = in[row + Math.min(x + radius + 1, width - 1)];
				int pOut = in[row + Math.max(x - radius, 0)];
				a += (pIn >>> 24) - (pOut >>> 24);
				r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				b += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}
}
