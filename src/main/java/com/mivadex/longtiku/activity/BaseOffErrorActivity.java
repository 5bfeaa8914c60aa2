/*
 * Runs an offline practice session: one question per page in a ViewPager, with each page drawn by
 * two WebViews from HTML templates in the app assets. Once cBeanList, cloneList and total are
 * filled, a message with what 1 on handler builds the pages and shows the first question. Moving
 * between questions always follows the same order: updateCardBean saves the current answer state,
 * then index and currentBean move, then setStatement, setCard and loadData redraw the page. After
 * a page loads, its WebViewClient pushes the question text in through JavaScript, and the pages
 * call back into this activity's public methods under the name "do_question". Collect changes are
 * written to the database as they happen, and the last question index goes to SharedPreferences
 * when the session ends.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.adapter.DoTiKuViewpagerAdapter;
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

/**
 * The suppressed lint checks cover the JavaScript bridge, the WebView settings and the anonymous
 * Handler subclass declared below.
 */
@SuppressLint({ "SetJavaScriptEnabled", "DefaultLocale", "JavascriptInterface", "NewApi","HandlerLeak"})
public class BaseOffErrorActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,View.OnTouchListener,GestureDetector.OnGestureListener, AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener{

	// Not read or written anywhere in this class.
	public OffLineTikuBean tikuBean;

	// Static, so the value set in onCreate stays visible to any code that reads it after this
	// activity has finished.
	public static String paperID ;
	CheckBox doCollectCb,doMarkCb;

	public OffLineDBHelper helper;
	public LinearLayout lxLayout;
	public String chapterType;
	View cbDivider ;
	public TextView doLastTv,doNextTv;
	TextView doAnswerTv;
	public ProgressDialog pd;
	public Bundle bundle;
	public int width,height;
	public GestureDetector mGestureDetector;
	public OffLineCardBean currentBean;
	// Zero-based position of the shown question in cloneList and in cardViewList. It stays in step
	// with the ViewPager page, and onPageSelected uses it to tell which way the user moved.
	public int index;
	// Flat list of every question, built by joining the groups of cBeanList in order. The answer
	// state that updateCardBean saves lives here.
	public ArrayList<OffLineCardBean> cloneList;
	private Activity mContext;
	public OffLinePaperBean pBean;
	// Passed unchanged to every Utils.replaceImage call in setCard.
	public boolean flag;
	// Working copies of the shown question, refreshed by setCard. They are read later, when a page
	// finishes loading, so they always describe the question that was selected last.
	public String questionID, typeName, typeNameSon, htmlString,questionContent,questionContentParent,selectAnswer,answer,questionAnalysis,eachOptionScore,videoURL;
	// loadData compares questionContentParent with this, and shows the shared stem area only when
	// the two differ.
	public String tempQuestionContentParent;
	public String qNO;
	public OffLineChapterBean chapterBean;
	public MultiDirectionSlidingDrawer msd;
	public TextView titleTv;
	public LinearLayout holderLinear;
	private LayoutInflater inflater;
	private TextView questionTv;
	public View view;
	public ImageView handle;
	// Not read anywhere in this class.
	public boolean isReplace;
	// When true (the paper has been handed in), the mark and collect boxes are hidden in initView,
	// and every page shows its answer as soon as it finishes loading.
	public boolean isJiaojuan;
	// When true, the answer-card grid also copies the stored mAnswer from the database into each
	// bean.
	public boolean ismAnswer;
	public int allowVideoNum;
	// getISBuy uses this as the count of leading questions that may be viewed without buying.
	public int paperAnswerNum;
	public boolean isBuy;
	private Dialog dialog;
	// Holds the loop counter of the page-building loop in handler, so after the build it equals
	// the last position that was reached.
	public int n;
	// List-item HTML template loaded from limoban.txt. getselecAnswer fills one copy of it for
	// each option.
	public String liString;
	// Type-group names in display order. Position i here names the group held in cBeanList.get(i).
	// onCreate resets it because the field is static.
	public static ArrayList<String> typeNameTowList = new ArrayList<String>();
	TextView tv_paymsg2,tv_paymsg3,tv_paymsg4;
	RelativeLayout rl_paymsg;
	private ViewPager viewPager;
	// One view per question position. An entry is null until a page is built for it lazily, and
	// every place that reads a neighbour checks for null first.
	private List<View> cardViewList;
	private DoTiKuViewpagerAdapter viewPagerAdapter;
	Handler mHandler;
	public DownloadDBHelper dHelper;
	public static final String tag = "BaseOffErrorDoActivity";
	private ImageButton setBtn;
	private PopupWindow morePopupwindow;// 自定义的morePopupwindow
	private View morePopView;
	private TextView tvAnwserCard, tvMark, tvCollect, tvReset, tvFeedBack,
			tvSetting;
	// Same name under which addWebViewListenner registers this activity as the JavaScript object.
	public final String WEBINTERFACE = "do_question";
	// 题目状态：0 未答未标记，1 已答未标记，2 未答已标记，3 已答已标记
	public final String UNANSWER_UNMARK = "0";
	public final String ANSWERED_UNMARK = "1";
	public final String UNANSWER_MARKED = "2";
	public final String ANSWERED_MARKED = "3";
	public final String UNCOLLECT = "0";
	public final String ISCOLLECT = "1";
	public int q_no = 0;
	// Number of questions in the session. It must match cloneList.size() because it bounds page
	// building and navigation.
	public int total = 0;
	// Time budget in milliseconds for building pages eagerly in handler. When it runs out, the
	// remaining positions are left as null.
	public int limittime = 1000;


