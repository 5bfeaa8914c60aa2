/*
 * Builds the discovery tab from a scan entry, about and help pages, a version check and a cache
 * cleaner, all routed through the single onClick. About and help post an empty form and, on a run
 * number of 1, open the returned info URL in BookWebActivity. The version check compares the
 * server version with the installed one, saves the update details through SharedUtil and offers
 * AppUpdateActivity. onResume refreshes the cache size and version text each time the tab shows.
 * Every branch reuses the shared pd and alert fields.
 */
package com.mivadex.longtiku.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivadex.longtiku.R;
import com.mivadex.longtiku.activity.AppUpdateActivity;
import com.mivadex.longtiku.activity.BookWebActivity;
import com.mivadex.longtiku.activity.SweepActivity;
import com.mivadex.longtiku.application.SCApplication;
import com.mivadex.longtiku.bean.SettingBean;
import com.mivadex.longtiku.net.PostResquest;
import com.mivadex.longtiku.net.URL;
import com.mivadex.longtiku.util.DataManager;
import com.mivadex.longtiku.util.DialogUtil;
import com.mivadex.longtiku.util.ParserJson;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.util.ToolsUtil;
import com.mivadex.longtiku.view.MyProgressDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DiscoveryFragment extends BaseFragment implements
		View.OnClickListener {

	protected static final String TAG = "UserFragment";

	private Activity mContext;

	private MyProgressDialog pd;

	private TextView topTitle;

	private LinearLayout interaction_llayout_saoyisao;

	private FrameLayout fLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		pd = new MyProgressDialog(mContext);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_discovery, container,
				false);
		// The empty listener makes the root swallow clicks so they do not fall through to views
		// underneath.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
		topTitle = (TextView) view.findViewById(R.id.top_view).findViewById(
				R.id.top_title);
		topTitle.setText("发现");

		fLayout = (FrameLayout) view.findViewById(R.id.discoverytabcontent);

		interaction_llayout_saoyisao = (LinearLayout) view
				.findViewById(R.id.interaction_llayout_saoyisao);
		interaction_llayout_saoyisao.setOnClickListener(this);

		initViews(view);

		return view;
	}

	private View about;
	private View help;
	// 版本升级图标
	private ImageView imgCheckVersion;
	private View version;
	private TextView versionTv;

	private TextView cache;
	private View cleanChache;

	private Dialog alert;

	private boolean isCleaning;

	/**
	 * Computed when the fragment is constructed; getCatch measures this folder.
	 */
	private String mLocalDataPath = Environment.getExternalStorageDirectory()
			+ "/.longtiku/";// 本地数据存放文件夹名称

	private void initViews(View view) {
		about = view.findViewById(R.id.user_about);
		help = view.findViewById(R.id.user_help);
		version = view.findViewById(R.id.rl_user_version);
		versionTv = (TextView) view.findViewById(R.id.user_version_tv);
		cleanChache = view.findViewById(R.id.rl_user_clean_cache);
		cache = (TextView) view.findViewById(R.id.user_clean_tv);

		imgCheckVersion = (ImageView) view
				.findViewById(R.id.redpoint_userversion);

		about.setOnClickListener(this);
		help.setOnClickListener(this);
		version.setOnClickListener(this);
		cleanChache.setOnClickListener(this);

		// Versions are compared as integers after the dots are removed, so "2.1.3" becomes 213.
		// The red point shows when the stored newer version is greater than the installed one. A
		// missing or non-numeric stored value throws, and the catch leaves the point as the layout
		// set it.
		try {
			int vernow = Integer.parseInt(ToolsUtil.getVersionName(
					mContext).replace(".", ""));

			if (Integer.parseInt(SharedUtil.getNewVersionCode(mContext).replace(
					".", "")) > vernow) {
				imgCheckVersion.setVisibility(View.VISIBLE);
			} else {
				imgCheckVersion.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取缓存值
	 */
	public String getCatch() {
		// Sums the lengths of plain files directly inside the data folder, skipping subfolders and
		// their contents, and formats the total. A missing folder, or any exception such as a null
		// listing, returns the empty string.
		String catchSize = "";
		try {

			File file = new File(mLocalDataPath);
			if (file.exists()) {
				long size = 0;
				File[] cacheFiles = file.listFiles();
				for (File f : cacheFiles) {
					if (!f.isDirectory())
						size += f.length();
				}
				catchSize = Formatter
						.formatFileSize(mContext, size);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return catchSize;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on every resume so the size reflects any cleaning and the version line stays
		// current.
		cache.setText(getCatch());
		String current_version="当前版本:"+ToolsUtil.getVersionName(mContext);
		versionTv.setText(current_version);

	}

	@Override
	public void onClick(View v) {

		// Every click first makes the tab content frame visible, before the branch for the clicked
		// view runs.
		fLayout.setVisibility(View.VISIBLE);
		switch (v.getId()) {
		case R.id.interaction_llayout_saoyisao:

			Intent intent = new Intent(mContext, SweepActivity.class);
			mContext.startActivity(intent);

			break;
		case R.id.user_about:

			if (pd != null && !pd.isShowing()) {
				// show returns the dialog that replaces pd, so the dismiss calls in both listeners
				// close the one on screen.
				pd = pd.show(mContext, "正在加载请稍后...", true, null);
			}

			Map<String, String> params = new HashMap<String, String>();
			
			SCApplication.mQueue.add(new PostResquest(params, Method.POST, "http://mobile.learning.example/api/v1/about.php", new Response.Listener<String>() {

				@Override
				public void onResponse(String result) {

					
					String json=URL.JSONTokener(result);
					
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					
					// Only a run number of 1 opens the page; any other value or a null result just
					// closes the dialog, with no message.
					SettingBean bean=ParserJson.settingParser(json);
					if(bean!=null){
						if(bean.getRun_number()==1){
							Intent intent = new Intent(mContext,
									BookWebActivity.class);
							intent.putExtra("url", bean.getInfo());
							intent.putExtra("title", "关于示例公司");
							mContext.startActivity(intent);
						}
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					DialogUtil.showToast(mContext, "网络不给力哦");
				}
			}));

			break;
		case R.id.user_help:

			if (pd != null && !pd.isShowing()) {
				pd = pd.show(mContext, "正在加载请稍后...", true, null);
			}

			Map<String, String> params2 = new HashMap<String, String>();
			
			// Same flow as the about branch, with its own endpoint and page title.
			SCApplication.mQueue.add(new PostResquest(params2, Method.POST, "http://mobile.learning.example/api/v1/help.php", new Response.Listener<String>() {

				@Override
				public void onResponse(String result) {
					
					String json=URL.JSONTokener(result);
					
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					
					SettingBean bean=ParserJson.settingParser(json);
					if(bean!=null){
						if(bean.getRun_number()==1){
							Intent intent = new Intent(mContext,
									BookWebActivity.class);
							intent.putExtra("url", bean.getInfo());
							intent.putExtra("title", "帮助中心");
							mContext.startActivity(intent);
						}
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					DialogUtil.showToast(mContext, "网络不给力哦");
				}
			}));

			break;
			
		case R.id.rl_user_version:

			if (pd != null && !pd.isShowing()) {
				pd = pd.show(mContext, "正在检查版本...", true, null);
			}

			HashMap<String, String> params3 = new HashMap<String, String>();
			
			SCApplication.mQueue.add(new PostResquest(params3, Method.POST, "http://www.learning.example/Topper/ajax/UpdateApk.ashx?code=longtiku", new Response.Listener<String>() {

				@Override
				public void onResponse(String result) {
					try {
						
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						
						String json=URL.JSONTokener(result);
						
						JSONObject json_obj = new JSONObject(json);
						if(json_obj!=null){
							// Status "1" means Data holds Version, LowestVersion, ApkUrl and Memo.
							// getString throws when a key is missing, and the catch below then
							// prints the trace without telling the user.
							String status= json_obj.getString("Status");
							if(status!=null&&"1".equals(status)){
								
								JSONObject obj = json_obj.getJSONObject("Data");
								String ver = obj.getString("Version");
								
								// For example, "3.0.1" gives 301, which is compared below with the
								// installed version stripped the same way.
								int version_code=Integer.parseInt(ver.replace(".", ""));
								

								String allow_ver = obj.getString("LowestVersion");

								
								// path is read from the outer object, not from Data, and is saved
								// as the file MD5.
								String MD5=  json_obj.getString("path");
								if(MD5==null){
									MD5="";
								}
								
								String package_download_url_release = obj.getString("ApkUrl");
								String change_list = obj.getString("Memo");
								// Memo uses | as its line separator; it becomes newlines in the
								// dialog body.
								change_list=change_list.replace("|", "\n");
								
								int vernow = Integer.parseInt(ToolsUtil.getVersionName(mContext).replace(".", ""));
								// Only a strictly higher server version saves the update details
								// and offers an upgrade. An equal or lower one shows the
								// up-to-date notice, which has a single button.
								if (vernow < version_code) {
									// Saved before the dialog opens, so initViews can show the red
									// point on later views even if the upgrade is declined.
									SharedUtil.setNewVersionCode(mContext, ver);
									SharedUtil.setNewVersionUrl(mContext,package_download_url_release);
									SharedUtil.setNewVersionInfo(mContext, change_list);
									SharedUtil.setAllowVersionCode(mContext, allow_ver);
									SharedUtil.setFileMd5(mContext, MD5);
									
									
									alert = DialogUtil.showAlert(mContext, mContext
															.getString(R.string.software_update_title),
													change_list, "开始升级",
													"暂不升级",new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															Intent intent = new Intent();
															intent.setClass(mContext,AppUpdateActivity.class);
															intent.putExtra("canGoBack",true);
															startActivity(intent);
															alert.dismiss();
														}
													},new View.OnClickListener() {

														@Override
														public void onClick(View v) {
															alert.dismiss();
														}
													});
								}else {
									alert = DialogUtil.showAlert(mContext,
											"已经是最新版本了", "您升级的很给力，当前版本已是最新的！",
											null, "我知道了", null, new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													alert.dismiss();
												}
											});
								}
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					DialogUtil.showToast(mContext, "网络不给力哦，请稍后再试");
				}
			}));
			
			// The red point is hidden as soon as the check is sent, whatever the result turns out
			// to be.
			if (imgCheckVersion.getVisibility() == View.VISIBLE) {
				imgCheckVersion.setVisibility(View.GONE);
			}

			break;
		case R.id.rl_user_clean_cache:
			// isCleaning blocks a second cleaning dialog while one runs; the worker thread sets
			// the flag and clears it again.
			if (isCleaning) {
				DialogUtil.showToast(mContext, "正在清理缓存");
				return;
			}
			alert = DialogUtil.showAlert(mContext, "缓存清理",
					"清除缓存可以节省SD卡空间，但是在使用过程中会消耗更多的流量。如果SD卡空间充足，不建议清理。", "清除", "取消",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Cleaning runs on a new thread so the UI is not blocked. The label is
							// set to 0.00B at once, before that thread finishes.
							new Thread(new Runnable() {

								@Override
								public void run() {
									isCleaning = true;
									DataManager
											.instantiate().cleanCache();// 删除缓存文件
									isCleaning = false;
									DialogUtil.showToast(mContext, "缓存已清理");
								}
							}).start();

							alert.dismiss();
							cache.setText("0.00B");
						}
					},new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alert.dismiss();
						}
					});
			break;

		}
	}

}
