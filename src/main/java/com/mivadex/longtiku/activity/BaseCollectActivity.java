/*
 * Lets the user step through the collected questions of one bank chapter, one ViewPager page per
 * question, and answer, mark, uncollect or review each. Card lists come from the local answer_card
 * table, grouped by second-level type in typeNames and allUnits and flattened into cloneList. Each
 * question body is fetched from the server once and then cached. setQuestion picks the card at
 * index and inflates its page, requestQuestion loads the data, and loadData renders it into two
 * WebViews. Scripts on those pages call back into this activity, and purchase state limits which
 * answers and videos are shown.
 */
package com.mivadex.longtiku.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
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

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.adapter.DoTiKuViewpagerAdapter;
import com.mivadex.longtiku.bean.BookBean;
import com.mivadex.longtiku.bean.CardBean;
import com.mivadex.longtiku.bean.CollectBean;
import com.mivadex.longtiku.bean.OnLineCardBean;
import com.mivadex.longtiku.bean.OnLinePaperBean;
import com.mivadex.longtiku.db.DownloadTikuHelper;
import com.mivadex.longtiku.db.OnLineDBHelper;
import com.mivadex.longtiku.net.HttpUtil;
import com.mivadex.longtiku.util.DensityUtil;
import com.mivadex.longtiku.util.DialogUtil;
import com.mivadex.longtiku.util.ITask;
import com.mivadex.longtiku.util.MD5Util;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.util.TaskManagerFactory;
import com.mivadex.longtiku.util.ToolsUtil;
import com.mivadex.longtiku.util.Utils;
import com.mivadex.longtiku.util.VideoUtil;
import com.mivadex.longtiku.view.MultiDirectionSlidingDrawer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, touches, check changes, gestures and page changes,
 * so every view event goes to the methods below. All question state lives in fields shared by
 * those callbacks, the network callback and the WebView page scripts.
 */
