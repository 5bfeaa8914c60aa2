/*
 * Shows the menu of one question bank and routes taps to the practice, exam and tool screens. The
 * launching intent carries the bank name, ID, purchase flag, price and picture flag. A POST for
 * the bank's class list returns menu entries, which are split in two. Entries with a negative
 * flag, plus a history entry added here, fill the popup under the header button. The rest become
 * always-expanded groups of an ExpandableListView. A separate feedback path shows a locally stored
 * reply and reports it to the server as read.
 */
package com.mivadex.longtiku.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivadex.longtiku.R;
import com.mivadex.longtiku.adapter.DoTiKu1ActivityExListViewAdapter;
import com.mivadex.longtiku.adapter.PopupWindownListAdapter;
import com.mivadex.longtiku.application.SCApplication;
import com.mivadex.longtiku.bean.CollectBean;
import com.mivadex.longtiku.bean.DoTikuQuemMenuBean;
import com.mivadex.longtiku.bean.DoTikuQuemMenuClassTypeBean;
import com.mivadex.longtiku.bean.FeedBackBean;
import com.mivadex.longtiku.bean.TiKuFivethLevelBean;
import com.mivadex.longtiku.net.HttpUtil;
import com.mivadex.longtiku.net.PostResquest;
import com.mivadex.longtiku.net.URL;
import com.mivadex.longtiku.util.DialogUtil;
import com.mivadex.longtiku.util.FeedBackTableUtil;
import com.mivadex.longtiku.util.ParserJson;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for header buttons, group and child taps in the menu list, and
 * item taps in the popup list.
 */
public class DoTiKu1Activity extends Activity implements View.OnClickListener,ExpandableListView.OnGroupClickListener,ExpandableListView.OnChildClickListener,AdapterView.OnItemClickListener{
	private String TAG = "DoTiKu1Activity";
	private Activity mContext;
	private MyProgressDialog pd;
	private ExpandableListView exListView;
	/**
	 * 题库名称
	 */
	private String questionName;
	/**
	 * 题库ID
	 */
	private String questionId;
	/**
	 * 是否购买题库
	 */
	private String isBuy;
	/**
	 * Forwarded unchanged as the "price" extra to the exercise, rework, favourites and statistics
	 * screens.
	 */
	private String questionCharge;
	
	
	private String pic; //是否有直播图片
	
	private ImageButton moreBtn;
	private View morePopView;
	private TextView titleTv;
	private PopupWindow morePopupwindow;
	
	/**
	 * Built in the class-list response: the negative-flag entries followed by the history entry.
	 * Popup row positions index straight into it.
	 */
	private ArrayList<DoTikuQuemMenuBean> popMenu;
	
	private ListView popListView;
	private PopupWindownListAdapter popAdapter;
	
	//总目录
	List<DoTikuQuemMenuBean> data;
	
	String menuManageButtonID;
	
	private Dialog dialog;
	/**
	 * Overwritten with the stored user ID when the feedback dialog path runs.
	 */
	private String userID = "-1"; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		pd = new MyProgressDialog(mContext);
		setContentView(R.layout.activity_dotiku1xml);
		
