/*
 * Walks a server-driven menu tree for one question bank and ends on a list of papers. Each POST to
 * TKTempHandle.ashx returns a status plus data. Status 1 gives submenu items, and clicking one
 * requests the next level. Status 2 gives papers, and clicking one opens DoActivity. Every level
 * shown is pushed onto three parallel stacks: item lists, titles and statuses. Both the header
 * back button and the hardware back key pop one level, or close the activity at the top.
 */
package com.mivadex.longtiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.mivadex.longtiku.R;
import com.mivadex.longtiku.application.SCApplication;
import com.mivadex.longtiku.bean.TiKuFivethLevelBean;
import com.mivadex.longtiku.net.PostResquest;
import com.mivadex.longtiku.net.URL;
import com.mivadex.longtiku.util.DialogUtil;
import com.mivadex.longtiku.util.MD5Util;
import com.mivadex.longtiku.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseActivity extends Activity implements OnClickListener,
		OnItemClickListener {

	private HashMap<String, String> infoMap;
	public ImageButton backBtn;
	public TextView titleTv;
	public String titleName;
	private String typeName;
	private String tag;
	private String tiku_id;
	private String mmbId;
	private String questionName;
	private String classTypeid;
	private Activity mContext;
	private MyProgressDialog pd;

	/**
	 * The level currently on screen. getJsonData replaces it with each response, and back
	 * navigation restores it from totalLists.
	 */
	private ArrayList<TiKuFivethLevelBean> lists;
	private FourthAdapter adapter;
	/**
	 * Status of the level on screen. It decides both how getView draws rows and what onItemClick
	 * does.
	 */
	private int status;

	/**
	 * titlelist, statuslist and totalLists each grow by one entry per level shown. Back pops all
	 * three together, so their tops describe the same level.
	 */
	private ArrayList<String> titlelist;
	private ArrayList<String> statuslist;
	private boolean isFirst = true;

	private ArrayList<ArrayList<TiKuFivethLevelBean>> totalLists = new ArrayList<ArrayList<TiKuFivethLevelBean>>();
	private String Name;
	private String paperAnserNum;
	private String allowVideoNum;
	private String isBuy;
	public String titleNamechange;

	private String TAG = "ExerciseActivity";

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lists = new ArrayList<TiKuFivethLevelBean>();
		titlelist = new ArrayList<String>();
		statuslist = new ArrayList<String>();
		mContext = this;
		pd = new MyProgressDialog(mContext);

		setContentView(R.layout.activity_tiku_exercise);
		Intent intent = getIntent();
		tag = intent.getStringExtra("tag");
		questionName = intent.getStringExtra("questionName");
		classTypeid = intent.getStringExtra("classTypeid");
		Name = intent.getStringExtra("Name");
		infoMap = (HashMap<String, String>) intent
				.getSerializableExtra("tiku_info_tag");
		typeName = infoMap.get("text");
		tiku_id = infoMap.get("tiku_id");
		mmbId = infoMap.get("MenuManageButtonID");
		titleName = infoMap.get("text");
		paperAnserNum = infoMap.get("PaperAnserNum");
		allowVideoNum = infoMap.get("AllowVideoNum");
		initView();
		requestData(0);
	}

	/**
	 * position is only read after the first request. It must be valid in lists as it stands before
	 * the response replaces it.
	 */
	private void requestData(int position) {

		String classTypeId = "";

		// the first request uses the class type passed in, later ones the clicked item
		if (isFirst == true) {
			classTypeId = classTypeid;
			isFirst = false;
		} else {
			classTypeId = lists.get(position).getClassTypeID();
			Name = lists.get(position).getName();
		}

		pd = pd.show(mContext, "正在加载，请稍后...", true, null);

		// The request is for the submenu under classTypeId. The token is an MD5 of the method
		// name, this class type ID and a fixed suffix, computed again on every call.
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "GetTemp");
		params.put("questionID", tiku_id);
		params.put("flag", "0");
		params.put("ClassTypeid", classTypeId);
		params.put("MenuManageButtonID", "1");
		String token = MD5Util.md5To32("GetTemp_" + classTypeId + "_YOUR_TOKEN_SALT");
		params.put("token", token);

		PostResquest.LogURL(TAG, "http://api.example/TK/TKTempHandle.ashx?", params, "获取下级菜单");
		SCApplication.mQueue.add(new PostResquest(params, Method.POST,
				"http://api.example/TK/TKTempHandle.ashx?", new Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						String json = URL.JSONTokener(arg0);
						if (json != null) {
							getJsonData(json);
						}

						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On failure only a toast appears. lists and the stacks stay as they were,
						// so the current level remains on screen.
						DialogUtil.showToast(mContext, "网络不给力哦，请稍后重试");

						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
					}
				}));
	}

	// status 1: sub menu entries, status 2: papers
	private void getJsonData(String location) {
		try {
			lists = new ArrayList<TiKuFivethLevelBean>();

			JSONObject jo = new JSONObject(location);
			// A missing "status" or "data" key throws JSONException. It is only printed, so no
			// level is pushed and the screen stays unchanged.
			status = jo.getInt("status");

			statuslist.add(String.valueOf(status));

			if (status == 1) {
				JSONArray ja = jo.getJSONArray("data");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jsonObj = ja.getJSONObject(i);
					String classTypeId = jsonObj.getString("ClassTypeid");
					String Name = jsonObj.getString("Name");
					TiKuFivethLevelBean tflb = new TiKuFivethLevelBean();
					tflb.setName(Name);
					tflb.setClassTypeID(classTypeId);
					lists.add(tflb);
				}
				totalLists.add(lists);
			} else if (status == 2) {
				JSONArray ja = jo.getJSONArray("data");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jsonObj = ja.getJSONObject(i);
					String PaperID = jsonObj.getString("typeID");
					String PaperName = jsonObj.getString("typeName");
					String paperType = jsonObj.getString("PaperType");
					String time_minite = jsonObj.getString("ExamCount");
					TiKuFivethLevelBean tflb = new TiKuFivethLevelBean();
					// org.json returns the text "null" for a JSON null, so a missing exam count
					// leaves the bean's time unset.
					if (!time_minite.equals("null")) {
						tflb.setTime(time_minite);
					}
					tflb.setName(PaperName);
					tflb.setId(PaperID);
					tflb.setTypeName(typeName);
					tflb.setPaperType(paperType);
					tflb.setPaperAnserNum(paperAnserNum);
					tflb.setAllowVideoNum(allowVideoNum);
					// Paper beans also carry the bank's settings taken from the intent map.
					tflb.setIsBuy(isBuy);
					lists.add(tflb);
				}
				totalLists.add(lists);
			}
			adapter.notifyDataSetChanged();

			// Name holds the clicked item's name, set in requestData before the request went out.
			// For the first level it holds the "Name" extra, so the title matches the level being
			// pushed.
			titleTv.setText(Name);
			titlelist.add(Name);
			pd.cancel();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		backBtn = (ImageButton) findViewById(R.id.tiku_exercise_top)
				.findViewById(R.id.header_back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.header_title);
		titleTv.setVisibility(View.VISIBLE);
		ListView exListView = (ListView) findViewById(R.id.tiku_exercise_listview);
		adapter = new FourthAdapter();
		exListView.setAdapter(adapter);
		exListView.setOnItemClickListener(this);
		exListView.setCacheColorHint(0x00000000);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_back) {
			// go back one menu level, or leave when at the top
			if (totalLists.size() > 1) {
				totalLists.remove(totalLists.size() - 1);
				lists = totalLists.get(totalLists.size() - 1);
				adapter.notifyDataSetChanged();

				String s = titlelist.remove(titlelist.size() - 1);

				String str = titlelist.get(titlelist.size() - 1);
				titleTv.setText(str);

				statuslist.remove(statuslist.size() - 1);
				status = Integer.parseInt(statuslist.get(statuslist.size() - 1));

			} else {
				finish();
			}
		}
	}

	class FourthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView mHolderView;
			if (convertView == null) {
				mHolderView = new HolderView();
				convertView = LayoutInflater.from(ExerciseActivity.this)
						.inflate(R.layout.item_adapter_tiku_fourth_level_page,
								null);
				mHolderView.adapterTv = (TextView) convertView
						.findViewById(R.id.fourth_tv);
				mHolderView.goneTv = (TextView) convertView
						.findViewById(R.id.fourth_count_tv);
				mHolderView.imgRightDir = (ImageView) convertView
						.findViewById(R.id.imgRightDir);
				convertView.setTag(mHolderView);
			} else {
				mHolderView = (HolderView) convertView.getTag();
			}

			// Submenu rows get an arrow and a coloured title. Paper rows get plain black text with
			// no arrow.
			if (status == 1) {
				mHolderView.goneTv.setVisibility(View.GONE);
				mHolderView.imgRightDir.setVisibility(View.VISIBLE);
				mHolderView.adapterTv.setText(lists.get(position).getName());
				mHolderView.adapterTv.setTextColor(Color.parseColor("#008B8B"));
				mHolderView.adapterTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimensionPixelSize(
								R.dimen.textsize));

			} else if (status == 2) {
				mHolderView.goneTv.setVisibility(View.GONE);
				mHolderView.imgRightDir.setVisibility(View.GONE);
				mHolderView.adapterTv.setText(lists.get(position).getName());
				mHolderView.adapterTv.setTextColor(Color.parseColor("#000000"));
				mHolderView.adapterTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimensionPixelSize(
								R.dimen.textsize));
			}
			return convertView;
		}
	}

	class HolderView {
		public TextView adapterTv;
		public TextView goneTv;
		public ImageView imgRightDir;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// For status 1 a click loads the next level, and the new response then changes status. For
		// status 2 it opens the paper.
		if (status == 1) {
			requestData(position);
		}
		if (status == 2) {
			TiKuFivethLevelBean tflb = (TiKuFivethLevelBean) parent
					.getItemAtPosition(position);
			Intent intent = new Intent(this, DoActivity.class);
			intent.putExtra("tiku_id", tiku_id);
			intent.putExtra("tag", tag);
			// The whole paper bean travels as an extra, along with the bank ID, tag and menu
			// button ID from the intent.
			intent.putExtra("bean_five", tflb);
			intent.putExtra("questionName", questionName);
			intent.putExtra("MenuManageButtonID", mmbId);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backBtn.performClick();
		}
		return true;
	}

}
