/*
 * Shows a chapter's wrongly answered questions as swipeable cards and lets the user re-answer,
 * reveal, mark and collect them. Cards come from answer_card rows with isRight "-1", grouped by
 * type in typeNames and allUnits and flattened into cloneList, while a parallel cardViewList holds
 * views that setQuestion inflates lazily around the current index. For each card, requestQuestion
 * either reuses hasLoadCardMap or fetches the question by qID on a task, then posts the parse back
 * to the main-looper handler. The parsed values live in shared activity fields that setBiaoshi,
 * savaQData, loadData and the WebView page-finished hooks all read, so at any moment they describe
 * only the card loaded last. Each card has two WebViews filled from asset templates and JavaScript
 * calls, and the activity registers itself as their do_question script interface. onCreate only
 * reads extras and globals, so initView, the card lists and viewPagerAdapter must exist before
 * setQuestion runs, as the reset menu item shows.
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.adapter.DoTiKuViewpagerAdapter;
import com.mivadex.longtiku.bean.BookBean;
import com.mivadex.longtiku.bean.CardBean;
import com.mivadex.longtiku.bean.ErrorBean;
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
 * The activity is its own listener for clicks, touches, checkbox changes, gestures and pager page
 * changes, so each callback below dispatches on the view id or event it receives.
 */