	// Non-cancelable progress dialog. It must be created before handler receives what 1 or what 3,
	// because both branches dismiss pd.
	public void createDialog(){
		pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.setMessage("Loading...");
		pd.show();
	}
	// Reads the launch extras and shared settings, but builds no views; the code that shows the
	// layout calls initView. The extras must include a serialized "paperBean", otherwise pBean is
	// null and the next lines throw. questionID comes from the extras and also selects the
	// OffLineDBHelper instance.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		inflater = LayoutInflater.from(this);
		try {
			// If the template cannot be read, liString stays null and getselecAnswer will fail
			// later.
			liString = getMuBan("limoban.txt");
		} catch (IOException e) {
			e.printStackTrace();
		}
		typeNameTowList = new ArrayList<String>();
		width = ToolsUtil.WIDTH;
		height = ToolsUtil.HEIGHT;
		bundle = getIntent().getExtras();
		// Purchase state comes from a global string flag: "1" means bought. onActivityResult can
		// turn it on later, for request code 2.
		isBuy = ToolsUtil.offLineIsBuy.equals("1");
		tikuHelper = DownloadTikuHelper.getInstance(this);
		pBean = (OffLinePaperBean) bundle.getSerializable("paperBean");
		pBean.setQuestionID(questionID);
		questionID = bundle.getString("questionID");
		paperID = pBean.getPaperID();
		chapterType = ToolsUtil.offLineChapterItem;
		helper = OffLineDBHelper.getInstance(this,questionID);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}


	// Binds the header, bottom bar and pager, and wires every clickable to this activity. Run it
	// after setContentView and before handler gets what 1, because the handler uses viewPager,
	// lxLayout and the text views bound here.
	@SuppressLint("SetJavaScriptEnabled")
	public void initView() {
		View topView = (View) findViewById(R.id.tiku_do_top);
		ImageButton backBtn = (ImageButton) topView.findViewById(R.id.header_back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.header_title);
		titleTv.setVisibility(View.VISIBLE);
		setBtn= (ImageButton) topView.findViewById(R.id.header_set);
		setBtn.setVisibility(View.VISIBLE);
		setBtn.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(this);
		questionTv = (TextView) findViewById(R.id.tv_question_type);
		doMarkCb = (CheckBox) findViewById(R.id.do_mark_cb);
		doMarkCb.setOnCheckedChangeListener(this);
		doCollectCb = (CheckBox) findViewById(R.id.do_collect_cb);
		doCollectCb.setOnCheckedChangeListener(this);
		// A handed-in paper offers no marking or collecting. showAnswser, called below, can still
		// make these boxes visible again when the current bean has an answer.
		if(isJiaojuan){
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
		cbDivider = (View) findViewById(R.id.cbsDivider);
		showAnswser();
		getSetInfo();
		// Built with this activity as its listener. onTouch feeds it events, but every gesture
		// callback returns false, so it never consumes a touch.
		mGestureDetector = new GestureDetector(this);
	}

	// Converts currentBean into the HTML-ready fields that loadData and the page-load scripts
	// read. Any exception in the conversion is swallowed, so the affected fields keep their
	// previous values. setBiaoshi runs outside the try, and always prefixes the question number
	// afterwards.
	public void setCard(){
		try{
			// First copies the saved answer state from cloneList.get(index) into the bean being
			// shown.
			setBean(currentBean);
			qNO = currentBean.getqNO();
			typeName = currentBean.getTypeName();
			// Only compound questions have a sub-type and a parent stem. For the other types,
			// typeNameSon and questionContentParent keep whatever was set last.
			if("compose".equals(typeName)){
				typeNameSon = currentBean.getTypeNameSon();
				questionContentParent = Utils.replaceImage(this, currentBean.getQuestionID(), currentBean.getHasParent(),flag);
			}
			questionContent = Utils.replaceImage(this, currentBean.getQuestionID(),currentBean.getQuestionContent(),flag);
			questionContent = Utils.replaceOffYpPath(this, currentBean.getQuestionID(), questionContent);
			selectAnswer = Utils.replaceImage(this, currentBean.getQuestionID(),currentBean.getSelectAnswer(),flag);
			answer = Utils.replaceImage(this, currentBean.getQuestionID(),currentBean.getAnswer(),flag);
			questionAnalysis = Utils.replaceImage(this, currentBean.getQuestionID(),currentBean.getQuestionAnalysis(),flag);
			// Leading line breaks are trimmed so the analysis does not open with an empty line.
			questionAnalysis = removeBR(questionAnalysis);
			videoURL = currentBean.getVideoUrl();
			eachOptionScore = currentBean.getEachOptionScore();
		}catch(Exception e){
		}
		setBiaoshi();
	}
	// Pulls mAnswer, isRight and state from cloneList at the current index into bean. This
	// reverses updateCardBean.
	public void setBean(OffLineCardBean bean){
		bean.setmAnswer(cloneList.get(index).getmAnswer());
		bean.setIsRight(cloneList.get(index).getIsRight());
		bean.setState(cloneList.get(index).getState());
	}
	// Strips at most one leading "<br/>" and then at most one leading "<br />". For example,
	// "<br/><br />x" becomes "x", while "<br/><br/>x" becomes "<br/>x".
	public String removeBR(String questionAnalysis){
		if(questionAnalysis.startsWith("<br/>")){
			questionAnalysis = questionAnalysis.replaceFirst("<br/>", "");
		}
		if(questionAnalysis.startsWith("<br />")){
			questionAnalysis = questionAnalysis.replaceFirst("<br />", "");
		}
		return questionAnalysis;
	}
	// Numbers the question within its type group. The sizes of all earlier groups are subtracted
	// from the flat position. With group sizes [5, 3] and index 6 in the second group (position
	// 1): count = 6 + 1 - 5 = 2, so the text becomes "2.…" and the section heading uses position 1
	// turned into a Chinese numeral.
	public void setBiaoshi(){
		int position = typeNameTowList.indexOf(currentBean.getTypeNameTow());
		int count = 0;
		for (int i=0;i<position;i++) {
			count = count + cBeanList.get(i).size();
		}
		// Relies on cloneList being cBeanList's groups joined in the same order as
		// typeNameTowList.
		count = index + 1 - count;
		questionContent = count + "." + questionContent;
		titleTv.setText(currentBean.getTypeNameTow()+"("+count+"/"+cBeanList.get(position).size()+")");
		titleTv.setText(pBean.getPaperName());
		questionTv.setText(ToolsUtil.arabNum2Chinese(position)+"、"+currentBean.getTypeNameTow());
	}
	// Fills the named asset template by replacing its "…!!!!!!" markers. A marker whose value is
	// null or empty stays in the HTML. If questionContent is empty, the template is never loaded
	// and the later replacements act on an empty string, so the result is "". With no analysis,
	// the analysis div gets display:none.
	public String getHtmlString(String questionContent,String selectAnswer,String answer,String questionAnalysis,String name) {
		String htmlData = "";
		if(questionContent != null&&!questionContent.equals("")){
			try {
				htmlData = getMuBan(name);
				htmlData = htmlData.replace("questionContent!!!!!!", questionContent);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		// The pipe-separated option text turns into a run of list items, one per option, labelled
		// A, B, C and so on by getselecAnswer.
		if(selectAnswer != null&&!selectAnswer.equals("")){
			selectAnswer = getselecAnswer(selectAnswer);
			htmlData = htmlData.replace("selectAnswer!!!!!!", selectAnswer);
		}
		if(answer != null&&!answer.equals("")){
			selectAnswer = getselecAnswer(selectAnswer);
			htmlData = htmlData.replace("answer!!!!!!", answer);
		}
		if(questionAnalysis != null&&!questionAnalysis.equals("")){
			getselecAnswer(selectAnswer);
			htmlData = htmlData.replace("questionAnalysis!!!!!!", questionAnalysis);
		}
		if(questionAnalysis == null || questionAnalysis.equals("")){
			htmlData = htmlData.replace("<div class=\"da_all_2\" id=\"da_all_1\">", "<div class=\"da_all_2\" id=\"da_all_1\" style=\"display:none;\">");
		}
		return htmlData;
	}
	// Like getHtmlString, but fills only the stem marker. It returns "" when the content is null
	// or empty.
	public String getTiganHtmlString(String questionContent,String name) {
		String htmlData = "";
		if(questionContent != null&&!questionContent.equals("")){
			try {
				htmlData = getMuBan(name);
				htmlData = htmlData.replace("tigan!!!!!!", questionContent);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		return htmlData;
	}
	// Reads a whole asset into a string in 8 KB chunks and decodes it as UTF-8. An IOException
	// from open or read reaches the caller, and in that case the stream is not closed.
	public String getMuBan(String name) throws IOException{
		InputStream asset = this.getResources().getAssets().open(name);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

        byte[] buffer = new byte[8192];
        while (true)
        {
        	int count = asset.read(buffer);
        	if (count == -1)
        	break;
        	bos.write(buffer, 0, count);
        }
        bos.flush();
        String html = new String(bos.toByteArray(), "UTF-8");
        asset.close();
        bos.close();
		return html;
	}
	// Builds one list item per option from liString. Option i gets the letter 65 + i, so 0 gives
	// 'A' and 1 gives 'B'. For example, "正确|错误" gives items whose text is "A.正确" and "B.错误", with
	// the letter also written into the two id markers.
	public String getselecAnswer(String select){
		String result = "";
		String[] answers = select.split("\\|");
		// split drops trailing empty strings, so a string made only of separators, such as "||",
		// splits into nothing. In that case it becomes length + 1 empty options: "||" gives three,
		// labelled "A.", "B." and "C.".
		if(answers.length == 0&&select.contains("|")){
			answers = new String[select.length()+1];
			for(int x = 0;x<answers.length;x++){
				answers[x] = "";
			}
		}
		for(int i = 0;i < answers.length;i++){
			String child = answers[i];
			char optionChar = (char) (65 + i);
			String prefix = String.valueOf(optionChar);
			prefix = prefix + ".";
			child = prefix + child;
			String li = liString.replace("shengcaitikuid!!!", String.valueOf(optionChar));
			li = li.replace("shengcaitikuxid!!!", String.valueOf(optionChar));
			li = li.replace("shengcaitikuxu!!!", child);
			result =result+li;
		}
		return result;
	}
	// Draws the current question into its page. setCard must have run first, and the page at index
	// must already be built; otherwise cardViewList.get(index) returns null and this throws.
	// Templates filled in Java are loaded with the asset folder as base URL, so their relative
	// links resolve. Templates loaded by URL receive their content later, from the page-load
	// scripts.
	public void loadData(){
		View cardView = cardViewList.get(index);
		ScrollView itemScrollContext = (ScrollView) cardView.findViewById(R.id.content_scrollView);
		WebView itemQuestionWebView = (WebView) cardView.findViewById(R.id.content);
		WebView itemDoWebView = (WebView) cardView.findViewById(R.id.do_webview);
		// The font size comes from the first two characters of size, so "14px" gives 14, "18px"
		// gives 18 and "12px" gives 12. This only works for two-digit sizes.
		int defaultSize = Integer.parseInt(size.substring(0, 2));
		itemQuestionWebView.getSettings().setDefaultFontSize(defaultSize);
		itemDoWebView.getSettings().setDefaultFontSize(defaultSize);
		itemScrollContext.setVisibility(View.GONE);
		// The parent stem is shown only when it is non-empty and differs from
		// tempQuestionContentParent. The stem page gets its text through creat in the page-load
		// script.
		if(questionContentParent != null&&!"".equals(questionContentParent)&&!(questionContentParent.equals(tempQuestionContentParent))){
			itemScrollContext.setVisibility(View.VISIBLE);
			itemQuestionWebView.loadUrl("file:///android_asset/tigan.html");
		}
		if("single".equals(typeName)){
			System.out.println("单选题");
			htmlString = getHtmlString(questionContent,selectAnswer,answer,questionAnalysis,"choose.html");
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/",htmlString,"text/html", "utf-8", null);
		}else if("multi".equals(typeName)){
			itemDoWebView.loadUrl("file:///android_asset/multablechoose.html");
		}else if("judge".equals(typeName)){
			// Any stored answer other than "Y", including "N", maps to option B. The two fixed
			// options "正确|错误" then become A and B.
			if(answer.equals("Y")){
				answer = "A";
			}else{
				answer = "B";
			}
			htmlString = getHtmlString(questionContent,"正确|错误",answer,questionAnalysis,"choose.html");
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/", htmlString, "text/html", "utf-8", null);
		}else if("fill".equals(typeName)){
			System.out.println("填空题");
			itemDoWebView.loadUrl("file:///android_asset/fill.html");
		}else if("answer".equals(typeName)){
			System.out.println("简答题");
			htmlString = getHtmlString(questionContent, selectAnswer, answer, questionAnalysis, "answer.html");
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/",htmlString,"text/html", "utf-8", null);
		}else if("compose".equals(typeName)){
			System.out.println("组合题");
			if("single".equals(typeNameSon)){
				System.out.println("组合题单选题");
				htmlString = getHtmlString(questionContent,selectAnswer,answer,questionAnalysis,"choose.html");
				itemDoWebView.loadDataWithBaseURL("file:///android_asset/",htmlString,"text/html", "utf-8", null);
			}else if("multi".equals(typeNameSon)){
				System.out.println("组合题多选题");
				itemDoWebView.loadUrl("file:///android_asset/multablechoose.html");
			}else if("judge".equals(typeNameSon)){
				if(answer.equals("Y")){
					answer = "A";
				}else{
					answer = "B";
				}
				htmlString = getHtmlString(questionContent,"正确|错误",answer,questionAnalysis,"choose.html");
				itemDoWebView.loadDataWithBaseURL("file:///android_asset/", htmlString, "text/html", "utf-8", null);
			}else if("fill".equals(typeNameSon)){
				System.out.println("组合题填空题");
				itemDoWebView.loadUrl("file:///android_asset/fill.html");
			}else if("answer".equals(typeNameSon)){
				System.out.println("组合题简答题");
				htmlString = getHtmlString(questionContent, selectAnswer, answer, questionAnalysis, "answer.html");
				itemDoWebView.loadDataWithBaseURL("file:///android_asset/",htmlString,"text/html", "utf-8", null);
			}else if("eva_single".equals(typeNameSon)){
				System.out.println("组合题测试单选");
				itemDoWebView.loadUrl("file:///android_asset/choose.html");
			}else if("eva_multi".equals(typeNameSon)){
				System.out.println("组合题测试多选");
				itemDoWebView.loadUrl("file:///android_asset/multablechoose.html");
			}else if("judge_correct".equals(typeNameSon)){
				System.out.println("组合题判断改错");
				// Maps the stored answer to a display text: Y or A means correct, N or B means
				// wrong. Any other value is shown as wrong, followed by the stored correction
				// text.
				if(answer != null){
					if(answer.equals("Y")||answer.equals("A")){
						answer="正确";
					}else if(answer.equals("N")||answer.equals("B")){
						answer = "错误";
					}else{
						answer = "错误    更改为:"+answer;
					}
				}
				// Without a purchase, the answer and analysis are replaced by a prompt to buy
				// first, and the plain choose template is used.
				if(isBuy){
					htmlString = getHtmlString(questionContent,"正确|错误",answer,questionAnalysis,"judgecurrent.html");
				}else{
					htmlString = getHtmlString(questionContent,"正确|错误","请先购买此题库","查看解析前请先购买此题库!","choose.html");
				}
				itemDoWebView.loadDataWithBaseURL("file:///android_asset/", htmlString, "text/html", "utf-8", null);
			}
		}else if("eva_single".equals(typeName)){
			System.out.println("测试单选");
			if(isBuy){
				htmlString = getHtmlString(questionContent,selectAnswer,answer,questionAnalysis,"choose.html");
			}else{
				htmlString = getHtmlString(questionContent,selectAnswer,"请先购买此题库","查看解析前请先购买此题库!","choose.html");
			}
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/", htmlString, "text/html", "utf-8", null);
		}else if("eva_multi".equals(typeName)){
			System.out.println("测试多选");
			itemDoWebView.loadUrl("file:///android_asset/multablechoose.html");
		}else if("judge_correct".equals(typeName)){
			System.out.println("判断改错");
			if(answer != null){
				if(answer.equals("Y")||answer.equals("A")){
					answer="正确";
				}else if(answer.equals("N")||answer.equals("B")){
					answer = "错误";
				}else{
					answer = "错误    更改为:"+answer;
				}
			}
			htmlString = getHtmlString(questionContent,"正确|错误",answer,questionAnalysis,"judgecurrent.html");
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/", htmlString, "text/html", "utf-8", null);
		}else if("operate".equals(typeName)){
			System.out.println("操作题");
			htmlString = getHtmlString(questionContent, selectAnswer, answer, questionAnalysis, "answer.html");
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/",htmlString,"text/html", "utf-8", null);
		}else if("trping".equals(typeName)){
			System.out.println("打字题");
			htmlString = getHtmlString(questionContent, selectAnswer, answer, questionAnalysis, "answer.html");
			itemDoWebView.loadDataWithBaseURL("file:///android_asset/",htmlString,"text/html", "utf-8", null);
		}else if("voice".equals(typeName)){
			// Voice questions load nothing into the page, so its WebView keeps whatever it showed
			// before.
			System.out.println("语音题");
		}
	}
	// Defaults for text size, text colour and background. They are used until getSetInfo maps the
	// saved settings.
	public String size = "14px";
	public String color = "#000000";
	public String bgColor = "#ffffff";
	// Three saved choices read by getSetInfo: size, text colour and background, each expected to
	// be 0, 1 or 2.
	public int[] setInfo;
	public void getSetInfo(){
		setInfo = SharedUtil.getSetInfo(this);
		// A value outside 0 to 2 leaves the matching field at its previous value.
		if (setInfo[0]==0) {
			size = "18px";
		}else if (setInfo[0]==1) {
			size = "14px";
		}else if (setInfo[0]==2) {
			size = "12px";
		}
		if (setInfo[1]==0) {
			color = "#666666";
		}else if (setInfo[1]==1) {
			color = "#000000";
		}else if (setInfo[1]==2) {
			color = "#0b426b";
		}
		if (setInfo[2]==0) {
			bgColor = "#dfeed6";
		}else if (setInfo[2]==1) {
			bgColor = "#ffffff";
		}else if (setInfo[2]==2) {
			bgColor = "#e7f5ff";
		}
	}

	// Handles the header buttons, the bottom bar and the items of the more-actions popup. The
	// popup items are only wired after showMorePopupwindow has run once, so tvMark and tvCollect
	// are non-null in those branches.
	@Override
	public void onClick(View v) {
		int v_id = v.getId();
		if(v_id == R.id.header_back){
			// Saves the current answer state before the exit prompt appears, so confirming the
			// prompt keeps it.
			updateCardBean();
			showDialog("确定要结束练习吗？",false);
		}else if (v_id == R.id.header_set) {
			if(currentBean != null){
				showMorePopupwindow(setBtn);

				// States 0 and 1 are the unmarked codes, so those get the offer to mark. States 2
				// and 3 get the offer to unmark.
				String markState = currentBean.getState();
				if(markState.equals("1")
						|| markState.equals("0")){
					tvMark.setText("标记此题");
				}else{
					tvMark.setText("取消标记");
				}
				if(currentBean.getIsCollect().equals("1")){
					tvCollect.setText("取消收藏");
				}else{
					tvCollect.setText("收藏此题");
				}
			}
		}else if(v_id == R.id.do_last_tv){
			// On page n, the page at n - 2 is built before the move, so the new page n - 1 has a
			// built neighbour on its left. For example, on page 5 it builds page 3 if that is
			// still null, and then moves to 4.
			if (viewPager.getCurrentItem() != 0) {
				int n = viewPager.getCurrentItem();
				if(n>1 && cardViewList.get(n-2) == null){
					View cardView = inflater.inflate(R.layout.view_do_tiku_viewpager_item, null, false);
					addWebViewListenner((WebView) cardView.findViewById(R.id.content),(WebView) cardView.findViewById(R.id.do_webview));
					cardViewList.remove(n-2);
					cardViewList.add(n-2,cardView);
					viewPagerAdapter.notifyDataSetChanged();
				}
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
			} else {
				DialogUtil.showToast(this, "已经到了第一题!");
			}
		}else if(v_id == R.id.do_next_tv){
			if (viewPager.getCurrentItem() != total - 1) {
				int n = viewPager.getCurrentItem();
				// The forward mirror: on page n, page n + 2 is built before moving to n + 1. The n
				// < total - 2 check keeps n + 2 inside the list.
				if(n<(total-2) && cardViewList.get(n+2) == null){
					View cardView = inflater.inflate(R.layout.view_do_tiku_viewpager_item, null, false);
					addWebViewListenner((WebView) cardView.findViewById(R.id.content),(WebView) cardView.findViewById(R.id.do_webview));
					cardViewList.remove(n+2);
					cardViewList.add(n+2,cardView);
					viewPagerAdapter.notifyDataSetChanged();
				}
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			} else {
				DialogUtil.showToast(this, "已经到了最后一题!");
			}
		}else if(v_id == R.id.do_answer_tv){
			// Asks the page to reveal the answer. Multi-choice pages are passed both the correct
			// answer and the user's answer, and the bean records that they were shown.
			WebView myDoWebview = (WebView) cardViewList.get(index).findViewById(R.id.do_webview);
			if(currentBean.getTypeName().equals("multi")){
				myDoWebview.loadUrl("javascript:showDA2('"+currentBean.getAnswer()+"','"+currentBean.getmAnswer()+"')");
				currentBean.setMutiChooseHasShowDaAn(true);
			}else{
				myDoWebview.loadUrl("javascript:showDA()");
			}
			showMarkAndConllectView();
		}else if(v_id == R.id.textView_anwserCard){
			Intent intent = new Intent(this, AnswerCardOffLineActivity.class);
			intent.putExtra("typeNames", typeNameTowList);
			int count = 0;
			for (int i = 0; i < cBeanList.size(); i++) {
				count = count + cBeanList.get(i).size();
			}
			// With fewer than 500 questions, the grouped list travels inside the intent. Larger
			// sets are saved through SharedUtil, and readPreference "true" tells the answer card
			// to read them from there. The chosen position returns under request code 8.
			if (count < 500) {
				intent.putExtra("readPreference", "false");
				intent.putExtra("allUnits", cBeanList);
			}else{
				intent.putExtra("readPreference", "true");
				SharedUtil.setCardBeanList(mContext, cBeanList);
			}
			startActivityForResult(intent, 8);
			morePopupwindow.dismiss();
		}else if(v_id == R.id.textView_Mark){
			// setChecked fires onCheckedChanged when the box really changes, and that applies the
			// same state change. The local state was read before, so both paths end on the same
			// code, for example 0 to 2 or 3 to 1.
			String state = currentBean.getState();
			if(currentBean.getState().equals("0")||currentBean.getState().equals("1")){
				tvMark.setText("取消标记");
				doMarkCb.setChecked(true);
				//将已答未标记改为已答已标记，未答未标记改为未答已标记
				if (state.equals("1")) {
					currentBean.setState("3");
				}else if (state.equals("0")) {
					currentBean.setState("2");
				}else if (state.equals("3")) {
					
				}else if (state.equals("2")) {
				}
			}else{
				tvMark.setText("标记此题");
				doMarkCb.setChecked(false);
				//将已答已标记改为已答未标记，未答已标记改为未答未标记
				if (state.equals("3")) {
					currentBean.setState("1");
				}else if (state.equals("2")) {
					currentBean.setState("0");
				}else if (state.equals("1")) {
					
				}else if (state.equals("0")) {
					
				}
			}
		}else if(v_id == R.id.textView_Collect){
			// The box toggle fires onCheckedChanged, which sets isCollect and calls updateState.
			// This branch then sets the same value and writes it again.
			if(currentBean.getIsCollect().equals("1")){
				tvCollect.setText("收藏此题");
				doCollectCb.setChecked(false);
				currentBean.setIsCollect("0");
			}else{
				tvCollect.setText("取消收藏");
				doCollectCb.setChecked(true);
				currentBean.setIsCollect("1");
			}
			updateState();
		}else if(v_id == R.id.textView_Reset){
			 // 重置答题卡
			//设置所有状态为未做未标记
			cloneList = new ArrayList<OffLineCardBean>();
			// Rebuilds the flat list from the groups. addAll copies the bean references, so the
			// resets below also change the beans held in cBeanList.
			for (int i = 0; i < cBeanList.size(); i++) {
				cloneList.addAll(cBeanList.get(i));
			}
			for (int i = 0; i < cloneList.size(); i++) {
				// Renumbers questionNum from 1 in flat order. onItemClick turns this number back
				// into an index.
				cloneList.get(i).setQuestionNum(String.valueOf(i+1));
				cloneList.get(i).setmAnswer("");
				cloneList.get(i).setIsRight("0");
				cloneList.get(i).setState("0");
			}
			// Returns to the first question. setQuestion sets index before moving the pager, so
			// onPageSelected takes its reload branch.
			setQuestion(0);
			index = 0;
			morePopupwindow.dismiss();
		}else if(v_id == R.id.textView_FeedBack){
			// A null or empty user id counts as not logged in. That case opens the login screen
			// instead of the feedback form.
			if(SharedUtil.getTkUserId(this)==null || SharedUtil.getTkUserId(this).equals("")){
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				DialogUtil.showToast(this, "您还未登录，无法提交反馈，请先登录");
			}else{
				Intent intent = new Intent(this, OffLineFeedbackActivity.class);
        		intent.putExtra("Q_NUM", qNO);
        		intent.putExtra("CardBean", currentBean);
        		startActivity(intent);
			}
			morePopupwindow.dismiss();
		}else if(v_id == R.id.textView_Setting){
			Intent i = new Intent(this, SetPageActivity.class);
			startActivityForResult(i, 7);
			morePopupwindow.dismiss();
		}
	}

	// Shows a confirm and cancel prompt with msg. Cancel only closes it. Confirm always saves the
	// current answer state first. The flag argument is captured for the confirm handler: true with
	// a purchase hands the paper in and reopens at question 1 with answers shown; every other case
	// ends the activity.
	public void showDialog(String msg,final boolean flag){
		View.OnClickListener ocl1 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(flag){
					if(isBuy){
						isJiaojuan = flag;
						updateCardBean();
						dialog.dismiss();
						index = 0;
						currentBean = cloneList.get(0);
						lxLayout.setVisibility(View.VISIBLE);
						setStatement();
						setCard();
						loadData();
					}else{
						updateCardBean();
						dialog.dismiss();
						finish();
						// Stores the current index so practice can resume there. saveQuestionNo is
						// still reached after finish(), because finish only schedules the close.
						saveQuestionNo(mContext, questionID, paperID, ""+index);
					}
				}else{
					updateCardBean();
					dialog.dismiss();
					finish();
					saveQuestionNo(mContext, questionID, paperID, ""+index);
				}
			}
		};
		
		View.OnClickListener ocl2 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};

		dialog = DialogUtil.showAlert(this,"温馨提示",msg, "确认", "取消",ocl1,ocl2);
	}
	// Matches both checkboxes to currentBean. setChecked calls onCheckedChanged when the checked
	// value changes, so a change to the collect box here also writes to the database through
	// updateState.
	public void setStatement(){
		String mState = currentBean.getState();
		String mCollect = currentBean.getIsCollect();
		if("1".equals(mCollect)){
			doCollectCb.setText("取消收藏");
			doCollectCb.setChecked(true);
		}else{
			doCollectCb.setText("收藏");
			doCollectCb.setChecked(false);
		}
		doCollectCb.refreshDrawableState();
		// States 2 and 3 are the marked codes.
		if(mState.equals("3")||mState.equals("2")){
			doMarkCb.setText("取消标记");
			doMarkCb.setChecked(true);
		}else{
			doMarkCb.setText("标记");
			doMarkCb.setChecked(false);
		}
		doMarkCb.refreshDrawableState();
	}
	// Writes the answer, state and correctness of currentBean back to cloneList at index. Every
	// move must call this before index changes, or the answer is lost from the list.
	public void updateCardBean(){
		cloneList.get(index).setmAnswer(currentBean.getmAnswer());
		cloneList.get(index).setState(currentBean.getState());
		cloneList.get(index).setIsRight(currentBean.getIsRight());
	}
	public void jsShow(String s){
		DialogUtil.showToast(this, s);
	}
	@SuppressLint("DefaultLocale")
	public void playVideo(String path){
		VideoUtil.playshipin(this, videoURL,questionContent,isBuy);
	}
	public void showMarkAndConllectView(){
		// The view changes run through handler, on the thread that created this activity, so the
		// method also works when a page script calls it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				doMarkCb.setVisibility(View.VISIBLE);
				doCollectCb.setVisibility(View.VISIBLE);
				doAnswerTv.setVisibility(View.GONE);
				cbDivider.setVisibility(View.VISIBLE);
				String markState = currentBean.getState();
				String collectState = currentBean.getIsCollect();
				if(markState.equals("1")
						|| markState.equals("0")){
					doMarkCb.setChecked(false);
				}else{
					doMarkCb.setChecked(true);
				}
				if(collectState.equals("1")){
					doCollectCb.setChecked(true);
				}else{
					doCollectCb.setChecked(false);
				}
			}
		});
	}
	// Shows the mark and collect boxes only when the current question has a non-blank user answer.
	// Otherwise it shows the reveal-answer button in their place.
	public void showAnswser(){
		if(currentBean!=null &&(currentBean.getmAnswer()!=null && currentBean.getmAnswer().trim().length()!=0)){
			//显示标记和收藏
			doMarkCb.setVisibility(View.VISIBLE);
			doCollectCb.setVisibility(View.VISIBLE);
			doAnswerTv.setVisibility(View.GONE);
			cbDivider.setVisibility(View.VISIBLE);
		}else{
			doMarkCb.setVisibility(View.GONE);
			doCollectCb.setVisibility(View.GONE);
			doAnswerTv.setVisibility(View.VISIBLE);
			cbDivider.setVisibility(View.GONE);
		}
	}
	public void test(String s){
		
	}
	// Applies the mark-state changes (0 to 2 and 1 to 3 when checked, 3 to 1 and 2 to 0 when
	// unchecked) and the collect flag. Only the collect branch writes to the database here. Mark
	// changes reach cloneList through updateCardBean.
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int v_id = buttonView.getId();
		OffLineCardBean mCb = currentBean;
		if(v_id == R.id.do_mark_cb){
			if (isChecked) {
				String state = mCb.getState();
				doMarkCb.setText("取消标记");
				
				// Codes that are already marked, or already unmarked when the box is cleared, stay
				// as they are. This makes repeated events harmless.
				if (state.equals("1")) {
					mCb.setState("3");
				}else if (state.equals("0")) {
					mCb.setState("2");
				}else if (state.equals("3")) {
					
				}else if (state.equals("2")) {
				}
			}else{
				String state = mCb.getState();
				doMarkCb.setText("标记");
				if (state.equals("3")) {
					mCb.setState("1");
				}else if (state.equals("2")) {
					mCb.setState("0");
				}else if (state.equals("1")) {
					
				}else if (state.equals("0")) {
					
				}
			}
		}else if(v_id == R.id.do_collect_cb){
			if(isChecked){
				doCollectCb.setText("取消收藏");
				if(currentBean!=null){
					currentBean.setIsCollect("1");
				}
			}else{
				doCollectCb.setText("收藏");
				if(currentBean!=null){
					currentBean.setIsCollect("0");
				}
			}
			updateState();
		}
	}
	
	// Saves currentBean's state through the helper, which must already be set up by onCreate.
	public void updateState(){
		helper.updateCardState(currentBean);
	}
	// Plays audio from path with a fresh MediaPlayer and releases any previous one first.
	// MediaPlayer.create returns null when the source cannot be prepared, so start is guarded.
	public void playYinpin(String path){
		DialogUtil.showToast(this, "正在为您加载音频,请稍候...");
		if(player!=null){
			player.stop();
			player.release();
			player = null;
		}
		Uri uri = Uri.parse(path);
		player = MediaPlayer.create(this, uri);
		if(player!=null){
			player.start();
		}
	}
	public MediaPlayer player;
	public String uTime;
	// Handles three returns. A result code of -1 (RESULT_OK) reapplies the display settings.
	// Request code 8 jumps to the question chosen on the answer card. Request code 2 may turn on
	// the purchase flag. Any exception is printed and ignored.
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		try{
			if(cardViewList == null){
				handler.post(new Runnable(){
					@Override
					public void run() {
						onActivityResult(requestCode, resultCode, data);
						System.out.println("wait");
						}
				});
			}
			// After the settings screen, every built page restyles itself through textset. Pages
			// still null are skipped, and pick up the settings when they finish loading.
			if(-1==resultCode){
				getSetInfo();
				for (int i = 0; i < cardViewList.size(); i++) {
					View cardView = cardViewList.get(i);
					if(cardView!=null){
						WebView myQuestion = (WebView) cardView.findViewById(R.id.content);
						WebView myDoWebView = (WebView) cardView.findViewById(R.id.do_webview);
						myQuestion.loadUrl("javascript:textset('"+size+"','"+color+"','"+bgColor+"')");
						myDoWebView.loadUrl("javascript:textset('"+size+"','"+color+"','"+bgColor+"')");
					}
				}
			}
			// The chosen page and both its neighbours are built before the jump. index is set
			// first, so onPageSelected sees index equal to the new position and redraws that
			// question.
			if(requestCode == 8 && resultCode == Activity.RESULT_OK){
				View cardView;
				index = data.getExtras().getInt("result");
				if(index > 0 && cardViewList.get(index-1) == null){
					cardView = inflater.inflate(R.layout.view_do_tiku_viewpager_item, null, false);
					addWebViewListenner((WebView) cardView.findViewById(R.id.content),(WebView) cardView.findViewById(R.id.do_webview));
					cardViewList.remove(index-1);
					cardViewList.add(index-1,cardView);
				}
				if(cardViewList.get(index) == null){
					cardView = inflater.inflate(R.layout.view_do_tiku_viewpager_item, null, false);
					addWebViewListenner((WebView) cardView.findViewById(R.id.content),(WebView) cardView.findViewById(R.id.do_webview));
					cardViewList.remove(index);
					cardViewList.add(index,cardView);
				}
				if(index < (total - 1) && cardViewList.get(index+1) == null){
					cardView = inflater.inflate(R.layout.view_do_tiku_viewpager_item, null, false);
					addWebViewListenner((WebView) cardView.findViewById(R.id.content),(WebView) cardView.findViewById(R.id.do_webview));
					cardViewList.remove(index+1);
					cardViewList.add(index+1,cardView);
				}
				viewPagerAdapter.notifyDataSetChanged();
				viewPager.setCurrentItem(index);
			}
			// The purchase flag can only be turned on here, never off.
			if(requestCode == 2){
				if(data.getBooleanExtra("isbuy", false)){
					isBuy = true;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	// Questions grouped by type, in the same order as typeNameTowList. The numbering in setBiaoshi
	// and the answer-card grid both rely on this order.
	public ArrayList<ArrayList<OffLineCardBean>> cBeanList = new ArrayList<ArrayList<OffLineCardBean>>();
	public DownloadTikuHelper tikuHelper;
	// Collects one adapter per group built by createView.
	public ArrayList<UnitAdapter> adapterList = new ArrayList<UnitAdapter>();
	// Adds a heading and a six-column grid of question numbers for one type group to lin. Taps on
	// the grid go to onItemClick.
	public void createView(LinearLayout lin, Integer position) {
		String typeName = typeNameTowList.get(position);
		ArrayList<OffLineCardBean> cardBeanList = cBeanList.get(position);
		TextView qTypeTv = new TextView(this);
		qTypeTv.setText(typeName);
		MyGridView myGridView = (MyGridView)LayoutInflater.from(this).inflate(R.layout.view_my_grid_view, lin,false);
		myGridView.setNumColumns(6);
		UnitAdapter unitAdapter = new UnitAdapter(cardBeanList, position);
		myGridView.setAdapter(unitAdapter);
		myGridView.setOnItemClickListener(this);
		lin.addView(qTypeTv);
		lin.addView(myGridView);
		adapterList.add(unitAdapter);
	}
	// Records the user's answer for the current question, and returns the correct answer so the
	// page can show it. When the field answer is empty, nothing changes and "" comes back.
	public String myAnswer(String mAnswer){
		String answer="";
		// An unanswered state becomes answered and keeps its mark: 0 becomes 1 and 2 becomes 3.
		if(!this.answer.equals("")){
			String currState = currentBean.getState();
			if(currState.equals("0")){
				currentBean.setState("1");
			}else if(currState.equals("2")){
				currentBean.setState("3");
			}
			// One trailing separator is dropped, so "A|C|" is stored and compared as "A|C".
			if(mAnswer.endsWith("|")){
				mAnswer = mAnswer.substring(0,mAnswer.length()-1);
			}
			// Correctness is only scored with a purchase: "1" for an exact match and "-1"
			// otherwise. Without a purchase, isRight keeps its previous value.
			if(isBuy){
				if(currentBean.getAnswer().equals(mAnswer)){
					currentBean.setIsRight("1");
				}else{
					currentBean.setIsRight("-1");
				}
			}
			answer = currentBean.getAnswer();
			currentBean.setmAnswer(mAnswer);
		}
		return answer;
	}
	// Returns "false" only for an unbought paper past its allowance. With paperAnswerNum 3,
	// indexes 0 to 2 give "true" and index 3 gives "false".
	public String getISBuy(){
		if(!isBuy && index > paperAnswerNum-1){
			return "false";
		}else{
			return "true";
		}
	}
	public void bigImage(String pathName){
	    Intent intent = new Intent(this,SeeImgActivity.class);
		intent.putExtra("path", pathName);
        startActivity(intent);
	}
    // Decodes an asset image into a Bitmap. It returns null when the asset cannot be opened or
    // decoded, and reports IO failures only by printing them.
    public Bitmap getImageFromAssetsFile(String fileName)  
    {  
        Bitmap image = null;  
        AssetManager am = getResources().getAssets();  
        try  
        {  
            InputStream is = am.open(fileName);  
            image = BitmapFactory.decodeStream(is);  
            is.close();  
        }  
        catch (IOException e)  
        {  
            e.printStackTrace();  
        }  
        return image;  
  
    }  
	  //*********************开始答题和结束答题*************
    @SuppressLint("SimpleDateFormat")
	public void setStartTime(){
    	// start is kept in milliseconds so setEndTime can work out the duration. The formatted
    	// start time is stored on the paper bean.
    	start = System.currentTimeMillis();
    	Date date=new Date(start);
        SimpleDateFormat format=new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        startTime=format.format(date);
        pBean.setStartTime(startTime);
    }
    public long start;
    public String startTime;
    // Stores the time since setStartTime on the paper bean, in hours, minutes and seconds.
    // setStartTime must run first. For example, 3,725,000 ms gives 1 hour, then 125,000 ms left
    // gives 2 minutes, then 5,000 ms left gives 5 seconds.
    public void setEndTime(){
    	long second = System.currentTimeMillis();
    	long useTime = second - start;
    	long Uhour = (long) useTime / (1000*60*60);
    	long Uminute = (long) (useTime % (1000*60*60) / (1000*60));
    	long Usecond = (long) (useTime % (1000*60*60) % (1000*60) /1000);
    	uTime = Uhour+"小时"+Uminute+"分钟"+Usecond+"秒";
    	pBean.setDoTime(uTime);//设置耗时
    }
	// Finishes the start-up on the main thread. Message 1 means the questions are ready, and
	// message 3 means the paper has none. Both dismiss pd, so createDialog must have been called
	// before either message is sent.
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(msg.what == 1){
				// With nothing selected yet, the session starts at the first question.
				if(currentBean == null && cloneList.size() > 0){
					currentBean = cloneList.get(0);
					index = 0;
				}
				// A one-question session hides both navigation buttons.
				if(cloneList.size() == 1){
					doLastTv.setVisibility(View.INVISIBLE);
					doNextTv.setVisibility(View.INVISIBLE);
				}
				lxLayout.setVisibility(View.VISIBLE);
				cardViewList = new LinkedList<View>();
				long starttime = System.currentTimeMillis();
				// 在限定时间内创建页面，超时后其余位置先用null占位，翻页时再创建
				for(int i = 0; i < total; i++){
					n = i;
					long nowtime = System.currentTimeMillis();
					// Pages are built until the time budget runs out, but at least two always get
					// built. With total = 100, if the budget runs out at i = 40, positions 0 to 39
					// hold views and 40 to 99 hold null.
					if(nowtime - starttime > limittime && n > 1){
						for(int j = n; j < total; j++){
							cardViewList.add(null);
						}
						break;
					}
					View cardView = inflater.inflate(R.layout.view_do_tiku_viewpager_item, null, false);
					addWebViewListenner((WebView) cardView.findViewById(R.id.content),(WebView) cardView.findViewById(R.id.do_webview));
					cardViewList.add(cardView);
				}
				// The adapter is handed cardViewList itself, so later swaps of null for built
				// pages only need notifyDataSetChanged.
				viewPagerAdapter = new DoTiKuViewpagerAdapter(cardViewList);
				viewPager.setAdapter(viewPagerAdapter);
				setCard();
				loadData();
				setStatement();
				setStartTime();
				pd.dismiss();
				return;
			}
			// A paper with no questions gets a notice in place of the question type, and the title
			// is still set.
			if(msg.what == 3){
				questionTv.setText("抱歉，该套试卷下还没有题目，赶紧联系客服反馈吧");
				titleTv.setText(pBean.getPaperName());
				pd.dismiss();
			}
		}
	};
	// Sends the touch to the gesture detector. Every gesture callback below returns false, so this
	// always returns false and the touch passes on.
	@Override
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
	// A tap on a number in the answer grid saves the current answer and jumps to that question.
	// Only the card content is reloaded here; the pager's current item is not changed.
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		updateCardBean();
		UnitViewHolder uvh = (UnitViewHolder) view.getTag();
		// The cell's tag holds questionNum, which counts from 1, so tag "7" gives index 6.
		index = Integer.parseInt((String) uvh.unitTv.getTag())-1;
		currentBean = cloneList.get(index);
		setStatement();
		setCard();
		loadData();
	}
	public void showPayDialog(String s) {
		Message message = new Message();  
		message.what = 1;  
		mHandler.sendMessage(message);  
	}
	// Grid adapter for one type group. Each bound cell reloads its bean's saved fields from the
	// database and picks its background from the four state codes.
	@SuppressLint("SimpleDateFormat")
	class UnitAdapter extends BaseAdapter{
		ArrayList<OffLineCardBean> mlist ;
		public UnitAdapter(ArrayList<OffLineCardBean> list, int unitIndex){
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UnitViewHolder holder = null;
			if(convertView == null){
				holder = new UnitViewHolder();
				convertView = LayoutInflater.from(BaseOffErrorActivity.this)
						.inflate(R.layout.item_unit_adapter, null);
				convertView.setTag(holder);
			}else{
				holder = (UnitViewHolder) convertView.getTag();
			}
			holder.unitTv = (TextView) convertView.findViewById(R.id.unit);
			OffLineCardBean cb = mlist.get(position);
			// A row for this question set, paper and question updates the bean in place. If
			// several rows match, the last one wins; if none match, the bean keeps its values.
			String sql = "select * from offLine_card where questionID=? and paperID=? and qID=?";
			Cursor cursor = helper.getWritableDatabase().rawQuery(sql, new String[]{questionID,cb.getPaperID(),cb.getqID()});
			if(cursor != null){
				while(cursor.moveToNext()){
					// The saved user answer is copied only when ismAnswer is set. Collect,
					// correctness and state are always refreshed.
					if(ismAnswer){
						cb.setmAnswer(cursor.getString(cursor.getColumnIndex("mAnswer")));
					}
					cb.setIsCollect(cursor.getString(cursor.getColumnIndex("isCollect")));
					cb.setIsRight(cursor.getString(cursor.getColumnIndex("isRight")));
					cb.setState(cursor.getString(cursor.getColumnIndex("state")));
				}
				cursor.close();
			}
			String status = cb.getState();
			if(status.equals("0")){
				holder.unitTv.setBackgroundResource(R.drawable.unanswered);
			}else if(status.equals("1")){
				holder.unitTv.setBackgroundResource(R.drawable.answered);
			}else if(status.equals("2")){
				holder.unitTv.setBackgroundResource(R.drawable.unmark);
			}else if(status.equals("3")){
				holder.unitTv.setBackgroundResource(R.drawable.marked);
			}
			holder.unitTv.setText(""+ (position + 1));
			// The tag carries the flat question number that onItemClick reads, while the visible
			// text is the position within this group.
			holder.unitTv.setTag(cb.getQuestionNum());
			return convertView;
		}
	}

	// View holder kept as the tag of each grid cell.
	class UnitViewHolder{
		TextView unitTv;
	}
	public class MyOnDismissListener implements PopupWindow.OnDismissListener{
		@Override
		public void onDismiss() {
		}
	}
	// Stops and releases any audio player when the activity is destroyed.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(player != null){
			player.stop();
			player.release();
		}
	}
	// Back never leaves straight away: it stops audio and then asks for confirmation through
	// showDialog.
	@Override
	public void onBackPressed() {
		if(player != null){
			player.stop();
		}
		showDialog("确认要结束练习吗？",false);
	}
	// 显示更多操作弹出窗
	public void showMorePopupwindow(View parent) {

		// The popup and its item views are created once and then reused. Until the first call,
		// tvMark and the other item fields stay null.
		if (morePopupwindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			morePopView = inflater.inflate(
					R.layout.popupwindow_do_more2, null);
			morePopupwindow = new PopupWindow(morePopView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			morePopupwindow.setFocusable(true);// 使弹出窗可获得焦点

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

		// A background drawable is set before each showing so the focusable popup closes on an
		// outside touch or on back.
		morePopupwindow.setBackgroundDrawable(new BitmapDrawable());
		morePopupwindow.showAsDropDown(parent, 20, -10);
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	// Works out the direction of the swipe by comparing the new position with index. Moving
	// forward builds the page after the new one, moving back builds the page before it, and then
	// one step is applied. When index already equals position, because a caller set it before
	// moving the pager, the question is simply redrawn.
	@Override
	public void onPageSelected(int position) {
		View cardView;
		// This assumes each page change moves a single step. clickNextCard and clickLastCard
		// change index by exactly one.
		if(index < position){
			if((position + 1) < total && cardViewList.get(position+1) == null){
				cardView = inflater.inflate(R.layout.view_do_tiku_viewpager_item, null, false);
				addWebViewListenner((WebView) cardView.findViewById(R.id.content),(WebView) cardView.findViewById(R.id.do_webview));
				cardViewList.remove(position+1);
				cardViewList.add(position+1,cardView);
				viewPagerAdapter.notifyDataSetChanged();
			}
			clickNextCard();
		}else if(index > position){
			if(position > 0 && cardViewList.get(position - 1) == null){
				cardView = inflater.inflate(R.layout.view_do_tiku_viewpager_item, null, false);
				addWebViewListenner((WebView) cardView.findViewById(R.id.content),(WebView) cardView.findViewById(R.id.do_webview));
				cardViewList.remove(position - 1);
				cardViewList.add(position - 1,cardView);
				viewPagerAdapter.notifyDataSetChanged();
			}
			clickLastCard();
		}else if(index == position){
			currentBean = cloneList.get(index);
			setStatement();
			setCard();
			loadData();
			showAnswser();
		}
	}
	// Stops audio and saves the current answer, then moves one question forward and redraws it. At
	// the last question, only the state is saved and the panel refreshed.
	private void clickNextCard() {
		if(player != null){
			player.stop();
		}
		updateCardBean();
		if (index != total - 1) {
			index++;
			currentBean = cloneList.get(index);
			setStatement();
			setCard();
			loadData();
		}
		showAnswser();
	}

	// The backward mirror of clickNextCard. At the first question, index stays at 0.
	private void clickLastCard() {
		if(player != null){
			player.stop();
		}
		updateCardBean();
		if (index != 0) {
			index--;
			currentBean = cloneList.get(index);
			setStatement();
			setCard();
			loadData();
		}
		showAnswser();
	}


	// Sets up both WebViews of a card: JavaScript on, this activity exposed as "do_question", and
	// scripts that run after each page load to fill in the current question.
	@SuppressLint("JavascriptInterface")
	private void addWebViewListenner(final WebView myQuestionWebView,final WebView myDoWebView) {
		myQuestionWebView.getSettings().setJavaScriptEnabled(true);
		myQuestionWebView.addJavascriptInterface(this, "do_question");
		myQuestionWebView.setWebViewClient(new WebViewClient(){
			// When the stem page finishes loading, it gets the display settings and then the
			// escaped parent stem.
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				myQuestionWebView.loadUrl("javascript:textset('"+size+"','"+color+"','"+bgColor+"')");
				myQuestionWebView.loadUrl("javascript:creat('"+ToolsUtil.jsEscape(questionContentParent)+"')");
			}
		});
		
		myDoWebView.getSettings().setJavaScriptEnabled(true);
		myDoWebView.addJavascriptInterface(this, "do_question");
		myDoWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				myDoWebView.loadUrl("javascript:textset('"+size+"','"+color+"','"+bgColor+"')");
				// Chapter types 1, 3, 4 and 5 insert content after the video and answer scripts,
				// while type 2 inserts it before them. Other types only receive the display
				// settings.
				if(chapterType.equals("1")||chapterType.equals("3")||chapterType.equals("4")||chapterType.equals("5")){
					if(videoURL != null&&!videoURL.equals("")&&!videoURL.equals("null")){
						myDoWebView.loadUrl("javascript:jiangjie()");
					}
					if(isJiaojuan){
						myDoWebView.loadUrl("javascript:showDA()");
					}
					// The four fields are escaped by ToolsUtil.jsEscape before going into the
					// single-quoted script arguments. They are read now, so they reflect the
					// question that setCard prepared last.
					myDoWebView.loadUrl("javascript:creat('"+ToolsUtil.jsEscape(selectAnswer)+"',' "+ToolsUtil.jsEscape(questionContent)+"','"+ToolsUtil.jsEscape(answer)+"','"+ToolsUtil.jsEscape(questionAnalysis)+"')");
					// A judge answer stored as Y or N is rewritten on the bean as A or B, so it
					// matches the option letters used by the page and by myAnswer.
					if(currentBean.getAnswer().equals("Y")){
						currentBean.setAnswer("A");
					}else if(currentBean.getAnswer().equals("N")){
						currentBean.setAnswer("B");
					}
					// A saved answer is replayed into the page together with the correct answer,
					// so an answered question appears answered again.
					if(currentBean.getmAnswer()!=null && currentBean.getmAnswer().trim().length()!=0){
						myDoWebView.loadUrl("javascript:setStorage('"+currentBean.getmAnswer()+"','"+currentBean.getAnswer()+"')");
					}
				}else if(chapterType.equals("2")){
					myDoWebView.loadUrl("javascript:creat('"+ToolsUtil.jsEscape(selectAnswer)+"',' "+ToolsUtil.jsEscape(questionContent)+"','"+ToolsUtil.jsEscape(answer)+"','"+ToolsUtil.jsEscape(questionAnalysis)+"')");
					if(videoURL != null&&!videoURL.equals("")&&!videoURL.equals("null")){
						myDoWebView.loadUrl("javascript:jiangjie()");
					}
					if(isJiaojuan){
						myDoWebView.loadUrl("javascript:showDA()");
					}
					if(currentBean.getAnswer().equals("Y")){
						currentBean.setAnswer("A");
					}else if(currentBean.getAnswer().equals("N")){
						currentBean.setAnswer("B");
					}
					if(currentBean.getmAnswer()!=null && currentBean.getmAnswer().trim().length()!=0){
						myDoWebView.loadUrl("javascript:setStorage('"+currentBean.getmAnswer()+"','"+currentBean.getAnswer()+"')");
					}
				}
			}
		});
	}
	
	// Stores the question number as a string under the paper id, in a private SharedPreferences
	// file named after the question set. commit writes it synchronously before returning.
	private void saveQuestionNo(Context context, String questionID, String paperID,String questionNum) {
		SharedPreferences sp = context.getSharedPreferences(questionID, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =sp.edit();
		editor.putString(paperID, questionNum);
		editor.commit();
	}
	
	// Jumps straight to a question. Its page and both neighbours are built first, and index is set
	// before setCurrentItem so onPageSelected takes the reload branch. The card and panel are then
	// redrawn here anyway.
	private void setQuestion(int index) {
		this.index = index;
		if (this.index > 0&& cardViewList.get(this.index-1) == null) {
			View cardView = inflater.inflate(R.layout.view_do_tiku_viewpager_item, null, false);
			addWebViewListenner((WebView) cardView.findViewById(R.id.content),(WebView) cardView.findViewById(R.id.do_webview));
			cardViewList.remove(this.index - 1);
			cardViewList.add(this.index - 1,cardView);
		}
		// Positions that are still null placeholders are inflated and wired before the pager is
		// told about them.
		if (cardViewList.get(this.index) == null) {
			View cardView = inflater.inflate(R.layout.view_do_tiku_viewpager_item, null, false);
			addWebViewListenner((WebView) cardView.findViewById(R.id.content),(WebView) cardView.findViewById(R.id.do_webview));
			cardViewList.remove(this.index);
			cardViewList.add(this.index,cardView);
		}
		if (this.index < total - 1 && cardViewList.get(this.index + 1) == null) {
			View cardView = inflater.inflate(R.layout.view_do_tiku_viewpager_item, null, false);
			addWebViewListenner((WebView) cardView.findViewById(R.id.content),(WebView) cardView.findViewById(R.id.do_webview));
			cardViewList.remove(this.index + 1);
			cardViewList.add(this.index + 1,cardView);
		}
		viewPagerAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(this.index);
		setCard();
		loadData();
		setStatement();
		showAnswser();
	}
	// Fills mCardBean from the offLine_card row that matches the paper id and question id. If
	// several rows match, the last one wins. If none match, the bean is unchanged. Read errors are
	// printed, and the cursor is always closed.
	public void setCardBean(String questionID,String paperID,String qID, OffLineCardBean mCardBean) 
	{
		String sql = "select * from offLine_card where paperID=? and qID=?";
		Cursor cursor = helper.getWritableDatabase().rawQuery(sql, new String[]{paperID, qID});
		if(cursor != null){
			try{
				// Every column is copied into the bean, including state and mAnswer, so the saved
				// progress replaces the bean's values.
				while (cursor.moveToNext()) {
					mCardBean.setqID(cursor.getString(cursor.getColumnIndex("qID")));
					mCardBean.setTypeName(cursor.getString(cursor.getColumnIndex("typeName")));
					mCardBean.setTypeNameSon(cursor.getString(cursor.getColumnIndex("typeNameSon")));
					mCardBean.setPaperID(cursor.getString(cursor.getColumnIndex("paperID")));
					mCardBean.setPaperName(cursor.getString(cursor.getColumnIndex("paperName")));
					mCardBean.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
					mCardBean.setQuestionID(cursor.getString(cursor.getColumnIndex("questionID")));
					mCardBean.setState(cursor.getString(cursor.getColumnIndex("state")));
					mCardBean.setmAnswer(cursor.getString(cursor.getColumnIndex("mAnswer")));
					mCardBean.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
					mCardBean.setIsCollect(cursor.getString(cursor.getColumnIndex("isCollect")));
					mCardBean.setIsRight(cursor.getString(cursor.getColumnIndex("isRight")));
					mCardBean.setHasParent(cursor.getString(cursor.getColumnIndex("hasParent")));
					mCardBean.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
					mCardBean.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
					mCardBean.setqNO(cursor.getString(cursor.getColumnIndex("qNO")));
					mCardBean.setTypeNameTow(cursor.getString(cursor.getColumnIndex("typeNameTow")));
					mCardBean.setSelectAnswer(cursor.getString(cursor.getColumnIndex("selectAnswer")));
					mCardBean.setEachOptionScore(cursor.getString(cursor.getColumnIndex("eachOptionScore")));
					mCardBean.setQuestionContent(cursor.getString(cursor.getColumnIndex("questionContent")));
					mCardBean.setQuestionAnalysis(cursor.getString(cursor.getColumnIndex("questionAnalysis")));
					mCardBean.setPoint(cursor.getString(cursor.getColumnIndex("point")));
					mCardBean.setTypeNum(cursor.getString(cursor.getColumnIndex("typeNum")));
					mCardBean.setQuestionNum(cursor.getString(cursor.getColumnIndex("questionNum")));
					mCardBean.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
					mCardBean.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor != null)
				cursor.close();
			}
		}
	}
}