		// Order matters: initView sets the title from questionName, and the response handler of
		// requestData needs exListView to exist.
		initData();
		initView();
		requestData();
		
	}
	
	private void initData() {
		// The launching intent must carry a Bundle under "data", or the next line throws.
		Bundle bundle = getIntent().getBundleExtra("data");
		questionName = bundle.getString("questionName");
		questionId = bundle.getString("questionID");
		isBuy = bundle.getString("isBuy");
		questionCharge =  bundle.getString("questionCharge");
		pic = bundle.getString("pic");
	}


	private void initView() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.header_back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		
		titleTv = (TextView)findViewById(R.id.header_title);
		titleTv.setText(questionName);
		titleTv.setVisibility(View.VISIBLE);
		
		moreBtn = (ImageButton) findViewById(R.id.header_set);
		moreBtn.setVisibility(View.VISIBLE);
		moreBtn.setOnClickListener(this);
		
		exListView = (ExpandableListView)findViewById(R.id.exListView);
		// The group arrow is hidden because groups are expanded on load and group taps are
		// consumed, so they never collapse.
		exListView.setGroupIndicator(null); 
		exListView.setOnGroupClickListener(this);
		exListView.setOnChildClickListener(this);
		
	}

	
	private void requestData() {
		if (HttpUtil.checkNet(this)) {
			// The dialog is dismissed in both the success and error listeners.
			pd = pd.show(mContext, "正在加载，请稍后...", true, null);
			Map<String,String> map = new HashMap<String, String>();
			map.put("questionID", questionId);
			PostResquest.LogURL(TAG, "http://mobile.tiku.example/TK/TKTempHandle.ashx?", map, "获取一级菜单");
			PostResquest request = new PostResquest(map, 
					Request.Method.POST, "http://api.tiku.example/app/GetClassList.ashx?",  
					new Response.Listener<String>(){
				@Override
				public void onResponse(String response) {
					String js = URL.JSONTokener(response);
					// When the tokenizer yields null, data and popMenu stay unset, the list gets
					// no adapter and only the dialog is dismissed.
					if(js!=null){
						data = ParserJson.parseDoTikuQuemMenuBeanJson(js);
						
						popMenu = new ArrayList<DoTikuQuemMenuBean>();
						// Each flag must parse as an integer or Integer.valueOf throws. For flags
						// "1", "-1", "-3", the "1" entry stays a list group and the other two move
						// to the popup.
						for(int i=0;i<data.size();i++){
							if(Integer.valueOf(data.get(i).getFlag()) < 0){
								popMenu.add(data.get(i));
							}
						}
						data.removeAll(popMenu);
						
						// A local entry with flag "-4" and no children, appended last so it sits
						// at the bottom of the popup. onItemClick matches its name to open
						// history.
						DoTikuQuemMenuBean quemMenuBean = new DoTikuQuemMenuBean("", 
								"-4", "History", "tb_dic_MenuManageID", "做题记录", new ArrayList<DoTikuQuemMenuClassTypeBean>());
						popMenu.add(quemMenuBean);
						
						DoTiKu1ActivityExListViewAdapter adapter = new DoTiKu1ActivityExListViewAdapter(DoTiKu1Activity.this, data);
						exListView.setAdapter(adapter);
						
						//将一级分组的子节点全部展开。
						for(int i=0; i<data.size(); i++){
							exListView.expandGroup(i);
						}
					}

					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
				}
				
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					DialogUtil.showToast(mContext, "网络不给力哦，请稍后重试");
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
				}
				
			});
			// The request only runs once it is added to the shared Volley queue on the
			// application.
			SCApplication.mQueue.add(request);
		}else {
			// With no network, no request is made and data stays null.
			DialogUtil.showToast(this, "联网失败,请稍后重试");
		}
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			onBackPressed();
			break;
		case R.id.header_set:
			showMorePopupwindow(moreBtn);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示更多popupwindow
	 */
	public void showMorePopupwindow(View v) { 
		// The popup is built only on first open. Its adapter is built on the first open after the
		// menu has loaded.
		if (morePopupwindow == null) {
			// This local inflater shadows the mContext field inside this block only.
			LayoutInflater mContext = (LayoutInflater) getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			morePopView = mContext.inflate(R.layout.popupwindow_do_more1, null);
			morePopupwindow = new PopupWindow(morePopView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			morePopupwindow.setFocusable(true);
			
			popListView = (ListView)morePopView.findViewById(R.id.popListView);
			popListView.setCacheColorHint(0);
			
			popListView.setOnItemClickListener(this);
		}
		if(popAdapter==null && popMenu!=null){
			popAdapter = new PopupWindownListAdapter(DoTiKu1Activity.this, popMenu);
			popListView.setAdapter(popAdapter);
		}
		// A background drawable is set so the focusable popup can be dismissed by a touch outside
		// it.
		morePopupwindow.setBackgroundDrawable(new BitmapDrawable()); 
		// Drops below the anchor, shifted 20 pixels right.
		morePopupwindow.showAsDropDown(v,20, 0);

	}
	
	/**
	 * 打开错题重做
	 */
	private void openErrorReworkActivity() {
		// Only the value "0" blocks entry. Any other value opens the screen.
		if (isBuy.equals("0")) {
			DialogUtil.showToast(DoTiKu1Activity.this, "收费栏目，请购买该题库！");
		}else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("tiku_id", questionId);
			map.put("isBuy", isBuy);
			Intent intent = new Intent(DoTiKu1Activity.this,ErrorReworkActivity.class);
			intent.putExtra("tiku_info_tag", map);
			// tag_ctsc tells the target which list to show. Favourites passes tag_wdsc_value
			// instead.
			intent.putExtra("tag_ctsc", "tag_ctcz_value");
			intent.putExtra("questionID", questionId);
			intent.putExtra("price", questionCharge);
			intent.putExtra("questionName", questionName);
			startActivity(intent);
		}
	}
	
	/**
	 * 打开我的收藏
	 */
	private void openCollectActivity() {
		if (isBuy.equals("0")) {
			DialogUtil.showToast(mContext, "收费栏目，请购买该题库！");
		}else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("tiku_id", questionId);
			map.put("isBuy", isBuy);
			Intent intent = new Intent(DoTiKu1Activity.this,CollectActivity.class);
			intent.putExtra("tiku_info_tag", map);
			intent.putExtra("tag_ctsc", "tag_wdsc_value");
			intent.putExtra("questionID", questionId);
			intent.putExtra("price", questionCharge);
			intent.putExtra("questionName", questionName);
			startActivity(intent);
		}
	}
	/**
	 * 打开成绩统计页面
	 */
	private void openStatisticsActivity() {
		if (isBuy.equals("0")) {
			DialogUtil.showToast(DoTiKu1Activity.this, "收费栏目，请购买该题库！");
		}else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("tiku_id", questionId);
			map.put("isBuy", isBuy);
			// Unlike rework and favourites, no questionID or tag_ctsc extra is sent. The bank ID
			// travels only inside the map.
			Intent intent = new Intent(DoTiKu1Activity.this, StatisticsActivity.class);
			intent.putExtra("tiku_info_tag", map);
			intent.putExtra("price",questionCharge);
			intent.putExtra("questionName", questionName);
			startActivity(intent);
		}
	}
	
	/**
	 * 打开做题记录
	 */
	private void openHistoryActivity() {
		// History is not gated by the purchase flag and gets only the bank ID.
		Intent intent = new Intent(DoTiKu1Activity.this, HistoryActivity.class);
		intent.putExtra("tiku_id", questionId);
		startActivity(intent);
	}


	@Override
	protected void onResume() {
		super.onResume();
	}



	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// groupPosition indexes data directly, which matches the adapter because both use the same
		// list after the negative-flag entries are removed.
		DoTikuQuemMenuBean bean = data.get(groupPosition);
		DoTikuQuemMenuClassTypeBean typeBean = (DoTikuQuemMenuClassTypeBean) bean.getData().get(childPosition);
		// This map is sent only by the two exercise-screen branches.
		HashMap<String, String> map = new HashMap<String, String>();
		
		map.put("MenuManageButtonID", bean.getMenuManageButtonID());
		map.put("flag", bean.getFlag());
		map.put("text", bean.getName());
		map.put("ModuleName", bean.getModuleName());
		map.put("imgURL", bean.getImgURL());	
		map.put("tiku_id", questionId);
		map.put("isBuy", isBuy);
		
		// "Chapter", "MenuAdd" and "Homework" open screens with tag "1", and the three test
		// modules below use tag "2". A group with any other module name does nothing on a child
		// tap.
		if(bean.getModuleName().equals("Chapter") || bean.getModuleName().equals( "MenuAdd") || bean.getModuleName().equals( "Homework")){//从题库练习过来
			// Type "2" is a paper and goes to DoActivity with a TiKuFivethLevelBean. Any other
			// type goes to ExerciseActivity keyed by classTypeid.
			if(typeBean.getType().equals("2")){ //无节点，即试卷
				String PaperID = typeBean.getTypeID();
				String PaperName = typeBean.getTypeName();
				String paperType = typeBean.getPaperType();
				String time_minite = typeBean.getExamCount();
				TiKuFivethLevelBean tflb = new TiKuFivethLevelBean();
				// Both Java null and the literal text "null" leave the time unset on the bean.
				if(time_minite!=null && !time_minite.equals("null")){
					tflb.setTime(time_minite);
				}
				tflb.setName(PaperName);
				tflb.setId(PaperID);
				tflb.setTypeName(bean.getName());
				tflb.setPaperType(paperType);
				tflb.setIsBuy(isBuy);
				
				tflb.setPic(pic);
				
				Intent intent = new Intent(this,DoActivity.class);
				intent.putExtra("tiku_id", questionId);
				intent.putExtra("tag","1");
				intent.putExtra("bean_five", tflb);
				intent.putExtra("questionName",questionName);
				intent.putExtra("pic",pic);
				intent.putExtra("MenuManageButtonID",bean.getMenuManageButtonID());
				startActivity(intent);
			}else{
				Intent intent = new Intent(this,ExerciseActivity.class);
				intent.putExtra("tiku_info_tag", map);
				intent.putExtra("tag","1");
				intent.putExtra("price", questionCharge);
				intent.putExtra("questionName", questionName);
				intent.putExtra("pic",pic); //是否有直播图片
				intent.putExtra("classTypeid", typeBean.getClassTypeid());
				intent.putExtra("Name", typeBean.getName());
				intent.putExtra("MenuManageButtonID",bean.getMenuManageButtonID());
				startActivity(intent);
			}
		}else if (bean.getModuleName().equals("Practicetest") || bean.getModuleName().equals( "MenuLittle") || bean.getModuleName().equals("Examtest")) {//从题库模考过来
			if(typeBean.getType().equals("2")){ //无节点，即试卷
				String PaperID = typeBean.getTypeID();
				String PaperName = typeBean.getTypeName();
				String paperType = typeBean.getPaperType();
				String time_minite = typeBean.getExamCount();
				TiKuFivethLevelBean tflb = new TiKuFivethLevelBean();
				if(time_minite!=null && !time_minite.equals("null")){
					tflb.setTime(time_minite);
				}
				tflb.setName(PaperName);
				tflb.setId(PaperID);
				tflb.setTypeName(bean.getName());
				tflb.setPaperType(paperType);
				tflb.setIsBuy(isBuy);
				tflb.setPic(pic);
				
				Intent intent = new Intent(this,DoActivity.class);
				intent.putExtra("tiku_id", questionId);
				intent.putExtra("tag","2");
				intent.putExtra("bean_five", tflb);
				intent.putExtra("questionName",questionName);
				intent.putExtra("pic",pic);
				intent.putExtra("MenuManageButtonID",bean.getMenuManageButtonID());
				startActivity(intent);
			}else{
				// Unlike the tag "1" branch, no Name or MenuManageButtonID extras are sent here.
				Intent intent = new Intent(this,ExerciseActivity.class);
				intent.putExtra("tiku_info_tag", map);
				intent.putExtra("tag","2");
				intent.putExtra("price", questionCharge);
				intent.putExtra("questionName", questionName);
				intent.putExtra("pic",pic);
				intent.putExtra("classTypeid", typeBean.getClassTypeid());
				startActivity(intent);
			}
		}
		return false;
	}



	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true consumes the tap, so the ExpandableListView never collapses or expands a
		// group itself.
		return true;
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Items are dispatched by display name, not by flag. An unmatched name, or "在线直播", starts
		// nothing, but the popup is still dismissed.
		String menuName = popMenu.get(position).getName();
		if(menuName.equals("错题重做")){//错题重做
			openErrorReworkActivity();
		}else if(menuName.equals("我的收藏")){//我的收藏
			openCollectActivity();
		}else if(menuName.equals("成绩统计")){//成绩统计
			openStatisticsActivity();
		}else if (menuName.equals("做题记录")) {//做题记录
			openHistoryActivity();
		}else if(menuName.equals("在线直播")){//在线直播
		
		}
		morePopupwindow.dismiss();
	}
	
	
	/**
	 * Reads the stored feedback replies for this bank and shows a dialog for the first one only.
	 * Both dialog buttons delete that record locally and mark it read on the server. The first
	 * button also opens the detail screen.
	 */
	private void getFeedBack() {
		List<FeedBackBean> feedbackList = FeedBackTableUtil.getAllFeedBack(this, questionId);
		if (feedbackList == null || feedbackList.size() <= 0) {
			return;
		}
		userID = SharedUtil.getTkUserId(getApplicationContext());
		// Final so both click listeners can capture it.
		final FeedBackBean feedbackBean = feedbackList.get(0);
		dialog = DialogUtil.showFeedBackDialog(this, false, feedbackBean,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Deleting the record before leaving stops the same reply from showing
						// again.
						FeedBackTableUtil.deleteOneFeedBack(DoTiKu1Activity.this, feedbackBean);
						CollectBean cbean = new CollectBean();
						// Feedback fields map onto the CollectBean: QuestinPlanID becomes
						// questionID, PaperID becomes chapterID, and the feedback's questionID
						// becomes singleId.
						cbean.setQuestionID(feedbackBean.getQuestinPlanID());
						cbean.setChapterID(feedbackBean.getPaperID());
						cbean.setSingleId(feedbackBean.getQuestionID());
						Intent intent = new Intent(DoTiKu1Activity.this, FeedBackDetailActivity.class);
						intent.putExtra("tag", "问题反馈");
						intent.putExtra("data_error_question", cbean);
						startActivity(intent);
						
						//隐藏红点
						requestSetTIKUFeedBackReaded(feedbackBean.getId(),SharedUtil.getTkUserId(getApplicationContext()));
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						FeedBackTableUtil.deleteOneFeedBack(DoTiKu1Activity.this, feedbackBean);
						//隐藏红点
						requestSetTIKUFeedBackReaded(feedbackBean.getId(),SharedUtil.getTkUserId(getApplicationContext()));
					}
				});
	}
	
	/**
	 * 隐藏新消息红点
	 */
	private void requestSetTIKUFeedBackReaded(String id,final String userID) {
		if (HttpUtil.checkNet(this)) {
			// The URL is built from the first element of the stored push info and the feedback ID,
			// so the POST body map stays empty.
			String url =  SharedUtil.getSetTIKUFeedBackReadedUrl(SharedUtil.getPushInfo(this)[0], id);
			Map<String, String> map = new HashMap<String, String>();
			PostResquest.LogURL("龙题库", url, map, "问题反馈");
			PostResquest request = new PostResquest(map,
					Request.Method.POST, url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							String js = URL.JSONTokener(response);
							Log.i("龙题库", js);
						}
					}, null);
			SCApplication.mQueue.add(request);
		}
	}
}