@SuppressLint("HandlerLeak")
public class BaseErrorActivity extends Activity implements OnClickListener,
        OnTouchListener, OnCheckedChangeListener, OnGestureListener,
        OnPageChangeListener {
    /**
     * Created in onCreate on the main looper; the background question task posts its result
     * through it, so all view updates after a fetch run on the UI thread.
     */
    public Handler handler;
    /**
     * Name under which the activity is added to both WebViews of every card, so page scripts can
     * call this class's public methods through it.
     */
    public final String WEBINTERFACE = "do_question";
    /**
     * Holds one slot per entry in cloneList, in the same order, and is shared with the pager
     * adapter. A slot stays null until setQuestion or the reset branch inflates it, and filled
     * slots are never cleared except by reset.
     */
    public List<View> cardViewList = new LinkedList<>();
    public ViewPager viewPager;
    public DoTiKuViewpagerAdapter viewPagerAdapter;
    /**
     * chapterID, chapterName, paperType and price are copied into the current card by savaQData or
     * used for payment. mAnswer is overwritten from the cache by getLocalData and stored back when
     * a fetched question is cached.
     */
    String chapterID, chapterName, mAnswer, selectAnswer, startTime, endTime,
            paperType, price;
    /**
     * The card being shown, always cloneList.get(index) once setQuestion has run. It is null
     * before the first card and briefly during reset, which is why most handlers check it first.
     */
    CardBean cb;
    private Dialog dialog;
    Dialog newDialog;
    public LayoutInflater inflater;
    ImageButton moreBtn;
    TextView titleTv, doLastTv, doNextTv, doAnswerTv;
    private TextView questionTv;
    String chapterTag, hasParent, videoURL, questionContent, questionScore,
            questionAnalysis, htmlString, liString, chapterTypeName;
    CheckBox doMarkCb, doCollectCb;
    LinearLayout lxLayout;
    LinearLayout holderLinear;
    MultiDirectionSlidingDrawer msd;
    View view;
    ProgressDialog pd;
    GestureDetector mGestureDetector;
    /**
     * Screen size in pixels copied from ToolsUtil in onCreate; loadData uses width to turn
     * percentage image widths into absolute values.
     */
    int width, height;
    /**
     * A message with what == 1 simulates a tap on the reveal-answer button, so showPayDialog sends
     * the user through the same purchase check as a real tap.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                doAnswerTv.performClick();
            }
        }
    };
    String questionCount;
    String pic;

    /**
     * Display defaults used until getSetInfo runs. Every page-finished hook and the settings
     * result send them to the page's textset script, and loadData also parses the first two
     * characters of size as the WebView font size.
     */
    String size = "14px";
    String color = "#000000";
    String bgColor = "#ffffff";
    // card states: answered / marked combinations
    final String UNANSWER_UNMARK = "0";
    final String ANSWERED_UNMARK = "1";
    final String UNANSWER_MARKED = "2";
    final String ANSWERED_MARKED = "3";
    /**
     * Values written to the card's collect flag and persisted through
     * onLineDBHelper.updateIsCollect.
     */
    final String UNCOLLECT = "0";
    final String ISCOLLECT = "1";
    String typeName;
    int[] setInfo;
    View cbDivider;
    /**
     * typeNames lists question types in display order, allUnits holds one card list per type in
     * the same order, and cloneList is their concatenation. setBiaoshi relies on this layout to
     * number a card within its type.
     */
    ArrayList<String> typeNames = new ArrayList<String>();
    ArrayList<ArrayList<CardBean>> allUnits = new ArrayList<ArrayList<CardBean>>();
    ArrayList<CardBean> cloneList = new ArrayList<CardBean>();

    ArrayList<ArrayList<CardBean>> tempAllUnits = new ArrayList<ArrayList<CardBean>>();
    ArrayList<CardBean> tempCloneList = new ArrayList<CardBean>();
    boolean isFirst = true;
    ArrayList<UnitAdapter> adapterList = new ArrayList<BaseErrorActivity.UnitAdapter>();
    int index = 0; // position of the current question
    /**
     * Cleared in onDestroy; async callbacks check it before touching views or showing dialogs of a
     * finished activity.
     */
    boolean isAlive = true;
    /**
     * Set to true only by the confirm path of showDialog when flag is true and the bank is bought.
     * Afterwards the page-finished hooks reveal the answer on every card, and the mark checkbox is
     * hidden for chapterTag "5".
     */
    boolean isJiaojuan = false;

    /**
     * isBuy opens all answers and videos. Otherwise only indexes below paperAnserNum (answers) or
     * allowVideoNum (videos) are free. With the default 0 every index is locked; with 3, indexes 0
     * to 2 are free.
     */
    boolean isBuy;
    int paperAnserNum = 0;
    int allowVideoNum = 0;
    /**
     * questions already loaded, keyed by the card's qID
     */
    private HashMap<String, OnLineCardBean> hasLoadCardMap = new HashMap<String, OnLineCardBean>();

    /**
     * Written by the background task and read by the runnable it posts, so it always holds the
     * latest response body, or null when the request returned nothing.
     */
    public String json = "";

    OnLineDBHelper onLineDBHelper;
    String questionName, menuManageButtonID;
    /**
     * Pay overlay inside the current card. It is looked up only in the reveal-answer branch of
     * onClick, so showPayDialog2 needs that branch to have run for the card first. showAnswser
     * hides it whenever it is set.
     */
    LinearLayout rl_paymsg;
    private PopupWindow morePopupwindow;
    private View morePopView;

    private TextView tvAnwserCard, tvMark, tvCollect, tvReset, tvFeedBack,
            tvSetting;
    OnLinePaperBean paperBean;
    String  typeNameSon, questionContentParent, qNO,tiku_id;
    String answer;
    /**
     * Supplies the bank id (getQuestionID) and chapter id that the reset branch passes to
     * getCardBeanList.
     */
    ErrorBean errorBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        try {
            liString = getMuBan("limoban.txt");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        isAlive = true;
        width = ToolsUtil.WIDTH;
        height = ToolsUtil.HEIGHT;
        price = ToolsUtil.onLinePrice;
        // Only the exact global value "1" counts as bought; any other value, including empty,
        // leaves the answer and video limits in force.
        isBuy = ToolsUtil.onLineIsBuy.equals("1");
        questionCount = ToolsUtil.onLineCount;
        Intent intent = getIntent();

        questionName = intent.getStringExtra("questionName");
        pic = intent.getStringExtra("pic");
        chapterTag = intent.getStringExtra("tag");
        onLineDBHelper = OnLineDBHelper.getInstance(this);
        menuManageButtonID = intent.getStringExtra("MenuManageButtonID");
        paperBean = new OnLinePaperBean();
        // Bound to the main looper explicitly, so runnables posted from the data task's execute
        // always reach the UI thread.
        handler = new Handler(this.getMainLooper());

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A message with what == 2 carries a server reply in obj and hands it to update.
     * showMarkAndConllectView also posts to this handler, which belongs to the thread that built
     * the activity.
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
     * On what == 1 it closes the progress dialog and shows a one-button notice whose confirm
     * finishes the activity. pd must already exist when the message arrives.
     */
    public Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                pd.dismiss();
                showNoticeDialog("\u62b1\u6b49\uff0c\u8be5\u5957\u8bd5\u5377\u4e0b\u8fd8\u6ca1\u6709\u9898\u76ee\uff0c\u8d76\u7d27\u8054\u7cfb\u5ba2\u670d\u53cd\u9988\u5427");
            }
        }
    };

    /**
     * Marks the question bank as bought when the server reports status 1.
     *
     * @param data
     */
    public void update(String data) {
        if (data == null || data.equals("")) {
            return;
        }
        try {
            JSONObject job = new JSONObject(data);
            if (job.getString("status").equals("1")) {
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

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    public void initView() {
        View topView = (View) findViewById(R.id.tiku_do_top);
        ImageButton backBtn = (ImageButton) topView
                .findViewById(R.id.header_back);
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
        // Run while cb is usually still null, so the bar starts with only the reveal-answer button
        // visible. getSetInfo then loads the saved display settings that the page hooks will use.
        showAnswser();
        getSetInfo();

        // The detector reports back to this activity; onTouch feeds it events, and every gesture
        // callback returns false.
        mGestureDetector = new GestureDetector(this);

    }

    @SuppressLint("SimpleDateFormat")
    public void setStartTime() {
        long l = System.currentTimeMillis();
        Date date = new Date(l);
        SimpleDateFormat formate = new SimpleDateFormat("yyyy.MM.dd   HH:mm:ss");
        startTime = formate.format(date);
    }

    @SuppressLint("SimpleDateFormat")
    public void setEndTime() {
        long l = System.currentTimeMillis();
        Date date = new Date(l);
        SimpleDateFormat formate = new SimpleDateFormat("yyyy/MM/dd   HH:mm:ss");
        endTime = formate.format(date);
    }

    /**
     * Compares the user's answer with the correct one by exact string equality, setting "1" on a
     * match and "-1" otherwise; the flag is left as it was when no user answer exists.
     */
    public void setIsRight(CardBean bean) {


            if (bean.getmAnswer() != null) {
                if (bean.getmAnswer().equals(bean.getAnswer())) {
                    bean.setIsRight("1");
                } else {
                    bean.setIsRight("-1");
                }
            }

    }



    /**
     * Shows the current card, from the cache if loaded, otherwise from the server.
     */
    public void requestQuestion() {
        final String qId = cb.getqID();
        if (isAlive) {
            if (cb.getState() == "2" || cb.getState() == "3") {
                doMarkCb.setText("\u53d6\u6d88\u6807\u8bb0");
                doMarkCb.setChecked(true);
            } else {
                doMarkCb.setText("\u6807\u8bb0");
                doMarkCb.setChecked(false);
            }
            doMarkCb.refreshDrawableState();

            // getLocalData must come before setBiaoshi and loadData, because both work on the
            // shared questionContent and typeName fields it restores.
            if (hasLoadCardMap.containsKey(qId)) {
                getLocalData();
                setBiaoshi();
                savaQData();
                loadData();
                setStatement();
                showAnswser();
            } else {
                getQuestion(qId);
                if (pd != null) {
                    if (isAlive) {
                        pd.show();
                    }
                }
            }
        }

    }

    String meadiaType = null;
    String tempQuestionContentParent;

    /**
     * Shows a new progress dialog and queues a task whose execute performs the request. The UI
     * work is posted to the main-looper handler and is skipped entirely if the activity has been
     * destroyed meanwhile. A null response only closes the dialog, leaving the card blank.
     */
    public void getQuestion(final String iQId) {
        pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        pd.show();
        TaskManagerFactory.createDataTaskManager().addTask(new ITask() {
            @Override
            public void onTaskNumChanged(int taskNum) {

            }

            @Override
            public void execute() {
                json = getData(BaseErrorActivity.this, iQId);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (isAlive) {
                            if (json != null) {
                                // With a single wrong question there is nowhere to move, so both
                                // navigation buttons are hidden.
                                if (cloneList.size() == 1) {
                                    doLastTv.setVisibility(View.INVISIBLE);
                                    doNextTv.setVisibility(View.INVISIBLE);
                                }
                                // chapterTag values 1, 3, 4 and 5 always show the bottom bar.
                                // Value 5 also hides marking once the paper is submitted. Value 2
                                // shows the bar only after submission.
                                if (chapterTag.equals("1") || chapterTag.equals("3") || chapterTag.equals("4")) {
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
        });

    }

    /**
     * Posts method=Questions and the question id, plus a token: the 32-character MD5 of
     * "Questions_", the id, and a fixed suffix. The reply has any leading byte order mark removed.
     * A null reply stays null, which getQuestion treats as a failure.
     */
    private String getData(Context context, String iQId) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        NameValuePair pair = new BasicNameValuePair("method", "Questions");
        params.add(pair);
        pair = new BasicNameValuePair("id", iQId);
        params.add(pair);
        String token = MD5Util.md5To32("Questions" + "_" + iQId
                + "_YOUR_TOKEN_SALT");
        pair = new BasicNameValuePair("token", token);
        params.add(pair);
        String url = "http://app.tiku.example/TK/TKQuestionsHandle.ashx";
        String result = HttpUtil.requestByPost(context, url, params);

        result = JSONTokener(result);

        return result;
    }

    // strips a leading byte order mark
    public static String JSONTokener(String in) {
        // Only the first character is checked and removed, so null and strings without the mark
        // come back unchanged.
        if (in != null && in.startsWith("\ufeff")) {
            in = in.substring(1);
        }
        return in;
    }

    /**
     * Copies every cached field back into the shared activity fields. The caller must have checked
     * that the map contains the card's qID; a missing entry would make onlineCardBean null.
     */
    private void getLocalData() {
        OnLineCardBean onlineCardBean = hasLoadCardMap.get(cb.getqID());
        qNO= onlineCardBean.getQNO();
        typeName = onlineCardBean.getTypeName();
        selectAnswer = onlineCardBean.getSelectAnswer();
        answer = onlineCardBean.getAnswer();
        questionContent = onlineCardBean.getQuestionContent();
        questionAnalysis = onlineCardBean.getQuestionAnalysis();
        videoURL = onlineCardBean.getVideoUrl();
        questionScore = onlineCardBean.getQuestionScore();
        questionContentParent = onlineCardBean.getQuestionContentParent();
        typeNameSon = onlineCardBean.getTypeNameSon();
        mAnswer=onlineCardBean.getmAnswer();

    }

    /**
     * Expects a JSON object whose status 1 means the data field holds a second JSON string
     * describing the question. Any other status shows the server's info text and closes the
     * activity. The progress dialog is closed in every case, including a parse failure.
     */
    public void getQuesJsonData(String webContent) {
        try {
            JSONObject jo = new JSONObject(webContent);
            int status = jo.getInt("status");
            String info = jo.getString("info");

            if (status == 1) {
                String data  = jo.getString("data");
                JSONObject jo2=new JSONObject(data);

           // answer and analysis lose one leading break tag, and the content goes through
           // Utils.replaceOnYpPath, before anything is rendered.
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
            // When the parent or sub-type key is absent, the field keeps whatever value the
            // previous card left in it.
            if (jo2.has("QuestionContentParent")) {
                questionContentParent = jo2
                        .getString("QuestionContentParent");
            }
            if (jo2.has("typeNameSon")) {
                typeNameSon = jo2.getString("typeNameSon");
            }
                // These calls run before caching, so the cached content already carries the number
                // prefix from setBiaoshi and the width rewrites from loadData. That is why
                // setBiaoshi skips re-numbering text that already starts with digits and a dot.
                setBiaoshi();
                savaQData();
                loadData();
                hasLoadCardMap.put(cb.getqID(), new OnLineCardBean(qNO, typeName, selectAnswer, answer,mAnswer,questionContent,
                        questionAnalysis, videoURL, questionScore, questionContentParent, typeNameSon));

            } else {
                Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (pd != null) {
                pd.dismiss();
            }
        }

    }

    /**
     * Renders the current question into the card's web views.
     */
    public void loadData() {
        View cardView = cardViewList.get(index);
        ScrollView itemScrollContext = (ScrollView) cardView
                .findViewById(R.id.content_scrollView);
        WebView itemQuestionWebView = (WebView) cardView
                .findViewById(R.id.content);

        WebView itemDoWebView = (WebView) cardView.findViewById(R.id.do_webview);

        // Only the first two characters of size are parsed, so "14px" gives 14 and "18px" gives
        // 18; the sizes set by getSetInfo all have two digits.
        int defaultSize = Integer.parseInt(size.substring(0, 2));

        itemQuestionWebView.getSettings().setDefaultFontSize(defaultSize);
        itemDoWebView.getSettings().setDefaultFontSize(defaultSize);

        // Pixels per one percent of screen width, converted to dp. For example, 1080 px gives 10.8
        // px; if px2dip turns that into 3.6, an image with width="50%" is rewritten to
        // width="180%" and then to width="180".
        float onePercentWidth = (float) width / 100;
        float percentDp = DensityUtil.px2dip(getApplicationContext(),
                onePercentWidth);
        // Matching runs on a copy with all spaces removed, so width="50%" height= still matches as
        // one token. The replacement itself is applied to the unstripped content.
        String contentNoSpaces = questionContent;
        contentNoSpaces = contentNoSpaces.replace(" ", "");
        String regexwidth = "width=\"([1-9]{1}[0-9]{0,4})%\"height=";
        String regexheight = "height=\"([1-9]{1}[0-9]{0,4})%\"";
        Pattern patternwidth = Pattern.compile(regexwidth);
        Pattern patternheight = Pattern.compile(regexheight);
        Matcher matcherwidth = patternwidth.matcher(contentNoSpaces);
        while (matcherwidth.find()) {
            String width = matcherwidth.group(0);
            double widthN = 0.0;
            try {
                String replace1 = width.replace("width=\"", "");
                String replace2 = replace1.replace("%\"height=", "");
                double parseDouble = Double.parseDouble(replace2);
                widthN = parseDouble * percentDp;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            questionContent = questionContent.replace(
                    width.replace("height=", ""), "width=\"" + (int) widthN
                            + "%\"");

        }
        // Every percentage height found is deleted outright, so images keep only the rewritten
        // width.
        Matcher matcherheight = patternheight.matcher(contentNoSpaces);
        while (matcherheight.find()) {
            String height = matcherheight.group(0);
            questionContent = questionContent.replace(height, "");

        }
        // Strips the percent sign from every remaining width attribute, turning the scaled values
        // into plain numbers.
        questionContent = questionContent.replaceAll("width=\"(\\d+)%\"", "width=\"$1\"");
        // The parent stem area is hidden by default. It appears only when the card has non-empty
        // parent content that differs from tempQuestionContentParent; the page-finished hook then
        // pushes that content into tigan.html.
        itemScrollContext.setVisibility(View.GONE);

        if (questionContentParent != null && !questionContentParent.equals("")) {
            if (!questionContentParent.equals(tempQuestionContentParent)) {
                itemScrollContext.setVisibility(View.VISIBLE);
                itemQuestionWebView.loadUrl("file:///android_asset/tigan.html");
            }
        }
        // Types that fill a template inline are loaded with the asset folder as base URL, so
        // relative links in the template resolve. Types that load a static asset page instead get
        // their content from the creat call in the page-finished hook.
        if (typeName.equals("single")) {
            System.out.println("\u5355\u9009\u9898");
            htmlString = getHtmlString(questionContent, selectAnswer, answer,
                    questionAnalysis, "choose.html");
            itemDoWebView.loadDataWithBaseURL("file:///android_asset/", htmlString,
                    "text/html", "utf-8", null);
        } else if (typeName.equals("multi")) {
            itemDoWebView.loadUrl("file:///android_asset/multablechoose.html");
        } else if (typeName.equals("judge")) {
            // Judge answers are reduced to A or B. "Y" and "A" become A; everything else,
            // including null, becomes B. The two fixed option labels are then lettered A and B by
            // getselecAnswer.
            if ("Y".equals(answer) || "A".equals(answer)) {
                answer = "A";
            } else {
                answer = "B";
            }
                htmlString = getHtmlString(questionContent, "\u6b63\u786e|\u9519\u8bef", answer,
                        questionAnalysis, "choose.html");
                itemDoWebView.loadDataWithBaseURL("file:///android_asset/", htmlString,
                        "text/html", "utf-8", null);

        } else if (typeName.equals("fill")) {
            System.out.println("\u586b\u7a7a\u9898");
            itemDoWebView.loadUrl("file:///android_asset/fill.html");
        } else if (typeName.equals("answer")) {
            System.out.println("\u7b80\u7b54\u9898");
            htmlString = getHtmlString(questionContent, selectAnswer, answer,
                    questionAnalysis, "answer.html");
            itemDoWebView.loadDataWithBaseURL("file:///android_asset/", htmlString,
                    "text/html", "utf-8", null);
        } else if ("compose".equals(typeName)) {
            System.out.println("\u7ec4\u5408\u9898");
            if ("single".equals(typeNameSon)) {
                System.out.println("\u7ec4\u5408\u9898\u5355\u9009\u9898");
                htmlString = getHtmlString(questionContent, selectAnswer,
                        answer, questionAnalysis, "choose.html");
                itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
                        htmlString, "text/html", "utf-8", null);
            } else if ("multi".equals(typeNameSon)) {
                System.out.println("\u7ec4\u5408\u9898\u591a\u9009\u9898");
                itemDoWebView
                        .loadUrl("file:///android_asset/multablechoose.html");
            } else if ("judge".equals(typeNameSon)) {
                if ("Y".equals(answer) || "A".equals(answer)) {
                    answer = "A";
                } else {
                    answer = "B";
                }
                    htmlString = getHtmlString(questionContent, "\u6b63\u786e|\u9519\u8bef",
                            answer, questionAnalysis,
                                    "choose.html");
                    itemDoWebView.loadDataWithBaseURL("file:///android_asset/",
                            htmlString, "text/html", "utf-8", null);

            } else if ("fill".equals(typeNameSon)) {
                System.out.println("\u7ec4\u5408\u9898\u586b\u7a7a\u9898");
                itemDoWebView.loadUrl("file:///android_asset/fill.html");
            } else if ("answer".equals(typeNameSon)) {
                System.out.println("\u7ec4\u5408\u9898\u7b80\u7b54\u9898");
                htmlString = getHtmlString(questionContent, selectAnswer,
                        answer, questionAnalysis, "answer.html");
                itemDoWebView.loadDataWithBaseURL("file:///android_asset/", htmlString,
                        "text/html", "utf-8", null);
            } else if ("eva_single".equals(typeNameSon)) {
                System.out.println("\u7ec4\u5408\u9898\u6d4b\u8bd5\u5355\u9009");
                itemDoWebView.loadUrl("file:///android_asset/choose.html");
            } else if ("eva_multi".equals(typeNameSon)) {
                System.out.println("\u7ec4\u5408\u9898\u6d4b\u8bd5\u591a\u9009");
                itemDoWebView
                        .loadUrl("file:///android_asset/multablechoose.html");
            } else if ("judge_correct".equals(typeNameSon)) {
                System.out.println("\u7ec4\u5408\u9898\u5224\u65ad\u6539\u9519");
                // Here the answer becomes display text rather than a letter. "Y" or "A" maps to
                // the first fixed label and "N" or "B" to the second. Any other value becomes the
                // second label followed by a fixed phrase and the original answer text.
                if (answer != null) {
                    if ("Y".equals(answer) || "A".equals(answer)) {
                        answer = "\u6b63\u786e";
                    } else if ("N".equals(answer) || "B".equals(answer)) {
                        answer = "\u9519\u8bef";
                    } else {
                        answer = "\u9519\u8bef    \u66f4\u6539\u4e3a:" + answer;
                    }
                }
                htmlString = getHtmlString(questionContent, "\u6b63\u786e|\u9519\u8bef", answer,
                        questionAnalysis, "judgecurrent.html");
                itemDoWebView.loadDataWithBaseURL("file:///android_asset/", htmlString,
                        "text/html", "utf-8", null);
            }
        } else if (typeName.equals("eva_single")) {
            System.out.println("\u6d4b\u8bd5\u5355\u9009");
            htmlString = getHtmlString(questionContent, selectAnswer, answer,
                    questionAnalysis, "choose.html");
            itemDoWebView.loadDataWithBaseURL("file:///android_asset/", htmlString,
                    "text/html", "utf-8", null);
        } else if (typeName.equals("eva_multi")) {
            System.out.println("\u6d4b\u8bd5\u591a\u9009");
            itemDoWebView.loadUrl("file:///android_asset/multablechoose.html");
        } else if (typeName.equals("judge_correct")) {
            System.out.println("\u5224\u65ad\u6539\u9519");
            if (answer != null) {
                if (answer.equals("Y") || answer.equals("A")) {
                    answer = "\u6b63\u786e";
                } else if (answer.equals("N") || answer.equals("B")) {
                    answer = "\u9519\u8bef";
                } else {
                    answer = "\u9519\u8bef    \u66f4\u6539\u4e3a:" + answer;
                }

            }
            htmlString = getHtmlString(questionContent, "\u6b63\u786e|\u9519\u8bef", answer,
                    questionAnalysis, "judgecurrent.html");
            itemDoWebView.loadDataWithBaseURL("file:///android_asset/", htmlString,
                    "text/html", "utf-8", null);
        } else if (typeName.equals("operate")) {
            System.out.println("\u64cd\u4f5c\u9898");
            htmlString = getHtmlString(questionContent, selectAnswer, answer,
                    questionAnalysis, "answer.html");
            itemDoWebView.loadDataWithBaseURL("file:///android_asset/", htmlString,
                    "text/html", "utf-8", null);
        } else if (typeName.equals("trping")) {
            System.out.println("\u6253\u5b57\u9898");
            htmlString = getHtmlString(questionContent, selectAnswer, answer,
                    questionAnalysis, "answer.html");
            itemDoWebView.loadDataWithBaseURL("file:///android_asset/", htmlString,
                    "text/html", "utf-8", null);
        } else if (typeName.equals("voice")) {
            System.out.println("\u8bed\u97f3\u9898");
        }

    }

    /**
     * Removes at most one "<br/>" and then one "<br />" from the very start. "<br/><br />x"
     * becomes "x", but "<br/><br/>x" keeps one tag. content must not be null.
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
     * Numbers the question within its type and updates the title bar.
     */
    public void setBiaoshi() {

        int position = typeNames.indexOf(cb.getTypeNameTow());
        int count = 0;
        for (int i = 0; i < position; i++) {
            count += allUnits.get(i).size();
        }
        count = index + 1 - count;
        if (questionContent.indexOf(".") == -1 || !isNumeric(questionContent)) {
            questionContent = count + "." + questionContent;
        }
        titleTv.setText(chapterName);
        questionTv.setText(ToolsUtil.arabNum2Chinese(position) + "\u3001"
                + cb.getTypeNameTow());
    }

    /**
     * True only when the whole string is leading digits followed by any text, e.g. "12.abc".
     * Because the dot in the pattern does not match line breaks, text containing a newline returns
     * false.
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

    // fills the html template from the assets
    public String getHtmlString(String questionContent, String selectAnswer,
                                String answer, String questionAnalysis, String name) {
        String htmlData = "";
        if (questionContent != null) {
            try {
                htmlData = getMuBan(name);
                htmlData = htmlData
                        .replace("questionContent!!!!!!", questionContent);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (selectAnswer != null && !selectAnswer.equals("")) {
            htmlData = htmlData
                    .replace("selectAnswer!!!!!!", getselecAnswer(selectAnswer));
        }
        if (answer != null) {
            htmlData = htmlData.replace("answer!!!!!!", answer);
        }
        if (questionAnalysis != null) {
            htmlData = htmlData.replace("questionAnalysis!!!!!!",
                    questionAnalysis);
        }
        if (questionAnalysis.equals("\u6ca1\u6709\u8bd5\u9898\u5206\u6790") || questionAnalysis.equals("")) {

            htmlData = htmlData.replace(
                    "<div class=\"da_all_2\" id=\"da_all_1\">",
                    "<div class=\"da_all_2\" id=\"da_all_1\" style=\"display:none;\">");

        }
        return htmlData;
    }

    /**
     * Fills a single stem placeholder; it returns an empty string when the content is null or
     * empty or when the template cannot be read.
     */
    public String getTiganHtmlString(String questionContent, String name) {
        String htmlData = "";
        try {
            if (questionContent != null && !questionContent.equals("")) {
                htmlData = getMuBan(name);

                htmlData = htmlData.replace("tigan!!!!!!", questionContent);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return htmlData;
    }

    // reads a template file from the assets
    public String getMuBan(String name) throws IOException {
        InputStream is = getResources().getAssets().open(name);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int count = 0;
        byte[] by = new byte[8 * 1024];
        while ((count = is.read(by)) != -1) {
            bos.write(by, 0, count);
        }
        bos.flush();
        String htmlData = new String(bos.toByteArray(), "UTF-8");

        is.close();
        bos.close();
        return htmlData;

    }

    // builds the option list items, lettered A, B, C...
    public String getselecAnswer(String select) {
        String str = "";
        String[] answers = select.split("\\|");
        // split drops trailing empty parts, so input made only of separators, such as "||", gives
        // an empty array. That case is replaced by length + 1 empty options, so "||" still yields
        // the three items "A.", "B." and "C.".
        if (answers.length == 0 && select.contains("|")) {
            String[] temp = new String[select.length() + 1];
            for (int x = 0; x < temp.length; x++) {
                temp[x] = "";
            }
            answers = temp;
        }
        for (int i = 0; i < answers.length; i++) {
            String child = answers[i];
            String cc = String.valueOf((char) (i + 65));
            child = cc + "." + child;
            String li = liString
                    .replace("shengcaitikuid!!!", cc)
                    .replace("shengcaitikuxid!!!", cc)
                    .replace("shengcaitikuxu!!!", child);
            str += li;
        }
        return str;
    }

    /**
     * Letters the options the same way but joins them back with "|", so "x|y" becomes "A.x|B.y".
     */
    public String getSplitAnswer(String select) {
        String str = "";
        String[] answers = select.split("\\|");
        for (int i = 0; i < answers.length; i++) {
            String child = answers[i];
            String cc = String.valueOf((char) (i + 65));
            child = cc + "." + child;
            if (i < answers.length - 1) {
                str += child + "|";
            } else {
                str += child;
            }
        }
        return str;
    }

    /**
     * Runs before loadData, so the card receives the server answer before the judge rewriting. A
     * server "Y" is stored here as "Y" and changed to "A" on the card only later, in the
     * page-finished hook.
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

    // reads the font size, text colour and background settings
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

    /**
     * Writes the given text to the log under the tag testshowToast.
     */
    public void test(String content) {
        Log.i("testshowToast", content);

    }

    /**
     * Stores the user's answer and returns the correct one.
     *
     * @param mAnswer
     * @return
     */

    public String myAnswer(String mAnswer) {
        if (!mAnswer.equals("")) {
            String currState = cb.getState();

            if (currState.equals(UNANSWER_UNMARK)) {
                cb.setState(ANSWERED_UNMARK);
            } else if (currState.equals(UNANSWER_MARKED)) {
                cb.setState(ANSWERED_MARKED);
            }

            // drop the trailing separator
            if (mAnswer.endsWith("|")) {
                mAnswer = mAnswer.substring(0, mAnswer.length() - 1);
            }

            if (cb.getAnswer().equals(mAnswer)) {
                cb.setIsRight("1");

            } else {
                cb.setIsRight("-1");

            }
            cb.setmAnswer(mAnswer);

            return cb.getAnswer();

        }
        return "";
    }

    /**
     * Opens SeeImgActivity with the given path in the "path" extra.
     */
    public void bigImage(String path) {
        String pathName = "";
        Intent intent = new Intent(this, SeeImgActivity.class);
        pathName = path;
        intent.putExtra("path", pathName);
        startActivity(intent);

    }

    /**
     * Shows the text from the page as a toast.
     */
    public void jsShow(String str) {
        DialogUtil.showToast(this, str);
    }

    /**
     * Returns null when the asset cannot be opened or decoded; the stream is closed only on the
     * success path.
     */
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

    MediaPlayer player;

    /**
     * Any earlier player is stopped and released first, so only one clip plays at a time.
     * MediaPlayer.create prepares the source synchronously and returns null on failure, in which
     * case nothing plays.
     */
    public void playYinpin(String path) {
        DialogUtil.showToast(this, "\u6b63\u5728\u4e3a\u60a8\u52a0\u8f7d\u97f3\u9891,\u8bf7\u7a0d\u5019...");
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 7 && RESULT_OK == resultCode) {

            getSetInfo();

            for (int i = 0; i < cardViewList.size(); i++) {

                View cardView = cardViewList.get(i);
                if (cardView != null) {
                    WebView myQuestion = (WebView) cardView
                            .findViewById(R.id.content);
                    WebView myDoWebView = (WebView) cardView
                            .findViewById(R.id.do_webview);
                    // Values are inserted between single quotes; the sizes and colours set by
                    // getSetInfo contain no quotes, so the script call stays well formed.
                    myQuestion.loadUrl("javascript:textset('" + size
                            + "','" + color + "','" + bgColor + "')");
                    myDoWebView.loadUrl("javascript:textset('" + size
                            + "','" + color + "','" + bgColor + "')");
                }
            }

        }
        // jump to the question picked on the answer card
        if (requestCode == 8 && resultCode == RESULT_OK) {
            // The chosen index comes straight from the answer card; setQuestion then inflates
            // around it and loads that question.
            index = data.getExtras().getInt("result");

            setQuestion(index);

        }
        if (requestCode == 2) {
            if (data.getBooleanExtra("isbuy", false)) {

                isBuy = true;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * The overlay is activated only once per card. While it is visible, a tap stops any audio and
     * opens PayActivity for this bank with request code 1. The BookBean carries the bank id, the
     * parsed price, the name, the cover picture and package type 9.
     */
    public void showPayDialog2(String message) {
        if (rl_paymsg.getVisibility() != View.VISIBLE) {

            rl_paymsg.setVisibility(View.VISIBLE);
            rl_paymsg.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (player != null) {
                        player.stop();
                    }

                    Intent intent = new Intent(BaseErrorActivity.this,PayActivity.class);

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
     * Routes through mHandler, so the purchase check happens on the main thread via the
     * reveal-answer click.
     */
    public void showPayDialog(String message) {
        Message message2 = new Message();
        message2.what = 1;
        mHandler.sendMessage(message2);

    }

    /**
     * Restores both checkboxes from the card. setChecked calls onCheckedChanged only when the
     * checked state actually flips. When it does, the collect branch writes the card's existing
     * flag back to the database and the mark branch leaves the state as it was.
     */
    public void setStatement() {
        String mState = cb.getState();
        String mCollect = cb.getIsCollect();
        if ("1".equals(mCollect)) {
            doCollectCb.setText("\u53d6\u6d88\u6536\u85cf");
            doCollectCb.setChecked(true);
        } else {
            doCollectCb.setText("\u6536\u85cf");
            doCollectCb.setChecked(false);
        }
        doCollectCb.refreshDrawableState();
        if (mState.equals(ANSWERED_MARKED) || mState.equals(UNANSWER_MARKED)) {
            doMarkCb.setText("\u53d6\u6d88\u6807\u8bb0");
            doMarkCb.setChecked(true);

        } else {
            doMarkCb.setText("\u6807\u8bb0");
            doMarkCb.setChecked(false);
        }
        doMarkCb.refreshDrawableState();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int v_id = buttonView.getId();
        if (v_id == R.id.do_mark_cb) {
            if (cb != null) {

                String state = cb.getState();

                if (isChecked) {

                    doMarkCb.setText("\u53d6\u6d88\u6807\u8bb0");
                    if (state.equals(ANSWERED_UNMARK)) {
                        cb.setState(ANSWERED_MARKED);
                    } else if (state.equals(UNANSWER_UNMARK)) {
                        cb.setState(UNANSWER_MARKED);
                    }

                } else {

                    doMarkCb.setText("\u6807\u8bb0");
                    if (state.equals(ANSWERED_MARKED)) {
                        cb.setState(ANSWERED_UNMARK);
                    } else if (state.equals(UNANSWER_MARKED)) {
                        cb.setState(UNANSWER_UNMARK);
                    }
                }
            }

        } else if (v_id == R.id.do_collect_cb) {
            if (cb != null) {
                if (isChecked) {
                    doCollectCb.setText("\u53d6\u6d88\u6536\u85cf");
                    cb.setIsCollect(ISCOLLECT);

                } else {
                    doCollectCb.setText("\u6536\u85cf");
                    cb.setIsCollect(UNCOLLECT);

                }
                onLineDBHelper.updateIsCollect(cb);
            }
        }
    }

    /**
     * Without a purchase, only indexes below allowVideoNum may play. With allowVideoNum 2, cards 0
     * and 1 play and card 2 shows the pay overlay. It plays the shared videoURL field, which
     * belongs to the card loaded last.
     */
    public void playVideo(String url) {
        if (!isBuy) {
            if (index > allowVideoNum - 1) {

                showPayDialog2("\u67e5\u770b\u89c6\u9891\u8bb2\u89e3\u8bf7\u5148\u8d2d\u4e70!");
            } else {
                VideoUtil.playshipin(this, videoURL, questionContent, isBuy);
            }
        } else {


            VideoUtil.playshipin(this, videoURL, questionContent, isBuy);
        }
    }

    /**
     * Runs through baseHandler, so it can be called from any thread. It swaps the reveal button
     * for the mark and collect checkboxes. States "0" and "1" count as unmarked; anything else
     * counts as marked.
     */
    public void showMarkAndConllectView() {

        baseHandler.post(new Runnable() {

            @Override
            public void run() {
                doMarkCb.setVisibility(View.VISIBLE);
                doCollectCb.setVisibility(View.VISIBLE);

                doAnswerTv.setVisibility(View.GONE);
                String markState = cb.getState();
                if (markState.equals("1") || markState.equals("0")) {
                    doMarkCb.setChecked(false);
                } else {
                    doMarkCb.setChecked(true);
                }
                if (cb.getIsCollect().equals("1")) {
                    doCollectCb.setChecked(true);
                } else {
                    doCollectCb.setChecked(false);
                }
                cbDivider.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A card without a user answer, or no card at all, shows only the reveal button; an answered
     * card shows the mark and collect checkboxes. The pay overlay is hidden every time, including
     * after each move between cards.
     */
    public void showAnswser() {

        if (cb == null || cb.getmAnswer() == null
                || cb.getmAnswer().trim().length() == 0) {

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
        if (rl_paymsg != null) {
            rl_paymsg.setVisibility(View.GONE);
        }


    }
    @SuppressLint("DefaultLocale")
    public void playshipin() {

    }

    /**
     * Returns text for the page: "false" only when not bought and index is at or past
     * paperAnserNum. With paperAnserNum 3, index 2 gives "true" and index 3 gives "false".
     */
    public String getISBuy() {
        if (!isBuy && index > paperAnserNum - 1) {
            return "false";
        }
        return "true";
    }

    @Override
    public void onClick(View v) {
        int v_id = v.getId();
        // chapterTag decides whether to confirm first: values 1, 3 and 4 always confirm, 5 leaves
        // at once, and 2 leaves at once only after submission. All confirm paths use flag false,
        // which finishes the activity on confirm.
        if (v_id == R.id.header_back) {

            if (cb != null) {
                if (player != null) {
                    player.stop();
                }

                if (chapterTag.equals("1") || chapterTag.equals("3") || chapterTag.equals("4")) {
                    showDialog("\u786e\u5b9a\u8981\u7ed3\u675f\u7ec3\u4e60\u5417\uff1f", false);
                } else if (chapterTag.equals("5")) {
                    finish();

                } else if (chapterTag.equals("2")) {
                    if (isJiaojuan) {
                        finish();

                    } else {
                        showDialog("\u786e\u5b9a\u8981\u63d0\u4ea4\u7b54\u5377\u5417\uff1f", false);
                    }

                }
            }

        }
        else if (v_id == R.id.header_set) {

            // The popup must be shown first, because tvMark and tvCollect are created the first
            // time showMorePopupwindow runs.
            if (cb != null) {
                showMorePopupwindow(moreBtn);
                String markState = cb.getState();
                if (markState.equals("1") || markState.equals("0")) {
                    tvMark.setText("\u6807\u8bb0\u6b64\u9898");
                } else {
                    tvMark.setText("\u53d6\u6d88\u6807\u8bb0");
                }
                if (cb.getIsCollect().equals("1")) {
                    tvCollect.setText("\u53d6\u6d88\u6536\u85cf");
                } else {
                    tvCollect.setText("\u6536\u85cf\u6b64\u9898");
                }

            }

        } else if (v_id == R.id.textView_anwserCard) {
            // Sends the grouped cards to the answer-card screen; a pick comes back under request
            // code 8 and jumps to that index.
            Intent intent = new Intent(BaseErrorActivity.this,
                    AnswerCardErrorActivity.class);

            intent.putExtra("typeNames", typeNames);
            intent.putExtra("allUnits", allUnits);
            startActivityForResult(intent, 8);

            morePopupwindow.dismiss();

        } else if (v_id == R.id.textView_Mark) {
            // state is read before the checkbox changes. With state "1", setChecked(true) makes
            // the listener move the card to 3, and the explicit step below, still seeing "1", also
            // sets 3, so the outcome is the same. The checkbox is touched only while it is
            // visible.
            String state = cb.getState();
            if (cb.getState().equals("0") || cb.getState().equals("1")) {
                tvMark.setText("\u53d6\u6d88\u6807\u8bb0");
                if (doMarkCb.getVisibility() == View.VISIBLE)
                    doMarkCb.setChecked(true);

                if (state.equals(ANSWERED_UNMARK)) {
                    cb.setState(ANSWERED_MARKED);
                } else if (state.equals(UNANSWER_UNMARK)) {
                    cb.setState(UNANSWER_MARKED);
                }
                if (state.equals(ANSWERED_MARKED)) {
                }

                if (state.equals(UNANSWER_MARKED)) {
                }

            } else {
                tvMark.setText("\u6807\u8bb0\u6b64\u9898");

                if (doMarkCb.getVisibility() == View.VISIBLE)
                    doMarkCb.setChecked(false);
                if (state.equals(ANSWERED_MARKED)) {
                    cb.setState(ANSWERED_UNMARK);
                } else if (state.equals(UNANSWER_MARKED)) {
                    cb.setState(UNANSWER_UNMARK);
                }
                if (state.equals(ANSWERED_UNMARK)) {
                }

                if (state.equals(UNANSWER_MARKED)) {
                }
            }

        } else if (v_id == R.id.textView_Collect) {
            // When the checkbox is visible, setChecked already persists the card through the
            // listener, so the database write below may repeat the same value.
            if (cb.getIsCollect().equals("1")) {
                tvCollect.setText("\u6536\u85cf\u6b64\u9898");
                if (doCollectCb.getVisibility() == View.VISIBLE) {
                    doCollectCb.setChecked(false);
                }

                cb.setIsCollect("0");
            } else {
                tvCollect.setText("\u53d6\u6d88\u6536\u85cf");
                if (doCollectCb.getVisibility() == View.VISIBLE) {

                    doCollectCb.setChecked(true);
                }

                cb.setIsCollect("1");
            }
            onLineDBHelper.updateIsCollect(cb);

        } else if (v_id == R.id.textView_Reset) {
            // Rebuilds everything from the database. Cards come back unanswered and unmarked, the
            // cache and views are dropped, the first two cards are inflated, and a fresh adapter
            // is attached before returning to index 0. It relies on typeNames and errorBean having
            // been set when the screen was first filled.
            hasLoadCardMap.clear();
            cardViewList = new LinkedList<View>();

            cb = null;
            index = 0;
            cloneList.clear();
            allUnits.clear();
            for (int i = 0; i < typeNames.size(); i++) {
                ArrayList<CardBean> list = getCardBeanList(
                        errorBean, typeNames.get(i));
                cloneList.addAll(list);
                allUnits.add(list);
            }
            if (cloneList != null && cloneList.size() != 0) {
                for (int i = 0; i < cloneList.size(); i++) {
                    cardViewList.add(null);
                }
                // prepare the first two cards
                for (int i = 0; i < 2 && i < cardViewList.size(); i++) {
                    View cardView = inflater.inflate(
                            R.layout.view_do_tiku_viewpager_item, null, false);
                    addWebViewListenner((WebView) cardView.findViewById(R.id.content), (WebView) cardView.findViewById(R.id.do_webview));
                    cardViewList.set(i, cardView);
                }
                viewPagerAdapter = new DoTiKuViewpagerAdapter(cardViewList);
                viewPager.setAdapter(viewPagerAdapter);
                setQuestion(index);
            }
            morePopupwindow.dismiss();
        } else if (v_id == R.id.textView_FeedBack) {
            if (SharedUtil.getTkUserId(this) != null
                    && !SharedUtil.getTkUserId(this).equals("")) {

                Intent intent = new Intent(BaseErrorActivity.this,
                        FeedBackActivity.class);
                intent.putExtra("Q_NUM", qNO);
                intent.putExtra("CardBean", cb);
                startActivity(intent);
            } else {

                Intent intent = new Intent(BaseErrorActivity.this,
                        LoginActivity.class);
                startActivity(intent);

                DialogUtil.showToast(BaseErrorActivity.this,
                        "\u60a8\u8fd8\u672a\u767b\u5f55\uff0c\u65e0\u6cd5\u63d0\u4ea4\u53cd\u9988\uff0c\u8bf7\u5148\u767b\u5f55");
            }

            morePopupwindow.dismiss();
        } else if (v_id == R.id.textView_Setting) {
            Intent intent = new Intent(BaseErrorActivity.this,
                    SetPageActivity.class);
            startActivityForResult(intent, 7);
            morePopupwindow.dismiss();
        } else if (v_id == R.id.do_last_tv) {
            // The pager's current item, not index, decides whether a toast is shown instead of
            // moving at either end.
            if (viewPager.getCurrentItem() != 0) {
                clickLastCard();
            } else {

                DialogUtil.showToast(BaseErrorActivity.this, "\u5df2\u7ecf\u5230\u4e86\u7b2c\u4e00\u9898!");
            }
        } else if (v_id == R.id.do_next_tv) {
            if (viewPager.getCurrentItem() != cloneList.size() - 1) {
                clickNextCard();
            } else {
                DialogUtil.showToast(BaseErrorActivity.this, "\u5df2\u7ecf\u5230\u4e86\u6700\u540e\u4e00\u9898!");
            }
        } else if (v_id == R.id.do_answer_tv) {
            // Without a purchase, indexes at or past paperAnserNum show the pay overlay. Otherwise
            // multi-choice cards reveal through showDA2 with the correct and user answers, other
            // types through showDA. The mark and collect checkboxes then appear, and da_all_alll
            // runs.
            if (cb != null) {
                WebView myDoWebview = (WebView) cardViewList.get(index)
                        .findViewById(R.id.do_webview);
                if (!isBuy) {
                    rl_paymsg = (LinearLayout) cardViewList.get(index)
                            .findViewById(R.id.rl_paymsg);
                    if (index > paperAnserNum - 1) {
                        showPayDialog2("\u67e5\u770b\u7b54\u6848\u524d\uff0c\u8bf7\u8d2d\u4e70\u6b64\u9898\u5e93\uff01");
                    } else {
                        if (cb.getTypeName().equals("multi")) {
                            myDoWebview.loadUrl("javascript:showDA2('"
                                    + cb.getAnswer() + "','" + cb.getmAnswer() + "')");
                            cb.setMutiChooseHasShowDaAn(true);
                        } else {
                            myDoWebview.loadUrl("javascript:showDA()");

                        }
                        showMarkAndConllectView();
                        myDoWebview.loadUrl("javascript:da_all_alll()");
                    }
                } else {

                    if (cb.getTypeName().equals("multi")) {
                        myDoWebview.loadUrl("javascript:showDA2('"
                                + cb.getAnswer() + "','" + cb.getmAnswer() + "')");
                    } else {
                        myDoWebview.loadUrl("javascript:showDA()");

                    }
                    showMarkAndConllectView();
                    myDoWebview.loadUrl("javascript:da_all_alll()");
                }

            }
        }
    }

    /**
     * Confirming with flag true on a bought bank enters submitted mode and restarts at the first
     * card, so every card now reveals its answer. Any other confirm closes the activity, and
     * cancel only closes the dialog.
     */
    public void showDialog(String meassage, final boolean flag) {
        dialog = DialogUtil.showAlert(this, "\u6e29\u99a8\u63d0\u793a", meassage, "\u786e\u8ba4", "\u53d6\u6d88",
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (flag) {
                            if (isBuy) {

                                isJiaojuan = flag;
                                index = 0;
                                cb = cloneList.get(index);

                                setStatement();
                                requestQuestion();
                            } else {
                                dialog.dismiss();
                                finish();
                            }

                        } else {
                            dialog.dismiss();

                            finish();
                        }
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

    }

    @Override
    public void onBackPressed() {
        if (player != null) {
            player.stop();
        }
        showDialog("\u786e\u8ba4\u8981\u7ed3\u675f\u7ec3\u4e60\u5417\uff1f", false);

    }

    @Override
    protected void onDestroy() {
        if (pd != null) {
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
     * The menu view and its six items are inflated once and reused, each item routing to onClick.
     * The popup is focusable and drops below the anchor, shifted 20 px to the right.
     */
    public void showMorePopupwindow(View parent) {

        if (morePopupwindow == null) {
            LayoutInflater mLiInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            morePopView = mLiInflater.inflate(R.layout.popupwindow_do_more2,
                    null);
            morePopupwindow = new PopupWindow(morePopView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            morePopupwindow.setFocusable(true);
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
        // a background lets the popup close on outside touches
        morePopupwindow.setBackgroundDrawable(new BitmapDrawable());
        morePopupwindow.showAsDropDown(parent, 20, 0);
    }

    public class MyOnDismissListener implements OnDismissListener {
        @Override
        public void onDismiss() {

        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int position, float arg1, int arg2) {

    }

    @SuppressWarnings("deprecation")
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

    /**
     * Audio is stopped before moving. showAnswser runs right after setQuestion, so the bar
     * reflects the new card even while its question is still loading.
     */
    private void clickNextCard() {
        if (player != null) {
            player.stop();
        }

        if (cb != null) {

            if (index < cloneList.size() - 1) {
                index += 1;

                setQuestion(index);

            }
            showAnswser();
        }
    }

    /**
     * Mirrors clickNextCard, except that audio is stopped only when a card exists.
     */
    private void clickLastCard() {
        if (cb != null) {
            if (player != null) {
                player.stop();
            }
            if (index > 0) {
                index -= 1;
                setQuestion(index);
            }
            showAnswser();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void addWebViewListenner(final WebView myQuestionWebView, final WebView myDoWebView) {
        myQuestionWebView.getSettings().setJavaScriptEnabled(true);
        myQuestionWebView.addJavascriptInterface(this, WEBINTERFACE);
        myQuestionWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                myQuestionWebView.loadUrl("javascript:textset('"
                        + size + "','" + color + "','"
                        + bgColor + "')");
                // Sends the parent stem, escaped by ToolsUtil.jsEscape, to the stem page's creat
                // script.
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
                myDoWebView.loadUrl("javascript:textset('"
                        + size + "','" + color + "','"
                        + bgColor + "')");
                // For chapterTag 1, 3, 4 and 5, the video button appears only when videoURL is
                // non-empty and not the text "null". Answers are revealed after submission or once
                // the user has answered, and then the content is sent.
                if (chapterTag.equals("1") || chapterTag.equals("3") || chapterTag.equals("4") || chapterTag.equals("5")) {
                    if (videoURL != null && !videoURL.equals("") && !videoURL.equals("null")) {
                        myDoWebView.loadUrl("javascript:jiangjie()");
                    }

                    if (isJiaojuan || cb.getmAnswer() != null && !"".equals(cb.getmAnswer())) {

                        myDoWebView.loadUrl("javascript:showDA()");

                    }

                    // The content argument is sent with a single leading space inside its quotes.
                    myDoWebView.loadUrl("javascript:creat('" + ToolsUtil.jsEscape(selectAnswer) + "',' " + ToolsUtil.jsEscape(questionContent) + "','" + ToolsUtil.jsEscape(answer) + "','" + ToolsUtil.jsEscape(questionAnalysis) + "')");
                    // Converts judge answers on the card from Y/N to A/B, matching the letters the
                    // page uses. The user's earlier answer is then replayed through setStorage2
                    // together with the bought flag.
                    if ("Y".equals(cb.getAnswer())) {
                        cb.setAnswer("A");
                    } else if ("N".equals(cb.getAnswer())) {
                        cb.setAnswer("B");
                    }
                    if (cb.getmAnswer() != null && cb.getmAnswer().trim().length() != 0) {
                        myDoWebView.loadUrl("javascript:setStorage2('" + cb.getmAnswer() + "','" + cb.getAnswer() + "','" + isBuy + "')");

                    }

                } else if (chapterTag.equals("2")) {
                    // chapterTag 2 runs the same steps, but sends the content before the video
                    // button and the reveal.
                    myDoWebView.loadUrl("javascript:creat('" + ToolsUtil.jsEscape(selectAnswer) + "',' " + ToolsUtil.jsEscape(questionContent) + "','" + ToolsUtil.jsEscape(answer) + "','" + ToolsUtil.jsEscape(questionAnalysis) + "')");
                    if (videoURL != null && !videoURL.equals("") && !videoURL.equals("null")) {
                        myDoWebView.loadUrl("javascript:jiangjie()");
                    }

                    if (isJiaojuan || cb.getmAnswer() != null && !"".equals(cb.getmAnswer())) {

                        myDoWebView.loadUrl("javascript:showDA()");

                    }

                    if ("Y".equals(cb.getAnswer())) {
                        cb.setAnswer("A");
                    } else if ("N".equals(cb.getAnswer())) {
                        cb.setAnswer("B");
                    }
                    if (cb.getmAnswer() != null && cb.getmAnswer().trim().length() != 0) {
                        myDoWebView.loadUrl("javascript:setStorage2('" + cb.getmAnswer() + "','" + cb.getAnswer() + "','" + isBuy + "')");
                    }
                }
            }
        });
    }

    // inflates the current card and its neighbours on demand, then shows the question
    public void setQuestion(int i) {
        index = i;
        if (index > 0) {

            if (cardViewList.get(index - 1) == null) {
                View cardView = inflater.inflate(
                        R.layout.view_do_tiku_viewpager_item, null, false);
                addWebViewListenner((WebView) cardView.findViewById(R.id.content), (WebView) cardView.findViewById(R.id.do_webview));
                cardViewList.set(index - 1, cardView);
            }
        }
        if (cardViewList.get(index) == null) {
            View cardView = inflater.inflate(
                    R.layout.view_do_tiku_viewpager_item, null, false);
            addWebViewListenner((WebView) cardView.findViewById(R.id.content), (WebView) cardView.findViewById(R.id.do_webview));
            cardViewList.set(index, cardView);
        }
        if (index < cloneList.size() - 1) {
            if (cardViewList.get(index + 1) == null) {
                View cardView = inflater.inflate(
                        R.layout.view_do_tiku_viewpager_item, null, false);
                addWebViewListenner((WebView) cardView.findViewById(R.id.content), (WebView) cardView.findViewById(R.id.do_webview));
                cardViewList.set(index + 1, cardView);
            }
        }
        viewPagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(index);
        cb = cloneList.get(index);

        requestQuestion();
    }

    /**
     * Shows an alert with only a confirm button.
     */
    public static Dialog showAlert(Context context, String title,
                                   String content, String yestext, OnClickListener yesClick) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_alert, null);
        TextView ti = (TextView) view.findViewById(R.id.alert_title);
        ti.setText(title);
        TextView con = (TextView) view.findViewById(R.id.alert_content);
        con.setText(content);
        Button yes = (Button) view.findViewById(R.id.alert_yes);
        Button no = (Button) view.findViewById(R.id.alert_no);
        no.setVisibility(View.GONE);
        final Dialog alert = new Dialog(context, R.style.alertdialog);

        alert.setContentView(view);
        if (yestext != null && !"".equals(yestext)) {
            yes.setText(yestext);
            yes.setOnClickListener(yesClick);
        } else {
            yes.setVisibility(View.GONE);
        }
        alert.show();

        return alert;
    }

    /**
     * Caches the cell's number view for a recycled answer-card grid cell.
     */
    class UnitViewHolder {
        TextView unitTv;
    }

    /**
     * Colours each cell by the card's state code, labels it with its 1-based position and tags it
     * with the question number. Codes other than "0" to "3" keep whatever background a recycled
     * view had.
     */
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
                convertView = LayoutInflater.from(BaseErrorActivity.this).inflate(
                        R.layout.item_unit_adapter, null);
                convertView.setTag(holder);
            } else {
                holder = (UnitViewHolder) convertView.getTag();
            }
            holder.unitTv = (TextView) convertView.findViewById(R.id.unit);

            CardBean cb = mlist.get(position);
            String answerState = cb.getState();
            if (answerState.equals("0")) {
                holder.unitTv.setBackgroundResource(R.drawable.unanswered);
            } else if (answerState.equals("1")) {
                holder.unitTv.setBackgroundResource(R.drawable.answered);

            } else if (answerState.equals("2")) {
                holder.unitTv.setBackgroundResource(R.drawable.unmark);

            } else if (answerState.equals("3")) {

                holder.unitTv.setBackgroundResource(R.drawable.marked);
            }
            holder.unitTv.setText("" + (position + 1));
            holder.unitTv.setTag(cb.getQuestionNum());

            return convertView;
        }
    }

    /**
     * A single-button notice whose confirm closes the activity.
     */
    public void showNoticeDialog(String message) {
        newDialog = showAlert(this, "\u6e29\u99a8\u63d0\u793a", message, "\u786e\u8ba4",
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        BaseErrorActivity.this.finish();
                    }
                }
        );
    }

    /**
     * Question types that have wrongly answered questions in the chapter.
     *
     * @param errorBean
     * @return
     */

    public ArrayList<String> getTypeNameTowList(ErrorBean errorBean) {
        ArrayList<String> list = new ArrayList<String>();
        String sql = "select typeNameTow from answer_card where tiku_id =? and chapterID=? and isRight=?";
        String[] typeNames = {errorBean.getQuestionID(), errorBean.getChapterID(), "-1"};
        Cursor cursor = onLineDBHelper.getWritableDatabase().rawQuery(sql, typeNames);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String typeNameTow = cursor.getString(cursor.getColumnIndex("typeNameTow"));
                System.out.println("typeNameTow:  " + typeNameTow);
                if (!list.contains(typeNameTow)) {
                    list.add(typeNameTow);
                }

            }
            cursor.close();
            return list;
        }
        return list;
    }

    /**
     * Wrongly answered cards of one question type.
     *
     * @param errorBean
     * @param typeNameTow
     * @return
     */

    public ArrayList<CardBean> getCardBeanList(ErrorBean errorBean, String typeNameTow) {
        ArrayList<CardBean> list = new ArrayList<CardBean>();
        String sql = "select * from answer_card where tiku_id =? and chapterID=? and typeNameTow=? and isRight=?";
        String[] typeNames = {errorBean.getQuestionID(), errorBean.getChapterID(), typeNameTow, "-1"};

        Cursor cursor = onLineDBHelper.getWritableDatabase().rawQuery(sql, typeNames);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CardBean cardBean = new CardBean();
                cardBean.setTikuID(errorBean.getQuestionID());
                cardBean.setChapterTag(cursor
                        .getString(cursor.getColumnIndex("chapterTag")));
                cardBean.setChapterType(cursor
                        .getString(cursor.getColumnIndex("chapterType")));
                cardBean.setChapterTypeName(cursor.getString(cursor
                        .getColumnIndex("chapterTypeName")));
                cardBean.setChapterId(errorBean.getChapterID());

                cardBean.setChapterName(cursor.getString(cursor
                        .getColumnIndex("chapterName")));
                cardBean.setHasParent(cursor.getString(cursor
                        .getColumnIndex("hasParent")));
                cardBean.setqID(cursor.getString(cursor.getColumnIndex("qID")));
                cardBean.setTypeName(cursor.getString(cursor
                        .getColumnIndex("typeName")));
                cardBean.setTypeNameTow(cursor.getString(cursor.getColumnIndex("typeNameTow")));
                cardBean.setState("0");

                cardBean.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
                cardBean.setIsCollect(cursor.getString(cursor.getColumnIndex("isCollect")));
                cardBean.setTypeNum(cursor.getInt(cursor.getColumnIndex("typeNum")));
                cardBean.setQuestionNum(cursor.getInt(cursor.getColumnIndex("questionNum")));
                cardBean.setIsRight("0");
                cardBean.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
                cardBean.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));


                cardBean.setPoint(cursor.getString(cursor.getColumnIndex("point")));
                list.add(cardBean);
            }
            cursor.close();
            return list;
        }
        return list;
    }


}
