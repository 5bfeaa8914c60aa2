/*
 * Runs an online question-bank practice or exam screen, one question per ViewPager page.
 * requestData fetches the answer sheet, and getJsonData turns it into sections (typeNames,
 * allUnits) and a flat question list (cloneList). cardViewList holds one page per question, with
 * null placeholders until setQuestion inflates the current page and its neighbours.
 * requestQuestion then either fetches the question via getQuestion or reuses hasLoadCardMap, and
 * loadData renders it into two WebViews whose page-finished callbacks inject content and answers
 * through JavaScript. index, cb and the per-question string fields are shared by all steps and
 * overwritten on every move; marks, collects and answers are persisted through OnLineDBHelper.
 */
package com.mivadex.longtiku.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivadex.longtiku.R;
import com.mivadex.longtiku.adapter.DoTiKuViewpagerAdapter;
import com.mivadex.longtiku.application.SCApplication;
import com.mivadex.longtiku.bean.BookBean;
import com.mivadex.longtiku.bean.CardBean;
import com.mivadex.longtiku.bean.OffLineTikuBean;
import com.mivadex.longtiku.bean.OnLineCardBean;
import com.mivadex.longtiku.bean.OnLinePaperBean;
import com.mivadex.longtiku.db.DownloadTikuHelper;
import com.mivadex.longtiku.db.OnLineDBHelper;
import com.mivadex.longtiku.net.PostResquest;
import com.mivadex.longtiku.net.URL;
import com.mivadex.longtiku.util.DensityUtil;
import com.mivadex.longtiku.util.DialogUtil;
import com.mivadex.longtiku.util.MD5Util;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.util.ToolsUtil;
import com.mivadex.longtiku.util.Utils;
import com.mivadex.longtiku.util.VideoUtil;
import com.mivadex.longtiku.view.MultiDirectionSlidingDrawer;
import com.mivadex.longtiku.view.MyProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, touch, check, gesture and page listener, and is injected into
 * every question WebView under WEBINTERFACE. Pages reach its public methods through that object.
 * initView must run after the layout is set, and tiku_id, chapterID, chapterName, chapterTypeName,
 * paperType and startTime must be set before requestData, because getJsonData copies them into
 * every CardBean.
 */
@SuppressLint({ "HandlerLeak", "SetJavaScriptEnabled", "JavascriptInterface" })
public class BaseDoActivity extends Activity  implements View.OnClickListener,View.OnTouchListener ,CompoundButton.OnCheckedChangeListener ,GestureDetector.OnGestureListener,ViewPager.OnPageChangeListener{
	// 注入页面的对象
	public final String WEBINTERFACE = "do_question";
	// 已加载的题目view
	public List<View> cardViewList = new LinkedList<View>();
	// Bound to the main looper in onCreate.
	public Handler handler;
	public LayoutInflater inflater;
	LinearLayout holderLinear;
	// One page per entry of cardViewList; onPageSelected turns swipes into clickNextCard or
	// clickLastCard.
	public ViewPager viewPager;
	// 页面设置字体大小
	String size = "14px";
	// 页面设置字体颜色
	String color = "#000000";
	// 页面设置背景颜色
	String bgColor = "#ffffff";
	// 未做的未标记的卡片
	final String UNANSWER_UNMARK = "0";
	// 已做的未标记卡片
	final String ANSWERED_UNMARK = "1";
	// 未做的标记
	final String UNANSWER_MARKED = "2";
	// 已做的标记
	final String ANSWERED_MARKED = "3";
	// 未收藏
	final String UNCOLLECT = "0";
	// 0未收藏 1是收藏
	final String ISCOLLECT = "1";
	// 题型(包括小题题型)
	ArrayList<String> typeNames = new ArrayList<String>();
	//typeName 是大题 
	ArrayList<ArrayList<CardBean>> allUnits = new ArrayList<ArrayList<CardBean>>();
	// 所有cardBean的集合
	ArrayList<CardBean> cloneList = new ArrayList<CardBean>();
	// 测试卷子名
	String chapterName;
	// Copied into cb by savaQData.
	String hasParent;
	// 章节id
	String chapterID;
	// 考试类别名称
	String chapterTypeName;
	// 做题类型标识
	String chapterTag;
	// 是否第一次加载
	boolean isFirst = true;
	// UnitAdapter列表
	ArrayList<UnitAdapter> adapterList = new ArrayList<UnitAdapter>();
	// 当前的位置(所有题中的位置)
	int index = 0;
	// 当前界面
	View view;
	// 记录CardBean，用于以后处理数据
	CardBean cb;
	// 题库ID
	String tiku_id;
	// 开始时间
	String startTime;
	// 结束时间
	String endTime;
	// 判断是否 activity活着
	boolean isAlive = true;
	// 是否交卷
	boolean isJiaojuan = false;
	// Instantiate the gestureScanner
	GestureDetector mGestureDetector;
	// 卷子类型
	String paperType;
	// 是否带配音
	String meadiaType = null;
	// Screen width in pixels from ToolsUtil; loadData uses one hundredth of it to rescale
	// percentage image widths.
	int width;
	int height;
	// The fields from here to liString describe the current question only: getQuesJsonData or
	// getLocalData overwrite them, setBiaoshi, savaQData and loadData read them, and the WebView
	// callbacks read them again when a page finishes.
	String qNO;
	String typeName, typeNameSon;
	String answer;
	String mAnswer;
	String selectAnswer;
	String questionContent;
	String questionContentParent;
	// loadData shows the stem area only when the parent content differs from this value.
	String tempQuestionContentParent;
	String questionAnalysis;
	String videoURL;
	String questionScore;
	String price;
	String questionName;
	String pic;
	String htmlString;
	// Option template read from limoban.txt in onCreate; getselecAnswer fills its placeholders
	// once per option.
	String liString;
	private Dialog dialog;
	// Purchase flag; when false, answers and videos past the free counts below are replaced by the
	// pay panel.
	boolean isBuy;
	// Number of leading questions, counted from index 0, whose answer may be shown without buying.
	int paperAnserNum;
	// Number of leading questions whose video may be played without buying.
	int allowVideoNum;

	TextView titleTv;
	private TextView questionTv;
	ImageButton moreBtn;

	CheckBox doMarkCb, doCollectCb;
	TextView doLastTv, doAnswerTv, doNextTv;
	LinearLayout rl_paymsg;
	RelativeLayout tv_paymsg2,tv_paymsg4;
	public DoTiKuViewpagerAdapter viewPagerAdapter;
	
