/*
 * Shows the detail page for one question bank passed in the launching intent, and lets the user
 * practise, buy or claim it. Three independent POST requests on the shared Volley queue fetch the
 * bank's details, a recommendation list and an "also bought" list. The details response fills
 * fields such as questionID, questionPrice, isBuy and the menu list, then initAllData posts the UI
 * updates to the views. onClick reads those same fields to start practice, payment or a free
 * claim. Starting practice also queues a silent download through DownloadTikuHelper, and purchase
 * state is shared with other screens through static fields on ToolsUtil.
 */
package com.mivadex.longtiku.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableStringBuilder;
import android.text.format.Formatter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.mivadex.longtiku.R;
import com.mivadex.longtiku.application.SCApplication;
import com.mivadex.longtiku.bean.BookBean;
import com.mivadex.longtiku.bean.OffLineTikuBean;
import com.mivadex.longtiku.bean.TikuBean;
import com.mivadex.longtiku.db.DownloadTikuHelper;
import com.mivadex.longtiku.fragment.DownloadFragment;
import com.mivadex.longtiku.net.HttpUtil;
import com.mivadex.longtiku.net.PostResquest;
import com.mivadex.longtiku.net.URL;
import com.mivadex.longtiku.service.DownLoadService;
import com.mivadex.longtiku.util.Config;
import com.mivadex.longtiku.util.DensityUtil;
import com.mivadex.longtiku.util.DialogUtil;
import com.mivadex.longtiku.util.DownLoadSave;
import com.mivadex.longtiku.util.ParserJson;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.util.ToolsUtil;
import com.mivadex.longtiku.view.MyProgressDialog;
import com.mivadex.longtiku.view.MyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint is silenced here because JavaScript is enabled on the three WebViews that show the
 * contents, introduction and more-info HTML.
 */
@SuppressLint("SetJavaScriptEnabled")
public class TKDetailActivity extends Activity implements OnClickListener
{
	/**
	 * The activity itself, used as the context for dialogs, toasts, intents, the database helper
	 * and the image loader.
	 */
	private Activity mContext;

	/**
	 * Seeded from the intent bean in onCreate, then overwritten by the questionID field of the
	 * details response; all later requests and database lookups use the current value.
	 */
	private String questionID = "";
	private String questionName = "";
	private String questionCount = "";
	private String questionVersion = "";
	/**
	 * Parsed from the response's questionSize string; stays 0 when that string is not a number.
	 */
	private double questionSize = 0;
	private String questionLoadCount = "";
	/**
	 * The raw price string from the response; it is passed on unparsed in bundles and database
	 * rows, while questionPrice holds the parsed number.
	 */
	private String questionCharge = "";
	private String questionImage = "";
	private String questionImagemax;//高清大图地址
	private String muluStr = "";
	private String jianjieStr = "";
	/**
	 * Becomes 0 when questionCharge is not numeric, and any value of 0 or less makes the buy
	 * button and onClick treat the bank as free.
	 */
	private double questionPrice = 0;// 价格
	/**
	 * questionSize formatted with "#.00": 3.5 gives "3.50", and 0 gives ".00" because the pattern
	 * has no required integer digit.
	 */
	private String sizeStr = "";// 大小

	private String Tag = "TKDetailActivity";
	private MyProgressDialog pd;
	private ImageView topLeft;
	private TextView topTitle;
	private TextView title;
	private TextView author;
	private TextView count;
	private TextView size;
	private TextView downum;

	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView text4;
	private TextView text5;
	private LinearLayout more_information_tab;

	private LinearLayout content_tab;
	private TextView moreContents;
	private WebView contents_web_view;
	private ImageView pic;
	private Button freeWorkBtn;// 免费做题
	/**
	 * Compared only with equals("0") or equals("1"); the details response, isTikuBuy and a
	 * successful free claim are the only places that change it.
	 */
	private String isBuy = "0";// 是否已购买，0-没有购买，1-已经购买
	private Button buyBtn;
	/**
	 * Menu entries built by getJsonData from the QuemMenu array; the whole list is passed as a
	 * Serializable in the practice bundle.
	 */
	private ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();

	private LinearLayout introduction_tab;
	private WebView introduction_web_view;
	private TextView moreIntroduction;

	private LinearLayout show_more;
	private WebView showMore;

	/**
	 * Covers are cached on disk but not in memory, and the same placeholder drawable is used while
	 * loading, for an empty URI and on failure.
	 */
	private DisplayImageOptions options1;// 图片
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private ImageButton backFromMore;
	private TextView moreTitle;

	private SlidingDrawer slidingDrawer;
	private ImageButton arrow;
	private TextView whatsmore;
	private ImageButton emptyView;

	private DownloadTikuHelper dbHelper;
	/**
	 * Offline record for the current bank; initAllData and downLoadSilent replace it with the
	 * result of querryBean.
	 */
	private OffLineTikuBean tBean;
	/**
	 * Assigned at the very start of getJsonData, so isTikuBuy does nothing until the first details
	 * response has been handled.
	 */
	private TikuBean tikuBean;
	/**
	 * Read from the "isFree" intent extra, defaulting to false; when true, the buy button claims
	 * the bank for free instead of opening payment.
	 */
	private boolean isFree;

	//悬浮栏
	private LinearLayout floatBar;
	private LinearLayout customService;
	private LinearLayout collectBooks;
	private Button floatRead;
	private Button floatBuy;
	/**
	 * The bean delivered under "tbean". Its id seeds the first requests, is copied into every menu
	 * map, and its picture goes into the order built in onClick.
	 */
	private TikuBean mTiKuFivethLevelBean;


