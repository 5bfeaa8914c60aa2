/*
 * Runs an offline question-practice screen. It reads the purchase record and paper details from
 * local SQLite helpers, loads all cards of one paper on a worker thread, and shows one card per
 * ViewPager page, each with two WebViews filled from HTML asset templates. The fields index,
 * currentBean and cloneList together name the card on screen. Every move saves the old card
 * (updateOffCard), then runs setStatement, setCard and loadData in that order, because loadData
 * renders the strings setCard fills. Pages call back into this activity through the "do_question"
 * JavaScript interface. Card views are inflated lazily, with null placeholders in cardViewList
 * filled in next to the page being shown.
 */
package com.mivadex.longtiku.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.adapter.DoTiKuViewpagerAdapter;
import com.mivadex.longtiku.bean.BookBean;
import com.mivadex.longtiku.bean.OffLineCardBean;
import com.mivadex.longtiku.bean.OffLineChapterBean;
import com.mivadex.longtiku.bean.OffLinePaperBean;
import com.mivadex.longtiku.bean.OffLineTikuBean;
import com.mivadex.longtiku.db.DownloadDBHelper;
import com.mivadex.longtiku.db.DownloadTikuHelper;
import com.mivadex.longtiku.db.OffLineDBHelper;
import com.mivadex.longtiku.util.DialogUtil;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.util.ToolsUtil;
import com.mivadex.longtiku.util.Utils;
import com.mivadex.longtiku.util.VideoUtil;
import com.mivadex.longtiku.view.MultiDirectionSlidingDrawer;
import com.mivadex.longtiku.view.MyGridView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click, checkbox, touch, gesture, grid-item and page-change listener for its own
 * views, so onClick and onCheckedChanged each dispatch on the view id.
 */