@SuppressLint("HandlerLeak")
public class BaseCollectActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, CompoundButton.OnCheckedChangeListener, GestureDetector.OnGestureListener,
		ViewPager.OnPageChangeListener {
	/**
	 * The activity is registered under this name with addJavascriptInterface, so scripts on the
	 * asset pages reach its public methods as do_question.
	 */
	public final String WEBINTERFACE = "do_question";

	GestureDetector mGestureDetector;
	/**
	 * Holds one slot per entry of cloneList, in the same order. A slot stays null until
	 * setQuestion or the reset branch inflates a page for it, so code that reads a slot must
	 * handle null.
	 */
	public List<View> cardViewList = new LinkedList<View>();

	public DoTiKuViewpagerAdapter viewPagerAdapter;

	int[] setInfo;
	/**
	 * These defaults hold until getSetInfo reads the saved preferences. size must stay a two-digit
	 * pixel value, because loadData parses its first two characters.
	 */
	String size = "14px";
	String color = "#000000";
	String bgColor = "#ffffff";

	public ViewPager viewPager;
	private TextView questionTv;
	LinearLayout holderLinear;
	MultiDirectionSlidingDrawer msd;
	View view;

	// 顶部
	TextView titleTv;
	ImageButton moreBtn;

	// 底部操作栏
	LinearLayout lxLayout;
	TextView doLastTv;
	TextView doAnswerTv;
	CheckBox doMarkCb;
	CheckBox doCollectCb;
	TextView doNextTv;
	View cbDivider;

	String tiku_id;
	boolean isBuy;
	String price;
	String questionName;
	String pic;
	String paperType;
	String chapterTag;
	String chapterTypeName;
	String chapterID;
	int height;
	int width;
	String chapterName;
	String hasParent;

	String qNO;
	String typeNameSon;
	String mAnswer;
	/**
	 * Answer/mark state codes stored on each CardBean. They combine an answered flag and a marked
	 * flag, so marking toggles 0<->2 and 1<->3, and answering moves 0->1 and 2->3.
	 */
	final String UNANSWER_UNMARK = "0";
	final String ANSWERED_UNMARK = "1";
	final String UNANSWER_MARKED = "2";
	final String ANSWERED_MARKED = "3";
	String typeName;
	String selectAnswer;
	String answer;
	String questionContent;
	String questionContentParent;
	String tempQuestionContentParent;
	String questionAnalysis;
	String questionScore;
	String videoURL;
	String startTime;
	String endTime;

	/**
	 * Values of CardBean's collect flag, also used as the isCollect filter in the answer_card
	 * queries.
	 */
	final String UNCOLLECT = "0";
	final String ISCOLLECT = "1";
	String htmlString;
	String menuManageButtonID;

	ArrayList<String> typeNames = new ArrayList<String>();
	/**
	 * allUnits holds one card list per entry of typeNames, in the same order, and cloneList holds
	 * the same cards flattened. A position in cloneList therefore equals a ViewPager page and the
	 * index field.
	 */
	ArrayList<ArrayList<CardBean>> allUnits = new ArrayList<ArrayList<CardBean>>();
	ArrayList<CardBean> cloneList = new ArrayList<CardBean>();

	ArrayList<ArrayList<CardBean>> tempAllUnits = new ArrayList<ArrayList<CardBean>>();
	ArrayList<CardBean> tempCloneList = new ArrayList<CardBean>();
	/**
	 * The card on the current page. Most methods read and write it without checks, so setQuestion,
	 * onPageSelected or showDialog must set it first.
	 */
	CardBean cb;
	CollectBean collBean;

	boolean isFirst = true;
	ArrayList<UnitAdapter> adapterList = new ArrayList<UnitAdapter>();
	public LayoutInflater inflater;
	/**
	 * Position of the current question in cloneList and in the ViewPager.
	 */
	int index = 0;
	String liString;
	OnLinePaperBean paperBean;
	OnLineDBHelper onLineDBHelper;

	/**
	 * Cleared in onDestroy so that a late network reply and requestQuestion no longer touch the
	 * views of a finished activity.
	 */
	boolean isAlive = true;
	/**
	 * Set when a paper is submitted through showDialog. After that, pages show answers at once and
	 * some bottom-bar buttons change.
	 */
	boolean isJiaojuan = false;
	ProgressDialog pd;

	/**
	 * Free-tier limits compared against index when isBuy is false: answers are shown for the first
	 * paperAnserNum questions and videos for the first allowVideoNum.
	 */
	int paperAnserNum = 0;
	int allowVideoNum = 0;
	// 已加载过的题目内容
	private HashMap<String, OnLineCardBean> hasLoadCardMap = new HashMap<String, OnLineCardBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		try {
			// Option-item template used by getselecAnswer. If the asset cannot be read, liString
			// stays null and building choice options fails later.
			liString = getMuBan("limoban.txt");
		} catch (IOException e) {
			e.printStackTrace();
		}

		isAlive = true;
		width = ToolsUtil.WIDTH;
		height = ToolsUtil.HEIGHT;
		price = ToolsUtil.onLinePrice;
		// Purchase state, price and count are read from ToolsUtil static fields; a bought bank is
		// marked by the string "1".
		isBuy = ToolsUtil.onLineIsBuy.equals("1");
		questionCount = ToolsUtil.onLineCount;
		Intent intent = this.getIntent();
		questionName = intent.getStringExtra("questionName");
		pic = intent.getStringExtra("pic");
		chapterTag = intent.getStringExtra("tag");

		onLineDBHelper = OnLineDBHelper.getInstance(this);
		menuManageButtonID = intent.getStringExtra("MenuManageButtonID");
		paperBean = new OnLinePaperBean();
		// Bound to the main looper so the background task in getQuestion can post its result back
		// to the UI thread.
		handler = new Handler(getMainLooper());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public Handler handler;

	/**
	 * Wires the header, the ViewPager and the bottom bar to this activity's listeners. It must run
	 * after the layout holding these ids is set and before any question loads, since later methods
	 * use these fields unchecked. showAnswser runs while cb is still null, so the bar starts with
	 * only the show-answer button.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void initView() {
		View topView = this.findViewById(R.id.tiku_do_top);

		ImageButton backBtn = (ImageButton) topView
				.findViewById(R.id.header_back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		titleTv = (TextView) this.findViewById(R.id.header_title);
		titleTv.setVisibility(View.VISIBLE);

		moreBtn = (ImageButton) topView.findViewById(R.id.header_set);
		moreBtn.setVisibility(View.VISIBLE);
		moreBtn.setOnClickListener(this);

		questionTv = (TextView) this.findViewById(R.id.tv_question_type);
		viewPager = (ViewPager) this.findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(this);

		lxLayout = (LinearLayout) this.findViewById(R.id.tiku_lx_con_booter);
		doLastTv = (TextView) this.findViewById(R.id.do_last_tv);
		doLastTv.setOnClickListener(this);
		doAnswerTv = (TextView) this.findViewById(R.id.do_answer_tv);
		doAnswerTv.setOnClickListener(this);
		doMarkCb = (CheckBox) this.findViewById(R.id.do_mark_cb);
		doMarkCb.setOnCheckedChangeListener(this);
		doCollectCb = (CheckBox) this.findViewById(R.id.do_collect_cb);
		doCollectCb.setOnCheckedChangeListener(this);
		doNextTv = (TextView) this.findViewById(R.id.do_next_tv);
		doNextTv.setOnClickListener(this);

		cbDivider = this.findViewById(R.id.cbsDivider);
		showAnswser();

		this.getSetInfo();
		// Every gesture callback below returns false, so this detector never consumes a touch.
		mGestureDetector = new GestureDetector(this);
	}

	@SuppressLint("SimpleDateFormat")
	public void setStartTime() {
		long second = System.currentTimeMillis();
		Date date = new Date(second);
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd   HH:mm:ss");
		startTime = format.format(date);
	}

	@SuppressLint("SimpleDateFormat")
	public void setEndTime() {
		long second = System.currentTimeMillis();
		Date date = new Date(second);
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd   HH:mm:ss");
		endTime = format.format(date);
	}

	/**
	 * Sets isRight to "1" when the user's answer equals the correct answer as a string, and to
	 * "-1" otherwise. A null user answer leaves isRight unchanged.
	 */
	public void setIsRight(CardBean bean) {
		if (null != bean.getmAnswer()) {
			if (bean.getmAnswer().equals(bean.getAnswer())) {
				bean.setIsRight("1");
			} else {
				bean.setIsRight("-1");
			}
		}
	}

	/**
	 * Loads the card cb. It first syncs the mark checkbox. If the question is not yet cached,
	 * getQuestion fetches it and renders it when the reply arrives; otherwise the fields are
	 * restored and the page is rendered at once. Both paths run setBiaoshi, savaQData and loadData
	 * in that order, since loadData reads the numbered content and card fields they set.
	 */
	public void requestQuestion() {
		String qId = cb.getqID();
		if (isAlive) {
			if (cb.getState() != UNANSWER_MARKED
					&& cb.getState() != ANSWERED_MARKED) {
				doMarkCb.setText("标记");
				doMarkCb.setChecked(false);
			} else {
				doMarkCb.setText("取消标记");
				doMarkCb.setChecked(true);
			}
			doMarkCb.refreshDrawableState();
			// The cache is keyed by question id and is cleared only by the reset menu item.
			if (!hasLoadCardMap.containsKey(qId)) {
				getQuestion(qId);
				// getQuestion has already created and shown pd, so this only shows it again.
				if ((null != pd) && isAlive)
					pd.show();
			} else {
				// Cached content already carries the number prefix and the rewritten image widths
				// from its first render. setBiaoshi's digit check keeps it from being numbered
				// twice.
				getLocalData();
				setBiaoshi();
				savaQData();
				loadData();

				setStatement();
				showAnswser();
			}
		}
	}

	/**
	 * Shows a new progress dialog and runs getData on a task-manager worker. The reply is stored
	 * in the json field and handled on the main thread through handler. A null reply only
	 * dismisses the dialog; otherwise the bottom bar is set up by chapterTag and the reply goes to
	 * getQuesJsonData.
	 */
	public void getQuestion(final String iQId) {
		pd = new ProgressDialog(BaseCollectActivity.this);
		pd.setMessage("Loading...");
		pd.show();
		TaskManagerFactory.createDataTaskManager().addTask(new ITask() {
			@Override
			public void execute() {
				json = getData(BaseCollectActivity.this, iQId);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (isAlive) {
							if (null != json) {
								// With a single question there is nowhere to move, so the previous
								// and next buttons are hidden.
								if (cloneList.size() == 1) {
									doLastTv.setVisibility(View.INVISIBLE);
									doNextTv.setVisibility(View.INVISIBLE);
								}
								// Tags 1, 3 and 4 always show the bottom bar. Tag 5 shows it and
								// hides marking after submission. Tag 2 shows it only after
								// submission.
								if (chapterTag.equals("1")
										|| chapterTag.equals("3")
										|| chapterTag.equals("4")) {
									lxLayout.setVisibility(View.VISIBLE);
								} else if (chapterTag.equals("5")) {
									lxLayout.setVisibility(View.VISIBLE);
									if (isJiaojuan) {
										doMarkCb.setVisibility(View.INVISIBLE);
									}

								} else if (chapterTag.equals("2")) {
									if (isJiaojuan) {
										lxLayout.setVisibility(View.VISIBLE);
									}

								}
								getQuesJsonData(json);
								setStatement();
								showAnswser();
							} else {
								pd.dismiss();
							}
						}
					}
				});
			}

			@Override
			public void onTaskNumChanged(int taskNum) {

			}
		});
	}

	public String json = "";

	/**
	 * Posts a Questions request for one id, with a token that is the 32-character MD5 of a string
	 * built from the method name and the id. Returns the reply body with any leading BOM removed;
	 * a null body stays null.
	 */
	private String getData(Context context, String iQId) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "Questions"));
		params.add(new BasicNameValuePair("id", iQId));
		params.add(new BasicNameValuePair("token", MD5Util.md5To32("Questions_"
				+ iQId + "_TOKEN_SALT_PLACEHOLDER")));
		String result = HttpUtil
				.requestByPost(context,
						"http://app.tiku-service.example/TK/TKQuestionsHandle.ashx", params);
		return JSONTokener(result);
	}

	/**
	 * Drops one leading U+FEFF so that JSONObject can parse the reply. Null and BOM-free strings
	 * come back unchanged.
	 */
	public static String JSONTokener(String in) {
		// consume an optional byte order mark (BOM) if it exists
		if (in != null && in.startsWith("\ufeff")) {
			in = in.substring(1);
		}
		return in;
	}

	/**
	 * Restores the question fields from the cache entry for cb's id. requestQuestion calls this
	 * only after containsKey succeeded, so the entry exists here.
	 */
	private void getLocalData() {
		OnLineCardBean onlineCardBean = hasLoadCardMap
				.get(cb.getqID());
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
		mAnswer = onlineCardBean.getmAnswer();
	}

	/**
	 * Parses a reply of the form {status, info, data}, where data is itself a JSON string holding
	 * the question. On status 1 the fields are filled, cleaned, rendered and cached; any other
	 * status shows info as a toast and closes the activity. The progress dialog is dismissed in
	 * every case, including a JSONException, which is only logged.
	 */
	public void getQuesJsonData(String webContent) {
		try {
			JSONObject jo = new JSONObject(webContent);
			int status = jo.getInt("status");
			String info = jo.getString("info");

			if (status == 1) {
				String data = jo.getString("data");

				JSONObject jo2 = new JSONObject(data);
				qNO = jo2.getString("qNO");
				typeName = jo2.getString("typeName");
				selectAnswer = jo2.getString("selectAnswer");
				answer = jo2.getString("answer");
				answer = removeBR(answer);
				questionContent = jo2.getString("QuestionContent");
				questionContent = Utils.replaceOnYpPath(questionContent);
				questionAnalysis = jo2.getString("QuestionAnalysis");
				questionAnalysis = removeBR(questionAnalysis);
				videoURL = jo2.getString("videoURL");
				questionScore = jo2.getString("QuestionScore");
				// These keys are optional. When a key is absent, questionContentParent or
				// typeNameSon keeps the value it already had.
				if (jo2.has("QuestionContentParent")) {
					questionContentParent = jo2
							.getString("QuestionContentParent");
				}

				if (jo2.has("typeNameSon")) {
					typeNameSon = jo2.getString("typeNameSon");
				}
				setBiaoshi();
				savaQData();

				loadData();
				// The cache entry is made after setBiaoshi and loadData, so it stores the numbered
				// content with rewritten widths. The stored mAnswer is the field's current value,
				// not one read from cb.
				hasLoadCardMap.put(cb.getqID(), new OnLineCardBean(qNO,
						typeName, selectAnswer, answer, mAnswer,
						questionContent, questionAnalysis, videoURL,
						questionScore, questionContentParent, typeNameSon));
			} else {
				Toast.makeText(BaseCollectActivity.this, info,
						Toast.LENGTH_SHORT).show();
				this.finish();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (null != pd)
				pd.dismiss();
		}
	}

	/**
	 * Renders the current fields into the page at index. It sets the font size, rescales
	 * percentage image widths and shows the parent-stem WebView when needed, then picks a page by
	 * typeName, or by typeNameSon for compose questions. Most types fill an asset template through
	 * getHtmlString; multi, fill and some compose subtypes load an asset page that
	 * addWebViewListenner fills once it finishes. The page at index must already be inflated.
	 */
	public void loadData() {
		View cardView = cardViewList.get(index);
		ScrollView itemScrollContext = (ScrollView) cardView
				.findViewById(R.id.content_scrollView);
		WebView itemQuestionWebView = (WebView) cardView
				.findViewById(R.id.content);
		WebView itemDoWebView = (WebView) cardView.findViewById(R.id.do_webview);

		// 获取字体大小,并给webview添加
		int defaultSize = Integer.parseInt(size.substring(0, 2));
		itemQuestionWebView.getSettings().setDefaultFontSize(defaultSize);
		itemDoWebView.getSettings().setDefaultFontSize(defaultSize);

		// 屏幕宽度/100，得到1%宽的像素数，然后乘以百分比数，在把那个数当成width的值；
		float a = width / 100.0F;
		// 得到的a值是端像素，然后转换为dp像素；
		float b = DensityUtil.px2dip(getApplicationContext(), a);

		String str = questionContent;
		// Spaces are removed only from this copy, so the patterns below can see width="N%"height=
		// as one run. The replacements still apply to questionContent, which keeps its spaces.
		str = str.replace(" ", "");
		/******************** 去掉图像标签中的高度 开始 ****************************************************/

		String regexwidth = "width=\"([1-9]{1}[0-9]{0,4})%\"height=";
		String regexheight = "height=\"([1-9]{1}[0-9]{0,4})%\"";

		Pattern patternwidth = Pattern.compile(regexwidth);
		Pattern patternheight = Pattern.compile(regexheight);

		// 匹配宽度
		Matcher matcherwidth = patternwidth.matcher(str);
		while (matcherwidth.find()) {

			String width = matcherwidth.group(0);
			double width1 = 0;
			try {
				width1 = Double.parseDouble((width.replace("width=\"", ""))
						.replace("%\"height=", ""));
				// Worked example: on a 720 px wide screen a is 7.2; if px2dip turns that into 3.6,
				// width="50%" becomes width="180%", and the replaceAll below turns it into
				// width="180". A value that fails to parse leaves width1 at 0.
				width1 = width1 * b;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			questionContent = questionContent.replace(width.replace("height=",
					""), "width=\"" + (int) width1 + "%\"");

		}

		// 去掉图片的高度
		Matcher matcherheight = patternheight.matcher(str);
		while (matcherheight.find()) {
			String height = matcherheight.group(0);
			// Every height="N%" found in the copy without spaces is removed from questionContent,
			// so images keep only the rescaled width.
			questionContent = questionContent.replace(height, "");
		}
		// Any remaining percent width, including the rescaled ones, loses its percent sign.
		questionContent = questionContent.replaceAll("width=\"(\\d+)%\"", "width=\"$1\"");
		/******************** 去掉图像标签中的高度 结束 ****************************************************/

		// 有题干且与上一个题干不同时显示题干模板
		itemScrollContext.setVisibility(View.GONE);

		// The stem page is shown only for a non-empty parent that differs from
		// tempQuestionContentParent. Its text is injected later by the onPageFinished handler of
		// the question WebView.
		if (questionContentParent != null && !questionContentParent.equals("")
				&& !questionContentParent.equals(tempQuestionContentParent)) {
			itemScrollContext.setVisibility(View.VISIBLE);
			itemQuestionWebView.loadUrl("file:///android_asset/tigan.html");
		}
		// typeName must be non-null here. An unknown type loads nothing, and the do WebView keeps
		// its previous content.
		if (typeName.equals("single")) {
			System.out.println("单选题");
			htmlString = getHtmlString(questionContent, selectAnswer, answer,
					questionAnalysis, "choose.html");

			// Using the asset folder as the base URL lets relative links in the template resolve
			// to bundled files.
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
					htmlString, "text/html", "utf-8", null);
		} else if (typeName.equals("multi")) { // 多选
			itemDoWebView.loadUrl("file:///android_asset/multablechoose.html");

		} else if (typeName.equals("judge")) { // 正误题
			// Judge answers are turned into option letters: Y or A become A, and anything else,
			// null included, becomes B. These match the two options 正确 (correct) and 错误 (wrong).
			if ("Y".equals(answer) || "A".equals(answer)) {
				answer = "A";
			} else {
				answer = "B";
			}
			htmlString = getHtmlString(questionContent, "正确|错误", answer,
					questionAnalysis, "choose.html");
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
					htmlString, "text/html", "utf-8", null);
		} else if (typeName.equals("fill")) { // 填空题
			System.out.println("填空题");
			itemDoWebView.loadUrl("file:///android_asset/fill.html");
		} else if (typeName.equals("answer")) { // 简答题
			System.out.println("简答题");
			htmlString = getHtmlString(questionContent, selectAnswer, answer,
					questionAnalysis, "answer.html");
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
					htmlString, "text/html", "utf-8", null);

		} else if ("compose".equals(typeName)) { // 组合题
			System.out.println("组合题");
			if ("single".equals(typeNameSon)) {
				System.out.println("组合题单选题");
				htmlString = getHtmlString(questionContent, selectAnswer,
						answer, questionAnalysis, "choose.html");

				itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
						htmlString, "text/html", "utf-8", null);
			} else if ("multi".equals(typeNameSon)) {
				System.out.println("组合题多选题");
				itemDoWebView
						.loadUrl("file:///android_asset/multablechoose.html");
			} else if ("judge".equals(typeNameSon)) {
				if ("Y".equals(answer) || "A".equals(answer)) {
					answer = "A";
				} else {
					answer = "B";
				}
				htmlString = getHtmlString(questionContent, "正确|错误", answer,
						questionAnalysis, "choose.html");
				itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
						htmlString, "text/html", "utf-8", null);
			} else if ("fill".equals(typeNameSon)) {
				System.out.println("组合题填空题");
				itemDoWebView.loadUrl("file:///android_asset/fill.html");
			} else if ("answer".equals(typeNameSon)) {
				System.out.println("组合题简答题");
				htmlString = getHtmlString(questionContent, selectAnswer,
						answer, questionAnalysis, "answer.html");
				itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
						htmlString, "text/html", "utf-8", null);

			} else if ("eva_single".equals(typeNameSon)) {
				System.out.println("组合题测试单选");
				itemDoWebView.loadUrl("file:///android_asset/choose.html");
			} else if ("eva_multi".equals(typeNameSon)) {
				System.out.println("组合题测试多选");
				itemDoWebView
						.loadUrl("file:///android_asset/multablechoose.html");
			} else if ("judge_correct".equals(typeNameSon)) {
				System.out.println("组合题判断改错");
				// Judge-and-correct answers become display text. Y or A give 正确, and N or B give
				// 错误. Any other value is taken as the corrected text, so answer X becomes 错误
				// followed by 更改为:X. Null stays null.
				if (answer != null) {
					if ("Y".equals(answer) || "A".equals(answer)) {
						answer = "正确";
					} else {
						if ("N".equals(answer) || "B".equals(answer)) {
							answer = "错误";
						} else {
							answer = "错误    更改为:" + answer;
						}
					}
				}
				htmlString = getHtmlString(questionContent, "正确|错误", answer,
						questionAnalysis, "judgecurrent.html");
				itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
						htmlString, "text/html", "utf-8", null);
			}
		} else if (typeName.equals("eva_single")) { // 测试单选
			System.out.println("测试单选");

			htmlString = getHtmlString(questionContent, selectAnswer, answer,
					questionAnalysis, "choose.html");
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
					htmlString, "text/html", "utf-8", null);

		} else if (typeName.equals("eva_multi")) { // 测试多选
			System.out.println("测试多选");
			itemDoWebView
					.loadUrl("file:///android_asset/multablechoose.html");

		} else if (typeName.equals("judge_correct")) { // 判断改错
			System.out.println("判断改错");
			if (answer != null) {
				if ("Y".equals(answer) || "A".equals(answer)) {
					answer = "正确";
				} else {
					if ("N".equals(answer) || "B".equals(answer)) {
						answer = "错误";
					} else {
						answer = "错误    更改为:" + answer;
					}
				}
			}
			htmlString = getHtmlString(questionContent, "正确|错误", answer,
					questionAnalysis, "judgecurrent.html");
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
					htmlString, "text/html", "utf-8", null);
		} else if (typeName.equals("operate")) { // 操作题
			System.out.println("操作题");
			htmlString = getHtmlString(questionContent, selectAnswer, answer,
					questionAnalysis, "answer.html");
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
					htmlString, "text/html", "utf-8", null);
		} else if (typeName.equals("trping")) { // 打字题
			System.out.println("打字题");
			htmlString = getHtmlString(questionContent, selectAnswer, answer,
					questionAnalysis, "answer.html");
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
					htmlString, "text/html", "utf-8", null);
		} else if (typeName.equals("voice")) { // 语音题
			System.out.println("语音题");
		}
	}

	/**
	 * Strips at most one leading <br/>, then at most one leading <br />. So <br/><br />text gives
	 * text, but <br/><br/>text keeps one tag. content must not be null.
	 */
	public String removeBR(String content) {
		if (content.startsWith("<br/>")) {
			content = content.replaceFirst("<br/>", "");
		}
		if (content.startsWith("<br />")) {
			content = content.replaceFirst("<br />", "");
		}
		return content;
	}

	/**
	 * Numbers the question within its type group and sets the title and section heading. Example:
	 * typeNames [A, B] with groups of 5 and 3 cards, and index 6 on a B card. position is 1, the
	 * earlier group holds 5, so count is 6 + 1 - 5 = 2 and the prefix is 2. If cb's type is
	 * missing from typeNames, position is -1 and count is index + 1.
	 */
	public void setBiaoshi() {
		int position = typeNames.indexOf(cb.getTypeNameTow());
		int count = 0;// 在同一题型中的下标数
		for (int i = 0; i < position; i++) {
			count = count + allUnits.get(i).size(); // 在同一题型之前的题目数
		}
		count = index + 1 - count; // 在当前同一题型中的下标数
		// Content that starts with digits and contains a dot is left as is. This keeps cached
		// content from getting a second prefix, but server content of that shape is never numbered
		// either.
		if (!(questionContent.indexOf(".") != -1 && isNumeric(questionContent)))
			questionContent = count + "." + questionContent;

		titleTv.setText(chapterName);
		// The section heading is the group position turned into a Chinese numeral by ToolsUtil,
		// followed by the type name.
		questionTv.setText(ToolsUtil.arabNum2Chinese(position) + "、"
				+ cb.getTypeNameTow());
	}

	/**
	 * True when the whole string starts with at least one digit. The (.*) part does not cross line
	 * breaks, so content spanning several lines returns false.
	 */
	private boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("^(\\d+)(.*)");
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fills an asset template by plain replacement of markers such as questionContent!!!!!!. A
	 * null questionContent leaves the result empty, so the other replacements act on an empty
	 * string. Options are rendered through getselecAnswer. The analysis block is hidden when the
	 * analysis is empty or 没有试题分析 (no analysis). questionAnalysis must not be null, since it is
	 * compared at the end.
	 */
	public String getHtmlString(String questionContent, String selectAnswer,
			String answer, String questionAnalysis, String name) {
		String htmlData = "";
		if (null != questionContent) {
			try {
				htmlData = getMuBan(name);
				htmlData = htmlData.replace("questionContent!!!!!!",
						questionContent);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (null != selectAnswer && !selectAnswer.equals("")) {
			htmlData = htmlData.replace("selectAnswer!!!!!!",
					getselecAnswer(selectAnswer));
		}

		if (null != answer) {
			htmlData = htmlData.replace("answer!!!!!!", answer);
		}
		if (null != questionAnalysis) {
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

	/**
	 * 获取题干模板
	 * 
	 * @param questionContent
	 * @param name
	 * @return
	 */
	public String getTiganHtmlString(String questionContent, String name) {
		// Returns the stem template with its tigan!!!!!! marker replaced. Returns an empty string
		// when the content is null or empty or when the asset cannot be read.
		String htmlData = "";
		if (null != questionContent && !questionContent.equals("")) {
			try {
				htmlData = getMuBan(name);
				htmlData = htmlData.replace("tigan!!!!!!", questionContent);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return htmlData;
	}

	/**
	 * Reads a whole asset in 8 KB chunks and decodes it as UTF-8. An asset that cannot be opened
	 * throws IOException to the caller.
	 */
	public String getMuBan(String name) throws IOException {

		InputStream is = getResources().getAssets().open(name);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] by = new byte[8192];
		while (true) {
			int count = is.read(by);
			if (count == -1)
				break;
			bos.write(by, 0, count);
		}
		bos.flush();
		String htmlData = new String(bos.toByteArray(), "UTF-8");
		is.close();
		bos.close();
		return htmlData;
	}

	/**
	 * Turns a |-separated option list into HTML items. Option i gets the letter 'A' + i, and its
	 * text becomes that letter, a dot and the option, put into the three markers of liString.
	 * Example: "x|y" gives the items A.x and B.y.
	 */
	public String getselecAnswer(String select) {
		String str = "";

		String[] answers = select.split("\\|");

		// split drops trailing empty strings, so input made only of separators such as "||" yields
		// no parts. It is then replaced by length + 1 empty options, here A., B. and C.
		if (answers.length == 0) {// 只有分隔符没有选项内容时生成空选项
			if (select.contains("|")) {
				answers = new String[select.length() + 1];
				for (int x = 0; x < answers.length; x++) {
					answers[x] = "";
				}
			}
		}
		for (int i = 0; i < answers.length; i++) {
			String child = answers[i];
			char c = (char) (i + 65);
			String cc = c + "";
			child = cc + "." + child;
			String li = liString.replace("shengcaitikuid!!!", cc)
					.replace("shengcaitikuxid!!!", cc)
					.replace("shengcaitikuxu!!!", child);
			str = str + li;
		}
		return str;
	}

	/**
	 * Letters each option and keeps the separators: "x|y|z" becomes "A.x|B.y|C.z". A string with
	 * no separator becomes "A." followed by the string itself.
	 */
	public String getSplitAnswer(String select) {
		String str = "";

		String[] answers = select.split("\\|");
		for (int i = 0; i < answers.length; i++) {
			String child = answers[i];
			char c = (char) (i + 65);
			String cc = c + "";
			child = cc + "." + child;
			if (i < answers.length - 1) {
				str = str + child + "|";
			} else {
				str = str + child;
			}
		}
		return str;
	}

	/**
	 * Copies the chapter fields and the question's type, answer and score onto cb. Later reads of
	 * cb, such as the check in myAnswer against cb.getAnswer, then see the server's answer.
	 */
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
	}

	/**
	 * Maps three saved indexes to the CSS values that the textset page script takes: font size,
	 * text colour and background. An index outside 0 to 2 keeps the previous value.
	 */
	public void getSetInfo() {
		setInfo = SharedUtil.getSetInfo(this);
		// 根据配置的信息更改字体大小--0大--1正常--2小
		if (setInfo[0] == 0) {
			size = "18px";
		} else if (setInfo[0] == 1) {
			size = "14px";
		} else if (setInfo[0] == 2) {
			size = "12px";
		}
		// 向用户作字体颜色的首选--0灰--1黑--2蓝
		if (setInfo[1] == 0) {
			color = "#666666";
		} else if (setInfo[1] == 1) {
			color = "#000000";
		} else if (setInfo[1] == 2) {
			color = "#0b426b";
		}
		// 向用户做背景颜色的首选--0淡绿--1白--2淡蓝
		if (setInfo[2] == 0) {
			bgColor = "#dfeed6";
		} else if (setInfo[2] == 1) {
			bgColor = "#ffffff";
		} else if (setInfo[2] == 2) {
			bgColor = "#e7f5ff";
		}
	}

	/**
	 * Grid adapter for one type group's cards. Each cell shows its 1-based position within the
	 * group, is coloured by the card's state code, and is tagged with the card's questionNum.
	 */
	public class UnitAdapter extends BaseAdapter {
		ArrayList<CardBean> mlist;

		public UnitAdapter(ArrayList<CardBean> list) {
			mlist = list;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mlist.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UnitViewHolder holder;
			if (convertView == null) {
				holder = new UnitViewHolder();
				convertView = LayoutInflater.from(BaseCollectActivity.this)
						.inflate(R.layout.item_unit_adapter, null);
				convertView.setTag(holder);
			} else {
				holder = (UnitViewHolder) convertView.getTag();
			}
			holder.unitTv = (TextView) convertView.findViewById(R.id.unit);
			CardBean cb = mlist.get(position);
			String status = cb.getState();

			// A state outside the four codes keeps whatever background the recycled view already
			// had.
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
			holder.unitTv.setTag((int) cb.getQuestionNum());

			return convertView;
		}
	}

	class UnitViewHolder {
		TextView unitTv;
	}

	public void test(String content) {
		// Writes text passed in from the page to the log under the tag testshowToast.
		Log.i("testshowToast", content);
	}

	/**
	 * Records the user's answer on cb; an empty string changes nothing and returns "". Otherwise
	 * the state gains the answered flag and keeps its mark, and one trailing | is dropped. The
	 * answer is compared exactly with cb's answer, and the correct answer is returned. Example:
	 * "A|C|" is stored as "A|C" and counts as right only if the answer is exactly "A|C".
	 */
	public String myAnswer(String mAnswer) {
		String answer = "";
		if (!mAnswer.equals("")) {
			String currState = cb.getState();

			if (currState.equals(UNANSWER_UNMARK)) {
				cb.setState(ANSWERED_UNMARK);
			} else if (currState.equals(UNANSWER_MARKED)) {
				cb.setState(ANSWERED_MARKED);
			}
			// 去掉末尾的分隔符
			if (mAnswer.endsWith("|")) {
				mAnswer = mAnswer.substring(0, mAnswer.length() - 1);
			}
			if (cb.getAnswer().equals(mAnswer)) {
				cb.setIsRight("1");
			} else {
				cb.setIsRight("-1");
			}
			cb.setmAnswer(mAnswer);
			answer = cb.getAnswer();
		}
		return answer;
	}

	/**
	 * 查看大图
	 * 
	 * @param path
	 */
	public void bigImage(String path) {
		// Opens SeeImgActivity with the image path in the path extra.
		Intent intent = new Intent(BaseCollectActivity.this, SeeImgActivity.class);
		intent.putExtra("path", path);
		startActivity(intent);
	}

	/**
	 * js提示
	 * 
	 * @param tooast
	 */
	public void jsShow(String tooast) {
		DialogUtil.showToast(BaseCollectActivity.this, tooast);
	}

	/**
	 * 获取Assets中的图片
	 * 
	 * @param fileName
	 * @return
	 */
	public Bitmap getImageFromAssetsFile(String fileName) {
		// Returns null when the asset cannot be opened; BitmapFactory also returns null for data
		// it cannot decode.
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

	MediaPlayer player;

	/**
	 * Only one player exists at a time: the previous one is stopped and released before a new one
	 * is created from the URL. MediaPlayer.create returns null when preparation fails, and then
	 * nothing plays and player stays null.
	 */
	public void playYinpin(String url) {
		DialogUtil.showToast(BaseCollectActivity.this, "正在为您加载音频,请稍候...");
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		Uri uri = Uri.parse(url);
		player = MediaPlayer.create(this, uri);
		if (player != null) {
			player.start();
		}
	}

	/**
	 * Passes the touch to the gesture detector. Every gesture callback returns false, so touches
	 * are never consumed here.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent touchEvent) {
		return mGestureDetector.onTouchEvent(touchEvent);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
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

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Request 7 is the settings screen. On RESULT_OK (-1), the new font size and colours are
		// pushed into every page already inflated; null slots are skipped.
		if (arg0 == 7 && -1 == arg1) {
			getSetInfo();
			for (int i = 0; i < cardViewList.size(); i++) {
				View cardView = cardViewList.get(i);
				if (null != cardView) {
					WebView myQuestion = (WebView) cardView
							.findViewById(R.id.content);
					WebView myDoWebView = (WebView) cardView
							.findViewById(R.id.do_webview);

					myQuestion.loadUrl("javascript:textset('" + size + "','"
							+ color + "','" + bgColor + "')");
					myDoWebView.loadUrl("javascript:textset('" + size + "','"
							+ color + "','" + bgColor + "')");
				}
			}
		}
		// Request 8 is the answer card. Its result extra is the cloneList position to jump to.
		if (arg0 == 8 && arg1 == -1) {
			Bundle bundle = arg2.getExtras();
			index = bundle.getInt("result");
			setQuestion(index);
		}
		// Any result for request code 2 whose data carries isbuy=true unlocks the bank for this
		// screen. arg2 must be non-null for this check.
		if (arg0 == 2 && arg2.getBooleanExtra("isbuy", false)) {
			isBuy = true;
		}
		super.onActivityResult(arg0, arg1, arg2);
	}

	LinearLayout rl_paymsg;
	String questionCount;

	/**
	 * 显示付费对话框
	 */
	public void showPayDialog2(String msg) {
		// 支持题数不足,跳转到购买页面
		if (rl_paymsg.getVisibility() != View.VISIBLE) {
			// The purchase bar is wired and shown only while it is hidden. rl_paymsg must already
			// point at the current page's bar, which the show-answer branch of onClick sets. A tap
			// stops audio and opens PayActivity for this bank with request code 1, and price must
			// parse as a double.
			rl_paymsg.setVisibility(View.VISIBLE);

			rl_paymsg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (player != null) {
						player.stop();
					}
					Intent intent = new Intent(BaseCollectActivity.this, PayActivity.class);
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
		}
	}

	/**
	 * Message 1 acts as a tap on the show-answer button, run on the thread that created the
	 * activity.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				doAnswerTv.performClick();
			}
		}
	};

	/**
	 * 显示体验结束对话框
	 */
	public void showPayDialog(String msg) {
		// Ignores msg and posts message 1 to mHandler. The request then goes through the normal
		// show-answer path with its purchase checks.
		Message message = new Message();
		message.what = 1;
		mHandler.sendMessage(message);
	}

	Dialog newDialog;

	/**
	 * Syncs the collect and mark checkboxes with cb. setChecked fires onCheckedChanged when the
	 * state changes, so syncing the collect box also writes the flag through updateIsCollect.
	 */
	public void setStatement() {
		String mState = cb.getState();
		String mCollect = cb.getIsCollect();

		if (ISCOLLECT.equals(mCollect)) {
			doCollectCb.setText("取消收藏");
			doCollectCb.setChecked(true);
		} else {
			doCollectCb.setText("收藏");
			doCollectCb.setChecked(false);
		}
		doCollectCb.refreshDrawableState();

		if (mState.equals(ANSWERED_MARKED) || mState.equals(UNANSWER_MARKED)) {// 已标记
			doMarkCb.setText("取消标记");
			doMarkCb.setChecked(true);
		} else {
			doMarkCb.setText("标记");
			doMarkCb.setChecked(false);
		}
		doMarkCb.refreshDrawableState();
	}

	/**
	 * 监听已标记，已收藏变化状态
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A mark change alters only the in-memory state code, following the 0<->2 and 1<->3 pairs.
		// A collect change is also written to the database. Both are ignored while cb is null.
		int v_id = buttonView.getId();
		if (v_id == R.id.do_mark_cb) {
			if (cb != null) {
				String state = cb.getState();
				if (isChecked) {// 标记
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

		} else if (v_id == R.id.do_collect_cb) { // 收藏
			if (cb != null) {
				if (isChecked) {
					doCollectCb.setText("取消收藏");
					cb.setIsCollect(ISCOLLECT);
				} else {
					doCollectCb.setText("收藏");
					cb.setIsCollect(UNCOLLECT);
				}
				onLineDBHelper.updateIsCollect(cb);
			}
		}
	}

	/**
	 * 播放对应的视频
	 * 
	 * @param url
	 *            视频地址
	 */
	public void playVideo(String url) {
		// Without purchase, videos play only at positions 0 to allowVideoNum - 1; with
		// allowVideoNum at 0, every video asks for purchase. Playback uses the current videoURL
		// and questionContent.
		if (!isBuy) {
			if (index > allowVideoNum - 1) {
				this.showPayDialog2("查看视频讲解请先购买!");
			} else
				VideoUtil.playshipin(BaseCollectActivity.this, videoURL, questionContent, isBuy);
		} else
			VideoUtil.playshipin(BaseCollectActivity.this, videoURL, questionContent, isBuy);
	}

	String meadiaType = null;

	/**
	 * Posted to baseHandler so that script callbacks, which do not run on the UI thread, can call
	 * it. It swaps the show-answer button for the mark and collect boxes and syncs them with cb.
	 */
	public void showMarkAndConllectView() {
		baseHandler.post(new Runnable() {

			@Override
			public void run() {
				doMarkCb.setVisibility(View.VISIBLE);
				doCollectCb.setVisibility(View.VISIBLE);
				doAnswerTv.setVisibility(View.GONE);

				String markState = cb.getState();
				if (markState.equals(ANSWERED_UNMARK)
						|| markState.equals(UNANSWER_UNMARK)) {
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

	/**
	 * Until cb holds a non-blank user answer, or while there is no cb, only the show-answer button
	 * is offered; after that, mark and collect replace it. The purchase bar last assigned to
	 * rl_paymsg is hidden in both cases.
	 */
	public void showAnswser() {
		if (cb == null || (cb.getmAnswer()) == null || cb.getmAnswer().trim().length() == 0) {
			doMarkCb.setVisibility(View.GONE);
			doCollectCb.setVisibility(View.GONE);
			doAnswerTv.setVisibility(View.VISIBLE);

			cbDivider.setVisibility(View.GONE);
		} else {
			doMarkCb.setVisibility(View.VISIBLE);
			doCollectCb.setVisibility(View.VISIBLE);
			doAnswerTv.setVisibility(View.GONE);
			cbDivider.setVisibility(View.VISIBLE);
		}
		if (rl_paymsg != null)
			rl_paymsg.setVisibility(View.GONE);
	}

	@SuppressLint("DefaultLocale")
	public void playshipin() {
	}

	/**
	 * 免费前几页,付完费之后
	 * 
	 * @return
	 */
	public String getISBuy() {

		// Returns text for the page scripts. Example: with paperAnserNum 3 and no purchase,
		// indexes 0 to 2 give "true" and index 3 gives "false".
		if (!isBuy && index > paperAnserNum - 1) {
			return "false";
		}
		return "true";
	}

	/**
	 * 点击事件的处理
	 */
	@Override
	public void onClick(View v) {
		// One handler for the header buttons, the more-menu items and the bottom bar, chosen by
		// view id.
		int v_id = v.getId();
		if (v_id == R.id.header_back) { // 关闭
			if (cb != null) {
				if (player != null) {
					player.stop();
				}

				// Tags 1, 3 and 4 ask before leaving. Tag 5 leaves at once. Tag 2 leaves if the
				// paper is submitted and otherwise asks. Nothing happens while no card is loaded.
				if (chapterTag.equals("1") || chapterTag.equals("3")
						|| chapterTag.equals("4")) {
					showDialog("确定要结束练习吗？", false);
				} else if (chapterTag.equals("5")) {
					finish();
				} else if (chapterTag.equals("2")) {
					if (isJiaojuan) {
						finish();
					} else {
						showDialog("确定要提交答卷吗？", false);

					}
				}
			}
		} else if (v_id == R.id.header_set) { // 菜单栏
			if (cb != null) {
				// The popup is created on first use, so tvMark and tvCollect exist only after this
				// call. Their labels are then set from cb.
				showMorePopupwindow(moreBtn);
				String markState = cb.getState();
				if (markState.equals(ANSWERED_UNMARK)
						|| markState.equals(UNANSWER_UNMARK)) {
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
		} else if (v_id == R.id.textView_anwserCard) { // 答题卡
			// Opens the answer card with the group names and each group's cards; the chosen
			// position comes back as request 8.
			Intent intent = new Intent(BaseCollectActivity.this, AnswerCardErrorActivity.class); // 带参数
			intent.putExtra("typeNames", typeNames);
			intent.putExtra("allUnits", allUnits);
			startActivityForResult(intent, 8);
			this.morePopupwindow.dismiss();
		} else if (v_id == R.id.textView_Mark) { // 标记此题
			// When the bottom box is visible, setChecked triggers onCheckedChanged, which applies
			// the same state change. The assignments below then find the state already changed.
			String state = cb.getState();
			if (cb.getState().equals(UNANSWER_UNMARK)
					|| cb.getState().equals(ANSWERED_UNMARK)) { // 标记
				tvMark.setText("取消标记");
				if (doMarkCb.getVisibility() == View.VISIBLE) {
					doMarkCb.setChecked(true);
				}
				if (state.equals(ANSWERED_UNMARK)) {
					cb.setState(ANSWERED_MARKED);
				} else if (state.equals(UNANSWER_UNMARK)) {
					cb.setState(UNANSWER_MARKED);
				} else if (state.equals(ANSWERED_MARKED)) {
				} else if (state.equals(UNANSWER_MARKED)) {
				}
			} else { // 取消标记
				tvMark.setText("标记此题");
				if (doMarkCb.getVisibility() == View.VISIBLE) {
					doMarkCb.setChecked(false);
				}
				if (state.equals(ANSWERED_MARKED)) {
					cb.setState(ANSWERED_UNMARK);
				} else if (state.equals(UNANSWER_MARKED)) {
					cb.setState(UNANSWER_UNMARK);
				} else if (state.equals(ANSWERED_UNMARK)) {
				} else if (state.equals(UNANSWER_UNMARK)) {
				}
			}
		} else if (v_id == R.id.textView_Collect) { // 收藏此题
			// Toggles the collect flag and writes it to the database. When the bottom box is
			// visible, its listener writes it as well.
			if (cb.getIsCollect().equals(ISCOLLECT)) {
				tvCollect.setText("收藏此题");
				if (doCollectCb.getVisibility() == View.VISIBLE) {
					doCollectCb.setChecked(false);
				}
				cb.setIsCollect(UNCOLLECT);
			} else {
				tvCollect.setText("取消收藏");
				if (doCollectCb.getVisibility() == View.VISIBLE) {
					doCollectCb.setChecked(true);
				}
				cb.setIsCollect(ISCOLLECT);
			}
			onLineDBHelper.updateIsCollect(cb);
		} else if (v_id == R.id.textView_Reset) { // 重做

			// Rebuilds the session from the database. The cache is cleared and every type group is
			// reloaded with getCardBeanList, which resets states, refilling cloneList and
			// allUnits. Then one null slot is made per card, only the first two pages are
			// inflated, and a new adapter starts again at position 0. cardViewList is a new list,
			// so the new adapter must receive it.
			hasLoadCardMap.clear();
			this.cardViewList = new LinkedList<View>();
			cb = null;
			index = 0;
			cloneList.clear();
			allUnits.clear();
			for (int i = 0; i < typeNames.size(); i++) {
				ArrayList<CardBean> list = getCardBeanList(collBean,
						typeNames.get(i));
				cloneList.addAll(list);
				allUnits.add(list);
			}

			if (null != cloneList && cloneList.size() != 0) {
				for (int i = 0; i < cloneList.size(); i++) {
					cardViewList.add(null);
				}
				View cardView0 = inflater.inflate(
						R.layout.view_do_tiku_viewpager_item, null, false);

				addWebViewListenner(
						(WebView) cardView0.findViewById(R.id.content),
						(WebView) cardView0.findViewById(R.id.do_webview));
				// Slots 0 and 1 go from null to real pages through remove then add, so every other
				// position stays where it was.
				cardViewList.remove(0);
				cardViewList.add(0, cardView0);
				if (cardViewList.size() > 1) {
					View cardView1 = inflater.inflate(
							R.layout.view_do_tiku_viewpager_item, null, false);
					addWebViewListenner(
							(WebView) cardView1.findViewById(R.id.content),
							(WebView) cardView1.findViewById(R.id.do_webview));
					cardViewList.remove(1);
					cardViewList.add(1, cardView1);
				}
				viewPagerAdapter = new DoTiKuViewpagerAdapter(cardViewList);
				viewPager.setAdapter(viewPagerAdapter);

				setQuestion(index);
			}

			this.morePopupwindow.dismiss();
		} else if (v_id == R.id.textView_FeedBack) { // 问题反馈
			// Feedback needs a stored user id. Without one, the login screen opens instead.
			if (SharedUtil.getTkUserId(this) != null
					&& !SharedUtil.getTkUserId(this).equals("")) {
				Intent intent = new Intent(BaseCollectActivity.this,
						FeedBackActivity.class);
				intent.putExtra("Q_NUM", qNO);
				intent.putExtra("CardBean", cb);
				startActivity(intent);
			} else {
				Intent intent = new Intent(BaseCollectActivity.this,
						LoginActivity.class);
				startActivity(intent);
				DialogUtil.showToast(BaseCollectActivity.this, "您还未登录，无法提交反馈，请先登录");
			}
			this.morePopupwindow.dismiss();
		} else if (v_id == R.id.textView_Setting) { // 设置
			Intent intent = new Intent(BaseCollectActivity.this,
					SetPageActivity.class);
			// The new settings are applied on return, through request 7 in onActivityResult.
			startActivityForResult(intent, 7);
			this.morePopupwindow.dismiss();
		} else if (v_id == R.id.do_last_tv) { // 上一题
			// The bounds are checked against the ViewPager's current page, from 0 to
			// cloneList.size() - 1.
			if (viewPager.getCurrentItem() != 0) {
				clickLastCard();
			} else {
				DialogUtil.showToast(BaseCollectActivity.this, "已经到了第一题!");
			}
		} else if (v_id == R.id.do_next_tv) { // 下一题
			if (viewPager.getCurrentItem() != cloneList.size() - 1) {
				clickNextCard();
			} else {
				DialogUtil.showToast(BaseCollectActivity.this, "已经到了最后一题!");
			}
		} else if (v_id == R.id.do_answer_tv) { // 查看答案
			if (cb != null) {
				// Without purchase, answers are shown only at positions below paperAnserNum;
				// beyond that, the current page's purchase bar is shown. Multi-choice pages get
				// showDA2 with the correct and the user's answer, and other types get showDA.
				// da_all_alll then runs, and mark and collect replace the button.
				WebView myDoWebview = (WebView) cardViewList.get(index)
						.findViewById(R.id.do_webview);
				if (!isBuy) {
					rl_paymsg = (LinearLayout) cardViewList.get(index)
							.findViewById(R.id.rl_paymsg);
					if (index <= paperAnserNum - 1) {
						if (cb.getTypeName().equals("multi")) {
							myDoWebview.loadUrl("javascript:showDA2('"
									+ cb.getAnswer() + "','" + cb.getmAnswer()
									+ "')");
							cb.setMutiChooseHasShowDaAn(true);

						} else {
							myDoWebview.loadUrl("javascript:showDA()");
						}

						showMarkAndConllectView();
						myDoWebview.loadUrl("javascript:da_all_alll()");

					} else {
						showPayDialog2("查看答案前，请购买此题库！");
					}
				} else {
					if (cb.getTypeName().equals("multi")) {
						myDoWebview.loadUrl("javascript:showDA2('"
								+ cb.getAnswer() + "','" + cb.getmAnswer()
								+ "')");
					} else {
						myDoWebview.loadUrl("javascript:showDA()");
					}
					showMarkAndConllectView();
					myDoWebview.loadUrl("javascript:da_all_alll()");

				}
			}
		}
	}

	private Dialog dialog;

	/**
	 * 点击返回和点击结束练习,或者交卷的提示
	 */
	public void showDialog(String message, final boolean flag) {
		// Confirming with flag false, or with flag true but no purchase, closes the activity. Flag
		// true with a purchase marks the paper submitted and reloads from the first question so
		// answers show. Cancel only closes the dialog. The callers in this class pass false.
		dialog = DialogUtil.showAlert(BaseCollectActivity.this, "温馨提示", message, "确认", "取消",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (flag) {// 确认交卷操作

							if (isBuy) {
								isJiaojuan = flag;
								index = 0;
								cb = cloneList.get(index);
								setStatement();
								requestQuestion();
							} else {
								dialog.dismiss();
								BaseCollectActivity.this.finish();
							}

						} else {
							dialog.dismiss();
							BaseCollectActivity.this.finish();

						}
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	@Override
	public void onBackPressed() {
		// Back always stops audio and asks for confirmation, whatever chapterTag is.
		if (player != null) {
			player.stop();
		}

		showDialog("确认要结束练习吗？", false);
	}

	@Override
	protected void onDestroy() {
		// isAlive is cleared so that a network reply arriving later skips its UI work. Any player
		// is stopped and released.
		if (null != pd) {
			pd.dismiss();
		}
		isAlive = false;
		super.onDestroy();
		if (player != null) {
			player.stop();
			player.release();
		}
	}

	/**
	 * A dismiss listener that does nothing.
	 */
	public class MyOnDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
		}
	}

	private PopupWindow morePopupwindow;
	private View morePopView;
	private TextView tvAnwserCard;
	private TextView tvMark;
	private TextView tvCollect;
	private TextView tvReset;
	private TextView tvFeedBack;
	private TextView tvSetting;

	/**
	 * popupwindow
	 */
	public void showMorePopupwindow(View parent) {
		// The popup is built once and reused; all its item listeners point back to onClick.
		if (morePopupwindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			morePopView = layoutInflater.inflate(
					R.layout.popupwindow_do_more2, null);

			morePopupwindow = new PopupWindow(morePopView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			morePopupwindow.setFocusable(true);

			// 设置每个子控件的点击事件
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

		// 如果不设置PopupWindow的背景，有些版本就会出现一个问题：无论是点击外部区域还是Back键都无法dismiss弹框
		morePopupwindow.setBackgroundDrawable(new BitmapDrawable());
		// Shown below the anchor, shifted 20 px to the right.
		morePopupwindow.showAsDropDown(parent, 20, 0);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// setQuestion updates index before moving the pager. A programmatic jump therefore arrives
		// with arg0 equal to index and only refreshes cb and the checkboxes. A user swipe differs
		// from index by one and goes through the next or previous handler.
		if (index < arg0) {
			clickNextCard();
		} else if (index > arg0) {
			clickLastCard();
		} else if (index == arg0) {
			// cb is taken from cloneList here as well, because this callback can run inside
			// setQuestion's setCurrentItem before setQuestion assigns cb.
			cb = cloneList.get(index);
			setStatement();
			if (null == cardViewList.get(index)) {
				requestQuestion();
			} else {
				viewPager.setCurrentItem(index);
			}
		}
	}

	/**
	 * 点击下一题之后的操作
	 */
	private void clickNextCard() {

		// Stops audio, then moves one step forward unless already at the last card. Does nothing
		// while no card is loaded.
		if (player != null) {
			player.stop();
		}
		if (null != cb) {
			if (index < cloneList.size() - 1) {
				index++;
				setQuestion(index);
			}
			showAnswser();
		}
	}

	/**
	 * 点击上一题后的操作
	 */
	private void clickLastCard() {
		// Mirrors clickNextCard: one step back, stopping at position 0.
		if (null != cb) {
			if (player != null) {
				player.stop();
			}
			if (index > 0) {
				index--;
				setQuestion(index);
			}
			showAnswser();
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void addWebViewListenner(final WebView myQuestionWebView,
			final WebView myDoWebView) {
		// Prepares both WebViews of one page: enables JavaScript, exposes this activity as
		// do_question, and sends the display settings and content when each page finishes loading.
		// The handlers read the activity fields at finish time, not when attached. So they inject
		// the question that loadData loaded most recently.
		myQuestionWebView.getSettings().setJavaScriptEnabled(true);
		myQuestionWebView.addJavascriptInterface(this, WEBINTERFACE);
		myQuestionWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// 设置配置文件中的字体大小，颜色，背景
				myQuestionWebView.loadUrl(
						"javascript:textset('" + size + "','" + color + "','"
								+ bgColor + "')");

				// 题干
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
				myDoWebView.loadUrl(
				// 设置配置文件中的字体大小，颜色，背景
						"javascript:textset('" + size + "','" + color + "','"
								+ bgColor + "')");

				// For tags 1, 3, 4 and 5, the video button and the answers are set up before the
				// content is injected. For tag 2, the content comes first.
				if (chapterTag.equals("1") || chapterTag.equals("3")
						|| chapterTag.equals("4") || chapterTag.equals("5")) {
					if (null != videoURL && !videoURL.equals("") && !videoURL.equals("null")) {
						myDoWebView.loadUrl("javascript:jiangjie()");
					}

					// 交卷或者有提交答案，则显示答案
					if ((isJiaojuan) || cb.getmAnswer() != null
							&& !"".equals(cb.getmAnswer())) {
						// Answers show after submission, or once cb holds a non-empty user answer.
						myDoWebView.loadUrl("javascript:showDA()");
					}

					// Each value goes through ToolsUtil.jsEscape before it is placed inside the
					// quoted script arguments.
					myDoWebView.loadUrl("javascript:creat('" + ToolsUtil.jsEscape(selectAnswer)
							+ "',' " + ToolsUtil.jsEscape(questionContent) + "','" + ToolsUtil.jsEscape(answer) + "','"
							+ ToolsUtil.jsEscape(questionAnalysis) + "')");

					// Judge answers stored as Y or N are turned into the letters A or B on the
					// card before they are sent with setStorage2.
					if ("Y".equals(cb.getAnswer()) || "N".equals(cb.getAnswer())) {
						cb.setAnswer(cb.getAnswer().equals("Y") ? "A" : "B");
					}
					if (cb.getmAnswer() != null
							&& cb.getmAnswer().trim().length() != 0) {
						// Restores the user's saved answer on the page, along with the correct
						// answer and the purchase flag.
						myDoWebView.loadUrl("javascript:setStorage2('"
								+ cb.getmAnswer() + "','" + cb.getAnswer()
								+ "','" + isBuy + "')");
					}

				} else if (chapterTag.equals("2")) {
					myDoWebView.loadUrl("javascript:creat('" + ToolsUtil.jsEscape(selectAnswer)
							+ "',' " + ToolsUtil.jsEscape(questionContent) + "','" + ToolsUtil.jsEscape(answer) + "','"
							+ ToolsUtil.jsEscape(questionAnalysis) + "')");
					if (null != videoURL && !videoURL.equals("") && !videoURL.equals("null")) {
						myDoWebView.loadUrl("javascript:jiangjie()");
					}

					// 核对是否可以显示答案项
					if (isJiaojuan || null != cb.getmAnswer()
							&& !"".equals(cb.getmAnswer()))
						myDoWebView.loadUrl("javascript:showDA()");

					if ("Y".equals(cb.getAnswer()) || "N".equals(cb.getAnswer())) {
						cb.setAnswer(cb.getAnswer().equals("Y") ? "A" : "B");
					}
					if (null != cb.getmAnswer()
							&& cb.getmAnswer().trim().length() != 0) {
						myDoWebView.loadUrl("javascript:setStorage2('"
								+ cb.getmAnswer() + "','" + cb.getAnswer()
								+ "','" + isBuy + "')");
					}
				}
			}
		});
	}

	/**
	 * 1 更改题干标识 2 添加题目选项答案 3 隐藏重复的题干 4 改变尾部的状态
	 */
	public void setQuestion(int i) {
		// Makes position i current. It inflates the pages at i - 1, i and i + 1 where their slots
		// are still null, so a one-step swipe finds a ready page. It then refreshes the adapter,
		// moves the pager, sets cb and loads the question. viewPagerAdapter must be set, and i
		// must lie within cloneList.
		index = i;
		if (index > 0 && null == cardViewList.get(index - 1)) {
			View cardView = inflater.inflate(
					R.layout.view_do_tiku_viewpager_item, null, false);
			addWebViewListenner(
					(WebView) cardView.findViewById(R.id.content),
					(WebView) cardView.findViewById(R.id.do_webview));
			cardViewList.remove(index - 1);
			cardViewList.add(index - 1, cardView);
		}

		if (null == cardViewList.get(index)) {
			View cardView = inflater.inflate(
					R.layout.view_do_tiku_viewpager_item, null, false);
			addWebViewListenner(
					(WebView) cardView.findViewById(R.id.content),
					(WebView) cardView.findViewById(R.id.do_webview));
			cardViewList.remove(index);
			cardViewList.add(index, cardView);
		}

		if (index < cloneList.size() - 1 && null == cardViewList.get(index + 1)) {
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
		// Assigned after the pager moves; onPageSelected triggered by setCurrentItem reads
		// cloneList at index by itself.
		cb = cloneList.get(index);
		requestQuestion();
	}

	/**
	 * Builds a one-button alert from the dialog_alert layout and shows it. The second button is
	 * always hidden. A null or empty yesText hides the first button too, which leaves a dialog
	 * with no buttons.
	 */
	public static Dialog showAlert(Context context, String title,
			String content, String yesText, View.OnClickListener yesClick) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_alert, null);
		TextView titleView = (TextView) view.findViewById(R.id.alert_title);
		titleView.setText(title);
		TextView contentView = (TextView) view.findViewById(R.id.alert_content);
		contentView.setText(content);
		Button yes = (Button) view.findViewById(R.id.alert_yes);
		Button no = (Button) view.findViewById(R.id.alert_no);

		no.setVisibility(View.GONE);

		Dialog alert = new Dialog(context, R.style.alertdialog);
		alert.setContentView(view);

		if (null != yesText && !"".equals(yesText)) {
			yes.setText(yesText);
			yes.setOnClickListener(yesClick);
		} else {
			yes.setVisibility(View.GONE);
		}

		alert.show();

		return alert;
	}

	public void showNoticeDialog(String notice) {
		// Confirming the notice closes the activity.
		newDialog = showAlert(BaseCollectActivity.this, "温馨提示", notice, "确认",
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						BaseCollectActivity.this.finish();
					}
				});
	}

	/**
	 * 从表中取已收藏题目的二级题型名称
	 * 
	 * @param collBean
	 *            里面存储了试卷的ID和章节集的id
	 * @return 不重复的二级题型名称集合
	 */
	public ArrayList<String> getTypeNameTowList(CollectBean collBean) {
		// Returns the distinct type names of collected cards for the paper and chapter in
		// collBean, in the order the rows arrive. Each row is checked against the names already
		// kept, so duplicates are skipped.
		ArrayList<String> list = new ArrayList<String>();
		String sql = "select typeNameTow from answer_card where tiku_id =? and chapterID=? and isCollect=?";
		String tikuID = collBean.getQuestionID();
		String chapterID = collBean.getChapterID();
		String[] selectionArgs = { tikuID, chapterID, ISCOLLECT };

		Cursor cursor = onLineDBHelper.getWritableDatabase().rawQuery(sql, selectionArgs);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				String typeNameTow = cursor.getString(cursor
						.getColumnIndex("typeNameTow"));
				if (!list.contains(typeNameTow)) {
					System.out.println(typeNameTow);
					list.add(typeNameTow);
				}
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 从表中获取答题卡对象的集合
	 * 
	 * @param collBean
	 *            里面存储了试卷ID和章节集的ID
	 * @param typeNameTow
	 *            二级题目的名称
	 * @return 根据集合，查询数据库，得到的答题卡的数据
	 */
	public ArrayList<CardBean> getCardBeanList(CollectBean collBean,
			String typeNameTow) {
		ArrayList<CardBean> list = new ArrayList<CardBean>();
		// Loads the collected cards of one type. Every card starts unanswered and unmarked with
		// isRight "0", whatever was stored, so each visit starts fresh.
		String sql = "select * from answer_card where tiku_id =? and chapterID=? and typeNameTow=? and isCollect=?";
		String tikuID = collBean.getQuestionID();
		String chapterID = collBean.getChapterID();
		String[] selectionArgs = { tikuID, chapterID, typeNameTow, ISCOLLECT };

		Cursor cursor = onLineDBHelper.getWritableDatabase().rawQuery(sql, selectionArgs);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				CardBean cardBean = new CardBean();
				cardBean.setTikuID(cursor.getString(cursor
						.getColumnIndex("tiku_id")));
				cardBean.setChapterTag(cursor.getString(cursor
						.getColumnIndex("chapterTag")));
				cardBean.setChapterType(cursor.getString(cursor
						.getColumnIndex("chapterType")));
				cardBean.setChapterTypeName(cursor.getString(cursor
						.getColumnIndex("chapterTypeName")));
				cardBean.setChapterId(cursor.getString(cursor
						.getColumnIndex("chapterID")));
				cardBean.setChapterName(cursor.getString(cursor
						.getColumnIndex("chapterName")));
				cardBean.setHasParent(cursor.getString(cursor
						.getColumnIndex("hasParent")));
				cardBean.setqID(cursor.getString(cursor.getColumnIndex("qID")));
				cardBean.setTypeName(cursor.getString(cursor
						.getColumnIndex("typeName")));
				cardBean.setTypeNameTow(cursor.getString(cursor
						.getColumnIndex("typeNameTow")));
				cardBean.setState(UNANSWER_UNMARK);
				cardBean.setAnswer(cursor.getString(cursor
						.getColumnIndex("answer")));
				cardBean.setIsCollect(cursor.getString(cursor
						.getColumnIndex("isCollect")));
				cardBean.setTypeNum(cursor.getInt(cursor.getColumnIndex("typeNum")));
				cardBean.setQuestionNum(cursor.getInt(cursor.getColumnIndex("questionNum")));
				cardBean.setIsRight("0");
				cardBean.setStartTime(cursor.getString(cursor
						.getColumnIndex("startTime")));
				cardBean.setEndTime(cursor.getString(cursor
						.getColumnIndex("endTime")));
				cardBean.setPoint(cursor.getString(cursor
						.getColumnIndex("point")));
				list.add(cardBean);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Message 1 reports a paper with no questions. It dismisses pd, which must exist, and shows a
	 * notice whose confirm button closes the activity.
	 */
	public Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				pd.dismiss();
				showNoticeDialog("抱歉，该套试卷下还没有题目，赶紧联系客服反馈吧");
			}
		}
	};

	/**
	 * Created without a looper, so it is bound to the thread that constructs the activity.
	 * showMarkAndConllectView also uses it to reach that thread. Message 2 carries a JSON string
	 * for update.
	 */
	public Handler baseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 2) {
				String data = (String) msg.obj;
				update(data);
			}
		}
	};

	/**
	 * A reply with status "1" marks the bank as bought in three places: this activity, the
	 * ToolsUtil static and the download database row for the current user. Any other status, empty
	 * input or bad JSON changes nothing.
	 */
	public void update(String data) {
		if (null != data && !("").equals(data)) {
			try {
				JSONObject object = new JSONObject(data);
				if (object.getString("status").equals("1")) {
					isBuy = true;
					ToolsUtil.onLineIsBuy = "1";
					DownloadTikuHelper dtHelper = DownloadTikuHelper
							.getInstance(this);
					dtHelper.updateBuyState(tiku_id,
							SharedUtil.getTkUserId(getApplicationContext()), "1");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}
}