	// 推荐
	private ArrayList<TikuBean> mList;
	private MyViewPager recommendViewPager;
	private LinearLayout recommend_tab;
	private RecommendAdapter recommendAdapter;
	/**
	 * One inflated page per entry of mList, rebuilt by BookBean2ViewRecommend and served by
	 * RecommendAdapter in the same order.
	 */
	private ArrayList<View> recommendView;
	private LinearLayout ll_point_recommend;

	// 用户还买
	private ArrayList<TikuBean> otherList;
	private MyViewPager mLvBookExtra;
	private LinearLayout extra_tab;
	private MyPagerAdapter extraAdapter;
	/**
	 * One inflated page per entry of otherList, rebuilt by BookBean2View and served by
	 * MyPagerAdapter.
	 */
	private ArrayList<View> extraView;
	private LinearLayout ll_point_extra;
	
	/**
	 * getExtras() must be non-null and hold a TikuBean under "tbean", otherwise the field reads
	 * below throw. The extras are read before setContentView because initView sends requests that
	 * use questionID.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = TKDetailActivity.this;

		options1 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_img_befault)
				.showImageForEmptyUri(R.drawable.loading_img_befault)
				.showImageOnFail(R.drawable.loading_img_befault)
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();

		pd = new MyProgressDialog(mContext);

		Intent intent = getIntent();
		// The cast requires the extra to be a serialized TikuBean.
		mTiKuFivethLevelBean = (TikuBean) intent.getExtras().getSerializable(
				"tbean");
		isFree = intent.getBooleanExtra("isFree", false);
		questionID = mTiKuFivethLevelBean.getId();
		questionName = mTiKuFivethLevelBean.getName();
		dbHelper = DownloadTikuHelper.getInstance(mContext);
		
		setContentView(R.layout.activity_tkdetail);
		initView();

	}

	/**
	 * Requests are sent before the views are looked up. This works because Volley delivers
	 * callbacks on the main thread after initView has returned, so every view field is assigned by
	 * the time a response is handled.
	 */
	private void initView()
	{
		requestData();
		requestTuiJianData();
		requestOtherData();
		View topView = findViewById(R.id.tiku_top_view);
		topTitle = (TextView) findViewById(R.id.tiku_title);
		topTitle.setText("详情");
		topLeft = (ImageView) topView.findViewById(R.id.imgBack);
		topLeft.setVisibility(View.VISIBLE);
		topLeft.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});
		
		//悬浮栏
		floatBar = (LinearLayout) findViewById(R.id.float_bar);
		// The floating bar starts hidden; its buttons only forward clicks to the main buttons.
		floatBar.setVisibility(View.GONE);
		customService = (LinearLayout) findViewById(R.id.contact);
		collectBooks = (LinearLayout) findViewById(R.id.collect);
		floatRead = (Button) findViewById(R.id.floatbar_read);
		floatBuy = (Button) findViewById(R.id.floatbar_buy);
		//联系客服事件 
		customService.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// 打开web界面联系客服
				Intent intent = new Intent(mContext, BookWebActivity.class);
				intent.putExtra("title", "联系客服");
				intent.putExtra("url", "http://www.example/kefu");
				startActivity(intent);
			}
		});
		//收藏图书目录集合事件
		collectBooks.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				
			}
		});
		//点击浮动阅读,调用免费做题事件
		floatRead.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Reuses freeWorkBtn's click path so the floating button builds the same bundle
				// and starts the same download.
				freeWorkBtn.performClick();
				
			}
		});
		//点击浮动购买调用购买事件
		floatBuy.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Forwards to buyBtn. Once initAllData has seen isBuy "1" it clears buyBtn's
				// listener, and from then on this forwarded click does nothing.
				buyBtn.performClick();
				
			}
		});
		title = (TextView) findViewById(R.id.tikuinfo_title);
		author = (TextView) findViewById(R.id.tiku_author);
		count = (TextView) findViewById(R.id.tiku_count);
		size = (TextView) findViewById(R.id.tiku_size);
		downum = (TextView) findViewById(R.id.tiku_downum);

		pic = (ImageView) findViewById(R.id.tiku_small_pic);
		// 立即做题
		freeWorkBtn = (Button) findViewById(R.id.do_online);

		// 题库购买
		buyBtn = (Button) findViewById(R.id.tiku_buy);

		// 更多信息
		more_information_tab = (LinearLayout) findViewById(R.id.tiku_more_info_tab);

		// 箭头图标
		arrow = (ImageButton) findViewById(R.id.tiku_arrow_pic);
		// 空白区域
		emptyView = (ImageButton) findViewById(R.id.tiku_empty_view);
		// 更多信息文字
		whatsmore = (TextView) findViewById(R.id.whats_more);
		// 滑动抽屉
		slidingDrawer = (SlidingDrawer) findViewById(R.id.tiku_slidingdrawer);
		// 监听抽屉打开
		slidingDrawer
				.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener()
				{
					@Override
					public void onDrawerOpened()
					{
						// Open state shows a blue right arrow on the info background and hides the
						// empty area beside the drawer.
						arrow.setImageResource(R.drawable.right_arrow_blue);
						arrow.setBackgroundColor(mContext.getResources()
								.getColor(R.color.gray_tkinfo_background));

						emptyView.setVisibility(View.GONE);
					}
				});
		// 监听抽屉关闭
		slidingDrawer
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener()
				{
					@Override
					public void onDrawerClosed()
					{
						whatsmore.setVisibility(View.GONE);
						// Closed state restores the left arrow on white and shows the empty area
						// again.
						arrow.setImageResource(R.drawable.left_arrow);
						arrow.setBackgroundColor(mContext.getResources()
								.getColor(R.color.white));

						emptyView.setVisibility(View.VISIBLE);
					}

				});

		text1 = (TextView) findViewById(R.id.tiku_auth);
		text2 = (TextView) findViewById(R.id.tiku_book_number);
		text3 = (TextView) findViewById(R.id.tiku_file_size);
		text4 = (TextView) findViewById(R.id.tiku_donwload_number);
		text5 = (TextView) findViewById(R.id.tiku_pages_number);

		// 用户其它阅读信息
		extra_tab = (LinearLayout) findViewById(R.id.extra_tab);
		ll_point_extra = (LinearLayout) findViewById(R.id.ll_point_extra);
		mLvBookExtra = (MyViewPager) findViewById(R.id.bookinfo_extra_book);
		otherList = new ArrayList<TikuBean>();
		extraView = new ArrayList<View>();
		extraAdapter = new MyPagerAdapter();
		mLvBookExtra.setOnPageChangeListener(new OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int position)
			{
				// Disables every dot and then enables only the selected one. This relies on
				// ll_point_extra holding at least as many children as there are pages.
				for (int i = 0; i < ll_point_extra.getChildCount(); i++)
				{
					ll_point_extra.getChildAt(i).findViewById(R.id.iv)
							.setEnabled(false);
				}
				ll_point_extra.getChildAt(position).findViewById(R.id.iv)
						.setEnabled(true);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
				

			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
				

			}
		});

		// 目录信息
		content_tab = (LinearLayout) findViewById(R.id.content_tab);
		moreContents = (TextView) findViewById(R.id.bookinfo_more_contents);
		contents_web_view = (WebView) findViewById(R.id.contents_web_view);

		// 更多目录按钮点击事件
		moreContents.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 打开web界面查看图书目录详情
				Intent intent = new Intent(mContext, BookWebActivity.class);
				intent.putExtra("title", "目录");
				// Sends the raw HTML string, not a URL, so BookWebActivity renders the contents
				// fetched with the details.
				intent.putExtra("data", muluStr);
				startActivity(intent);
				mContext.overridePendingTransition(R.anim.slide_in_from_right,
						R.anim.slide_out_to_left);
			}
		});

		// 加载目录
		WebSettings contentWebSettings = contents_web_view.getSettings();
		// JavaScript is enabled so that scripts embedded in the contents HTML from the details
		// response can run.
		contentWebSettings.setJavaScriptEnabled(true); // web加载javascript

		// 去掉url加载引起的WebViewClient
		contents_web_view.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Returning true cancels every link navigation, so the view always stays on the
				// HTML passed to loadData.
				return true;
			}

		});

		// 简介信息
		introduction_tab = (LinearLayout) findViewById(R.id.introduction_tab);
		moreIntroduction = (TextView) findViewById(R.id.bookinfo_more_introduction);
		introduction_web_view = (WebView) findViewById(R.id.introduction_web_view);

		// 更多简介按钮点击事件
		moreIntroduction.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 打开web界面查看图书复杂简介
				Intent intent = new Intent(mContext, BookWebActivity.class);
				intent.putExtra("title", "简介");
				// Same pattern as the contents link, this time passing the introduction HTML.
				intent.putExtra("data", jianjieStr);
				startActivity(intent);
				mContext.overridePendingTransition(R.anim.slide_in_from_right,
						R.anim.slide_out_to_left);
			}
		});

		// 加载详细信息
		WebSettings introductionWebSettings = introduction_web_view
				.getSettings();
		introductionWebSettings.setJavaScriptEnabled(true); // web加载javascript

		// 去掉url加载引起的WebViewClient
		introduction_web_view.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Same link blocking as the contents view.
				return true;
			}

		});

		// 推荐
		recommend_tab = (LinearLayout) findViewById(R.id.recommend_tab);
		ll_point_recommend = (LinearLayout) findViewById(R.id.ll_point_recommend);
		recommendViewPager = (MyViewPager) findViewById(R.id.bookinfo_recommend_book);
		mList = new ArrayList<TikuBean>();
		recommendView = new ArrayList<View>();
		recommendAdapter = new RecommendAdapter();
		recommendViewPager.setOnPageChangeListener(new OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int position)
			{

				// Same dot switching as the extra pager, driven by ll_point_recommend.
				for (int i = 0; i < ll_point_recommend.getChildCount(); i++)
				{
					ll_point_recommend.getChildAt(i).findViewById(R.id.iv)
							.setEnabled(false);
				}
				ll_point_recommend.getChildAt(position)
						.findViewById(R.id.iv).setEnabled(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
				

			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
				

			}
		});

		// 更多内容简介控件
		show_more = (LinearLayout) findViewById(R.id.more_content_introduction);
		backFromMore = (ImageButton) findViewById(R.id.back_webview);
		showMore = (WebView) findViewById(R.id.show_more);
		moreTitle = (TextView) findViewById(R.id.more_title);
		backFromMore.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Hiding the overlay is the only way back from it; the WebView keeps its loaded
				// content.
				show_more.setVisibility(View.GONE);
			}
		});
		// 加载更多详细内容信息
		WebSettings moreWebSettings = showMore.getSettings();
		moreWebSettings.setJavaScriptEnabled(true); // web加载javascript
		// 去掉url加载引起的WebViewClient
		showMore.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				return true;
			}

		});
		// All three route to this activity's onClick, which tells them apart by identity.
		pic.setOnClickListener(this);

		freeWorkBtn.setOnClickListener(this);
		buyBtn.setOnClickListener(this);

	}

	/**
	 * Posts only the bank id. URL.JSONTokener unwraps the body, a null result is dropped silently,
	 * and network errors only show a toast.
	 */
	private void requestTuiJianData()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", questionID);
		SCApplication.mQueue.add(new PostResquest(params, Method.POST,
				"http://api.example/app/ConfigEbook.ashx?", new Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						String json = URL.JSONTokener(response);
						if (json == null)
							return;
						getJsonTuiJianData(json);
					}
				}, new ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						DialogUtil.showToast(mContext, "网络不给力哦，获取相关推荐失败，请稍后重试");
					}
				}));
	}

	/**
	 * The list is cleared and then refilled from the parser when it returns non-null. Page
	 * building is posted to the pager so it runs as a UI task after this callback.
	 */
	private void getJsonTuiJianData(String webContent)
	{
		mList.clear();
		if (ParserJson.parseTiKuDetailTuiJianJson(webContent) != null)
			mList.addAll(ParserJson.parseTiKuDetailTuiJianJson(webContent));
		recommendViewPager.post(new Runnable()
		{

			@Override
			public void run()
			{
				BookBean2ViewRecommend();
				recommendViewPager.setAdapter(recommendAdapter);
				// One indicator dot is added per item, with only dot 0 enabled, to match the pager
				// opening on page 0. With no items the whole section stays hidden.
				int countRecommend = mList.size();
				if (countRecommend != 0)
				{
					recommend_tab.setVisibility(View.VISIBLE);
					// 添加图片控件
					for (int i = 0; i < countRecommend; i++)
					{
						// 添加 红点控件
						View v = View.inflate(mContext, R.layout.view_point,
								null);
						ImageView iv = (ImageView) v.findViewById(R.id.iv);
						if (i == 0)
						{
							iv.setEnabled(true);// 显示 红色点
						}
						else
						{
							iv.setEnabled(false);// 显示灰色点
						}
						ll_point_recommend.addView(v);
					}
				}
				else
				{
					recommend_tab.setVisibility(View.GONE);
				}

			}
		});
	}

	/**
	 * Builds one page view per recommendation, holding a cover image, a name and a
	 * size-and-downloads line, and attaches a click handler that opens that bank's detail page.
	 */
	public void BookBean2ViewRecommend()
	{
		recommendView.clear();
		for (int i = 0; i < mList.size(); i++)
		{
			final TikuBean extraBookInfo = mList.get(i);
			// 添加 view 显示图片 和文字
			View view = View.inflate(mContext, R.layout.item_tkinfo_vpager,
					null);

			// The click handler reads the bean back from this tag instead of using the captured
			// variable.
			view.setTag(extraBookInfo);
			TextView tvBookInfo = (TextView) view
					.findViewById(R.id.main_type11_item_text);
			ImageView ivBookFace = (ImageView) view
					.findViewById(R.id.main_type11_item_iv_book_face);// 占位

			ImageView bookface_bg = (ImageView) view
					.findViewById(R.id.bookface_bg);// bookface

			// 设置图书封面的上下间距
			int dp = 15;
			bookface_bg.setPadding(0,
					DensityUtil.dip2px(mContext, dp), 0, DensityUtil.dip2px(mContext, dp));

			// 图书封面占位图设置
			ivBookFace.setBackgroundResource(R.drawable.examplebookbg);

			TextView tvExtra = (TextView) view
					.findViewById(R.id.main_type11_item_extra);// extra
			tvBookInfo.setText(ToolsUtil
					.getTKName(extraBookInfo.getName()));
			long size;
			try
			{
				// 大小以MB为单位，换算成字节
				size = (long) (Double.parseDouble(extraBookInfo.getSize())*1024*1024);
			}
			catch (NumberFormatException e)
			{
				size = 0;
				e.printStackTrace();
			}
			String sizeAndDownNum = "大小：" + Formatter.formatFileSize(mContext, size) + " 下载:"
					+ extraBookInfo.getDownum();
			tvExtra.setText(sizeAndDownNum);
			tvExtra.setTextColor(mContext.getResources().getColor(
					R.color.gray_info_light));
			mImageLoader.displayImage(extraBookInfo.getPic(), bookface_bg,
					options1);

			view.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					TikuBean nBean = (TikuBean) v.getTag();
					openNewTikuInfo(nBean);
				}
			});
			recommendView.add(view);// 添加到集合中
		}
	}

	/**
	 * Same request shape as the recommendations, sent to the "also bought" endpoint.
	 */
	private void requestOtherData()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", questionID);
		SCApplication.mQueue.add(new PostResquest(params, Method.POST,
				"http://api.example/app/UserOrderOtherBuy.ashx?", new Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						String json = URL.JSONTokener(response);
						if (json == null)
							return;
						getJsonOtherData(json);
					}
				}, new ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						DialogUtil.showToast(mContext, "网络不给力哦，获取用户其他阅读信息失败，请稍后重试");
					}
				}));
	}

	/**
	 * Unlike the recommendations, the parsed result replaces the otherList reference itself.
	 * BookBean2View reads the field at run time, so it sees the new list.
	 */
	private void getJsonOtherData(String webContent)
	{
		otherList.clear();
		if (ParserJson.parseTiKuDetailTuiJianJson(webContent) != null)
			otherList = (ParserJson.parseTiKuDetailTuiJianJson(webContent));
		mLvBookExtra.post(new Runnable()
		{

			@Override
			public void run()
			{
				BookBean2View();
				mLvBookExtra.setAdapter(extraAdapter);
				int count = otherList.size();

				// The dots are added before the tab is shown; with an empty list the tab stays
				// hidden and no dots are added.
				if (count != 0)
				{
					// 添加图片控件
					for (int i = 0; i < count; i++)
					{
						// 添加 红点控件
						View v = View.inflate(mContext, R.layout.view_point,
								null);
						ImageView iv = (ImageView) v.findViewById(R.id.iv);
						if (i == 0)
						{
							iv.setEnabled(true);// 显示 红色点
						}
						else
						{
							iv.setEnabled(false);// 显示灰色点
						}
						ll_point_extra.addView(v);
					}
					extra_tab.setVisibility(View.VISIBLE);
				}
				else
				{
					extra_tab.setVisibility(View.GONE);
				}
			}

		});
	}

	/**
	 * Mirrors BookBean2ViewRecommend over otherList and extraView, using the same MB-to-bytes
	 * conversion and the same tag-based click handler.
	 */
	public void BookBean2View()
	{
		extraView.clear();
		for (int i = 0; i < otherList.size(); i++)
		{
			final TikuBean extraBookInfo = otherList.get(i);
			// 添加 view 显示图片 和文字
			View view = View.inflate(mContext, R.layout.item_tkinfo_vpager,
					null);

			view.setTag(extraBookInfo);
			TextView tvBookInfo = (TextView) view
					.findViewById(R.id.main_type11_item_text);
			ImageView ivBookFace = (ImageView) view
					.findViewById(R.id.main_type11_item_iv_book_face);// 占位

			ImageView bookface_bg = (ImageView) view
					.findViewById(R.id.bookface_bg);// bookface

			// 设置图书封面的上下间距
			int dp = 15;
			bookface_bg.setPadding(0,
					DensityUtil.dip2px(mContext, dp), 0, DensityUtil.dip2px(mContext, dp));

			// 图书封面占位图设置
			ivBookFace.setBackgroundResource(R.drawable.examplebookbg);

			TextView tvExtra = (TextView) view
					.findViewById(R.id.main_type11_item_extra);// extra
			tvBookInfo.setText(ToolsUtil
					.getTKName(extraBookInfo.getName()));
			long size;
			try
			{
				size = (long) (Double.parseDouble(extraBookInfo.getSize())*1024*1024);
			}
			catch (NumberFormatException e)
			{
				size = 0;
				e.printStackTrace();
			}
			String sizeAndDownNum = "大小："+Formatter.formatFileSize(mContext, size) + " 下载:"
					+ extraBookInfo.getDownum();
			tvExtra.setText(sizeAndDownNum);
			tvExtra.setTextColor(mContext.getResources().getColor(
					R.color.gray_info_light));
			mImageLoader.displayImage(extraBookInfo.getPic(), bookface_bg,
					options1);

			view.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					TikuBean nBean = (TikuBean) v.getTag();
					openNewTikuInfo(nBean);
				}
			});
			extraView.add(view);// 添加到集合中
		}

	}

	/**
	 * 加载数据
	 */
	private void requestData()
	{
		// Without a network nothing is requested and the page keeps its initial texts; only a
		// toast is shown.
		if (HttpUtil.checkNet(mContext))
		{
			// The dialog returned by show replaces pd, so the dismiss calls in the callbacks act
			// on the dialog that is actually on screen.
			pd = pd.show(mContext, "正在加载请稍后...", true, null);
			pd.setCanceledOnTouchOutside(false);
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", questionID);
			// userId is added only when a user key is stored, but its value is taken from
			// getTkUserId.
			if(SharedUtil.getUserKey(mContext)!=null){
				params.put("userId", SharedUtil.getTkUserId(mContext));
			}
			PostResquest.LogURL(Tag, "http://api.example/app/GetTikuDetails.ashx?", params,
					"题库详情");
			SCApplication.mQueue.add(new PostResquest(params, Method.POST,
					"http://api.example/app/GetTikuDetails.ashx?", new Listener<String>()
					{
						@Override
						public void onResponse(String response)
						{
							String json = URL.JSONTokener(response);
							if (json != null)
							{
								// initAllData runs whenever the body unwraps, even when status is
								// not 1; in that case it renders whatever the fields hold at that
								// point. The dialog is dismissed on every path.
								getJsonData(json);
								initAllData();
							}
							if (pd != null && pd.isShowing())
								pd.dismiss();
						}
					}, new ErrorListener()
					{
						@Override
						public void onErrorResponse(VolleyError error)
						{
							DialogUtil.showToast(mContext, "网络不给力哦，请稍后重试");
							if (pd != null && pd.isShowing())
								pd.dismiss();
						}
					}));
		}
		else
		{
			DialogUtil.showToast(this, "联网失败, 请稍后重试");
		}
	}

	/**
	 * Each UI update is posted to its own view so it runs as a separate UI task after the current
	 * callback. A missing or empty questionImage falls back to a fixed placeholder image URL.
	 */
	private void initAllData()
	{
		String bitmapUrl = "http://img.example/Images/nopic.gif";
		if (questionImage != null && !questionImage.equals(""))
		{
			bitmapUrl = questionImage;
		}

		final String bookfaceurl = bitmapUrl;
		pic.post(new Runnable()
		{

			@Override
			public void run()
			{
				mImageLoader.displayImage(bookfaceurl, pic, options1);
			}
		});

		title.post(new Runnable()
		{

			@Override
			public void run()
			{
				DecimalFormat df = new DecimalFormat();
				String style = "#.00";// 定义要显示的数字的格式
				df.applyPattern(style);

				// Priority for the button: bought (disabled, listener cleared), then isFree (claim
				// label), then price 0 or below (button hidden), otherwise the price. For example
				// 12.5 shows "￥ 12.50", and 0.5 would show "￥ .50".
				if (isBuy.equals("1"))
				{
					buyBtn.setText("已购买");// 已购买
					floatBuy.setText("已购买");
					buyBtn.setClickable(false);
					buyBtn.setOnClickListener(null);
				}
				else
				{
					if (isFree)
					{

						buyBtn.setText("立即领取");// 免费领取
						floatBuy.setText("立即领取");
					}
					else if (questionPrice <= 0)
					{

						buyBtn.setVisibility(View.GONE);
						buyBtn.setText("免费领取 ");
						floatBuy.setText("免费领取 ");
					}
					else
					{

						buyBtn.setText("￥ " + df.format(questionPrice));
						floatBuy.setText("￥ " + df.format(questionPrice));
					}
				}
				SpannableStringBuilder changeKeyWordColor = new SpannableStringBuilder(
						ToolsUtil.getTKName(questionName));
				title.setText(changeKeyWordColor);
				author.setText("作者：示例题库");
				count.setText("题量：" + questionCount);
				size.setText("大小：" + sizeStr + "MB");
				downum.setText("下载次数：" + questionLoadCount);
				freeWorkBtn.setText("立即做题");// 在线做题
				floatRead.setText("立即做题");
				
				// Looks up the offline row under the logged-in user id, or under "0" when no id is
				// stored.
				if (dbHelper != null)
				{
					tBean = new OffLineTikuBean();
					if (SharedUtil.getTkUserId(mContext) != null)
					{
						tBean = dbHelper.querryBean(questionID,
								SharedUtil.getTkUserId(mContext));
					}
					else
					{
						tBean = dbHelper.querryBean(questionID, "0");
					}
				}
			}
		});

		content_tab.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Loads the contents HTML directly, with no base URL.
				contents_web_view.loadData(muluStr, "text/html; charset=UTF-8",
						null);
				content_tab.setVisibility(View.VISIBLE);
			}
		});

		introduction_tab.post(new Runnable()
		{
			@Override
			public void run()
			{
				introduction_web_view.loadData(jianjieStr,
						"text/html; charset=UTF-8", null);
				introduction_tab.setVisibility(View.VISIBLE);
			}

		});

		more_information_tab.post(new Runnable()
		{
			@Override
			public void run()
			{
				fillInformation();
				more_information_tab.setVisibility(View.VISIBLE);
			}

		});
	}

	/**
	 * 填充点击箭头出来的信息
	 */
	public void fillInformation()
	{
		text1.setText("作者：示例题库");
		text2.setText("版次：" + questionVersion);
		text3.setText("文件大小: " + sizeStr + "MB");
		text4.setText("下载次数: " + questionLoadCount);
		text5.setText("题量：" + questionCount);
	}

	/**
	 * 解析json,加载数据
	 * 
	 * @param json
	 */
	private void getJsonData(String json)
	{
		tikuBean = new TikuBean();
		try
		{
			JSONObject jo = new JSONObject(json);
			// code返回码
			int status = jo.getInt("status");
			String info = jo.getString("info");

			if (status == 1)
			{
				String data = jo.getString("data");

				JSONObject dataJo = new JSONObject(data);
				questionID = dataJo.getString("questionID");
				tikuBean.setId(questionID);
				questionName = dataJo.getString("questionName");
				tikuBean.setName(questionName);
				questionCount = dataJo.getString("questionCount");
				// Written to a static on ToolsUtil so other screens can read the current bank's
				// count; price and purchase state are shared the same way below.
				ToolsUtil.onLineCount = questionCount;
				tikuBean.setDate(questionCount);
				questionVersion = dataJo.getString("version");
				tikuBean.setVersion(questionVersion);

				String questionSizeStr = dataJo.getString("questionSize");
				try
				{
					questionSize = Double.parseDouble(questionSizeStr);
				}
				catch (NumberFormatException e)
				{
					questionSize = 0;
					e.printStackTrace();
				}
				// Example: "3" parses to 3.0 and is formatted as "3.00" for both sizeStr and the
				// bean's size.
				DecimalFormat df = new DecimalFormat("#.00");
				sizeStr = df.format(questionSize);
				tikuBean.setSize(sizeStr);

				questionLoadCount = dataJo.getString("questionLoadCount");
				tikuBean.setDownum(questionLoadCount);
				questionCharge = dataJo.getString("questionCharge");
				ToolsUtil.onLinePrice = questionCharge;
				try
				{
					questionPrice = Double.parseDouble(questionCharge);
				}
				catch (NumberFormatException e)
				{
					questionPrice = 0;
					e.printStackTrace();
				}
				// The bean's price reuses the "#.00" format, so an unparseable charge is stored as
				// ".00".
				tikuBean.setPrice(df.format(questionPrice));
				// 图片
				questionImage = dataJo.getString("questionImage");
				tikuBean.setPic(questionImage);
				questionImagemax = dataJo.getString("questionImagemax");
				// 目录
				muluStr = dataJo.getString("questionList");

				// 简介
				jianjieStr = dataJo.getString("questionInfo");

				// isBuy is replaced only when the key exists and is not null; otherwise it keeps
				// its previous value, "0" on the first load.
				if (!dataJo.isNull("isBuy"))
				{
					isBuy = dataJo.getString("isBuy");
					ToolsUtil.onLineIsBuy = isBuy;
				}

				// QuemMenu is required. If it is missing, getJSONArray throws and the parse-error
				// toast shows, even though every earlier field has already been set.
				JSONArray menus = dataJo.getJSONArray("QuemMenu");
				list.clear();
				for (int i = 0; i < menus.length(); i++)
				{
					JSONObject jsonObject = (JSONObject) menus.opt(i);
					HashMap<String, String> map = new HashMap<String, String>();
					String mmbId = jsonObject.getString("MenuManageButtonID");
					String flag = jsonObject.getString("flag");
					String name = jsonObject.getString("name");
					String imgURL = jsonObject.getString("imgURL");
					String ModuleName = jsonObject.getString("ModuleName");
					map.put("MenuManageButtonID", mmbId);
					map.put("flag", flag);
					map.put("text", name);
					map.put("ModuleName", ModuleName);
					map.put("imgURL", imgURL);
					// tiku_id comes from the intent bean, not from the response's questionID.
					map.put("tiku_id", mTiKuFivethLevelBean.getId());
					// Each map captures isBuy as it is at parse time; a later claim does not
					// update maps already in the list.
					map.put("isBuy", isBuy);
					list.add(map);
				}
			}
			else
			{
				// 数据没加载到
				Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
			}
		}
		catch (JSONException e)
		{
			Toast.makeText(mContext, "数据解析错误", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the chosen bank in a new instance of this activity, always with isFree false, and
	 * finishes the current one so repeated browsing does not stack detail pages.
	 */
	public void openNewTikuInfo(TikuBean tkBean)
	{
		Intent intent = new Intent(this, TKDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("tbean", tkBean);
		intent.putExtras(bundle);
		intent.putExtra("isFree", false);
		startActivity(intent);
		finish();
	}

	/**
	 * Re-checks the local purchase record each time the page returns to the front, so the button
	 * reflects a purchase stored while the page was paused.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		isTikuBuy();
	}

	/**
	 * Works only for a logged-in user. A bean whose getQuestionID() is null means no row exists,
	 * so the lookup falls back to the anonymous "0" row. It can only promote the state to bought,
	 * never reset it.
	 */
	private void isTikuBuy()
	{
		if (tikuBean != null && dbHelper != null)
		{
			String tkid = SharedUtil.getTkUserId(mContext);
			if (tkid != null && !tkid.equals(""))
			{
				OffLineTikuBean bean = dbHelper.querryBean(questionID, tkid);
				if (bean.getQuestionID() == null)
				{
					bean = dbHelper.querryBean(questionID, "0");
				}
				if (bean.getIsBuy() != null && bean.getIsBuy().equals("1"))
				{
					buyBtn.setText("已购买");
					floatBuy.setText("已购买");
					ToolsUtil.onLineIsBuy = "1";
					isBuy = "1";
				}
			}
		}

	}

	/**
	 * Dispatches by view identity. pic is also routed here but matches neither branch.
	 */
	@Override
	public void onClick(View v)
	{
		if (v == freeWorkBtn)
		{
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("key_tiku_six_level_qname", questionName);
			bundle.putSerializable("key_tiku_six_level", list);
			bundle.putString("questionID", questionID);
			bundle.putString("questionName", questionName);
			bundle.putString("questionCount", questionCount);
			bundle.putString("questionSize", String.valueOf(questionSize));
			// Free or zero-priced banks are passed to practice as bought, and the shared static
			// flag is set as well.
			if (isFree || questionPrice <= 0 )
			{
				bundle.putString("isBuy", "1");
				ToolsUtil.onLineIsBuy = "1";
			}
			else
			{
				bundle.putString("isBuy", isBuy);
			}
			bundle.putString("questionCharge", questionCharge);
			bundle.putString("pic", questionImage);
			msg.setData(bundle);

			// 题库静默下载
			downLoadSilent();
			Intent intent = new Intent(mContext, DoTiKu1Activity.class);
			intent.putExtra("data", bundle);
			startActivity(intent);
		}
		else if (v == buyBtn)
		{
			// Only acts when not yet bought; with isBuy "1" a click does nothing.
			if (isBuy.equals("0"))
			{
				if (isFree || questionPrice <= 0)
				{
					// 如果是免费的
					requestFreeData();
				}
				else
				{
					// 跳转到下订单界面
					Intent intent = new Intent(mContext, PayActivity.class);
					BookBean b = new BookBean();
					b.setId(questionID);
					b.setPrice(Double.parseDouble(questionCharge));
					b.setName(questionName);
					b.setCount(Integer.parseInt(questionCount));
					b.setPackageType(9);
					b.setBook_file("");
					b.setPic(mTiKuFivethLevelBean.getPic());
					intent.putExtra("bookid", questionID);
					intent.putExtra("bean", b);
					intent.putExtra("frominfo", false);
					mContext.startActivity(intent);
				}
			}

		}
	}

	/**
	 * Requires a stored user id. Without one it shows a toast and opens the login screen instead
	 * of sending the claim.
	 */
	private void requestFreeData()
	{
		if (SharedUtil.getTkUserId(mContext) != null)
		{
			String tkUserId = SharedUtil.getTkUserId(mContext);
			Map<String, String> params = new HashMap<String, String>();
			params.put("UserId", tkUserId);
			params.put("BookId", questionID);

			SCApplication.mQueue.add(new PostResquest(params, Method.POST,
					"http://api.example/app/UserByFreeEbook.ashx?", new Listener<String>()
					{
						@Override
						public void onResponse(String response)
						{
							String json = URL.JSONTokener(response);
							if (json == null)
							{
								return;
							}
							getJsonFreeData(json);
						}
					}, new ErrorListener()
					{
						@Override
						public void onErrorResponse(VolleyError error)
						{
							DialogUtil.showToast(mContext, "网络不给力哦，领取失败，请稍后重试");
						}
					}));
		}
		else
		{
			DialogUtil.showToast(this, "请先登录再领取");
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Result "1" means claimed, "2" means already bought, and anything else is a failure. On
	 * success the local row is marked bought, or inserted when updateBuyState returns false, and
	 * observers of Config.newDownLoad are notified.
	 */
	private void getJsonFreeData(String webContent)
	{
		String result = ParserJson.parseBuyFreeJson(webContent);
		pd.dismiss();
		if (result.equals("1"))
		{
			// 加入图书馆
			DialogUtil.showToast(this, "领取成功");

			boolean bool = dbHelper.updateBuyState(questionID,
					SharedUtil.getTkUserId(getApplicationContext()), "1");
			if (!bool)
			{

				try
				{
					System.out.println("插入数据");
					// 插入下载列表
					OffLineTikuBean offLineBean = new OffLineTikuBean();
					offLineBean.setQuestionCount(questionCount);
					offLineBean.setQuestionID(questionID);
					offLineBean.setQuestionName(questionName);
					offLineBean.setPrice(questionCharge);
					offLineBean.setUserID(SharedUtil
							.getTkUserId(getApplicationContext()));
					offLineBean
							.setQuestionImage("http://admin.example/upload/SmallPic/"
									+ questionImage);
					offLineBean.setIsBuy("1");
					dbHelper.insertTiku(offLineBean);
				}
				catch (Exception ex)
				{
					System.out.println("异常");
				}
			}

			buyBtn.setText("已领取");// 已领取
			floatBuy.setText("已领取");
			ToolsUtil.onLineIsBuy = "1";
			isBuy = "1";
			ToolsUtil.DOWNLOADFRAGMENT_REQUESTMYTIKU = false;
			mContext.getContentResolver().notifyChange(Config.newDownLoad,
					null);

		}
		else if (result.equals("2"))
		{
			DialogUtil.showToast(this, "您已经购买过该题库");
		}
		else
		{
			DialogUtil.showToast(this, "领取失败");
		}

	}

	/**
	 * 静默下载
	 * 
	 */
	private void downLoadSilent()
	{
		if (dbHelper != null)
		{
			String tkid = SharedUtil.getTkUserId(mContext);
			if (tkid != null && !tkid.equals(""))
			{
				tBean = dbHelper.querryBean(questionID,
						SharedUtil.getTkUserId(mContext));
				if (tBean.getQuestionID() == null)
				{
					tBean = dbHelper.querryBean(questionID, "0");
				}
			}
			else
			{
				tBean = dbHelper.querryBean(questionID, "0");
			}

		}

		// A null question id means querryBean found no stored row, so this is a new download task.
		if (tBean.getQuestionID() == null)
		{
			// 新的任务

			if (!Environment.getExternalStorageState().equals("mounted"))
			{
				Toast.makeText(mContext, "未安装SD卡，无法下载到本地", Toast.LENGTH_LONG)
						.show();
			}
			else
			{

				tBean = new OffLineTikuBean();
				tBean.setQuestionID(questionID);
				tBean.setQuestionName(questionName);
				tBean.setQuestionCount(questionCount);
				tBean.setPrice(questionCharge);
				tBean.setQuestionSize(String.valueOf(questionSize));
				tBean.setIsBuy(isBuy);
				tBean.setQuestionImage(questionImage);
				// The big cover URL is kept in shared preferences under the question id rather
				// than in the database row.
				SharedUtil.setTkBigPic(mContext, questionID, "http://admin.example/upload/BigPic/" + questionImagemax);
				// Which owner the row gets depends on whether a user key is stored; the id written
				// is getTkUserId, and "0" is used for anonymous users.
				if (SharedUtil.getUserKey(mContext) != null)
				{

					tBean.setUserID(SharedUtil.getTkUserId(mContext));
					if (!dbHelper.isOfflineTikuExit(tBean,
							SharedUtil.getTkUserId(mContext)))
					{
						dbHelper.insertTiku(tBean);
					}
				}
				else
				{
					if (!dbHelper.isOfflineTikuExit(tBean, "0"))
					{
						dbHelper.insertTiku(tBean);
					}
				}

				// 加入下载.
				try
				{
					if (HttpUtil.checkNet(mContext))
					{
						tBean.setDownloadState(String.valueOf(1));
						dbHelper.updateTikuDownloadState(tBean);
						DownLoadService.setmDownload(tBean.getQuestionID(),
								tBean);
						Intent intent = new Intent();
						intent.setAction(DownLoadSave.MESSAGE_BEGIN_DOWNLOAD);
						intent.putExtra("questionID", tBean.getQuestionID());
						mContext.sendBroadcast(intent);
						mContext.getContentResolver().notifyChange(
								Config.newTiku, null);

						DownloadFragment.addTikuDownLoad(tBean);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		else if (!tBean.getDownloadState().equals(String.valueOf(3)))
		{
			// 没有下载完
			try
			{
				if (HttpUtil.checkNet(mContext))
				{
					tBean.setDownloadState(String.valueOf(1));
					dbHelper.updateTikuDownloadState(tBean);
					DownLoadService.setmDownload(tBean.getQuestionID(), tBean);
					Intent intent = new Intent();
					intent.setAction(DownLoadSave.MESSAGE_BEGIN_DOWNLOAD);
					intent.putExtra("questionID", tBean.getQuestionID());
					mContext.sendBroadcast(intent);
					mContext.getContentResolver().notifyChange(Config.newTiku,
							null);

					DownloadFragment.addTikuDownLoad(tBean);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

		}
	}

	/**
	 * Serves pre-inflated views from extraView. isViewFromObject compares by identity because
	 * instantiateItem returns the view itself, and destroyItem removes the view at the same
	 * position.
	 */
	private class MyPagerAdapter extends PagerAdapter
	{

		// 返回View的个数
		@Override
		public int getCount()
		{
			return extraView.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView(extraView.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			View view = extraView.get(position);
			container.addView(view);
			return view;
		}
	}

	/**
	 * Same view-list adapter as MyPagerAdapter, backed by recommendView.
	 */
	private class RecommendAdapter extends PagerAdapter
	{

		// 返回View的个数
		@Override
		public int getCount()
		{
			return recommendView.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView(recommendView.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			View view = recommendView.get(position);
			container.addView(view);
			return view;
		}
	}

}
