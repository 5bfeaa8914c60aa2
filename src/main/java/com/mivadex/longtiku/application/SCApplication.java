/*
 * Sets up process-wide state when the app process starts and exposes it through static fields.
 * onCreate first confirms the running process has a name, then stores the instance and application
 * context, seeds two stored defaults, creates the shared Volley queue, sends an install record
 * request, installs a crash handler that appends a report to a log file and kills the process, and
 * initializes the image loader. The order matters: the SharedUtil calls and the crash handler read
 * appcontext, and MobileClientInstallRecord adds to mQueue, so both must be assigned before those
 * steps run.
 */
package com.mivadex.longtiku.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.mivadex.longtiku.net.PostResquest;
import com.mivadex.longtiku.net.URL;
import com.mivadex.longtiku.util.FeedBackTableUtil;
import com.mivadex.longtiku.util.MD5Util;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.util.ToolsUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class SCApplication extends Application {

	/**
	 * Assigned only after the process name check in onCreate passes, so getInstance returns null
	 * if onCreate returned early.
	 */
	public static SCApplication pApp;
	public static Context appcontext;
	private ImageLoader imageLoader;
	private List<Activity> activityList = new ArrayList<Activity>();
	public static RequestQueue mQueue;
	/**
	 * Built once at class load from the external storage root; initImageLoader uses it as the
	 * folder for the unlimited disc cache.
	 */
	public static final String mLocalImagePath = Environment.getExternalStorageDirectory() + "/.longtiku/pic/";

	@Override
	public void onCreate() {
		super.onCreate();
		int processID = android.os.Process.myPid();
		String processAppName = getAppName(processID);
		// When no running process matches this pid, every later step is skipped and all static
		// fields stay null.
		if (processAppName == null || processAppName.equals("")) {
			return;
		}
		pApp = this;
		ToolsUtil.createLogFile();
		appcontext = getApplicationContext();
		// Each default is written only when the stored value is null or empty, so a value saved
		// earlier survives restarts.
		if (SharedUtil.getLatitude(appcontext) == null || SharedUtil.getLatitude(appcontext).equals("")) {
			SharedUtil.setLatitude(appcontext, "30.505481");
		}
		if (SharedUtil.getLongitude(appcontext) == null || SharedUtil.getLongitude(appcontext).equals("")) {
			SharedUtil.setLongitude(appcontext, "114.407563");
		}

		// Must be created before MobileClientInstallRecord runs, because that method adds its
		// request to this queue; with the order reversed, mQueue would still be null there.
		mQueue = Volley.newRequestQueue(getApplicationContext());
		//记录下载量接口
		MobileClientInstallRecord();
		Thread.setDefaultUncaughtExceptionHandler(new ErrorHandler());
		initImageLoader(appcontext);
		
		//创建用户数据表
		FeedBackTableUtil.createFeedbackTable(getApplicationContext());
	}

	/**
	 * 记录下载量
	 */
	private void MobileClientInstallRecord() {
		// The request goes out only while the stored flag for this URL is "0"; onResponse stores
		// "1" after a usable reply, so later launches return here and send nothing.
		if (!SharedUtil.getURLLimit(appcontext,
				"http://app.example/App/StatisticsHandler/Statistics.ashx?method=MobileClientInstallRecord").equals("0"))
			return;
		String serial = Build.SERIAL;
		String os = Build.VERSION.RELEASE;
		String ua = Build.MODEL;
		String clientVersion = ToolsUtil.getVersionName(appcontext);
		String scno = SharedUtil.getTkUserId(appcontext);
		// A missing user id is sent as an empty string.
		if (scno == null) {
			scno = "";
		}
		SharedUtil.setAppVesion(appcontext, clientVersion);
		// The token is the MD5Util.md5To32 digest of the method name, the device serial and a
		// fixed suffix joined with underscores, so it differs per device.
		String token = MD5Util.md5To32("MobileClientInstallRecord" + "_" + serial + "_TOKEN_SALT");
		Map<String, String> params = new HashMap<String, String>();
		params.put("serial", serial);
		params.put("platNO", "0");
		params.put("os", os);
		params.put("scNO", scno);
		params.put("ua", ua);
		params.put("clientVersion", clientVersion);
		params.put("token", token);
		PostResquest request = new PostResquest(params, Request.Method.POST,
				"http://app.example/App/StatisticsHandler/Statistics.ashx?method=MobileClientInstallRecord",

		new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				// If URL.JSONTokener yields null or an empty string, the flag stays "0" and the
				// record is sent again on the next launch.
				String json = URL.JSONTokener(arg0);
				if (json != null && !json.equals("")) {
					SharedUtil.setURLLimit(appcontext, "1",
							"http://app.example/App/StatisticsHandler/Statistics.ashx?method=MobileClientInstallRecord");
				}
			}
		},null);
		mQueue.add(request);
	}

	/**
	 * Walks the running processes and returns the name of the first whose pid matches, or null
	 * when none does.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = i.next();
			try {
				if (info.pid == pID) {
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}

	public static SCApplication getInstance() {
		return pApp;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	/**
	 * Returns the live list, not a copy, so callers that add or remove activities change the
	 * shared list.
	 */
	public List<Activity> getActivityList() {
		return activityList;
	}

	public void setActivityList(List<Activity> activityList) {
		this.activityList = activityList;
	}

	@SuppressLint("SimpleDateFormat")
	private class ErrorHandler implements Thread.UncaughtExceptionHandler {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			ex.printStackTrace(printWriter);
			ex.printStackTrace();
			String error = writer.toString();
			StringBuilder sBuilder = new StringBuilder();
			try {
				Field[] fields = Build.class.getDeclaredFields();
				for (Field field : fields) {
					String name = field.getName();
					// get(null) reads the static field's value; if one is null, toString throws,
					// the loop stops and the remaining device info is skipped, but the finally
					// block still adds the time and trace.
					String value = field.get(null).toString();
					sBuilder.append(name + ":" + value + "\n");
				}
				String sdkVersion = Build.VERSION.RELEASE;
				sBuilder.append("sdkVersion:" + "android:_" + sdkVersion + "\n");
				String appVersion = ToolsUtil.getVersionName(appcontext);
				sBuilder.append("appVersion:" + appVersion + "\n");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Placed in finally so the timestamp and stack trace are recorded even when
				// reading device info throws.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String time = df.format(new Date(System.currentTimeMillis()));
				String _error_time = "error_time:" + time.toString();
				sBuilder.append("\n" + _error_time + "\n");
				sBuilder.append("\n" + error + "\n");
				sBuilder.append("----------------------------------------------------" + "\n");
			}
			// 输出日志文件到 PATH_LOG
			File file = new File(ToolsUtil.PATH_LOG);
			if (!file.exists())
				file.mkdirs();
			try {
				File errLogFile = new File(file, "errorlog.txt");
				// Opened in append mode, so each crash adds a report after the earlier ones
				// instead of replacing them.
				FileOutputStream fos = new FileOutputStream(errLogFile, true);
				fos.write(sBuilder.toString().getBytes());
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Ends the process right after writing the log, so no other handler sees the
			// exception.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Configures loading threads at NORM_PRIORITY - 2 (5 - 2 = 3), keeps one size per image in
	 * memory, names disc files by MD5, serves the newest request first (LIFO) and caches without a
	 * size limit under mLocalImagePath. The isInited check makes later calls do nothing, since the
	 * singleton keeps its first configuration.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).discCache(new UnlimitedDiscCache(new File(mLocalImagePath))).build();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(config);
		}
	}
}