	// Read from the intent in onCreate.
	String menuManageButtonID;
	private PopupWindow morePopupwindow;
	private View morePopView;
	private TextView tvAnwserCard, tvMark, tvCollect, tvReset, tvFeedBack,
			tvSetting;
	View cbDivider;
	OnLineDBHelper onLineDBHelper;
	// Cache of fetched question details keyed by question id; requestQuestion goes to the network
	// only for ids missing here, and the Reset menu clears it.
	private HashMap<String, OnLineCardBean> hasLoadCardMap = new HashMap<String, OnLineCardBean>();
	MultiDirectionSlidingDrawer msd;
	// Three display choices from SharedUtil, in the order font size, text colour, background
	// colour, each an index 0 to 2.
	int[] setInfo;
	// Last body extracted by URL.JSONTokener; both network callbacks write it.
	public String json="";
	private String TAG = "BaseDoActivity";
	// what 2 hands a String payload to update. showMarkAndConllectView also posts onto this
	// handler so its view changes run on the thread that created it.
	public Handler baseHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				String data = (String) msg.obj;
				update(data);
				break;
			}
		}
	};

	// Only gathers global and intent state. It neither inflates views nor starts loading, so
	// initView and requestData have to be called later.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = BaseDoActivity.this;
		pd = new MyProgressDialog(mContext);
		inflater = LayoutInflater.from(this);
		try {
			// Read once here so getselecAnswer can reuse the template for every option without
			// opening the asset again.
			liString = getMuBan("limoban.txt");
		} catch (IOException e) {
			e.printStackTrace();
		}
		isAlive = true;
		width = ToolsUtil.WIDTH;
		height = ToolsUtil.HEIGHT;
		price = ToolsUtil.onLinePrice;
		// Only the exact string "1" counts as bought.
		isBuy = ToolsUtil.onLineIsBuy.equals("1") ? true : false;
		questionCount = ToolsUtil.onLineCount;

		Intent intent = getIntent();
		questionName = intent.getStringExtra("questionName");
		pic = intent.getStringExtra("pic");
		chapterTag = intent.getStringExtra("tag");
		// Shared helper that stores progress, marks, collects and answers.
		onLineDBHelper = OnLineDBHelper.getInstance(this);
		menuManageButtonID = intent.getStringExtra("MenuManageButtonID");

		// Empty until getJsonData fills its tiku id, paper id, count and saved index.
		paperBean = new OnLinePaperBean();
		handler = new Handler(getMainLooper());
	}

	// Re-checks the purchase on every return to the screen, but only when a user id is stored.
	@Override
	protected void onResume() {
		super.onResume();
		DownloadTikuHelper dHelper = DownloadTikuHelper
				.getInstance(BaseDoActivity.this);
		if (SharedUtil.getTkUserId(getApplicationContext()) != null
				&& !"".equals(SharedUtil.getTkUserId(getApplicationContext()))) {
			// Looks up the local download row for this tiku and user. When no row exists (null
			// question id), it retries with user "0".
			if (!isBuy) {// 通过登陆账户和题库ID去DownloadTiku表中查询用户是否已经购买过该张试卷
				OffLineTikuBean bean = dHelper.querryBean(tiku_id,
						SharedUtil.getTkUserId(getApplicationContext()));
				if (bean.getQuestionID() == null) {
					bean = dHelper.querryBean(tiku_id, "0");
				}
				// A bought row sets both the global and the local flag, posts what 2 to mHandler
				// and hides the pay panel of the current page.
				if ((bean.getIsBuy() != null && bean.getIsBuy().equals("1"))) {
					ToolsUtil.onLineIsBuy = "1";
					isBuy = true;
					Message msg = Message.obtain();
					msg.what = 2;
					mHandler.sendMessage(msg);
					if (rl_paymsg != null) {
						rl_paymsg.setVisibility(View.GONE);
					}
				}
			}
			// Also applies a purchase recorded globally elsewhere, for example by update or
			// onActivityResult, while this screen was away.
			if ("1".equals(ToolsUtil.onLineIsBuy)) {
				isBuy = true;
				Message msg = Message.obtain();
				msg.what = 2;
				mHandler.sendMessage(msg);
				if (rl_paymsg != null) {
					rl_paymsg.setVisibility(View.GONE);
				}
			}
		}
	}

	// Null or empty data is ignored. A body whose "status" is "1" marks the tiku as bought in
	// memory, globally and in the download table for the current user. A missing key or malformed
	// JSON is only printed.
	public void update(String data) {
		if (data == null || data.equals("")) {
		} else {
			JSONObject jo;
			try {
				jo = new JSONObject(data);
				String status = jo.getString("status");
				if (status.equals("1")) {
					isBuy = true;
					ToolsUtil.onLineIsBuy = "1";
					DownloadTikuHelper dtHelper = DownloadTikuHelper
							.getInstance(this);
					dtHelper.updateBuyState(tiku_id, SharedUtil.getTkUserId(getApplicationContext()), "1");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// Binds the header and bottom bar and wires them to this activity. It calls showAnswser while
	// cb is still null, which hides mark and collect and shows the answer button. It calls
	// getSetInfo so the display choices are loaded before any page renders. Every gesture callback
	// returns false, so the detector never consumes touches.
	@SuppressLint("SetJavaScriptEnabled")
	public void initView() {
		View topView=findViewById(R.id.tiku_do_top);
		ImageButton backBtn = (ImageButton) topView.findViewById(R.id.header_back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.header_title);
		titleTv.setVisibility(View.VISIBLE);
		moreBtn = (ImageButton) topView.findViewById(R.id.header_set);
		moreBtn.setVisibility(View.VISIBLE);
		moreBtn.setOnClickListener(this);
		
		questionTv = (TextView) findViewById(R.id.tv_question_type);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(this);
		
		lxLayout = (LinearLayout) findViewById(R.id.tiku_lx_con_booter);
		doLastTv = (TextView) findViewById(R.id.do_last_tv);
		doLastTv.setOnClickListener(this);
		doAnswerTv = (TextView) findViewById(R.id.do_answer_tv);
		doAnswerTv.setOnClickListener(this);
		doMarkCb = (CheckBox) findViewById(R.id.do_mark_cb);
		doMarkCb.setOnCheckedChangeListener(this);
		doCollectCb = (CheckBox) findViewById(R.id.do_collect_cb);
		doCollectCb.setOnCheckedChangeListener(this);
		doNextTv = (TextView) findViewById(R.id.do_next_tv);
		doNextTv.setOnClickListener(this);
		cbDivider = findViewById(R.id.cbsDivider);

		showAnswser();
		getSetInfo();
		mGestureDetector = new GestureDetector(this);
	}

	// Stamps the start time with dots in the date. getJsonData copies startTime into each
	// CardBean, so this belongs before requestData.
	@SuppressLint("SimpleDateFormat")
	public void setStartTime() {
		long second = System.currentTimeMillis();
		Date date = new Date(second);
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd   HH:mm:ss");
		startTime = format.format(date);
	}

	// Stamps the end time with slashes in the date, unlike setStartTime; lastUpdata writes it to
	// the answer_card table.
	@SuppressLint("SimpleDateFormat")
	public void setEndTime() {
		long second = System.currentTimeMillis();
		Date date = new Date(second);
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd   HH:mm:ss");
		endTime = format.format(date);
	}

	// Exact string comparison: a user answer "A|C" against "A|C" gives "1", anything else gives
	// "-1". A null user answer leaves isRight untouched.
	public void setIsRight(CardBean bean) {
		if (bean.getmAnswer() != null) {
			if (bean.getmAnswer().equals(bean.getAnswer())) {
				bean.setIsRight("1");
			} else {
				bean.setIsRight("-1");
			}
		}
	}
	
	// Refreshes cb's state from the database before syncing the mark checkbox. setChecked fires
	// onCheckedChanged, which leaves an already matching state unchanged. Uncached questions are
	// fetched and a progress dialog is shown until the response arrives. Cached ones replay the
	// same steps as a fresh fetch, in the same order: fill fields, number them, copy them into cb,
	// render, sync the checkboxes, then the answer button.
	public void requestQuestion() {
		String qId = cb.getqID();
		if (isAlive) {
			onLineDBHelper.getStateAndRight(cb);
			if (UNANSWER_MARKED.equals(cb.getState())
					|| ANSWERED_MARKED.equals(cb.getState())) {
				doMarkCb.setText("取消标记");
				doMarkCb.setChecked(true);
			} else {
				doMarkCb.setText("标记");
				doMarkCb.setChecked(false);
			}
			doMarkCb.refreshDrawableState();
			if (!hasLoadCardMap.containsKey(qId)) {
				getQuestion(qId);
				if (pd != null && isAlive) {
					// show returns the dialog it displays, which replaces pd so later dismiss
					// calls reach it.
					pd = pd.show(mContext, "正在加载，请稍后...", true, null);
				}
			} else {
				getLocalData();
				setBiaoshi();
				savaQData();
				loadData();
				setStatement();
				showAnswser();
			}
		}
	}

	// Posts method Questions with the question id and an MD5 token built by MD5Util from the
	// method name and id. Volley delivers both callbacks on the main thread. The response path
	// returns early once onDestroy has cleared isAlive, so no views of a destroyed screen are
	// touched.
	public void getQuestion(String iQId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "Questions");
		params.put("id", iQId);
		params.put("token", MD5Util.md5To32("Questions_" + iQId + "_YOUR_SALT"));
		PostResquest.LogURL(
				TAG,
				"http://portal.example/app/GetTikuDetails.ashx?",
				params, "获取小题详情");
		SCApplication.mQueue.add(new PostResquest(
				params,
				Request.Method.POST,
				"http://mobile.example/TK/TKQuestionsHandle.ashx?",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						json = URL.JSONTokener(response);
						if (json != null) {
							if (!isAlive) {
								return;
							}
							// With a single question there is nowhere to move, so both arrows are
							// hidden.
							if(cloneList.size()==1){
								doLastTv.setVisibility(View.INVISIBLE);
								doNextTv.setVisibility(View.INVISIBLE);
							}
							// Practice tags 1, 3 and 4 always show the bottom bar. Tag 5 shows it
							// but hides marking once submitted. Tag 2 shows it only after
							// submission.
							if((chapterTag.equals("1")||chapterTag.equals("3")||chapterTag.equals("4"))){
								lxLayout.setVisibility(View.VISIBLE);
							}else if(chapterTag.equals("5")){
								lxLayout.setVisibility(View.VISIBLE);
								if(isJiaojuan){
									doMarkCb.setVisibility(View.INVISIBLE);
								}
							}else if(chapterTag.equals("2")){
								if(isJiaojuan){
									lxLayout.setVisibility(View.VISIBLE);
								}
							}
							getQuesJsonData(json);
							setStatement();
							showAnswser();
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
				}));
	}

	OnLinePaperBean paperBean;

	// Requires hasLoadCardMap to hold cb's id, which requestQuestion checks first. The user's
	// answer is read again from the database because the cached copy holds the value from the
	// first load.
	private void getLocalData() {
		OnLineCardBean onlineCardBean = hasLoadCardMap.get(cb.getqID());
		qNO = onlineCardBean.getQNO();
		typeName = onlineCardBean.getTypeName();
		selectAnswer = onlineCardBean.getSelectAnswer();
		answer = onlineCardBean.getAnswer();
		questionContent = onlineCardBean.getQuestionContent();
		questionAnalysis = onlineCardBean.getQuestionAnalysis();
		videoURL = onlineCardBean.getVideoUrl();
		questionScore = onlineCardBean.getQuestionScore();
		questionContentParent = onlineCardBean.getQuestionContentParent();
		typeNameSon = onlineCardBean.getTypeNameSon();
		mAnswer = onLineDBHelper.getmAnswerFromDB(cb.getTikuID(),
				cb.getChapterId(), cb.getqID());
		if (mAnswer != null && !"".equals(mAnswer)) {
			cb.setmAnswer(mAnswer);
		}
		onLineDBHelper.getStateAndRight(cb);
	}

	// Expects status, info and a data string holding the question object. A status other than 1
	// shows info and closes the screen. QuestionContentParent and typeNameSon are optional. The
	// finally block dismisses the progress dialog on every path.
	public void getQuesJsonData(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			int status = jo.getInt("status");
			String info = jo.getString("info");
			if (status == 1) {
				String data = jo.getString("data");
				JSONObject jo2 = new JSONObject(data);
				qNO = jo2.getString("qNO");
				typeName = jo2.getString("typeName");
				selectAnswer = jo2.getString("selectAnswer");
				answer = jo2.getString("answer");
				// Strips one leading line break from the answer and, below, from the analysis.
				answer = removeBR(answer);
				questionContent = jo2.getString("QuestionContent");
				questionContent = Utils.replaceOnYpPath(questionContent);
				questionAnalysis = jo2.getString("QuestionAnalysis");
				questionAnalysis = removeBR(questionAnalysis);
				videoURL = jo2.getString("videoURL");
				questionScore = jo2.getString("QuestionScore");
				if (jo2.has("QuestionContentParent")) {
					questionContentParent = jo2
							.getString("QuestionContentParent");
				}
				if (jo2.has("typeNameSon")) {
					typeNameSon = jo2.getString("typeNameSon");
				}
				mAnswer = onLineDBHelper.getmAnswerFromDB(cb.getTikuID(),
						cb.getChapterId(), cb.getqID());

				// Numbering, copying into cb and rendering happen before caching. Because loadData
				// rewrites questionContent, the cache stores the numbered, width-adjusted content,
				// and setBiaoshi's digit check stops a second number on reuse.
				setBiaoshi();
				savaQData();
				loadData();
				hasLoadCardMap.put(cb.getqID(), new OnLineCardBean(qNO,
						typeName, selectAnswer, answer, mAnswer,
						questionContent, questionAnalysis, videoURL,
						questionScore, questionContentParent, typeNameSon));
			} else {
				Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (pd != null)
				pd.dismiss();
		}
	}
	
	// Bottom bar container whose visibility getQuestion sets from chapterTag.
	LinearLayout lxLayout;

	// Renders the current question into the page at index, which setQuestion has already inflated.
	// Types filled through getHtmlString are loaded as data with the asset folder as base URL so
	// relative asset paths resolve. Types that load a static asset page receive their content
	// later through the creat call in addWebViewListenner.
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void loadData() {
		// 通过设置索引得到加载了题目的view
		View cardView = cardViewList.get(index);
		ScrollView itemScrollContext = (ScrollView) cardView
				.findViewById(R.id.content_scrollView);
		// 加载题目的 webView (题目的问题内容和小题的题干)
		final WebView itemQuestionWebView = (WebView) cardView
				.findViewById(R.id.content);
		// 加载题答案和解析的 webView
		final WebView itemDoWebView = (WebView) cardView
				.findViewById(R.id.do_webview);
		// 设置字号
		int defaultSize = Integer.parseInt(size.substring(0, 2));
		itemQuestionWebView.getSettings().setDefaultFontSize(defaultSize);
		itemDoWebView.getSettings().setDefaultFontSize(defaultSize);
		// 适配屏幕
		float percent = width / 100.0F;// 1%的宽度
		float dipPercent = DensityUtil.px2dip(getApplicationContext(), percent);
		String str = questionContent;
		// Matching runs on a copy without spaces, so width directly followed by height is found,
		// but replacements are made in questionContent itself.
		str = str.replace(" ", "");
		String regexwidth = "width=\"([1-9]{1}[0-9]{0,4})%\"height=";
		String regexheight = "height=\"([1-9]{1}[0-9]{0,4})%\"";
		Pattern patternwidth = Pattern.compile(regexwidth);
		Pattern patternheight = Pattern.compile(regexheight);
		Matcher matcherwidth = patternwidth.matcher(str);
		while (matcherwidth.find()) {
			String width = matcherwidth.group(0);
			double width2 = 0;
			try {
				width2 = Double.parseDouble(width
						.replace("width=\"", "").replace("%\"height=", ""))
						* dipPercent;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			questionContent = questionContent.replace(
					width.replace("height=", ""), "width=\"" + (int) width2
							+ "%\"");
		}

		Matcher matcherheight = patternheight.matcher(str);
		// Percentage heights found in the space-free copy are removed from the content so images
		// keep their aspect ratio at the new width.
		while (matcherheight.find()) {
			String height = matcherheight.group(0);
			questionContent = questionContent.replace(height, "");
		}
		questionContent = questionContent.replaceAll("width=\"(\\d+)%\"", "width=\"$1\"");
		// 加载问题内容
		itemScrollContext.setVisibility(View.GONE);
		// The stem area appears only for questions with non-empty parent content different from
		// tempQuestionContentParent; tigan.html then receives that content through creat once it
		// finishes loading.
		if (questionContentParent != null
				&& !questionContentParent.equals("")
				&& !questionContentParent.equals(tempQuestionContentParent)) {
			itemScrollContext.setVisibility(View.VISIBLE);
			itemQuestionWebView.loadUrl("file:///android_asset/tigan.html");
		}
		if (typeName.equals("single")) {
			// 加载网页内容
			htmlString = getHtmlString(questionContent, selectAnswer, answer,
					questionAnalysis, "choose.html");
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
					htmlString, "text/html", "utf-8", null);
		} else if (typeName.equals("multi")) {
			itemDoWebView.loadUrl("file:///android_asset/multablechoose.html");
		} else if (typeName.equals("judge")) {
			// Judge answers become option letters for the fixed two options: "Y" or "A" gives "A",
			// and anything else, null included, gives "B".
			if ("Y".equals(answer)||"A".equals(answer)) {
				answer = "A";
			}else{
				answer = "B";
			}
			htmlString = getHtmlString(questionContent, "正确|错误", answer,
					questionAnalysis, "choose.html");
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
					htmlString, "text/html", "utf-8", null);
		} else if (typeName.equals("fill")) {
			itemDoWebView.loadUrl("file:///android_asset/fill.html");
		} else if (typeName.equals("answer")) {
			htmlString = getHtmlString(questionContent, selectAnswer, answer,
					questionAnalysis, "answer.html");
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
					htmlString, "text/html", "utf-8", null);
		} else if ("compose".equals(typeName)) {
			// Compose questions render by their sub-question type, using the same templates as the
			// top-level types.
			if ("single".equals(typeNameSon)) {
				htmlString = getHtmlString(questionContent, selectAnswer,
						answer, questionAnalysis, "choose.html");
				itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
						htmlString, "text/html", "utf-8", null);
			} else if ("multi".equals(typeNameSon)) {
				itemDoWebView
						.loadUrl("file:///android_asset/multablechoose.html");
			} else if ("judge".equals(typeNameSon)) {
				if ("Y".equals(answer)||"A".equals(answer)) {
					answer = "A";
				}else{
					answer = "B";
				}
				htmlString = getHtmlString(questionContent, "正确|错误", answer,
						questionAnalysis, "choose.html");
				itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
						htmlString, "text/html", "utf-8", null);
			} else if ("fill".equals(typeNameSon)) {
				itemDoWebView.loadUrl("file:///android_asset/fill.html");
			} else if ("answer".equals(typeNameSon)) {
				htmlString = getHtmlString(questionContent, selectAnswer,
						answer, questionAnalysis, "answer.html");
				itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
						htmlString, "text/html", "utf-8", null);
			} else if ("eva_single".equals(typeNameSon)) {
				itemDoWebView.loadUrl("file:///android_asset/choose.html");
			} else if ("eva_multi".equals(typeNameSon)) {
				itemDoWebView
						.loadUrl("file:///android_asset/multablechoose.html");
			} else if ("judge_correct".equals(typeNameSon)) {
				// Judge-correct answers become text: "Y" or "A" gives the correct label, "N" or
				// "B" the wrong label, and any other text is shown as wrong followed by that text
				// as the correction. A null answer is passed through unchanged.
				if (answer == null) {

				} else if ("Y".equals(answer)||"A".equals(answer)) {
					answer = "正确";
				} else if ("N".equals(answer)||"B".equals(answer)) {
					answer = "错误";
				} else {
					answer = "错误    更改为:" + answer;
				}
				htmlString = getHtmlString(questionContent, "正确|错误", answer,
						questionAnalysis, "judgecurrent.html");
				itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
						htmlString, "text/html", "utf-8", null);
			}
		} else if (typeName.equals("eva_single")) {
			htmlString = getHtmlString(questionContent, selectAnswer, answer,
					questionAnalysis, "choose.html");
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
					htmlString, "text/html", "utf-8", null);
		} else if (typeName.equals("eva_multi")) {
			itemDoWebView.loadUrl("file:///android_asset/multablechoose.html");
		} else if (typeName.equals("judge_correct")) {
			if (answer == null) {

			} else if (answer.equals("Y")||answer.equals("A")) {
				answer = "正确";
			} else if (answer.equals("N")||answer.equals("B")) {
				answer = "错误";
			} else {
				answer = "错误    更改为:" + answer;
			}
			htmlString = getHtmlString(questionContent, "正确|错误", answer,
					questionAnalysis, "judgecurrent.html");
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
					htmlString, "text/html", "utf-8", null);
		} else if (typeName.equals("operate")) {
			htmlString = getHtmlString(questionContent, selectAnswer, answer,
					questionAnalysis, "answer.html");
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
					htmlString, "text/html", "utf-8", null);
		} else if (typeName.equals("trping")) {
			htmlString = getHtmlString(questionContent, selectAnswer, answer,
					questionAnalysis, "answer.html");
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
					htmlString, "text/html", "utf-8", null);
		} else if (typeName.equals("voice")) {
		}
	}

	// Removes at most one leading "<br/>" and then one leading "<br />": "<br/><br />x" gives "x",
	// but "<br/><br/>x" gives "<br/>x".
	public String removeBR(String content) {
		if (content.startsWith("<br/>")) {
			content = content.replaceFirst("<br/>", "");
		}
		if (content.startsWith("<br />")) {
			content = content.replaceFirst("<br />", "");
		}
		return content;
	}

	// Numbers the question within its section. position is the section's index in typeNames; the
	// sizes of all earlier sections are subtracted from index+1. For example, with sections of 5
	// and 3 questions, index 6 gives 7-5=2 and the prefix "2.". An unknown section name gives -1,
	// so the loop is skipped and the number is index+1.
	public void setBiaoshi() {
		// 设置标识
		int position = typeNames.indexOf(cb.getTypeNameTow());
		int count = 0;
		for (int i = 0; i < position; i++) {
			count += allUnits.get(i).size();
		}
		count = index + 1 - count;
		// Content that already starts with digits and contains a dot keeps its number, which stops
		// reused cached content from being numbered twice.
		if (questionContent.indexOf(".") != -1 && isNumeric(questionContent)) {
		} else {
			questionContent = count + "." + questionContent;
		}
		titleTv.setText(chapterName);
		questionTv.setText(ToolsUtil.arabNum2Chinese(position) + "、"
				+ cb.getTypeNameTow());
	}

	// True when the whole string matches digits followed by anything, so "12.abc" passes and "abc"
	// does not.
	private boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("^(\\d+)(.*)");
		Matcher matcher = pattern.matcher(str);
		if (matcher.matches()) {
			return true;
		} else {
			return false;
		}
	}

	// Fills the named asset template by replacing its placeholder tokens. With null content the
	// template is never read and every later replacement works on an empty string. An empty
	// analysis, or the no-analysis text, hides the analysis block by adding display:none to its
	// div.
	public String getHtmlString(String questionContent, String selectAnswer,
			String answer, String questionAnalysis, String name) {
		String htmlData = "";
		if (questionContent != null) {
			try {
				htmlData = getMuBan(name);
				htmlData = htmlData.replace("questionContent!!!!!!",
						questionContent);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (selectAnswer != null && !selectAnswer.equals("")) {
			htmlData = htmlData.replace("selectAnswer!!!!!!",
					getselecAnswer(selectAnswer));
		}
		if (answer != null) {
			htmlData = htmlData.replace("answer!!!!!!", answer);
		}
		if (questionAnalysis != null) {
			htmlData = htmlData.replace("questionAnalysis!!!!!!",
					questionAnalysis);
		}
		if (questionAnalysis.equals("没有试题分析") || questionAnalysis.equals("")) {
			htmlData = htmlData.replace(
					"<div class=\"da_all_2\" id=\"da_all_1\">",
					"<div class=\"da_all_2\" id=\"da_all_1\" style=\"display:none;\">");
		}
		return htmlData;
	}

	// Like getHtmlString for the stem template only; null or empty content returns an empty string
	// without reading the asset.
	public String getTiganHtmlString(String questionContent, String name) {
		String htmlData = "";
		if (questionContent != null && !questionContent.equals("")) {
			try {
				htmlData = getMuBan(name);
				htmlData = htmlData.replace("tigan!!!!!!", questionContent);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return htmlData;
	}

	// Reads the whole asset in 8 KB chunks and decodes it as UTF-8; a missing asset throws
	// IOException to the caller.
	public String getMuBan(String name) throws IOException {
		// 得到资源
		AssetManager am = this.getResources().getAssets();
		InputStream is = am.open(name);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] by = new byte[8192];
		int count = 0;
		while ((count = is.read(by)) != -1) {
			bos.write(by, 0, count);
		}
		bos.flush();
		String htmlData = new String(bos.toByteArray(), "UTF-8");
		is.close();
		bos.close();
		return htmlData;
	}

	// Builds one list item per option from liString, lettering options from 'A'. For example,
	// "x|y" gives items with ids A and B and texts "A.x" and "B.y".
	public String getselecAnswer(String select) {
		String str = "";
		// \\|直接进行分割是错误的，因为|在split的表示“或”
		String[] answers = select.split("\\|");
		// split drops trailing empty strings, so input made only of bars yields no parts. In that
		// case length+1 blank options are built instead, so "||" gives three empty options A to C.
		if(answers.length==0&&select.contains("|")){
			answers=new String[select.length()+1];
			for (int x = 0; x < answers.length; x++) {
				answers[x]="";
			}
		}
		for (int i = 0; i < answers.length; i++) {
			String child = answers[i];
			String letter = String.valueOf((char) (65 + i));
			child = letter + "." + child;
			String li = liString.replace("shengcaitikuid!!!", letter)
					.replace("shengcaitikuxid!!!", letter)
					.replace("shengcaitikuxu!!!", child);
			str = str + li;
		}
		return str;
	}

	// Letters the options and joins them back with bars: "x|y" gives "A.x|B.y". Trailing empty
	// options are dropped by split.
	public String getSplitAnswer(String select) {
		String str = "";
		// \\|直接进行分割是错误的，因为|在split的表示“或”
		String[] answers = select.split("\\|");
		for (int i = 0; i < answers.length; i++) {
			String child = answers[i];
			String letter = String.valueOf((char) (65 + i));
			child = letter + "." + child;
			if(i<answers.length-1){
				str=str+child+"|";
			}else{
				str=str+child;
			}
		}

		return str;
	}

	// Copies the screen-level context and the parsed fields into cb so later database writes carry
	// them. It then reloads the user's saved answer and state for this question.
	public void savaQData() {
		cb.setTikuID(tiku_id);
		cb.setChapterType(paperType);
		cb.setChapterId(chapterID);
		cb.setChapterName(chapterName);
		cb.setHasParent(hasParent);
		cb.setTypeName(typeName);
		cb.setAnswer(answer);
		cb.setChapterTag(chapterTag);
		cb.setPoint(questionScore);
		mAnswer = onLineDBHelper.getmAnswerFromDB(cb.getTikuID(),
				cb.getChapterId(), cb.getqID());
		if (mAnswer != null & !"".equals(mAnswer)) {
			cb.setmAnswer(mAnswer);
		}
		onLineDBHelper.getStateAndRight(cb);
	}

	// Maps each stored index to a concrete value; any value outside 0 to 2 keeps the previous
	// setting. For example, {0,2,1} gives 18px text in #0b426b on #ffffff.
	public void getSetInfo() {
		setInfo = SharedUtil.getSetInfo(this);
		if (setInfo[0] == 0) {
			size = "18px";
		} else if (setInfo[0] == 1) {
			size = "14px";
		} else if (setInfo[0] == 2) {
			size = "12px";
		}
		if (setInfo[1] == 0) {
			color = "#666666";
		} else if (setInfo[1] == 1) {
			color = "#000000";
		} else if (setInfo[1] == 2) {
			color = "#0b426b";
		}
		if (setInfo[2] == 0) {
			bgColor = "#dfeed6";
		} else if (setInfo[2] == 1) {
			bgColor = "#ffffff";
		} else if (setInfo[2] == 2) {
			bgColor = "#e7f5ff";
		}
	}

	protected Activity mContext;

	public void test(String content) {
		Log.i(TAG, "testshowToast" + content);
	}

	// 记录用户答案并更新做题状态与对错，返回正确答案
	public String myAnswer(String mAnswer) {
		// An empty answer leaves cb unchanged and returns "". Otherwise the state moves from
		// unanswered to answered and keeps its mark ("0" to "1", "2" to "3"). A trailing bar is
		// cut so "A|C|" compares as "A|C". Correctness is exact string equality with cb's answer,
		// so option order matters. The result is written to the database immediately.
		String answer;
		if (!mAnswer.equals("")) {
			String currState = cb.getState();
			if (currState.equals(UNANSWER_UNMARK)) {
				cb.setState(ANSWERED_UNMARK);
			} else if (currState.equals(UNANSWER_MARKED)) {
				cb.setState(ANSWERED_MARKED);
			}
			if (mAnswer.endsWith("|")) {
				mAnswer = mAnswer.substring(0, mAnswer.length() - 1);
			}
			if (cb.getAnswer().equals(mAnswer)) {
				cb.setIsRight("1");
			} else {
				cb.setIsRight("-1");
			}
			cb.setmAnswer(mAnswer);
			onLineDBHelper.updateStateAndRight(cb);
			answer = cb.getAnswer();
		} else {
			answer = "";
		}

		return answer;
	}

	// Opens SeeImgActivity with the image path in the "path" extra.
	public void bigImage(String pathName) {
		Intent intent = new Intent(this, SeeImgActivity.class);
		intent.putExtra("path", pathName);
		startActivity(intent);
	}

	public void jsShow(String str) {
		DialogUtil.showToast(this, str);
	}

	// Returns null when the asset cannot be opened or decoded.
	public Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;

	}

	// One player for the whole screen: moving between questions, back, and the pay buttons stop
	// it; onDestroy and playYinpin release it.
	MediaPlayer player;

	// Releases any previous player before creating the next. MediaPlayer.create returns null when
	// the source cannot be prepared, so start is guarded.
	public void playYinpin(String path) {
		DialogUtil.showToast(this, "正在为您加载音频,请稍候...");
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		Uri uri = Uri.parse(path);
		player = MediaPlayer.create(this, uri);
		if (player != null) {
			player.start();
		}
	}

	// Passes touches to the gesture detector; every gesture callback below returns false, so
	// nothing is consumed here.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	// Request 7 is the settings screen. On RESULT_OK (-1) the new size and colours are pushed
	// through textset into both WebViews of every inflated page, skipping null placeholders.
	// Request 8 is the answer card: the current question is saved before jumping to the chosen
	// index from the "result" extra.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 7 && -1 == resultCode) {
			// 首先获得字号、 字体、背景颜色
			getSetInfo();
			for (int i = 0; i < cardViewList.size(); i++) {
				View cardView = cardViewList.get(i);
				if (cardView != null) {
					final WebView myQuestion = (WebView) cardView
							.findViewById(R.id.content);
					final WebView myDoWebView = (WebView) cardView
							.findViewById(R.id.do_webview);
					myQuestion.loadUrl("javascript:textset('" + size + "','"
							+ color + "','" + bgColor + "')");
					myDoWebView.loadUrl("javascript:textset('" + size + "','"
							+ color + "','" + bgColor + "')");
				}
			}
		}
		if (requestCode == 8 && resultCode == -1) {
			setUpdateCard();
			// 取得答题卡选中的题目位置
			index = data.getExtras().getInt("result");
			setQuestion(index);
		}
		// A result carrying isbuy true marks the tiku as bought in the same way onResume does.
		if (requestCode == 2) {
			if (data.getBooleanExtra("isbuy", false)) {
				ToolsUtil.onLineIsBuy = "1";
				isBuy = true;
				Message msg = Message.obtain();
				msg.what = 2;
				mHandler.sendMessage(msg);
				if (rl_paymsg != null) {
					rl_paymsg.setVisibility(View.GONE);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}  

	// Saves cb before index moves away from it: update first, insert when the update reports
	// failure, then write state and correctness.
	public void setUpdateCard() {
		if (cb != null) {
			boolean flag = onLineDBHelper.updata(cb);
			if (!flag) {
				onLineDBHelper.add(cb);
			}
			onLineDBHelper.updateStateAndRight(cb);
		}
	}

	// Shows the pay panel of the current page. rl_paymsg and both buttons must already be looked
	// up from that page, as playVideo and the answer button do. Listeners are attached only when
	// the panel was hidden. The buy button opens PayActivity with a BookBean (package type 9)
	// under request code 1. The other opens BookWebActivity with a page built from tiku_id.
	public void showPayDialog2(String message) {
		if(rl_paymsg.getVisibility()!=View.VISIBLE){
			rl_paymsg.setVisibility(View.VISIBLE);
			tv_paymsg2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (player != null) {
						player.stop();
					}
					Intent intent = new Intent(BaseDoActivity.this,
							PayActivity.class);
					BookBean b = new BookBean();
					b.setId(tiku_id);
					b.setPrice(Double.parseDouble(price));
					b.setName(questionName);
					b.setPackageType(9);
					b.setBook_file("");
					b.setPic(pic);
					intent.putExtra("bookid", tiku_id);
					intent.putExtra("bean", b);
					intent.putExtra("frominfo", false);
					startActivityForResult(intent, 1);
				}
			});
			tv_paymsg4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (player != null) {
						player.stop();
					}
					Intent intent = new Intent(mContext, BookWebActivity.class);
					intent.putExtra("title", "激活");
					String urlString = "http://www.shop.example/huan?plat=3&product=" + tiku_id;
					intent.putExtra("url", urlString);
					startActivity(intent);
				}
			});
		}
	}

	// Shows nothing directly; it sends what 1 to mHandler.
	public void showPayDialog(String message) {
		Message message2 = new Message();
		message2.what = 1;
		mHandler.sendMessage(message2);
	}

	// Reloads state and collect flag from the database, then syncs both checkboxes and their
	// texts. The collect setChecked fires onCheckedChanged, which writes the same collect value
	// back. Requires a non-null cb.
	public void setStatement() {
		onLineDBHelper.getStateAndRight(cb);
		String mState = cb.getState();

		String mCollect = cb.getIsCollect();
		if ("1".equals(mCollect)) {
			doCollectCb.setText("取消收藏");
			doCollectCb.setChecked(true);
		} else {
			doCollectCb.setText("收藏");
			doCollectCb.setChecked(false);
		}
		doCollectCb.refreshDrawableState();
		
		if (mState.equals(ANSWERED_MARKED)
				|| mState.equals(UNANSWER_MARKED)) {
			doMarkCb.setText("取消标记");
			doMarkCb.setChecked(true);
		} else {
			doMarkCb.setText("标记");
			doMarkCb.setChecked(false);
		}
		doMarkCb.refreshDrawableState();
	}
	
	// Marking maps the state in memory only, "0" to "2" and "1" to "3" and back; it reaches the
	// database when setUpdateCard runs. Collecting is written to the database at once.
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int v_id=buttonView.getId();
		if(v_id== R.id.do_mark_cb){
			if (cb != null) {
				String state = cb.getState();
				if (isChecked) {
					doMarkCb.setText("取消标记");
					if (state.equals(ANSWERED_UNMARK)) {
						cb.setState(ANSWERED_MARKED);
					} else if (state.equals(UNANSWER_UNMARK)) {
						cb.setState(UNANSWER_MARKED);
					}
				} else {
					doMarkCb.setText("标记");
					if (state.equals(ANSWERED_MARKED)) {
						cb.setState(ANSWERED_UNMARK);
					} else if (state.equals(UNANSWER_MARKED)) {
						cb.setState(UNANSWER_UNMARK);
					}
				}
			}
		}else if(v_id== R.id.do_collect_cb){
			if (cb != null) {
				if (isChecked) {
					doCollectCb.setText("取消收藏");
					cb.setIsCollect("1");
				} else {
					doCollectCb.setText("收藏");
					cb.setIsCollect("0");
				}
				onLineDBHelper.updateStateAndRight(cb);
			}
		}
	}

	// Without a purchase, only the first allowVideoNum questions play. With allowVideoNum 3,
	// indices 0 to 2 play and index 3 shows the pay panel of its page.
	public void playVideo(String url) {
		if (!isBuy) {
			if (index > allowVideoNum - 1) {
				rl_paymsg = (LinearLayout) cardViewList.get(index).findViewById(R.id.rl_paymsg);
				tv_paymsg2 = (RelativeLayout) cardViewList.get(index).findViewById(R.id.tv_paymsg2);
				tv_paymsg4 = (RelativeLayout) cardViewList.get(index).findViewById(R.id.tv_paymsg4);
				showPayDialog2("查看视频讲解请先购买!");
			} else {
				VideoUtil.playshipin(BaseDoActivity.this, videoURL,
						questionContent, isBuy);
			}
		} else {
			VideoUtil.playshipin(BaseDoActivity.this, videoURL, questionContent,
					isBuy);
		}
	}

	// Posted to baseHandler so the view changes run on that handler's thread. It reveals mark and
	// collect, hides the answer button and syncs both checkboxes with the database.
	public void showMarkAndConllectView() {
		baseHandler.post(new Runnable() {
			@Override
			public void run() {
				doMarkCb.setVisibility(View.VISIBLE);
				doCollectCb.setVisibility(View.VISIBLE);
				doAnswerTv.setVisibility(View.GONE);
				// 刷新标记
				onLineDBHelper.getStateAndRight(cb);
				String markState = cb.getState();
				if (markState.equals(UNANSWER_UNMARK)
						|| markState.equals(ANSWERED_UNMARK)) {
					doMarkCb.setChecked(false);
				} else {
					doMarkCb.setChecked(true);
				}
				if (cb.getIsCollect().equals(ISCOLLECT)) {
					doCollectCb.setChecked(true);
				} else {
					doCollectCb.setChecked(false);
				}
				cbDivider.setVisibility(View.VISIBLE);
			}
		});
	}

	// A non-blank saved answer stores the current index as paper progress and swaps the answer
	// button for mark and collect; otherwise the reverse. The pay panel is hidden either way.
	public void showAnswser() {
		if (cb != null && cb.getmAnswer() != null&&cb.getmAnswer().trim().length()!=0) {
			onLineDBHelper.updatePaperIndex(paperBean, "" + index);
			doMarkCb.setVisibility(View.VISIBLE);
			doCollectCb.setVisibility(View.VISIBLE);
			doAnswerTv.setVisibility(View.GONE);
			cbDivider.setVisibility(View.VISIBLE);
		} else {
			doMarkCb.setVisibility(View.GONE);
			doCollectCb.setVisibility(View.GONE);
			doAnswerTv.setVisibility(View.VISIBLE);
			cbDivider.setVisibility(View.GONE);
		}
		if (rl_paymsg != null) {
			rl_paymsg.setVisibility(View.GONE);
		}
	}

	@SuppressLint("DefaultLocale")
	public void playshipin() {
	}

	// Returns text rather than a boolean. It is "false" only when not bought and index is at least
	// paperAnserNum: with paperAnserNum 5, index 4 gives "true" and index 5 gives "false".
	public String getISBuy() {
		String isBuy = "true";
		if (this.isBuy==false&&index > paperAnserNum - 1) {
			isBuy = "false";
		} else {
			isBuy = "true";
		}
		return isBuy;
	}

	@Override
	public void onClick(View v) {
		int v_id=v.getId();
		// Back behaviour depends on chapterTag. Practice tags 1, 3 and 4 ask for confirmation. Tag
		// 5 saves the position and leaves. Tag 2 leaves directly after submission and otherwise
		// asks to submit. Nothing happens before a question is loaded.
		if(v_id== R.id.header_back){
			if (cb != null) {
				if (player != null) {
					player.stop();
				}
				if (chapterTag.equals("1")||chapterTag.equals("3")||chapterTag.equals("4")) {
					showDialog("确定要结束练习吗？", false);
				}  else if (chapterTag.equals("5")) {
					paperBean.setIndex("" + index);
					onLineDBHelper.updatePaperIndex(paperBean, "" + index);
					finish();
				} else if (chapterTag.equals("2")) {
					if(isJiaojuan){
						paperBean.setIndex("" + index);
						onLineDBHelper.updatePaperIndex(paperBean, "" + index);
						finish();
					}else{
						showDialog("确定要提交答卷吗？", false);
					}
				}
			}
		}else if(v_id==R.id.header_set){
			if (cb != null) {
				// The popup is shown first because showMorePopupwindow creates tvMark and
				// tvCollect lazily on its first call.
				showMorePopupwindow(moreBtn);
				// 刷新标记
				onLineDBHelper.getStateAndRight(cb);
				String markState = cb.getState();
				if (markState.equals(UNANSWER_UNMARK)
						|| markState.equals(ANSWERED_UNMARK)) {
					tvMark.setText("标记此题");
				} else {
					tvMark.setText("取消标记");
				}
				if (cb.getIsCollect().equals(ISCOLLECT)) {
					tvCollect.setText("取消收藏");
				} else {
					tvCollect.setText("收藏此题");
				}
			}
		}else if(v_id==R.id.textView_anwserCard){
			// Passes all sections to the answer card screen; the chosen index returns through
			// request code 8.
			Intent intent = new Intent(this, AnswerCardErrorActivity.class);
			intent.putExtra("typeNames", typeNames);
			intent.putExtra("allUnits", allUnits);
			startActivityForResult(intent, 8);
			morePopupwindow.dismiss();
		}else if(v_id==R.id.textView_Mark){
			// Toggles the mark from the menu and persists it at once. The checkbox is only changed
			// when visible; its onCheckedChanged makes the same state change.
			onLineDBHelper.getStateAndRight(cb);
			String state = cb.getState();
			if (cb.getState().equals(UNANSWER_UNMARK)
					|| cb.getState().equals(ANSWERED_UNMARK)) {
				tvMark.setText("取消标记");
				if(doMarkCb.getVisibility()==View.VISIBLE){
					doMarkCb.setChecked(true);
				}
				if (state.equals(ANSWERED_UNMARK)) {
					cb.setState(ANSWERED_MARKED);
				} else if (state.equals(UNANSWER_UNMARK)) {
					cb.setState(UNANSWER_MARKED);
				}
			} else {
				tvMark.setText("标记此题");
				if(doMarkCb.getVisibility()==View.VISIBLE){
					doMarkCb.setChecked(false);
				}
				if (state.equals(ANSWERED_MARKED)) {
					cb.setState(ANSWERED_UNMARK);
				} else if (state.equals(UNANSWER_MARKED)) {
					cb.setState(UNANSWER_UNMARK);
				}
			}
			onLineDBHelper.updateStateAndRight(cb);
		}else if(v_id==R.id.textView_Collect){
			if (cb.getIsCollect().equals("1")) {
				tvCollect.setText("收藏此题");
				if(doCollectCb.getVisibility()==View.VISIBLE){
					doCollectCb.setChecked(false);
				}
				cb.setIsCollect("0");
			} else {
				tvCollect.setText("取消收藏");
				if(doCollectCb.getVisibility()==View.VISIBLE){
					doCollectCb.setChecked(true);
				}
				cb.setIsCollect("1");
			}
			onLineDBHelper.updateStateAndRight(cb);
		}else if(v_id==R.id.textView_Reset){
			// Clears the cache and the stored paper progress and starts again from an empty page
			// list at index 0. requestData then rebuilds the pages and adapter.
			hasLoadCardMap.clear();
			onLineDBHelper.resetPaper(paperBean);
			cardViewList = new LinkedList<View>();
			cb=null;
			index=0;
			requestData();
			morePopupwindow.dismiss();
		}else if(v_id==R.id.textView_FeedBack){
			// Feedback needs a stored user id; otherwise login is opened instead.
			if (SharedUtil.getTkUserId(this) != null
					&& !SharedUtil.getTkUserId(this).equals("")) {
				Intent intent = new Intent(this,
						FeedBackActivity.class);
				intent.putExtra("Q_NUM", qNO);
				intent.putExtra("CardBean", cb);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this,
						LoginActivity.class);
				startActivity(intent);
				DialogUtil.showToast(this, "您还未登录，无法提交反馈，请先登录");
			}
			morePopupwindow.dismiss();
		}else if(v_id==R.id.textView_Setting){
			Intent intent = new Intent(this,
					SetPageActivity.class);
			startActivityForResult(intent, 7);
			morePopupwindow.dismiss();
		}else if(v_id==R.id.do_last_tv){
			// Bounds are checked against the pager position, so no move happens at either end.
			if (viewPager.getCurrentItem() != 0) {
				clickLastCard();
			} else {
				DialogUtil.showToast(this, "已经到了第一题!");
			}
		}else if(v_id==R.id.do_next_tv){
			if (viewPager.getCurrentItem() != cloneList.size()-1) {
				clickNextCard();
			} else {
				DialogUtil.showToast(this, "已经到了最后一题!");
			}
		}else if(v_id==R.id.do_answer_tv){
			// Without a purchase, questions at or beyond paperAnserNum show the pay panel and
			// stop. Multiple choice calls showDA2 with the correct and user answers and, when not
			// bought, flags cb. Every type then reveals mark and collect and calls da_all_alll.
			if (cb != null) {
				final WebView myDoWebview = (WebView) cardViewList.get(index).findViewById(R.id.do_webview);
				if(!isBuy){
					rl_paymsg = (LinearLayout) cardViewList.get(index).findViewById(R.id.rl_paymsg);
					tv_paymsg2 = (RelativeLayout) cardViewList.get(index).findViewById(R.id.tv_paymsg2);
					tv_paymsg4 = (RelativeLayout) cardViewList.get(index).findViewById(R.id.tv_paymsg4);
					if (index > paperAnserNum - 1) {
						showPayDialog2("查看答案前，请购买此题库！");
						return;
					}
				}
				if (cb.getTypeName().equals("multi")) {
					myDoWebview.loadUrl("javascript:showDA2('"
							+ cb.getAnswer() + "','" + cb.getmAnswer() + "')");
					if (!isBuy) {
						cb.setMutiChooseHasShowDaAn(true);
					}
				} else {
					myDoWebview.loadUrl("javascript:showDA()");
				}
				showMarkAndConllectView();
				myDoWebview.loadUrl("javascript:da_all_alll()");
			}
		}
		
	}

	// When flag is true, a bought paper is marked submitted, the current question saved and the
	// screen returns to question 0. An unbought one is finalized and closed. When flag is false,
	// the current question is saved, finalized, the position stored and the screen closed. Every
	// call shown passes false.
	public void showDialog(String message, final boolean flag) {
		dialog = DialogUtil.showAlert(BaseDoActivity.this, "温馨提示", message, "确认",
				"取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (flag) {
							if (isBuy) {
								isJiaojuan = flag;
								setUpdateCard();
								index = 0;
								cb = cloneList.get(index);
								setStatement();
								requestQuestion();
								lastUpdata();
							} else {
								lastUpdata();
								dialog.dismiss();
								paperBean.setIndex("" + index);
								onLineDBHelper.updatePaperIndex(paperBean, ""
										+ index);
								finish();
							}
						} else {
							setUpdateCard();
							lastUpdata();
							dialog.dismiss();
							paperBean.setIndex("" + index);
							onLineDBHelper.updatePaperIndex(paperBean, ""
									+ index);
							finish();
						}
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	// Does not call super, so back only leaves through the confirmation dialog, whatever the
	// chapterTag.
	@Override
	public void onBackPressed() {
		if (player != null) {
			player.stop();
		}
		showDialog("确认要结束练习吗？", false);
	}

	// Clearing isAlive makes a getQuestion response that arrives later return early. A bought
	// paper that was not submitted is finalized here.
	@Override
	protected void onDestroy() {
		if (pd != null) {// 判断 加载使用的progressDialog是否已经关闭
			pd.dismiss();
		}
		isAlive = false;
		super.onDestroy();
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		if (isBuy && !isJiaojuan) {
			lastUpdata();
		}
	}

	// Stamps the end time, saves cb and writes endTime to every answer_card row for this tiku and
	// chapter, then closes the database helper.
	public void lastUpdata() {
		setEndTime();
		setUpdateCard();
		ContentValues values = new ContentValues();
		values.put("endTime", endTime);
		String[] whereArgs = { tiku_id, chapterID };
		onLineDBHelper.getWritableDatabase().update("answer_card", values,
				"tiku_id=? and chapterID=?", whereArgs);
		onLineDBHelper.close();
	}

	// Built once and reused. Each item routes to onClick by id. The background drawable is set
	// before every show and the popup drops 20 px to the right of the anchor.
	public void showMorePopupwindow(View parent) {
		if (morePopupwindow == null) {
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			morePopView = inflater.inflate(R.layout.popupwindow_do_more2, null);
			morePopupwindow = new PopupWindow(morePopView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			morePopupwindow.setFocusable(true);
			// 使其聚集 ，要想监听菜单里控件的事件就必须要调用此方法
			tvAnwserCard = (TextView) morePopView
					.findViewById(R.id.textView_anwserCard);
			tvAnwserCard.setOnClickListener(this);
			tvMark = (TextView) morePopView.findViewById(R.id.textView_Mark);
			tvMark.setOnClickListener(this);
			tvCollect = (TextView) morePopView
					.findViewById(R.id.textView_Collect);
			tvCollect.setOnClickListener(this);
			tvReset = (TextView) morePopView.findViewById(R.id.textView_Reset);
			tvReset.setOnClickListener(this);
			tvFeedBack = (TextView) morePopView
					.findViewById(R.id.textView_FeedBack);
			tvFeedBack.setOnClickListener(this);
			tvSetting = (TextView) morePopView
					.findViewById(R.id.textView_Setting);
			tvSetting.setOnClickListener(this);
		}
		morePopupwindow.setBackgroundDrawable(new BitmapDrawable());
		morePopupwindow.showAsDropDown(parent, 20, 0);
	}

	public class MyOnDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {

		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	// A selected page after index moves forward one question and one before moves back one.
	// Equality is reached when setQuestion moves the pager itself after updating index, which
	// stops the two from calling each other.
	@Override
	public void onPageSelected(int position) {
		if (index < position) {
			clickNextCard();
		} else if (index > position) {
			clickLastCard();
		} else if (index == position) {
			cb = cloneList.get(index);
			setStatement();
			if (cardViewList.get(index) == null) {
				requestQuestion();
			} else {
				viewPager.setCurrentItem(index);
			}
		}
	}

	// Saves the current question, advances by one, loads the new page and stores the new index as
	// progress; at the last question only showAnswser runs.
	private void clickNextCard() {
		if (player != null) {
			player.stop();
		}
		if (cb != null) {
			if (index < cloneList.size()-1) {
				setUpdateCard();
				index++;
				setQuestion(index);
				onLineDBHelper.updatePaperIndex(paperBean, ""+index);
			}
			showAnswser();
		}
	}

	// Mirror of clickNextCard going back one question, with the same save-then-move order.
	private void clickLastCard() {
		if (cb != null) {
			if (player != null) {
				player.stop();
			}
			if (index > 0) {
				setUpdateCard();
				index--;
				setQuestion(index);
				onLineDBHelper.updatePaperIndex(paperBean, ""+index);
			}
			showAnswser();
		}
	}

	// Enables JavaScript and injects this activity into both views. Each page-finished callback
	// reads the current question fields at that moment, applies textset and passes the content
	// through creat with jsEscape. The stem view receives the parent content.
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void addWebViewListenner(final WebView myQuestionWebView,
			final WebView myDoWebView) {
		myQuestionWebView.getSettings().setJavaScriptEnabled(true);
		myQuestionWebView.addJavascriptInterface(this, WEBINTERFACE);
		myQuestionWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				myQuestionWebView.loadUrl("javascript:textset('" + size + "','"
						+ color + "','" + bgColor + "')");
				myQuestionWebView.loadUrl("javascript:creat('"
						+ ToolsUtil.jsEscape(questionContentParent) + "')");
			}
		});
		myDoWebView.getSettings().setJavaScriptEnabled(true);
		myDoWebView.addJavascriptInterface(this, WEBINTERFACE);
		myDoWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				myDoWebView.loadUrl("javascript:textset('" + size + "','"
						+ color + "','" + bgColor + "')");
				// Tags 1, 3, 4 and 5 differ from tag 2 only in calling creat after rather than
				// before jiangjie and showDA. jiangjie needs a video URL that is neither empty nor
				// the text "null". showDA runs once submitted or answered.
				if (chapterTag.equals("1")||chapterTag.equals("3")||chapterTag.equals("4")||chapterTag.equals("5")) {
					if (videoURL != null && !videoURL.equals("")
							&& !videoURL.equals("null")) {
						myDoWebView.loadUrl("javascript:jiangjie()");
					}
					if (isJiaojuan||(cb.getmAnswer() != null && !"".equals(cb.getmAnswer()))) {
						myDoWebView.loadUrl("javascript:showDA()");
					}
					myDoWebView.loadUrl("javascript:creat('" + ToolsUtil.jsEscape(selectAnswer)
							+ "',' " + ToolsUtil.jsEscape(questionContent) + "','" + ToolsUtil.jsEscape(answer)
							+ "','" + ToolsUtil.jsEscape(questionAnalysis) + "')");
					// Judge answers stored as Y or N become A or B before setStorage2, which
					// receives the user answer, correct answer and purchase flag.
					if ("Y".equals(cb.getAnswer())) {
						cb.setAnswer("A");
					} else if ("N".equals(cb.getAnswer())) {
						cb.setAnswer("B");
					}
					if (cb.getmAnswer() != null
							&& cb.getmAnswer().trim().length() != 0) {
						myDoWebView.loadUrl("javascript:setStorage2('"
								+ cb.getmAnswer() + "','" + cb.getAnswer()
								+ "','" + isBuy + "')");
					}
				} else if (chapterTag.equals("2")) {
					myDoWebView.loadUrl("javascript:creat('" + ToolsUtil.jsEscape(selectAnswer)
							+ "',' " + ToolsUtil.jsEscape(questionContent) + "','" + ToolsUtil.jsEscape(answer)
							+ "','" + ToolsUtil.jsEscape(questionAnalysis) + "')");
					if (videoURL != null && !videoURL.equals("")
							&& !videoURL.equals("null")) {
						myDoWebView.loadUrl("javascript:jiangjie()");
					}
					if (isJiaojuan||(cb.getmAnswer() != null && !"".equals(cb.getmAnswer()))) {
						myDoWebView.loadUrl("javascript:showDA()");
					}
					if ("Y".equals(cb.getAnswer())) {
						cb.setAnswer("A");
					} else if ("N".equals(cb.getAnswer())) {
						cb.setAnswer("B");
					}
					if (cb.getmAnswer() != null
							&& cb.getmAnswer().trim().length() != 0) {
						myDoWebView.loadUrl("javascript:setStorage2('"
								+ cb.getmAnswer() + "','" + cb.getAnswer()
								+ "','" + isBuy + "')");
					}
				}
			}
		});
	}

	// Requires 0 <= i < cloneList.size(). Inflates any null page at i-1, i and i+1 so the pager
	// always finds the current page and both neighbours. It then refreshes the adapter, moves the
	// pager, takes cb from cloneList and loads the question.
	public void setQuestion(int i) {
		index = i;
		if (index> 0 && cardViewList.get(index - 1) == null) {
			View cardView = inflater.inflate(
					R.layout.view_do_tiku_viewpager_item, null, false);
			addWebViewListenner(
					(WebView) cardView.findViewById(R.id.content),
					(WebView) cardView.findViewById(R.id.do_webview));
			cardViewList.remove(index - 1);
			cardViewList.add(index - 1, cardView);
		}
		// 如果当前题目view为空
		if (cardViewList.get(index) == null) {
			View cardView = inflater.inflate(
					R.layout.view_do_tiku_viewpager_item, null, false);
			addWebViewListenner(
					(WebView) cardView.findViewById(R.id.content),
					(WebView) cardView.findViewById(R.id.do_webview));
			cardViewList.remove(index);
			cardViewList.add(index, cardView);
		}
		// 如果后一题目view为空
		if (index < cloneList.size() - 1
				&& cardViewList.get(index + 1) == null) {
			View cardView = inflater.inflate(
					R.layout.view_do_tiku_viewpager_item, null, false);
			addWebViewListenner(
					(WebView) cardView.findViewById(R.id.content),
					(WebView) cardView.findViewById(R.id.do_webview));
			cardViewList.remove(index + 1);
			cardViewList.add(index + 1, cardView);
		}
		viewPagerAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(index);
		cb = cloneList.get(index);
		requestQuestion();
	}

	// Posts method AnswerSheet with the chapter id, paper type and an MD5 token. On a non-empty
	// list it adds one null page per question and restores the saved index. It inflates pages 0
	// and 1 plus the neighbours of that index, creates the adapter and opens the saved question.
	// For example, 10 questions with saved index 4 inflate pages 0, 1, 3, 4 and 5.
	public void requestData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "AnswerSheet");
		params.put("id", chapterID);
		params.put("PaperType", paperType);
		params.put("token",
				MD5Util.md5To32("AnswerSheet_" + chapterID + "_YOUR_SALT"));
		PostResquest.LogURL(
				TAG,
				"http://mobile.example/TK/TKAnswerSheetHandle.ashx?",
				params, "获取题目列表");
		SCApplication.mQueue
				.add(new PostResquest(
						params,
						Request.Method.POST,
						"http://mobile.example/TK/TKAnswerSheetHandle.ashx?",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								json = URL.JSONTokener(response);
								if (json != null) {
									getJsonData(json);
									if (cloneList != null && cloneList.size() != 0) {
										// 将每个viewPager返回的view都置为空
										for (int i = 0; i < cloneList.size(); i++) {
											cardViewList.add(null);
										}
										if (paperBean != null) {
											index = Integer
													.parseInt(onLineDBHelper
															.getPaperIndex(paperBean));
										}
										// 初始化第一页
										View cardView0 = inflater
												.inflate(
														R.layout.view_do_tiku_viewpager_item,
														null, false);
										addWebViewListenner(
												(WebView) cardView0
														.findViewById(R.id.content),
												(WebView) cardView0
														.findViewById(R.id.do_webview));
										cardViewList.remove(0);
										cardViewList.add(0, cardView0);
										// 初始化第二页
										if (cardViewList.size() > 1) {
											View cardView1 = inflater
													.inflate(
															R.layout.view_do_tiku_viewpager_item,
															null, false);
											addWebViewListenner(
													(WebView) cardView1
															.findViewById(R.id.content),
													(WebView) cardView1
															.findViewById(R.id.do_webview));
											cardViewList.remove(1);
											cardViewList.add(1, cardView1);
										}
										if (index > 0
												&& cardViewList.get(index - 1) == null) {
											View cardView = inflater
													.inflate(
															R.layout.view_do_tiku_viewpager_item,
															null, false);
											addWebViewListenner(
													(WebView) cardView
															.findViewById(R.id.content),
													(WebView) cardView
															.findViewById(R.id.do_webview));
											cardViewList.remove(index - 1);
											cardViewList.add(index - 1,
													cardView);
										}
										// 如果当前题目view为空
										if (cardViewList.get(index) == null) {
											View cardView = inflater
													.inflate(
															R.layout.view_do_tiku_viewpager_item,
															null, false);
											addWebViewListenner(
													(WebView) cardView
															.findViewById(R.id.content),
													(WebView) cardView
															.findViewById(R.id.do_webview));
											cardViewList.remove(index);
											cardViewList.add(index, cardView);
										}
										// 如果后一题目view为空
										if (index < cloneList.size() - 1
												&& cardViewList.get(index + 1) == null) {
											View cardView = inflater
													.inflate(
															R.layout.view_do_tiku_viewpager_item,
															null, false);
											addWebViewListenner(
													(WebView) cardView
															.findViewById(R.id.content),
													(WebView) cardView
															.findViewById(R.id.do_webview));
											cardViewList.remove(index + 1);
											cardViewList.add(index + 1,
													cardView);
										}
										viewPagerAdapter = new DoTiKuViewpagerAdapter(
												cardViewList);
										viewPager.setAdapter(viewPagerAdapter);
										setQuestion(index);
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
						}));
	}

	MyProgressDialog pd;
	String questionCount;

	// Single-button dialog: the second button is always hidden, and an empty yesText hides the
	// first as well.
	public static Dialog showAlert(Context context, String title,
			String content, String yesText, View.OnClickListener yesClick) {
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflate.inflate(R.layout.dialog_alert, null);
		TextView titleView = (TextView) view.findViewById(R.id.alert_title);
		titleView.setText(title);
		TextView contentView = (TextView) view.findViewById(R.id.alert_content);
		contentView.setText(content);
		Button yes = (Button) view.findViewById(R.id.alert_yes);
		Button no = (Button) view.findViewById(R.id.alert_no);
		no.setVisibility(View.GONE);
		Dialog alert = new Dialog(context, R.style.alertdialog);
		alert.setContentView(view);
		if (yesText != null && !"".equals(yesText)) {
			yes.setText(yesText);
			yes.setOnClickListener(yesClick);
		} else {
			yes.setVisibility(View.GONE);
		}

		alert.show();
		return alert;
	}

	Dialog newDialog;

	// Confirming the notice closes the activity.
	public void showNoticeDialog(String message) {
		newDialog = showAlert(this, "温馨提示", message, "确认",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BaseDoActivity.this.finish();
					}
				});
	}

	// status and result default to 10 when missing. result 0 with data "0" signals an empty paper
	// through mhandler. status 1 rebuilds all lists from data: "keys" gives section order and
	// "list" maps each key either to an array of ids or to an object whose values are ids or id
	// arrays, all flattened into one section. For example, keys [a,b] with a:["11","12"] and
	// b:{"x":["13"]} gives sections [11,12] and [13], and question numbers 1 to 3.
	private void getJsonData(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			int status = 10;
			if (jo.has("status")) {
				status = jo.getInt("status");
			}
			int result = 10;
			if (jo.has("result")) {
				result = jo.getInt("result");
			}
			if (result == 0) {
				String data = jo.getString("data");
				if ("0".equals(data)) {
					Message message = Message.obtain();
					message.what = 1;
					mhandler.sendMessage(message);
				}
			}
			if (status == 1) {
				allUnits = new ArrayList<ArrayList<CardBean>>();
				cloneList = new ArrayList<CardBean>();
				typeNames = new ArrayList<String>();
				String dataString = jo.getString("data");
				if (!dataString.equals(null) && !dataString.equals("")
						&& !dataString.equals("null")) {
					JSONObject jsObj = new JSONObject(dataString);
					JSONArray jsKeyArray = jsObj.getJSONArray("keys");
					JSONObject jsObj1 = jsObj.getJSONObject("list");
					for (int k = 0; k < jsKeyArray.length(); k++) {
						String typeName = jsKeyArray.getString(k);
						typeNames.add(typeName);
						String data = jsObj1.getString(typeName);
						if (data.startsWith("{")) {
							JSONObject json1 = new JSONObject(data);
							ArrayList<CardBean> inlist = new ArrayList<CardBean>();
							Iterator<String> ite = json1.keys();
							while (ite.hasNext()) {
								String childName = ite.next();
								String childValue = json1.getString(childName);
								CardBean bean;
								if (childValue.startsWith("[")) {
									JSONArray array = new JSONArray(childValue);
									for (int i = 0; i < array.length(); i++) {
										bean = new CardBean();
										bean.setqID(array.getString(i));
										bean.setTikuID(tiku_id);
										bean.setChapterName(chapterName);
										bean.setChapterTypeName(chapterTypeName);
										bean.setChapterId(chapterID);
										bean.setStartTime(startTime);
										bean.setTypeNameTow(typeName);
										// questionNum is the 1-based position in cloneList, so
										// numbering runs on across sections.
										bean.setQuestionNum(cloneList.size() + 1);
										inlist.add(bean);
										cloneList.add(bean);
									}
								} else {
									bean = new CardBean();
									bean.setqID(childValue);
									bean.setTikuID(tiku_id);
									bean.setTypeNameTow(typeName);
									bean.setChapterName(chapterName);
									bean.setChapterTypeName(chapterTypeName);
									bean.setChapterId(chapterID);
									bean.setStartTime(startTime);
									inlist.add(bean);
									bean.setQuestionNum(cloneList.size() + 1);
									cloneList.add(bean);
								}
							}
							allUnits.add(inlist);
						} else {
							ArrayList<CardBean> inlist = new ArrayList<CardBean>();
							JSONArray array = new JSONArray(data);
							for (int i = 0; i < array.length(); i++) {
								CardBean bean = new CardBean();
								bean.setqID(array.getString(i));
								bean.setTikuID(tiku_id);
								bean.setTypeNameTow(typeName);
								bean.setChapterName(chapterName);
								bean.setChapterTypeName(chapterTypeName);
								bean.setChapterId(chapterID);
								bean.setStartTime(startTime);
								inlist.add(bean);
								bean.setQuestionNum(cloneList.size() + 1);
								cloneList.add(bean);
							}
							allUnits.add(inlist);
						}
					}
					// Stores each section's question count, then the paper's total count and saved
					// index.
					for (int i = 0; i < typeNames.size(); i++) {
						OnLinePaperBean bean = new OnLinePaperBean();
						bean.setTiku_id(tiku_id);
						bean.setPaperID(chapterID);
						bean.setTypeNameTow(typeNames.get(i));
						bean.setCount("" + allUnits.get(i).size());
						onLineDBHelper.updatePaper(bean);
					}
					// 一些整体信息保存到数据库
					paperBean.setTiku_id(tiku_id);
					paperBean.setPaperID(chapterID);
					paperBean.setCount("" + cloneList.size());
					paperBean.setIndex(onLineDBHelper.getPaperIndex(paperBean));
					onLineDBHelper.updatePaperProgress(paperBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// what 1 closes the progress dialog and shows the notice that the paper has no questions;
	// confirming it closes the screen.
	@SuppressLint("HandlerLeak")
	public Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				pd.dismiss();
				showNoticeDialog("抱歉，该套试卷下还没有题目，赶紧联系客服反馈吧");
				break;
			}
		}
	};
	// Target of the what 1 and what 2 messages sent by showPayDialog, onResume and
	// onActivityResult.
	Handler mHandler;

	// List adapter for one section of CardBeans. Each cell's background follows the state code.
	// Its text is the 1-based position within the section and its tag is the question's overall
	// number.
	public class UnitAdapter extends BaseAdapter {
		ArrayList<CardBean> mlist;

		public UnitAdapter(ArrayList<CardBean> list) {
			this.mlist = list;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UnitViewHolder holder;
			if (convertView == null) {
				holder = new UnitViewHolder();
				convertView = LayoutInflater.from(BaseDoActivity.this).inflate(
						R.layout.item_unit_adapter, null);
				convertView.setTag(holder);
			} else {
				holder = (UnitViewHolder) convertView.getTag();
			}
			holder.unitTv = (TextView) convertView.findViewById(R.id.unit);
			CardBean cb = mlist.get(position);
			String status = cb.getState();
			if (status.equals(UNANSWER_UNMARK)) {
				holder.unitTv.setBackgroundResource(R.drawable.unanswered);
			} else if (status.equals(ANSWERED_UNMARK)) {
				holder.unitTv.setBackgroundResource(R.drawable.answered);
			} else if (status.equals(UNANSWER_MARKED)) {
				holder.unitTv.setBackgroundResource(R.drawable.unmark);
			} else if (status.equals(ANSWERED_MARKED)) {
				holder.unitTv.setBackgroundResource(R.drawable.marked);
			}
			holder.unitTv.setText(position + 1 + "");
			holder.unitTv.setTag(cb.getQuestionNum());
			return convertView;
		}
	}

	// Holds the number cell of one UnitAdapter row.
	class UnitViewHolder {
		TextView unitTv;
	}
}