@SuppressLint({ "SetJavaScriptEnabled", "DefaultLocale", "JavascriptInterface", "NewApi", "HandlerLeak" })
public class BaseOffDoActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, View.OnTouchListener, GestureDetector.OnGestureListener,
		AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {

	public static final String tag = "OffDoActivity";
	private Activity mContext;
	public Bundle bundle;
	public String videoURL;
	public String startTime;
	// Static, so it is shared by every instance. onCreate copies it from the paper bean, and it
	// keys the offLine_card queries, the reset call and the saved-position preference.
	public static String paperID;

	// Opened per questionID in onCreate; it reads and writes the offLine_card and paper rows for
	// answers, marks and collections.
	public OffLineDBHelper helper;
	// Source of cards for requestDBData (queryAllCard) and for setCard when isReplace is set
	// (querySingleCardBean).
	public DownloadDBHelper dHelper;
	public DownloadTikuHelper tikuHelper;
	public OffLineTikuBean tikuBean;
	private LayoutInflater inflater;
	public String questionID;
	// Number of leading cards, counted by zero-based index, whose video plays without purchase:
	// playVideo blocks index >= allowVideoNum, so a value of 2 frees cards 0 and 1.
	public int allowVideoNum;
	// Number of leading cards whose answer may be shown without purchase. With 3, indices 0 to 2
	// are free; parseChapterBean leaves it 0 when the chapter value is empty or "null".
	public int paperAnswerNum;
	public boolean isBuy;

	public ImageView handle;
	/* 请求选择上一题/下一题/答案 */
	public TextView doLastTv, doNextTv;
	TextView doAnswerTv;
	public LinearLayout lxLayout;
	public LinearLayout holderLinear;
	public View view;
	// Three user display choices read by getSetInfo: element 0 picks font size, 1 text color, 2
	// background color.
	public int[] setInfo;
	// Sent to the pages' textset function. loadData parses its first two characters as the WebView
	// default font size, so every value assigned must start with two digits, as in "18px".
	public String size = "14px";
	public String color = "#000000";
	public String bgColor = "#ffffff";

	public String htmlString;
	// Per-option list-item template read from an asset in onCreate; getselecAnswer fills its
	// placeholders once per option and fails if it was never loaded.
	public String liString;

	/* 请求试题 */
	public String questionContent;
	// Stem of a "compose" card. loadData shows the stem area only when this is non-empty and
	// differs from tempQuestionContentParent.
	public String questionContentParent;
	public String tempQuestionContentParent;

	/* 当前试题类型，答案/解析 */
	public String typeName, selectAnswer, answer, questionAnalysis;
	/* 该季，章节的类型 */
	public String chapterType;

	// Screen size copied from ToolsUtil in onCreate.
	public int width;
	public int height;
	/* GestureDetector用于解析手势，MultiDirectionSlidingDrawer控件相当于一个抽屉 */
	public GestureDetector mGestureDetector;
	// Drawer view field; it has no assignment in this class.
	public MultiDirectionSlidingDrawer msd;

	public MediaPlayer player;

	// Paper being practised. It comes from the "paperBean" extra, and setStartTime and setEndTime
	// write its start time and elapsed time before updateCardBean stores it.
	public OffLinePaperBean pBean;
	public OffLineChapterBean chapterBean;
	// All cards of the paper in one flat list, in section order. Page position, index and
	// questionNum - 1 all point into it.
	public ArrayList<OffLineCardBean> cloneList;

	public int q_no;
	public String eachOptionScore;
	// Blocking progress dialog from createDialog; handler messages 1 and 3 dismiss it.
	public ProgressDialog pd;

	/*************************************************************************************************/
	private TextView tvAnwserCard, tvMark, tvCollect, tvReset, tvFeedBack,
			tvSetting;
	private Dialog dialog;
	// Menu popup built once by showMorePopupwindow; the tv* fields above exist only after that
	// first call.
	private PopupWindow morePopupwindow;
	CheckBox doCollectCb, doMarkCb;
	private DoTiKuViewpagerAdapter viewPagerAdapter;
	// One entry per card, the same size as total. An entry is either an inflated page or null
	// until a page near it is shown. Nulls are always replaced by remove-then-add at the same
	// position so the size never changes.
	private List<View> cardViewList;
	private View morePopView;

	private ViewPager viewPager;
	public final String WEBINTERFACE = "do_question";
	public String qNO, typeNameSon;
	public TextView titleTv;
	// Message 1 taps the answer button in code, which shows the answer or the pay panel (used by
	// showPayDialog). Message 2 re-renders the current card through setQuestion after onResume
	// detects a purchase.
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				doAnswerTv.performClick();
			} else if (msg.what == 2 && currentBean != null) {
				setQuestion(index);
			}
		}
	};
	private TextView questionTv;
	private ImageButton setBtn;
	RelativeLayout tv_paymsg2;
	RelativeLayout tv_paymsg4;
	LinearLayout rl_paymsg;
	Dialog newDialog;
	// Card state codes: bit one of the pair is "answered" and bit two is "marked". Marking moves 0
	// to 2 and 1 to 3, unmarking reverses it, and answering moves 0 to 1 and 2 to 3.
	public final String UNANSWER_UNMARK = "0";
	public final String ANSWERED_UNMARK = "1";
	public final String UNANSWER_MARKED = "2";
	public final String ANSWERED_MARKED = "3";
	// Values of a card's isCollect field.
	public final String UNCOLLECT = "0";
	public final String ISCOLLECT = "1";
	View cbDivider;
	/*************************************************************************************************/

	public boolean isReplace, ismAnswer;
	// Cards grouped by section, in the same order as typeNameTowList. setBiaoshi counts a card's
	// number inside its section from these group sizes.
	public ArrayList<ArrayList<OffLineCardBean>> cBeanList = new ArrayList<ArrayList<OffLineCardBean>>();
	// Section names, parallel to cBeanList. It is static, so onCreate replaces it with a fresh
	// list for each activity.
	public static ArrayList<String> typeNameTowList = new ArrayList<String>();

	public OffLineCardBean currentBean;
	// Zero-based position of currentBean in cloneList and in the ViewPager. onPageSelected
	// compares the new page with it to decide the direction of a move.
	public int index;
	// Once true, updateCardBean stops saving, the mark and collect boxes are hidden, and every
	// page finishing its load calls showDA.
	public boolean isJiaojuan;

	public String uTime;

	public ArrayList<UnitAdapter> adapterList = new ArrayList<UnitAdapter>();
	public int n;
	// Card count, set by requestDBData to cloneList.size(); the navigation bounds checks use it.
	public int total = 0;
	// Passed as the last argument of every Utils.replaceImage call in setCard.
	public boolean flag;
	// Milliseconds the handler spends inflating pages eagerly before it switches to null
	// placeholders.
	public int limittime = 1000;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// The bundle must hold "questionID", "chapterBean" and "paperBean"; a missing one throws
		// further down in this method.
		super.onCreate(savedInstanceState);
		mContext = this;
		inflater = LayoutInflater.from(this);

		// Loaded before any card is rendered because getselecAnswer builds every option from it;
		// on an IOException liString stays null.
		try {
			liString = getMuBan("limoban.txt");
		} catch (IOException e) {
			e.printStackTrace();
		}
		typeNameTowList = new ArrayList<String>();
		width = ToolsUtil.WIDTH;
		height = ToolsUtil.HEIGHT;
		bundle = this.getIntent().getExtras();
		questionID = bundle.getString("questionID");
		// Starts from the process-wide purchase flag; onResume and update may turn it on later,
		// but nothing here turns it off.
		isBuy = ToolsUtil.offLineIsBuy.equals("1");
		tikuHelper = DownloadTikuHelper.getInstance(this);

		if(SharedUtil.getTkUserId(mContext)==null){
			flag = false;
		}else{
			// Looks up the download state of this question bank for the logged-in user; each
			// branch ends with flag false.
			String sql = "select downloadState from offLine_tiku where questionID = ? and userID=?";
			String[] selectionArgs = new String[] { questionID,
					SharedUtil.getTkUserId(getApplicationContext()) };
			SQLiteDatabase db = tikuHelper.getWritableDatabase();
			Cursor c = db.rawQuery(sql, selectionArgs);
			try {
				if (c != null) {
					if (c.moveToNext()) {
						if (c.getString(c.getColumnIndex("downloadState"))
								.equals("3")) {
							flag = false;
						} else {
							flag = false;
						}
					} else {
						flag = false;
					}
				}else{
					flag = false;
				}
			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		// Price, name and question count feed the BookBean that the buy button in showPayDialog2
		// passes on. When no row matches, tikuBean stays null.
		String sql = "select price,questionName,questionCount from offLine_tiku where questionID = ?";
		String selectionArgs[] = new String[] { questionID };
		SQLiteDatabase db = tikuHelper.getWritableDatabase();
		Cursor c = db.rawQuery(sql, selectionArgs);
		try {
			if (c != null) {
				if (c.moveToNext()) {
					tikuBean = new OffLineTikuBean();
					tikuBean.setPrice(c.getString(c.getColumnIndex("price")));
					tikuBean.setQuestionName(c.getString(c.getColumnIndex("questionName")));
					tikuBean.setQuestionCount(c.getString(c.getColumnIndex("questionCount")));
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		chapterBean = (OffLineChapterBean) bundle.getSerializable("chapterBean");
		pBean = (OffLinePaperBean) bundle.getSerializable("paperBean");
		// The paper bean is tagged with this bank and chapter so later updatePaper or insertPaper
		// calls store it under them.
		pBean.setQuestionID(questionID);
		pBean.setChapterName(chapterBean.getChapterName());
		paperID = pBean.getPaperID();
		chapterType = ToolsUtil.offLineChapterItem;

		// Opened after questionID is known because the helper is created per bank.
		helper = OffLineDBHelper.getInstance(this, questionID);
		// Allows the handler to restore the saved card position once for this activity.
		firstFlag = 1;

	}
     
    @Override
    protected void onResume() {
    	super.onResume();
    	// Local helper that shadows the dHelper field; only the purchase lookup uses it.
    	DownloadTikuHelper dHelper = DownloadTikuHelper.getInstance(this);
		if (SharedUtil.getTkUserId(getApplicationContext()) != null
				&& !"".equals(SharedUtil.getTkUserId(getApplicationContext()))) {
			if (!isBuy) {
				OffLineTikuBean bean = dHelper.querryBean(questionID,
						SharedUtil.getTkUserId(getApplicationContext()));
				// When no record exists for the logged-in user, it falls back to the record stored
				// under user ID "0".
				if (bean.getQuestionID() == null) {
					bean = dHelper.querryBean(questionID, "0");
				}
				// A purchase found in the database sets both flags and posts message 2, so the
				// current card is drawn again with paid content, and hides the pay panel if it has
				// been shown.
				if (bean.getIsBuy() != null && bean.getIsBuy().equals("1")) {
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
			// The global online flag is checked on every resume, so a purchase made elsewhere also
			// unlocks this screen. When the block above has just set it, a second message 2 is
			// posted.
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

	@SuppressLint("HandlerLeak")
	public void update(String data) {
		if (data == null || data.equals("")) {
		} else {
			try {
				JSONObject json = new JSONObject(data);
				String info = json.getString("info");
				if (json.getString("status").equals("1")) {
					isBuy = true;

					ToolsUtil.offLineIsBuy = "1";
					DownloadTikuHelper dtHelper = DownloadTikuHelper
							.getInstance(this);

					dtHelper.updateBuyState(questionID,
							SharedUtil.getTkUserId(getApplicationContext()),
							"1");
				} else {
					Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e1) {

				e1.printStackTrace();
			}
		}
	}

	// Builds a one-button alert from dialog_alert with the "no" button hidden, shows it and
	// returns it. When yesText is null or empty the yes button is hidden too, so the dialog has no
	// button at all.
	public static Dialog showAlert(Context context, String title, String content,
			String yesText, View.OnClickListener yesClick) {
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_alert, null);

		TextView titleView = (TextView) view.findViewById(R.id.alert_title);
		titleView.setText(title);

		TextView contentView = (TextView) view.findViewById(R.id.alert_content);
		contentView.setText(content);

		Button yes = (Button) view.findViewById(R.id.alert_yes);

		Button no = (Button) view.findViewById(R.id.alert_no);
		no.setVisibility(View.GONE);
		Dialog alert = new Dialog(context, R.style.alertdialog);

		alert.setContentView(view);
		if (yesText == null || "".equals(yesText)) {
			yes.setVisibility(View.GONE);
		} else {
			yes.setText(yesText);
			yes.setOnClickListener(yesClick);
		}
		alert.show();
		return alert;
	}

	// The confirm button closes the whole activity, so this is used when the screen cannot go on,
	// such as a paper with no cards.
	public void showNoticeDialog(String message) {

		newDialog = showAlert(this, "温馨提示", message, "确认",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	// Not cancelable, so the user waits until handler message 1 or 3 dismisses it.
	public void createDialog() {
		pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.setMessage("Loading...");
		pd.show();
	}

	// Runs on the requestDBData worker thread before message 1 is sent, so the free-answer and
	// free-video limits are set before any card is shown. Empty, null and "null" values leave the
	// limit at 0; any other non-numeric text makes parseInt throw.
	public void parseChapterBean() {
		String a = chapterBean.getPaperAnswerNum();
		String b = chapterBean.getAllowVideoNum();
		if (!(a == null || a.equals("") || a.equals("null"))) {
			paperAnswerNum = Integer.parseInt(a);
		}
		if (!(b == null || b.equals("") || b.equals("null"))) {
			allowVideoNum = Integer.parseInt(b);
		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initView() {
		View topView = findViewById(R.id.tiku_do_top);
		ImageButton backBtn = (ImageButton) topView
				.findViewById(R.id.header_back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		titleTv = (TextView) findViewById(R.id.header_title);
		titleTv.setVisibility(View.VISIBLE);

		setBtn = (ImageButton) topView.findViewById(R.id.header_set);
		setBtn.setVisibility(View.VISIBLE);
		setBtn.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(this);
		questionTv = (TextView) findViewById(R.id.tv_question_type);

		doMarkCb = (CheckBox) findViewById(R.id.do_mark_cb);
		doMarkCb.setOnCheckedChangeListener(this);
		doCollectCb = (CheckBox) findViewById(R.id.do_collect_cb);
		doCollectCb.setOnCheckedChangeListener(this);
		// After isJiaojuan is set, the mark and collect boxes stay hidden from the start.
		if (BaseOffDoActivity.this.isJiaojuan) {
			doCollectCb.setVisibility(View.GONE);
			doMarkCb.setVisibility(View.GONE);
		}
		lxLayout = (LinearLayout) findViewById(R.id.tiku_lx_con_booter);
		doLastTv = (TextView) findViewById(R.id.do_last_tv);
		doLastTv.setOnClickListener(this);
		doAnswerTv = (TextView) findViewById(R.id.do_answer_tv);
		doAnswerTv.setOnClickListener(this);

		doCollectCb.setOnCheckedChangeListener(this);
		doNextTv = (TextView) findViewById(R.id.do_next_tv);
		doNextTv.setOnClickListener(this);
		cbDivider = findViewById(R.id.cbsDivider);
		showAnswser();
		getSetInfo();

		// Uses the listener-only constructor with this activity as the listener; onTouch feeds it
		// events.
		mGestureDetector = new GestureDetector(this);

	}

	// Fills the display strings for currentBean at index: it loads the full card, merges the saved
	// answer state, and converts image and audio paths. setBiaoshi then prefixes the question
	// number and sets the titles.
	public void setCard() {
		// Fields are cleared first so that a failure inside the try leaves empty strings rather
		// than the previous card's text.
		qNO = "";
		typeName = "";
		selectAnswer = "";
		answer = "";
		questionContent = "";
		questionAnalysis = "";
		videoURL = "";
		questionContentParent = "";
		typeNameSon = "";
		questionContentParent = "";
		eachOptionScore = "";

		try {

			// With isReplace set and cards loaded, the content comes from the download helper;
			// otherwise it comes from the offLine_card row for this paper and qID. Either way
			// replaceBean copies it onto currentBean.
			if (isReplace && total > 0) {
				OffLineCardBean cardbean = dHelper
						.querySingleCardBean(currentBean.getqID());
				replaceBean(currentBean, cardbean);
			} else {

				OffLineCardBean cardbean = new OffLineCardBean();
				setCardBean(questionID,paperID,currentBean.getqID(),cardbean);
				replaceBean(currentBean, cardbean);

			}

			// Writes the filled bean back so later visits to this position find the merged data.
			cloneList.set(index, currentBean);

			qNO = currentBean.getqNO();
			typeName = currentBean.getTypeName();
			// Only "compose" cards have a sub-type and a shared stem, and loadData uses both.
			if ("compose".equals(typeName)) {
				typeNameSon = currentBean.getTypeNameSon();
				questionContentParent = Utils.replaceImage(this,
						currentBean.getQuestionID(),
						currentBean.getHasParent(), flag);
			}
			System.out.println("=="+questionContent);
			questionContent = Utils.replaceImage(this,
					currentBean.getQuestionID(),
					currentBean.getQuestionContent(), flag);
			// Audio paths are rewritten after the image paths, on the converted content.
			questionContent = Utils.replaceOffYpPath(this, currentBean.getQuestionID(), questionContent);
			selectAnswer = Utils.replaceImage(this, currentBean.getQuestionID(),
					currentBean.getSelectAnswer(), flag);
			answer = Utils.replaceImage(this, currentBean.getQuestionID(),
					currentBean.getAnswer(), flag);
			// removeBR drops one leading line break from answer and analysis so the template does
			// not start with a blank line.
			answer = removeBR(answer);
			questionAnalysis = Utils.replaceImage(this,
					currentBean.getQuestionID(),
					currentBean.getQuestionAnalysis(), flag);
			questionAnalysis = removeBR(questionAnalysis);

 			videoURL = currentBean.getVideoUrl();
			eachOptionScore = currentBean.getEachOptionScore();
		} catch (Exception e) {

			e.printStackTrace();
		}
		// Runs outside the try, so the numbering and titles update even when loading failed; it
		// requires a non-null currentBean.
		setBiaoshi();
	}

	// Copies the content fields of replaceBean onto bean and forces bean's questionID to this
	// bank. It then reads bean's own offLine_card row to restore isCollect, isRight, state and,
	// when ismAnswer is set, mAnswer. If several rows match, the last one wins; with no row, bean
	// keeps its own values, because state is never copied from replaceBean.
	public void replaceBean(OffLineCardBean bean, OffLineCardBean replaceBean) {
		bean.setQuestionID(questionID);
		bean.setqNO(replaceBean.getqNO());
		bean.setTypeName(replaceBean.getTypeName());
		bean.setPoint(replaceBean.getPoint());
		bean.setSelectAnswer(replaceBean.getSelectAnswer());
		bean.setAnswer(replaceBean.getAnswer());
		bean.setQuestionContent(replaceBean.getQuestionContent());
		bean.setQuestionAnalysis(replaceBean.getQuestionAnalysis());
		bean.setVideoUrl(replaceBean.getVideoUrl());
		bean.setpID(replaceBean.getpID());
		bean.setHasParent(replaceBean.getHasParent());
		bean.setTypeNameSon(replaceBean.getTypeNameSon());

		String sql = "select * from offLine_card where questionID=? and paperID=? and qID=?";
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.rawQuery(sql, new String[] { questionID,
				bean.getPaperID(), bean.getqID() });

		try {
			if (c != null) {
				while (c.moveToNext()) {
					if (ismAnswer) {
						bean.setmAnswer(c.getString(c.getColumnIndex("mAnswer")));
					}
					bean.setIsCollect(c.getString(c.getColumnIndex("isCollect")));
					bean.setIsRight(c.getString(c.getColumnIndex("isRight")));
					bean.setState(c.getString(c.getColumnIndex("state")));
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}finally {
			if (c != null) {
				c.close();
			}
		}

	}

	// Strips at most one leading "<br/>" and then one leading "<br />". For example "<br/><br />x"
	// becomes "x", but "<br/><br/>x" becomes "<br/>x". Null content throws, which setCard catches.
	public String removeBR(String content) {
		if (content.startsWith("<br/>"))
			content = content.replaceFirst("<br/>", "");
		if (content.startsWith("<br />"))
			content = content.replaceFirst("<br />", "");
		return content;

	}

	// Finds the card's section and its number inside that section. With sections of 5 and 3 cards
	// and index 6, position is 1, the earlier sections hold 5, and 6 + 1 - 5 gives card 2. The
	// section name must be in typeNameTowList, or position is -1 and cBeanList.get fails.
	public void setBiaoshi() {
		/* 更新当前卡片标识 */
		int position = typeNameTowList.indexOf(currentBean.getTypeNameTow());
		int count = 0;

		for (int i = 0; i < position; i++) {

			count = count + cBeanList.get(i).size();
		}
		count = index + 1 - count;
		questionContent = count + "." + questionContent;
		titleTv.setText(currentBean.getTypeNameTow() + "(" + count + "/"
				+ cBeanList.get(position).size() + ")");
		// This second setText replaces the section counter just set, so the title shows the paper
		// name.
		titleTv.setText(pBean.getPaperName());
		// The header shows the section number in Chinese numerals from ToolsUtil.arabNum2Chinese,
		// followed by the section name.
		questionTv.setText(ToolsUtil.arabNum2Chinese(position) + "、"
				+ currentBean.getTypeNameTow());
	}

	// Fills an asset template by plain string replacement of its placeholder tokens. The template
	// is loaded only when questionContent is non-empty; otherwise htmlData stays "" and the later
	// replacements change nothing. The options are turned into list items by getselecAnswer before
	// being inserted.
	public String getHtmlString(String questionContent, String selectAnswer,
			String answer, String questionAnalysis, String name) {
		String htmlData = "";
		if (questionContent != null && !questionContent.equals("")) {

			try {
				htmlData = getMuBan(name);
				htmlData = htmlData.replace("questionContent!!!!!!",
						questionContent);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		if (selectAnswer != null && !selectAnswer.equals("")) {
			selectAnswer = getselecAnswer(selectAnswer);
			htmlData = htmlData.replace("selectAnswer!!!!!!", selectAnswer);
		}
		if (answer != null && !answer.equals("")) {
			selectAnswer = getselecAnswer(selectAnswer);
			htmlData = htmlData.replace("answer!!!!!!", answer);
		}
		if (questionAnalysis != null && !questionAnalysis.equals("")) {
			selectAnswer = getselecAnswer(selectAnswer);
			htmlData = htmlData.replace("questionAnalysis!!!!!!",
					questionAnalysis);
		}

		// questionAnalysis must not be null here. When it is empty, the analysis block is hidden
		// by rewriting its opening div tag with an inline display:none.
		if (questionAnalysis.equals("")) {

			htmlData = htmlData
					.replace(
							"<div class=\"da_all_2\" id=\"da_all_1\">",
							"<div class=\"da_all_2\" id=\"da_all_1\" style=\"display:none;\">");

		}

		return htmlData;
	}

	// Same template fill as getHtmlString, but for the single stem placeholder; it returns "" when
	// the stem is empty.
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

	// Reads the whole asset in 8 KB chunks into memory and decodes it as UTF-8, so a multibyte
	// character split across chunks is still decoded correctly.
	public String getMuBan(String name) throws IOException {
		InputStream is = getResources().getAssets().open(name);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] by = new byte[8 * 1024];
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

	// Splits the options on "|" and labels them A, B, C from character 65 upward, so "x|y" yields
	// items "A.x" and "B.y". Each option fills the id, second id and text placeholders of
	// liString.
	public String getselecAnswer(String select) {
		String result = "";
		String[] answers = select.split("\\|");
		// A string made only of separators, such as "||", splits to an empty array because Java
		// drops trailing empty strings. It then yields length + 1 blank options, three for "||",
		// so the page still shows one choice per slot.
		if (answers.length == 0 && select.contains("|")) {

			answers = new String[select.length() + 1];
			for (int x = 0; x < answers.length; x++) {
				answers[x] = "";
			}

		}
		for (int i = 0; i < answers.length; i++) {
			String child = answers[i];
			String letter = String.valueOf((char) (65 + i));
			child = letter + "." + child;
			String li = liString.replace("shengcaitikuid!!!", letter).replace(
					"shengcaitikuxid!!!", letter).replace("shengcaitikuxu!!!",
					child);
			result += li;
		}
		return result;
	}

	// Renders the current card into cardViewList.get(index), which must already be inflated.
	// Single, judge, answer and similar types get a template filled here and loaded with the asset
	// folder as base URL, so relative links in the template resolve. Multi, fill and eva types
	// load a static asset page. In every case onPageFinished then pushes the same fields to the
	// page's creat function.
	public void loadData() {

		View cardView = cardViewList.get(index);

		ScrollView itemScrollContext = (ScrollView) cardView
				.findViewById(R.id.content_scrollView);
		WebView itemQuestionWebView = (WebView) cardView
				.findViewById(R.id.content);
		WebView itemDoWebView = (WebView) cardView
				.findViewById(R.id.do_webview);
		// Only the first two characters of size are used, so "14px" gives 14.
		int defaultSize = Integer.parseInt(size.substring(0, 2));
		itemQuestionWebView.getSettings().setDefaultFontSize(defaultSize);
		itemDoWebView.getSettings().setDefaultFontSize(defaultSize);

		itemScrollContext.setVisibility(View.GONE);
		// The stem panel is shown only for cards with a parent stem; it loads tigan.html, and
		// onPageFinished then passes the stem in through creat.
		if (questionContentParent != null && !"".equals(questionContentParent)) {// 探究题目(题干)
			if (!questionContentParent.equals(tempQuestionContentParent)) {
				itemScrollContext.setVisibility(View.VISIBLE);
				itemQuestionWebView.loadUrl("file:///android_asset/tigan.html");

			}
		}
		if ("single".equals(typeName)) {
			System.out.println("单选题");
			htmlString = getHtmlString(questionContent, selectAnswer, answer,
					questionAnalysis, "choose.html");
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
					htmlString, "text/html", "utf-8", null);
		} else if ("multi".equals(typeName)) {
			itemDoWebView.loadUrl("file:///android_asset/multablechoose.html");

		} else if ("judge".equals(typeName)) {
			// A judge answer must not be null. "Y" becomes "A" and anything else "B", to match the
			// two options built from the fixed pair below.
			if (answer.equals("Y")) {
				answer = "A";
			} else {
				answer = "B";
			}
			htmlString = getHtmlString(questionContent, "正确|错误", answer,
					questionAnalysis, "choose.html");
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
					htmlString, "text/html", "utf-8", null);

		} else if ("fill".equals(typeName)) {
			System.out.println("填空题");
			itemDoWebView.loadUrl("file:///android_asset/fill.html");

		} else if ("answer".equals(typeName)) {
			System.out.println("简答题");
			htmlString = getHtmlString(questionContent, selectAnswer, answer,
					questionAnalysis, "answer.html");
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
					htmlString, "text/html", "utf-8", null);

		} else if ("compose".equals(typeName)) {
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

				if (answer.equals("Y")) {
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
				// For judge-correct cards "Y" or "A" and "N" or "B" become fixed right and wrong
				// texts; any other answer is the correction text, shown after the "wrong, change
				// to" label.
				if (answer != null) {
					if (answer.equals("Y") || answer.equals("A")) {
						answer = "正确";
					} else if (answer.equals("N") || answer.equals("B")) {
						answer = "错误";
					} else {
						answer = "错误    更改为:" + answer;
					}
				}
				// Without purchase the answer and analysis are replaced by prompts to buy, and the
				// plain choose template is used.
				if (isBuy) {
					htmlString = getHtmlString(questionContent, "正确|错误",
							answer, questionAnalysis, "judgecurrent.html");

				} else {
					htmlString = getHtmlString(questionContent, "正确|错误",
							"请先购买此题库", "查看解析前请先购买此题库!", "choose.html");

				}

				itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
						htmlString, "text/html", "utf-8", null);

			}

		} else if ("eva_single".equals(typeName)) {
			System.out.println("测试单选");
			// Unpaid eva_single cards also show purchase prompts in place of the answer and
			// analysis.
			if (isBuy) {
				htmlString = getHtmlString(questionContent, selectAnswer,
						answer, questionAnalysis, "choose.html");

			} else {
				htmlString = getHtmlString(questionContent, selectAnswer,
						"请先购买此题库", "查看解析前请先购买此题库!", "choose.html");
			}
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
					htmlString, "text/html", "utf-8", null);

		} else if ("eva_multi".equals(typeName)) {
			System.out.println("测试多选");
			itemDoWebView.loadUrl("file:///android_asset/multablechoose.html");

		} else if ("judge_correct".equals(typeName)) {
			System.out.println("判断改错");
			if (answer != null) {
				if (answer.equals("Y") || answer.equals("A")) {
					answer = "正确";
				} else if (answer.equals("N") || answer.equals("B")) {
					answer = "错误";
				} else {
					answer = "错误    更改为:" + answer;
				}
			}
			htmlString = getHtmlString(questionContent, "正确|错误", answer,
					questionAnalysis, "judgecurrent.html");
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
					htmlString, "text/html", "utf-8", null);

		} else if ("operate".equals(typeName)) {
			System.out.println("操作题");
			htmlString = getHtmlString(questionContent, selectAnswer, answer,
					questionAnalysis, "answer.html");
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
					htmlString, "text/html", "utf-8", null);

		} else if ("trping".equals(typeName)) {
			System.out.println("打字题");
			htmlString = getHtmlString(questionContent, selectAnswer, answer,
					questionAnalysis, "answer.html");
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
					htmlString, "text/html", "utf-8", null);

		} else if ("voice".equals(typeName)) {
			// Voice cards load nothing, so the page keeps whatever it showed before.
			System.out.println("语音题");

		}

	}

	// Maps the stored display choices to CSS values; a choice outside 0 to 2 keeps the current
	// value. SharedUtil.getSetInfo must return at least three elements.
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

	/*****************************************************************************************************/
	public void onClick(View v) {
		int v_id = v.getId();
		if (v_id == R.id.header_back) {
			// The card and paper are saved in the background before any dialog or exit.
			updateCardBean();
			// chapterType "1" asks for confirmation and "2" asks to submit. "3" and "4" close at
			// once without storing the position; "2" stores it only after isJiaojuan is set.
			if (chapterType.equals("1")) {
				showDialog("确定要结束练习吗？", false);
			} else if (chapterType.equals("4")) {
				finish();
			} else if (chapterType.equals("2")) {
				if (isJiaojuan) {
					finish();
					saveQuestionNo(mContext, questionID, paperID, ""+ index);
					helper.updateCardAnswerAndState(currentBean);
				} else {

					showDialog("确定提交答卷吗？", false);
				}
			} else if (chapterType.equals("3")) {
				finish();
			}
		} else if (v_id == R.id.header_set) {
			// Menu labels follow the current card: states 0 and 1 are unmarked, and isCollect "1"
			// means collected.
			if (null != currentBean) {
				showMorePopupwindow(setBtn);
				String markState = currentBean.getState();
				if (markState.equals("1") || markState.equals("0")) {
					tvMark.setText("标记此题");
				} else {
					tvMark.setText("取消标记");
				}
				if (currentBean.getIsCollect().equals("1")) {
					tvCollect.setText("取消收藏");
				} else {
					tvCollect.setText("收藏此题");
				}
				updateAnswerAndState();

			}

		} else if (v_id == R.id.do_last_tv) {
			// 点击上一题
			if (viewPager.getCurrentItem() != 0) {
				// ViewPager keeps the neighbours of the shown page, so moving back from n to n - 1
				// first makes sure page n - 2 exists. For n = 5, page 3 is inflated before the
				// move to 4.
				int n = viewPager.getCurrentItem();

				if (n > 1 && cardViewList.get(n - 2) == null) {
					View cardView = inflater.inflate(R.layout.view_do_tiku_viewpager_item,
							null, false);

					addWebViewListenner((WebView) cardView
							.findViewById(R.id.content),
							(WebView) cardView.findViewById(R.id.do_webview));
					cardViewList.remove(n - 2);
					cardViewList.add(n - 2, cardView);
					viewPagerAdapter.notifyDataSetChanged();
				}
				// Changing the page fires onPageSelected, which saves and switches the card; this
				// branch only moves the pager.
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);

			} else {
				DialogUtil.showToast(this, "已经到了第一题!");
			}

		} else if (v_id == R.id.do_next_tv) {
			// 点击下一题
			if (viewPager.getCurrentItem() != total - 1) {
				int n = viewPager.getCurrentItem();

				// Mirror of the backward case: page n + 2 is inflated when it is still null. With
				// total 10 and n = 7, page 9 is created before the move to 8.
				if (n < total - 2 && cardViewList.get(n + 2) == null) {
					View cardView = inflater.inflate(R.layout.view_do_tiku_viewpager_item,
							null, false);

					addWebViewListenner((WebView) cardView
							.findViewById(R.id.content),
							(WebView) cardView.findViewById(R.id.do_webview));

					cardViewList.remove(n + 2);
					cardViewList.add(n + 2, cardView);
					viewPagerAdapter.notifyDataSetChanged();
				}

				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

			} else {
				DialogUtil.showToast(this, "已经到了最后一题!");
			}
		} else if (v_id == R.id.do_answer_tv) {
			// 点击查看答案
			if (!isBuy) {
				rl_paymsg = (LinearLayout) cardViewList.get(index)
						.findViewById(R.id.rl_paymsg);
				tv_paymsg2 = (RelativeLayout) cardViewList.get(index)
						.findViewById(R.id.tv_paymsg2);
				tv_paymsg4 = (RelativeLayout) cardViewList.get(index)
						.findViewById(R.id.tv_paymsg4);

				// Cards from paperAnswerNum onward need purchase: with 3, index 3 opens the pay
				// panel while index 2 shows its answer.
				if (index >= paperAnswerNum) {
					showPayDialog2("查看答案前,请购买此题库！");
				} else {
					WebView myDoWebview = (WebView) cardViewList.get(index)
							.findViewById(R.id.do_webview);
					// Multiple choice pages get the correct and the user's answer in showDA2 so
					// both can be highlighted; other types only call showDA.
					if (currentBean.getTypeName().equals("multi")) {
						myDoWebview.loadUrl("javascript:showDA2('"
								+ currentBean.getAnswer() + "','"
								+ currentBean.getmAnswer() + "')");

					} else {
						myDoWebview.loadUrl("javascript:showDA()");
					}
					showMarkAndConllectView();

				}

			} else {
				// 点击查看答案
				WebView myDoWebview = (WebView) cardViewList.get(index)
						.findViewById(R.id.do_webview);
				if (currentBean.getTypeName().equals("multi")) {
					myDoWebview.loadUrl("javascript:showDA2('"
							+ currentBean.getAnswer() + "','"
							+ currentBean.getmAnswer() + "')");
					currentBean.setMutiChooseHasShowDaAn(true);
				} else {
					myDoWebview.loadUrl("javascript:showDA()");

				}
				showMarkAndConllectView();
			}
		} else if (v_id == R.id.textView_anwserCard) {
			Intent intent = new Intent(this, AnswerCardOffLineActivity.class);

			intent.putExtra("typeNames", typeNameTowList);

			// Counts every card. Below 500 the grouped lists travel in the Intent; otherwise they
			// are stored through SharedUtil, and "readPreference" tells the answer card screen
			// where to read them. The result comes back under request code 8.
			int count = 0;
			for (int i = 0; i < cBeanList.size(); i++) {
				count += cBeanList.get(i).size();

			}
			if (count < 500) {
				intent.putExtra("readPreference", "false");
				intent.putExtra("allUnits", cBeanList);
			} else {
				intent.putExtra("readPreference", "true");
				SharedUtil.setCardBeanList(mContext, cBeanList);
			}
			this.startActivityForResult(intent, 8);
			morePopupwindow.dismiss();
		} else if (v_id == R.id.textView_Mark) {
			String state = currentBean.getState();
			// setChecked fires onCheckedChanged, which applies the same 0-to-2 or 1-to-3 change
			// and writes it to the database. The state read before it makes the assignments here
			// repeat that change instead of flipping it back.
			if (currentBean.getState().equals("0")
					|| currentBean.getState().equals("1")) {
				tvMark.setText("取消标记");
				doMarkCb.setChecked(true);
				if (state.equals("1")) {
					currentBean.setState("3");
				} else if (state.equals("0")) {
					currentBean.setState("2");
				} else if (state.equals("3")) {

				} else if (state.equals("2")) {

				}
			} else {
				tvMark.setText("标记此题");
				doMarkCb.setChecked(false);
				if (state.equals("3")) {
					currentBean.setState("1");
				} else if (state.equals("2")) {
					currentBean.setState("0");
				} else if (state.equals("1")) {

				} else if (state.equals("0")) {

				}

			}

		} else if (v_id == R.id.textView_Collect) {
			// As with marking, setChecked triggers onCheckedChanged, which also sets isCollect and
			// saves the card.
			if (currentBean.getIsCollect().equals("1")) {
				tvCollect.setText("收藏此题");
				doCollectCb.setChecked(false);
				currentBean.setIsCollect("0");
			} else {
				tvCollect.setText("取消收藏");
				doCollectCb.setChecked(true);
				currentBean.setIsCollect("1");
			}
		} else if (v_id == R.id.textView_Reset) {
			// Removes every answer and state of this paper, then reloads the paper. Clearing
			// currentBean makes the handler start again from the first card.
			helper.deleteAnswerAndState(paperID);// 清空该试卷所有答题信息
			currentBean = null;
			requestDBData();
			morePopupwindow.dismiss();
		} else if (v_id == R.id.textView_FeedBack) {
			// Feedback needs a logged-in user; otherwise the login screen opens.
			if (null != SharedUtil.getTkUserId(this)
					&& !SharedUtil.getTkUserId(this).equals("")) {
				Intent intent = new Intent(this, OffLineFeedbackActivity.class);
				intent.putExtra("Q_NUM", qNO);
				intent.putExtra("CardBean", currentBean);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				DialogUtil.showToast(this, "您还未登录，无法提交反馈，请先登录");
			}

			morePopupwindow.dismiss();
		} else if (v_id == R.id.textView_Setting) {
			Intent intent = new Intent(this, SetPageActivity.class);
			// Request code 7; a RESULT_OK reply reapplies the display settings to all pages.
			mContext.startActivityForResult(intent, 7);
			morePopupwindow.dismiss();
		}
	}

	// Saves the current card on the calling thread. updateCardAnswerAndState reports false when it
	// did not update a row, and the card is then inserted.
	public void updateOffCard() {
		boolean flag = helper.updateCardAnswerAndState(currentBean);
		if (!flag) {
			helper.insetCard(currentBean);

		}

	}

	// Update only, with no insert; used where the row is expected to exist.
	public void updateAnswerAndState() {
		helper.updateCardAnswerAndState(currentBean);
	}

	// Two-button confirmation. With flag true and a purchase, confirming sets isJiaojuan and
	// restarts at the first card with the answer bar visible. In every other case it saves, closes
	// the activity, and stores index under this bank and paper for the next visit.
	public void showDialog(String message, final boolean flag) {
		dialog = DialogUtil.showAlert(this, "温馨提示", message, "确认", "取消",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (flag) {
							if (isBuy) {

								isJiaojuan = flag;
								updateCardBean();
								dialog.dismiss();
								index = 0;
								currentBean = cloneList.get(index);
								lxLayout.setVisibility(View.VISIBLE);
								setStatement();
								setCard();
								loadData();

							} else {
								updateCardBean();
								dialog.dismiss();
								BaseOffDoActivity.this.finish();
								saveQuestionNo(mContext, questionID, paperID,
										"" + index);
								helper.updateCardAnswerAndState(currentBean);
							}
						} else {

							updateCardBean();
							dialog.dismiss();
							BaseOffDoActivity.this.finish();
							saveQuestionNo(mContext, questionID, paperID, ""
									+ index);
							helper.updateCardAnswerAndState(currentBean);

						}
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});
	}

	// Shows the card's collect and mark state on the checkboxes. A changed check fires
	// onCheckedChanged, which sets the same state again and writes the card.
	public void setStatement() {
		String mState = currentBean.getState();
		String mCollect = currentBean.getIsCollect();

		if ("1".equals(mCollect)) {
			doCollectCb.setText("取消收藏");
			doCollectCb.setChecked(true);
		} else {
			doCollectCb.setText("收藏");
			doCollectCb.setChecked(false);

		}
		doCollectCb.refreshDrawableState();

		// States 2 and 3 are the marked ones.
		if (mState.equals("3") || mState.equals("2")) {

			doMarkCb.setText("取消标记");
			doMarkCb.setChecked(true);
		} else {
			doMarkCb.setText("标记");
			doMarkCb.setChecked(false);
		}
		doMarkCb.refreshDrawableState();
	}

	// Does nothing once isJiaojuan is set. Otherwise it records elapsed time into the paper bean
	// and writes the card and paper on a new thread, inserting each when its update reports no
	// row.
	public void updateCardBean() {
		if (!isJiaojuan) {
			setEndTime();
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					if (currentBean != null) {
						boolean flag = helper.updateCard(currentBean);
						if (!flag) {
							helper.insetCard(currentBean);
						}
						boolean paperFlag = helper.updatePaper(pBean);
						if (!paperFlag) {

							helper.insertPaper(pBean);
						}
					}
				}
			});
			thread.start();
		}

	}

	// Lets page scripts show a toast.
	public void jsShow(String str) {
		DialogUtil.showToast(this, str);

	}

	@SuppressLint("DefaultLocale")
	public void playVideo(String time) {

		if (!isBuy) {
			if (index> allowVideoNum - 1) {
				rl_paymsg = (LinearLayout) cardViewList.get(index).findViewById(R.id.rl_paymsg);
				tv_paymsg2 = (RelativeLayout) cardViewList.get(index).findViewById(R.id.tv_paymsg2);
				tv_paymsg4 = (RelativeLayout) cardViewList.get(index).findViewById(R.id.tv_paymsg4);
				showPayDialog2("查看视频前，请购买该题库");
			} else {
				VideoUtil.playshipin(this, videoURL, questionContent,
						isBuy);

			}

		} else {

			VideoUtil.playshipin(this, videoURL, questionContent, isBuy);

		}

	}

	// Posted through handler so the view changes run on the main looper whichever thread calls
	// this. It hides the answer button and shows the mark and collect boxes set from the card.
	public void showMarkAndConllectView() {

		handler.post(new Runnable() {
			@Override
			public void run() {
				doMarkCb.setVisibility(View.VISIBLE);
				doCollectCb.setVisibility(View.VISIBLE);
				doAnswerTv.setVisibility(View.GONE);
				cbDivider.setVisibility(View.VISIBLE);
				String markState = currentBean.getState();

				String collectState = currentBean.getIsCollect();
				if (markState.equals("1") || markState.equals("0")) {
					doMarkCb.setChecked(false);

				} else {
					doMarkCb.setChecked(true);

				}
				if (collectState.equals("1")) {
					doCollectCb.setChecked(true);

				} else {
					doCollectCb.setChecked(false);
				}

			}
		});

	}

	// A card with no stored user answer shows only the answer button. An answered card shows mark
	// and collect and is written back first. The pay panel, when it has been found, is always
	// hidden here.
	public void showAnswser() {
		if (null == currentBean || null == currentBean.getmAnswer()||currentBean.getmAnswer().trim().length() == 0) {
			doMarkCb.setVisibility(View.GONE);
			doCollectCb.setVisibility(View.GONE);
			doAnswerTv.setVisibility(View.VISIBLE);
			cbDivider.setVisibility(View.GONE);
		} else {
			updateAnswerAndState();
			doMarkCb.setVisibility(View.VISIBLE);
			doCollectCb.setVisibility(View.VISIBLE);
			doAnswerTv.setVisibility(View.GONE);
			cbDivider.setVisibility(View.VISIBLE);
		}
		if (null != rl_paymsg)
			rl_paymsg.setVisibility(View.GONE);
	}

	public void test(String content) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int v_id = buttonView.getId();
		OffLineCardBean mCb = currentBean;
		if (v_id == R.id.do_mark_cb) {
			if (isChecked) {
				String state = mCb.getState();
				doMarkCb.setText("取消标记");
				if (state.equals("1")) {
					mCb.setState("3");
				} else if (state.equals("0")) {
					mCb.setState("2");
				} else if (state.equals("3")) {

				} else if (state.equals("2")) {
				}
			} else {
				String state = mCb.getState();
				doMarkCb.setText("标记");
				if (state.equals("3")) {
					mCb.setState("1");
				} else if (state.equals("2")) {
					mCb.setState("0");
				} else if (state.equals("1")) {
				} else if (state.equals("0")) {

				}
			}
			updateAnswerAndState();
		} else if (v_id == R.id.do_collect_cb) {
			if (isChecked) {

				doCollectCb.setText("取消收藏");
				if (currentBean != null) {
					currentBean.setIsCollect("1");
				}
			} else {

				doCollectCb.setText("收藏");
				if (currentBean != null) {
					currentBean.setIsCollect("0");
				}
			}
			updateAnswerAndState();
		}
	}

	@SuppressWarnings({ "deprecation", "static-access" })
	public void playYinpin(String yinpinUrl) {
		DialogUtil.showToast(this, "正在为您加载音频,请稍候...");
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}

		Uri uri = Uri.parse(yinpinUrl);
		player = player.create(this, uri);
		if (player != null) {
			player.start();
		}

	}

	// Handles the settings screen (7) and the answer card screen (8). Exceptions are printed, not
	// thrown.
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Before the cards exist, the same call is posted to handler to run again later.
			if (cardViewList == null) {

				handler.post(new Runnable() {

					@Override
					public void run() {
						onActivityResult(requestCode, resultCode, data);
						System.out.println("wait");

					}
				});

			}

			if (requestCode == 7 && -1 == resultCode) {
				getSetInfo();
				// Null placeholders are skipped; they get the new style from onPageFinished when
				// inflated.
				for (int i = 0; i < cardViewList.size(); i++) {
					View cardView = cardViewList.get(i);
					if (cardView != null) {
						WebView myQuestion = (WebView) cardView
								.findViewById(R.id.content);
						WebView myDoWebView = (WebView) cardView
								.findViewById(R.id.do_webview);
						myQuestion.loadUrl("javascript:textset('" + size
								+ "','" + color + "','" + bgColor + "')");
						myDoWebView.loadUrl("javascript:textset('" + size
								+ "','" + color + "','" + bgColor + "')");

					}
				}

			}
			if (requestCode == 8) {
				if (resultCode == RESULT_OK) {
					updateOffCard();
					// The answer card returns a zero-based index in "result". The target page and
					// its two neighbours are inflated before the jump, so both the pager and
					// loadData find real views.
					index = data.getExtras().getInt("result");
					// 导航时跳转到指定题目处
					if (index > 0 && cardViewList.get(index - 1) == null) {
						View cardView = inflater.inflate(R.layout.view_do_tiku_viewpager_item,
								null, false);

						addWebViewListenner((WebView) cardView
								.findViewById(R.id.content),
								(WebView) cardView
										.findViewById(R.id.do_webview));
						cardViewList.remove(index - 1);
						cardViewList.add(index - 1, cardView);

					}
					if (cardViewList.get(index) == null) {
						View cardView = inflater.inflate(R.layout.view_do_tiku_viewpager_item,
								null, false);

						addWebViewListenner((WebView) cardView
								.findViewById(R.id.content),
								(WebView) cardView
										.findViewById(R.id.do_webview));
						cardViewList.remove(index);
						cardViewList.add(index, cardView);
					}
					if (index < total - 1
							&& cardViewList.get(index + 1) == null) {
						View cardView = inflater.inflate(R.layout.view_do_tiku_viewpager_item,
								null, false);

						addWebViewListenner((WebView) cardView
								.findViewById(R.id.content),
								(WebView) cardView
										.findViewById(R.id.do_webview));

						cardViewList.remove(index + 1);
						cardViewList.add(index + 1, cardView);
					}
					viewPagerAdapter.notifyDataSetChanged();
					viewPager.setCurrentItem(index);

				}

				// Runs for any result of request 8, including a cancelled one, and redraws the
				// card at index.
				setQuestion(index);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Adds a section label and a six-column grid of card numbers for one section to lin. The
	// grid's adapter is kept in adapterList, and this activity receives the taps.
	public void createView(LinearLayout lin, Integer position) {
		String typeName = typeNameTowList.get(position);
		ArrayList<OffLineCardBean> cardBeanList = cBeanList.get(position);

		TextView qTypeTv = new TextView(this);
		qTypeTv.setText(typeName);

		MyGridView myGridView = (MyGridView) LayoutInflater.from(this)
				.inflate(R.layout.view_my_grid_view, lin, false);
		myGridView.setNumColumns(6);

		UnitAdapter unitAdapter = new UnitAdapter(cardBeanList, position);
		myGridView.setAdapter(unitAdapter);
		myGridView.setOnItemClickListener(this);
		lin.addView(qTypeTv);
		lin.addView(myGridView);
		adapterList.add(unitAdapter);

	}

	@SuppressLint("SimpleDateFormat")
	class UnitAdapter extends BaseAdapter {
		ArrayList<OffLineCardBean> mlist;

		public UnitAdapter(ArrayList<OffLineCardBean> list, int local) {
			mlist = list;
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

		/**
		 * Reads the card's offLine_card row for every cell it draws so the color shows the latest
		 * state. Cell text is the 1-based number inside the section, while the tag is the
		 * paper-wide questionNum that onItemClick uses. A state outside 0 to 3 keeps whatever
		 * background a recycled view had.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UnitViewHolder holder;
			if (convertView == null) {
				holder = new UnitViewHolder();
				convertView = LayoutInflater.from(BaseOffDoActivity.this).inflate(R.layout.item_unit_adapter,
						null);
				convertView.setTag(holder);

			} else {
				holder = (UnitViewHolder) convertView.getTag();

			}

			holder.unitTv = (TextView) convertView.findViewById(R.id.unit);

			OffLineCardBean cb = mlist.get(position);
			
			String sql = "select * from offLine_card where questionID=? and paperID=? and qID=?";
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor c = db.rawQuery(sql, new String[] { questionID,
					cb.getPaperID(), cb.getqID() });
			if (c != null) {
				while (c.moveToNext()) {
					if (ismAnswer) {
						cb.setmAnswer(c.getString(c.getColumnIndex("mAnswer")));
					}
					cb.setIsCollect(c.getString(c.getColumnIndex("isCollect")));
					cb.setIsRight(c.getString(c.getColumnIndex("isRight")));
					cb.setState(c.getString(c.getColumnIndex("state")));
				}
				c.close();
			}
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

	class UnitViewHolder {
		TextView unitTv;
	}

	// Called from page script with the user's answer, and only when the card has an answer. It
	// moves the state to answered and drops one trailing "|", so "A|C|" becomes "A|C". Right ("1")
	// or wrong ("-1") is recorded only when bought. Nothing is saved here; the card is written on
	// the next move. It returns the correct answer, or "" for a card without one.
	public String myAnswer(String mAnswer) {

		String answer;
		if (!this.answer.equals("")) {
			String currState = currentBean.getState();

			if (currState.equals(UNANSWER_UNMARK)) {
				currentBean.setState(ANSWERED_UNMARK);
			} else if (currState.equals(UNANSWER_MARKED)) {
				currentBean.setState(ANSWERED_MARKED);
			}
			if (mAnswer.endsWith("|")) {
				mAnswer = mAnswer.substring(0, mAnswer.length() - 1);
			}

			if (isBuy) {
				if (currentBean.getAnswer().equals(mAnswer)) {
					currentBean.setIsRight("1");
				} else {
					currentBean.setIsRight("-1");
				}
			}
			currentBean.setmAnswer(mAnswer);
			answer = currentBean.getAnswer();

		} else {
			answer = "";
		}
		return answer;
	}

	// Returned as a string for page script. With paperAnswerNum 3, index 2 gives "true" and index
	// 3 gives "false" unless bought.
	public String getISBuy() {

		if (isBuy || index <= paperAnswerNum - 1) {
			return "true";
		} else {
			return "false";
		}
	}

	public void bigImage(String path) {
		Intent intent = new Intent(this, SeeImgActivity.class);
		intent.putExtra("path", path);
		this.startActivity(intent);

	}

	// Returns null when the asset cannot be opened.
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

	// Start time in epoch milliseconds; setEndTime measures from it.
	public long start;

	@SuppressLint("SimpleDateFormat")
	public void setStartTime() {
		start = System.currentTimeMillis();
		Date date = new Date(start);
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		startTime = format.format(date);
		pBean.setStartTime(startTime);
	}

	// 计算作答用时
	public void setEndTime() {
		long second = System.currentTimeMillis();
		long useTime = second - start;
		long hour = useTime / (1000 * 60 * 60);
		long m = (useTime % (1000 * 60 * 60)) / (1000 * 60);
		long s = ((useTime % (1000 * 60 * 60)) % (1000 * 60)) / 1000;
		uTime = hour + "小时" + m + "分钟" + s + "秒";
		pBean.setDoTime(uTime);
	}

	// All gesture callbacks below return false, so touches are passed on and never consumed.
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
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

	// The cell's tag holds the 1-based questionNum, so subtracting 1 gives the position in
	// cloneList. The current card is saved before the switch. The pager is not moved; the card is
	// rendered into cardViewList.get(index), which must already be inflated.
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		updateOffCard();
		UnitViewHolder uvh = (UnitViewHolder) view.getTag();

		index = Integer.parseInt((String) uvh.unitTv.getTag()) - 1;

		currentBean = cloneList.get(index);
		setStatement();
		setCard();
		loadData();

	}

	// Routes through mHandler message 1, which taps the answer button and so shows the answer or
	// the pay panel; the message text is not used.
	public void showPayDialog(String message) {
		Message msg = new Message();
		msg.what = 1;
		mHandler.sendMessage(msg);
	}

	// rl_paymsg, tv_paymsg2 and tv_paymsg4 must already point into the current page. Listeners are
	// attached only when the panel goes from hidden to shown. Buying needs tikuBean with a numeric
	// price and count and starts the pay screen with request code 2; onResume later detects a
	// purchase.
	public void showPayDialog2(String message) {
		if (rl_paymsg.getVisibility() != View.VISIBLE) {
			updateAnswerAndState();
			rl_paymsg.setVisibility(View.VISIBLE);
			tv_paymsg2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (null != player)
						player.stop();
					Intent intent = new Intent(BaseOffDoActivity.this, PayActivity.class);
					BookBean book = new BookBean();
					book.setId(questionID);
					book.setPrice(Double.parseDouble(tikuBean.getPrice()));
					book.setName(tikuBean.getQuestionName());
					book.setCount(Integer.parseInt(tikuBean.getQuestionCount()));
					book.setPackageType(9);
					book.setBook_file("");
					book.setPic(tikuBean.getQuestionImage());
										intent.putExtra("bookid",questionID);
					intent.putExtra("bean", book);
					intent.putExtra("frominfo", false);
					startActivityForResult(intent, 2);
				}
			});
			tv_paymsg4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != player)
						player.stop();
					Intent intent = new Intent(mContext, BookWebActivity.class);

					intent.putExtra("title", "激活");
					String urlString = "http://www.bookstore.example/huan?plat=3&product="
							+ questionID;
					intent.putExtra("url", urlString);
					startActivity(intent);
				}
			});
		}
	}

	// Empty dismiss listener; nothing in this class registers it.
	public class MyOnDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != player) {
			player.stop();
			player.release();
		}
	}

	// Audio stops at once; saving and exiting happen only when the dialog is confirmed.
	@Override
	public void onBackPressed() {
		if (null != player)
			player.stop();
		showDialog("确认要结束练习吗？", false);

	}

	// The menu is inflated once and reused, and this activity handles its items. Setting a
	// background drawable is what lets a touch outside dismiss this focusable popup on older
	// platform versions. It opens under the anchor, shifted 20 px right and 10 px up.
	public void showMorePopupwindow(View parent) {
		if (null == morePopupwindow) {
			LayoutInflater infater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 加载布局
			morePopView = infater.inflate(R.layout.popupwindow_do_more2, null);
			morePopupwindow = new PopupWindow(morePopView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			morePopupwindow.setFocusable(true);

			// 控件们都在popupwindow里面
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
		morePopupwindow.showAsDropDown(parent, 20, -10);

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		if (index < position) {

			// The page beyond the new one is inflated if null, so the pager always has both
			// neighbours.
			if (position + 1 < total && cardViewList.get(position + 1) == null) {
				View cardView = inflater.inflate(R.layout.view_do_tiku_viewpager_item,
						null, false);

				addWebViewListenner((WebView) cardView
						.findViewById(R.id.content),
						(WebView) cardView.findViewById(R.id.do_webview));

				cardViewList.remove(position + 1);
				cardViewList.add(position + 1, cardView);
				viewPagerAdapter.notifyDataSetChanged();
			}
			clickNextCard();

		} else if (index > position) {
			if (position > 0 && cardViewList.get(position - 1) == null) {
				View cardView = inflater.inflate(R.layout.view_do_tiku_viewpager_item,
						null, false);

				addWebViewListenner((WebView) cardView
						.findViewById(R.id.content),
						(WebView) cardView.findViewById(R.id.do_webview));

				cardViewList.remove(position - 1);
				cardViewList.add(position - 1, cardView);
				viewPagerAdapter.notifyDataSetChanged();
			}
			clickLastCard();

		} else if (index == position) {
			currentBean = cloneList.get(index);
			setStatement();
			setCard();
			loadData();
			showAnswser();

		}

	}

	// Stops audio and saves the card being left before index changes. At the last card it only
	// refreshes the answer bar.
	private void clickNextCard() {
		if (null != player)
			player.stop();
		updateOffCard();
		if (index != total - 1) {
			index++;

			currentBean = cloneList.get(index);

			setStatement();
			setCard();
			loadData();

		}
		showAnswser();
	}

	// Mirror of clickNextCard for moving back; at the first card it only refreshes the answer bar.
	private void clickLastCard() {
		if (null != player)
			player.stop();
		updateOffCard();
		if (index != 0) {
			index--;

			currentBean = cloneList.get(index);
			setStatement();
			setCard();
			loadData();

		}
		showAnswser();
	}

	@SuppressLint("JavascriptInterface")
	private void addWebViewListenner(final WebView myQuestionWebView,
			final WebView myDoWebView) {
		// 处理myQuestionWebView
		myQuestionWebView.getSettings().setJavaScriptEnabled(true);
		myQuestionWebView.addJavascriptInterface(this, WEBINTERFACE);
		myQuestionWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				myQuestionWebView.loadUrl("javascript:textset('" + size + "','"
						+ color + "','" + bgColor + "')");// 修改文字大小\颜色\背景颜色
				myQuestionWebView.loadUrl("javascript:creat('"
						+ ToolsUtil.jsEscape(questionContentParent) + "')");// 将题干传到页面
			}

		});
		// 处理myDoWebView
		myDoWebView.getSettings().setJavaScriptEnabled(true);
		myDoWebView.addJavascriptInterface(this, WEBINTERFACE);
		myDoWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				myDoWebView.loadUrl("javascript:textset('" + size + "','"
						+ color + "','" + bgColor + "')");
				// Chapter types 1, 3, 4 and 5 and type 2 push the same data and differ only in
				// whether creat runs before or after the video and showDA calls.
				if (chapterType.equals("1") || chapterType.equals("3")
						|| chapterType.equals("4")||chapterType.equals("5")) {
					// The video button is shown only when the URL is non-empty and not the text
					// "null".
					if (null != videoURL && !videoURL.equals("") &&!videoURL.equals("null")) {
						myDoWebView.loadUrl("javascript:jiangjie()");
					}
					if (isJiaojuan) {
						myDoWebView.loadUrl("javascript:showDA()");
					}
					
					myDoWebView.loadUrl("javascript:creat('" + ToolsUtil.jsEscape(selectAnswer)
							+ "',' " + ToolsUtil.jsEscape(questionContent) + "','" + ToolsUtil.jsEscape(answer) + "','"
							+ ToolsUtil.jsEscape(questionAnalysis) + "')");

					// A "Y" or "N" answer becomes "A" or "B" on the bean, so setStorage compares
					// it with the lettered answer the user chose.
					if (currentBean.getAnswer().equals("Y")) {
						currentBean.setAnswer("A");
					} else if (currentBean.getAnswer().equals("N")) {
						currentBean.setAnswer("B");
					}

					// A stored user answer is sent back so the page shows the earlier choice when
					// a card is revisited.
					if (null != currentBean.getmAnswer() && currentBean.getmAnswer().trim().length()!=0) {
						myDoWebView
								.loadUrl("javascript:setStorage('"
										+ currentBean.getmAnswer() + "','"
										+ currentBean.getAnswer() + "')");
					}

				} else if (chapterType.equals("2")) {
					myDoWebView.loadUrl("javascript:creat('" + ToolsUtil.jsEscape(selectAnswer)
							+ "',' " + ToolsUtil.jsEscape(questionContent) + "','" + ToolsUtil.jsEscape(answer) + "','"
							+ ToolsUtil.jsEscape(questionAnalysis) + "')");

					if (null != videoURL && !videoURL.equals("") &&!videoURL.equals("null")) {
						myDoWebView.loadUrl("javascript:jiangjie()");
					}
					if (isJiaojuan) {
						myDoWebView.loadUrl("javascript:showDA()");
					}

					if (currentBean.getAnswer().equals("Y")) {
						currentBean.setAnswer("A");
					} else if (currentBean.getAnswer().equals("N")) {
						currentBean.setAnswer("B");
					}
					
					if (null != currentBean.getmAnswer()&& currentBean.getmAnswer().trim().length()!=0) {
						myDoWebView
								.loadUrl("javascript:setStorage('"
										+ currentBean.getmAnswer() + "','"
										+ currentBean.getAnswer() + "')");
					}

				}
			}
		});

	}

    // Stores the last card index in a preferences file named after the bank, keyed by paper ID;
    // commit writes it synchronously before the activity closes.
    private void saveQuestionNo(Context context,String questionId,String paperId,String index){
		SharedPreferences sharedPreferences= context.getSharedPreferences(questionId, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =sharedPreferences.edit();
		editor.putString(paperId,index);
		editor.commit();
	}

	// Returns the saved index as a string, "0" when nothing is stored; the handler restores a
	// non-zero value once.
	public String getQId(Context context,String questionId,String paperId){
		SharedPreferences sharedPreferences= context.getSharedPreferences(questionId, Context.MODE_PRIVATE);
        String value =sharedPreferences.getString(paperId,"0");
		return value;
	}
	// Static gate for restoring the saved position; onCreate sets it to 1 and the handler clears
	// it after one restore.
	public static int firstFlag =1;

    // Jumps to card i. The card and its two neighbours are inflated first, because the pager shows
    // neighbours and loadData renders into the card's own view. The order setCard, then loadData,
    // then setStatement and showAnswser matches the normal card switch.
    public void setQuestion(int i){
		index = i;
		if (index > 0 && cardViewList.get(index - 1) == null) {
			View cardView = inflater.inflate(R.layout.view_do_tiku_viewpager_item,
					null, false);
			addWebViewListenner((WebView) cardView
							.findViewById(R.id.content),
					(WebView) cardView
							.findViewById(R.id.do_webview));
			cardViewList.remove(index - 1);
			cardViewList.add(index - 1, cardView);
		}
		if (cardViewList.get(index) == null) {
			View cardView = inflater.inflate(R.layout.view_do_tiku_viewpager_item,
					null, false);
			addWebViewListenner((WebView) cardView
							.findViewById(R.id.content),
					(WebView) cardView
							.findViewById(R.id.do_webview));
			cardViewList.remove(index);
			cardViewList.add(index, cardView);
		}
		if (index < total - 1
				&& cardViewList.get(index + 1) == null) {
			View cardView = inflater.inflate(R.layout.view_do_tiku_viewpager_item,
					null, false);
			addWebViewListenner((WebView) cardView
							.findViewById(R.id.content),
					(WebView) cardView
							.findViewById(R.id.do_webview));
			cardViewList.remove(index + 1);
			cardViewList.add(index + 1, cardView);
		}
		viewPagerAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(index);
		setCard();
		loadData();
		setStatement();
		showAnswser();
	}
	// Fills bean from the offLine_card row matching paperId and qId. If several rows match, the
	// last wins; with none, bean is left unchanged.
	public void setCardBean(String questionId,String paperId,String qId,OffLineCardBean bean){
		String sql = "select * from offLine_card where paperID=? and qID=?";
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.rawQuery(sql, new String[]{paperId, qId});
		try {
			if (c != null) {
				while (c.moveToNext()) {
					bean.setqID(c.getString(c.getColumnIndex("qID")));
					bean.setTypeName(c.getString(c.getColumnIndex("typeName")));
					bean.setTypeNameSon(c.getString(c.getColumnIndex("typeNameSon")));
					bean.setPaperID(c.getString(c.getColumnIndex("paperID")));
					bean.setPaperName(c.getString(c.getColumnIndex("paperName")));
					bean.setChapterName(c.getString(c.getColumnIndex("chapterName")));
					bean.setQuestionID(c.getString(c.getColumnIndex("questionID")));
					bean.setState(c.getString(c.getColumnIndex("state")));
					bean.setmAnswer(c.getString(c.getColumnIndex("mAnswer")));
					bean.setAnswer(c.getString(c.getColumnIndex("answer")));
					bean.setIsCollect(c.getString(c.getColumnIndex("isCollect")));
					bean.setIsRight(c.getString(c.getColumnIndex("isRight")));
					bean.setHasParent(c.getString(c.getColumnIndex("hasParent")));
					bean.setStartTime(c.getString(c.getColumnIndex("startTime")));
					bean.setEndTime(c.getString(c.getColumnIndex("endTime")));
					bean.setqNO(c.getString(c.getColumnIndex("qNO")));
					bean.setTypeNameTow(c.getString(c.getColumnIndex("typeNameTow")));
					bean.setSelectAnswer(c.getString(c.getColumnIndex("selectAnswer")));
					bean.setEachOptionScore(c.getString(c.getColumnIndex("eachOptionScore")));
					bean.setQuestionContent(c.getString(c.getColumnIndex("questionContent")));
					bean.setQuestionAnalysis(c.getString(c.getColumnIndex("questionAnalysis")));
					bean.setPoint(c.getString(c.getColumnIndex("point")));
					bean.setTypeNum(c.getString(c.getColumnIndex("typeNum")));
					bean.setQuestionNum(c.getString(c.getColumnIndex("questionNum")));
					bean.setVideoUrl(c.getString(c.getColumnIndex("videoUrl")));
					bean.setImgUrl(c.getString(c.getColumnIndex("imgUrl")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (c != null) {
				c.close();
			}
		}
	}

	// Shows the progress dialog and loads the paper's cards on a worker thread. The groups are
	// flattened in section order into cloneList, numbered from 1 into questionNum, and counted
	// into total. Views are touched only later, when handler receives message 1 (cards found) or 3
	// (none).
	private void requestDBData() {

		createDialog();
		Thread thread = new Thread() {

			public void run() {

				cBeanList = dHelper.queryAllCard(paperID,typeNameTowList);

				if (!isempty(cBeanList)) {

					cloneList = new ArrayList<OffLineCardBean>();
					for (int i = 0; i < cBeanList.size(); i++) {
						cloneList.addAll(cBeanList.get(i));
					}

					for (int i = 0; i < cloneList.size(); i++) {
						cloneList.get(i).setQuestionNum(String.valueOf(i + 1));
					}
					total = cloneList.size();
					parseChapterBean();
					Message message = Message.obtain();
					message.what = 1;
					handler.sendMessage(message);
				} else {
					Message message = Message.obtain();
					message.what = 3;
					handler.sendMessage(message);
				}

			}

			// True when the outer list is empty or every section in it holds no card.
			private boolean isempty(ArrayList<ArrayList<OffLineCardBean>> cList) {

				if (cList.size() > 0) {
					for (int i = 0; i < cList.size(); i++) {
						if (cList.get(i).size() > 0) {
							return false;
						}
					}
					return true;
				}
				return true;

			}
		};
		thread.start();

	}
	public boolean isFirst = true;
	// Main-thread side of requestDBData and update: message 1 builds the pages and shows the first
	// card, message 2 applies a purchase reply, and message 3 reports an empty paper.
	public  Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				// A card kept from before is reused; after a reset currentBean is null, so the
				// first card is chosen.
				if (null == currentBean && cloneList.size() > 0) {
					currentBean = cloneList.get(0);
					index =  0;
				}
				// With a single card there is nowhere to move, so both navigation buttons are
				// hidden.
				if (cloneList.size() == 1) {

					doLastTv.setVisibility(View.INVISIBLE);
					doNextTv.setVisibility(View.INVISIBLE);
				}
				if ("1".equals(chapterType) || "3".equals(chapterType)
						|| "4".equals(chapterType) || "5".equals(chapterType)) {
					lxLayout.setVisibility(View.VISIBLE);
				}
				//加载本地数据开始
				cardViewList = new LinkedList<View>();

				// Pages are inflated until limittime has passed, and the first two are always
				// built because of the n > 1 test. For example, with 300 cards and the time used
				// up at i = 120, positions 120 to 299 stay null until a nearby page is shown.
				final long starttime = System.currentTimeMillis();
				for (int i = 0; i < total; i++) {

					n = i;

					long nowtime = System.currentTimeMillis();

					// 超时后剩余页面先用null占位，翻到附近时再创建
					if (nowtime - starttime > limittime && n > 1) {
						for (int j = n; j < total; j++) {
							cardViewList.add(null);
						}
						break;
					} else {
						View cardView = inflater.inflate(R.layout.view_do_tiku_viewpager_item, null, false);

						addWebViewListenner((WebView) cardView.findViewById(R.id.content), (WebView) cardView.findViewById(R.id.do_webview));
						cardViewList.add(cardView);
					}
				}

				viewPagerAdapter = new DoTiKuViewpagerAdapter(cardViewList);
				viewPager.setAdapter(viewPagerAdapter);

                //跳转到记录的题
				if(Integer.parseInt(getQId(mContext, questionID, paperID))!=0&& firstFlag ==1){
					setQuestion(Integer.parseInt(getQId(mContext, questionID, paperID)));
					firstFlag = 0;
				}

				// Shows the current card, stamps the start time and then dismisses the progress
				// dialog.
				setCard();
				loadData();
				setStatement();
				setStartTime();
				showAnswser();
				pd.dismiss();

			} else if (msg.what == 2) {
				// msg.obj must carry the JSON reply string for update.
				String data = (String) msg.obj;
				update(data);
			} else if (msg.what == 3) {
				showNoticeDialog("抱歉，该套试卷下还没有题目，赶紧联系客服反馈吧");
				titleTv.setText(pBean.getPaperName());
				pd.dismiss();
			}
		}
	};
}
