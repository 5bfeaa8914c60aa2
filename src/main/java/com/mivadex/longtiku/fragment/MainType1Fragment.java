/*
 * Shows a home page with three book lists, each filled by its own POST request to one endpoint,
 * told apart by the "order" parameter. Loading starts when the connectivity receiver registered in
 * onActivityCreated fires, and again on each pull-to-refresh. The three requests run side by side,
 * and each sets its own finished flag in both its success and error callbacks. endNet waits until
 * all three flags are set, then hides the progress dialog, stops the refresh spinner and reapplies
 * the scroll offset saved by LogHeight. Row clicks open a detail page for package type 9 items,
 * and header controls open the scan, select, search and "more" screens.
 */
package com.mivadex.longtiku.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivadex.longtiku.R;
import com.mivadex.longtiku.activity.SearchActivity;
import com.mivadex.longtiku.activity.SelectActivity;
import com.mivadex.longtiku.activity.SweepActivity;
import com.mivadex.longtiku.activity.TKDetailActivity;
import com.mivadex.longtiku.activity.TheNewBooksActivity;
import com.mivadex.longtiku.adapter.BookAdapter;
import com.mivadex.longtiku.application.SCApplication;
import com.mivadex.longtiku.bean.BookBean;
import com.mivadex.longtiku.bean.TikuBean;
import com.mivadex.longtiku.net.PostResquest;
import com.mivadex.longtiku.net.URL;
import com.mivadex.longtiku.util.DensityUtil;
import com.mivadex.longtiku.util.DialogUtil;
import com.mivadex.longtiku.util.ParserJson;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**第一个分页**/
@SuppressLint("InlinedApi")
public class MainType1Fragment extends BaseFragment implements View.OnClickListener 
{
	/**
	 * Activity captured in onCreate; every request, dialog, toast and intent uses it, and initdata
	 * does nothing while it is null.
	 */
	private Activity mContext=null;
	private View view;
	private LinearLayout saoyisaoLayout,selectLayout;
	/**
	 * Adapters for the recommend, new and rank lists, bound once in initView and later handed each
	 * parsed list through setList.
	 */
	private BookAdapter  bookAdapter2,bookAdapter3,bookAdapter4;
	private DisplayMetrics dm;
	private BookBean  bookbean2,bookbean3,bookbean4;
	private ArrayList<BookBean>  tab2List,tab3List,tab4List;
	private SwipeRefreshLayout sc_view;
	private NetChangeReceiver mNetChangeReceiver;
	private EditText searchEdt;
	private View headerView;
	private MyProgressDialog pd;
	private RelativeLayout maintype1_rl_rank,maintype1_rv_new,maintype1_rv_recommend;
	/**
	 * The three End flags are checked together by endNet. isload becomes true on the first
	 * initdata call, so later connectivity broadcasts do not start another load.
	 */
	private boolean RecommenEnd=false,NewEnd=false,RankEnd=false,isload=false;
	/**
	 * Sent as PageSize in all three requests.
	 */
	private String MAX_ONCE_LOAD_COUNT="2";
	private TextView rankTv,newTv,recommendTv;
	/**
	 * Scroll offset recorded by LogHeight and reapplied by endNet and initdata.
	 */
	private int  height=0;
	private String TAG ="MainType1Fragment";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext=getActivity();
		dm= new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		pd=new MyProgressDialog(mContext);
	}
	@Override 
	public void onActivityCreated(Bundle savedInstanceState)
	{ 
		super.onActivityCreated(savedInstanceState); 
		// Registered here and unregistered in onDestroy; each broadcast it receives calls
		// initdata.
		registerNetChangeReceiver();
	}
	/**注册网络变化**/
	private void registerNetChangeReceiver()
	{
		//注册广播接收器，接收网络变化的广播
		IntentFilter filter=new IntentFilter();
		filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		mNetChangeReceiver=new NetChangeReceiver();
		mContext.registerReceiver(mNetChangeReceiver, filter);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		view=inflater.inflate(R.layout.fragment_maintype, container,false);
		view.setOnClickListener(this);
		// endNet and initdata cast this view to ScrollView, so the layout must make it one.
		headerView=view.findViewById(R.id.maintype1_more_layout); 
		initView(headerView);
		saoyisaoLayout=(LinearLayout)view.findViewById(R.id.maintype1_lLayout_saoyisao);
		saoyisaoLayout.setOnClickListener(this);
		selectLayout=(LinearLayout)view.findViewById(R.id.maintype1_lLayout_select);
		selectLayout.setOnClickListener(this);
		searchEdt=(EditText) view.findViewById(R.id.maintype1_edt_search);
		
		searchEdt.setOnClickListener(this);
		sc_view=(SwipeRefreshLayout) view.findViewById(R.id.maintype1_scroll);
		sc_view.setColorScheme(android.R.color.holo_green_dark, android.R.color.holo_green_light, 
				android.R.color.holo_orange_light, android.R.color.holo_red_light); 
		sc_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() 
		{ 
		@Override
			public void onRefresh()
			{
				// The dialog is shown only if it is not already visible, so repeated pulls do not
				// open a second one.
				if(pd!=null&&!pd.isShowing())
				{
					pd=pd.show(mContext, "正在加载，请稍后...",true, null);
					pd.setCanceledOnTouchOutside(true);
				}
				// All three lists reload from item 0. Each call first clears its own flag, so
				// endNet keeps the dialog open until all three new responses or errors have
				// arrived.
				showRecommendTab(0);
				showLastestTab(0);
				showHotTab(0);
			}
		});
		return view;
	}
	/**初始化控件**/
	private void initView(View headerView)
	{
		lvNew=(ListView)headerView.findViewById(R.id.maintype1_lv_new);
		lvRank=(ListView)headerView.findViewById(R.id.maintype1_lv_rank);
		lvRecommend=(ListView)headerView.findViewById(R.id.maintype1_lv_recommend); 
		maintype1_rl_rank=(RelativeLayout)headerView.findViewById(R.id.maintype1_rl_rank);
		maintype1_rv_new=(RelativeLayout)headerView.findViewById(R.id.maintype1_rv_new);
		maintype1_rv_recommend=(RelativeLayout)headerView.findViewById(R.id.maintype1_rv_recommend);
		recommendTv=(TextView)headerView.findViewById(R.id.maintype1_tv_recommend);
		rankTv=(TextView)headerView.findViewById(R.id.maintype1_tv_rank);
		newTv=(TextView)headerView.findViewById(R.id.maintype1_tv_new);
		tab2List=new ArrayList<BookBean>();
		bookAdapter2=new BookAdapter(mContext, tab2List,3);
		lvRecommend.setAdapter(bookAdapter2);
		tab3List=new ArrayList<BookBean>();
		//新书
		bookAdapter3=new BookAdapter(mContext, tab3List,2);
		lvNew.setAdapter(bookAdapter3);
		tab4List=new ArrayList<BookBean>();
		//下载排行
		bookAdapter4=new BookAdapter(mContext, tab4List,3);
		lvRank.setAdapter(bookAdapter4);
		lvRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Any exception, such as a position no longer in tab2List, is swallowed and the
				// click does nothing.
				try
				{
					BookBean bbean=tab2List.get(position);
					// Only package type 9 opens the detail page; other types are ignored, which
					// also keeps getTkBean from returning null here.
					if(bbean.getPackageType()==9)
					{
						Intent intent = new Intent(mContext, TKDetailActivity.class);
						Bundle bundle=new Bundle();
						bundle.putSerializable("tbean", getTkBean(bbean));
						intent.putExtras(bundle);
						intent.putExtra("isFree", false);
						startActivity(intent);
					}
				}catch(Exception e)
				{
					
				}
			}
		});
		// Same handling as the recommend list, but it reads tab3List.
		lvNew.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				try
				{
					BookBean bbean=tab3List.get(position);
					if(bbean.getPackageType()==9)
					{
						Intent intent = new Intent(mContext, TKDetailActivity.class);
						Bundle bundle=new Bundle();
						bundle.putSerializable("tbean", getTkBean(bbean));
						intent.putExtras(bundle);
						intent.putExtra("isFree", false);
						startActivity(intent);
					}
				}catch(Exception e)
				{
					
				}
			}
		});
		// Same handling again, reading tab4List.
		lvRank.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				try
				{
					BookBean bbean=tab4List.get(position);
					if(bbean.getPackageType()==9)
					{
						Intent intent = new Intent(mContext, TKDetailActivity.class);
						Bundle bundle=new Bundle();
						bundle.putSerializable("tbean", getTkBean(bbean));
						intent.putExtras(bundle);
						intent.putExtra("isFree", false);
						startActivity(intent);
					}
				}catch(Exception e)
				{
					
				}
			}
		});
		recommendTv.setOnClickListener(this);
		rankTv.setOnClickListener(this);
		newTv.setOnClickListener(this);
	}
	/**第一次进入获取第一页数据**/
	private ListView lvRecommend,lvNew,lvRank;
	private void showRecommendTab(int page)
	{
		// Clearing the flag and the bean before sending means endNet waits for this new response,
		// and the parser is not handed a bean left over from an earlier load.
		RecommenEnd=false;
		bookbean2=null;
		String url = "http://api.example/app/GetEbookForOrder.ashx?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("order", "3");
		params.put("itemstart",String.valueOf(page));
		params.put("PageSize",String.valueOf(MAX_ONCE_LOAD_COUNT));
		String ids=SharedUtil.getCategoryId(mContext);
		// Only this request sends category ids, and only when one is stored.
		if(ids!=null)
		params.put("ids", ids);
		PostResquest.LogURL(TAG, url, params, "重磅推荐第"+(page+1)+"次查询");
		SCApplication.mQueue.add( new PostResquest(params, 1,url, new Response.Listener<String>() 
		{
			@Override
			public void onResponse(String response) 
			{
				String json=URL.JSONTokener(response);
				bookbean2=ParserJson.bookListParserWithBookBean(bookbean2, json);
				// tab2List is replaced by the parsed list, so row clicks read the same list the
				// adapter shows.
				tab2List=bookbean2.getBooks();
				// With no books in the response, the section's visibility and the adapter's old
				// list stay as they were.
				if(tab2List!=null&&tab2List.size()>0)
				{
					maintype1_rv_recommend.setVisibility(View.VISIBLE);
					//设置列表的高度
					ViewGroup.LayoutParams layoutParams =lvRecommend.getLayoutParams();
					// Height is set from the row count: two books give 2*141-1 = 281 dip, which
					// dip2px converts to pixels.
					layoutParams.height=DensityUtil.dip2px(mContext,(tab2List.size()*141-1));
					lvRecommend.setLayoutParams(layoutParams);
					bookAdapter2.setList(tab2List);
					bookAdapter2.notifyDataSetChanged();
				}
				RecommenEnd=true;
				endNet();
			}
		},new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error) 
			{
				DialogUtil.showToast(mContext,"网络不给力哦，请稍后重试");
				// A failure still marks this request finished, so the dialog and spinner are not
				// left waiting on it.
				RecommenEnd=true;
				endNet();
			}
		}));
	}
	/**
	 * Same flow as showRecommendTab with order "2" and no category ids; its results fill tab3List
	 * and lvNew.
	 */
	private void showLastestTab(int page)
	{
		NewEnd=false;
		bookbean3=null;
		String url = "http://api.example/app/GetEbookForOrder.ashx?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("order", "2");
		params.put("itemstart",String.valueOf(page));
		params.put("PageSize",String.valueOf(MAX_ONCE_LOAD_COUNT));
		PostResquest.LogURL(TAG, url, params, "最新上线第"+(page+1)+"次查询");
		SCApplication.mQueue.add( new PostResquest(params, 1, url, new Response.Listener<String>() 
		{
			@Override
			public void onResponse(String response) 
			{
				String json=URL.JSONTokener(response);
				bookbean3=ParserJson.bookListParserWithBookBean(bookbean3, json);
				tab3List=bookbean3.getBooks();
				if(tab3List!=null&&tab3List.size()>0)
				{
					maintype1_rv_new.setVisibility(View.VISIBLE);
					//设置listview的高度
					ViewGroup.LayoutParams layoutParams =lvNew.getLayoutParams();
					layoutParams.height=DensityUtil.dip2px(mContext,(tab3List.size()*141-1));
					lvNew.setLayoutParams(layoutParams);
					bookAdapter3.setList(tab3List);
					bookAdapter3.notifyDataSetChanged();
				}
				NewEnd=true;
				endNet();
			}
		},new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				DialogUtil.showToast(mContext,"网络不给力哦，请稍后重试");
				NewEnd=true;
				endNet();
			}
		}));
	}
	/**
	 * Same flow with order "1" and no category ids; its results fill tab4List and lvRank.
	 */
	private void showHotTab(int page)
	{
		RankEnd=false;
		bookbean4=null;
		String url = "http://api.example/app/GetEbookForOrder.ashx?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("order", "1");
		params.put("itemstart",String.valueOf(page));
		params.put("PageSize",String.valueOf(MAX_ONCE_LOAD_COUNT));
		PostResquest.LogURL(TAG, url, params, "下载排行第"+(page+1)+"次查询");
		SCApplication.mQueue.add( new PostResquest(params,1, url, new Response.Listener<String>() 
		{
			@Override
			public void onResponse(String response) 
			{
				String json=URL.JSONTokener(response);
				bookbean4=ParserJson.bookListParserWithBookBean(bookbean4, json);
				tab4List=bookbean4.getBooks();
				if(tab4List!=null&&tab4List.size()>0)
				{
					maintype1_rl_rank.setVisibility(View.VISIBLE);
					//设置listview的高度
					ViewGroup.LayoutParams layoutParams =lvRank.getLayoutParams();
					layoutParams.height=DensityUtil.dip2px(mContext,(tab4List.size()*141-1));
					lvRank.setLayoutParams(layoutParams);
					bookAdapter4.setList(tab4List);
					bookAdapter4.notifyDataSetChanged();
				}
				RankEnd=true;
				endNet();
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				DialogUtil.showToast(mContext,"网络不给力哦，请稍后重试");
				RankEnd=true;
				endNet();
			}
		}));
	}
	/**停止加载网络**/
	private void endNet()
	{
		// Each of the six callbacks calls this method, and only the last of the three requests to
		// finish passes this check.
		if(RankEnd&&NewEnd&&RecommenEnd)
		{
			if(pd!=null&&pd.isShowing())
				{
					pd.dismiss();
				}
				// After the spinner stops, the scroll view returns to the offset last stored by
				// LogHeight (0 if it was never called).
				sc_view.setRefreshing(false);
				((ScrollView)headerView).scrollTo(0, height);
		}
	}
	@Override
	public void onDestroy() 
	{
		// Any exception in dismissal, unregistering or adapter cleanup is swallowed and skips the
		// steps after it, but super.onDestroy still runs.
		try
		{
			pd.dismiss();
			if(mContext!=null&&mNetChangeReceiver!=null)
			{
				mContext.unregisterReceiver(mNetChangeReceiver);
				// Cleared after unregistering so a later pass does not unregister the same
				// receiver again.
				mNetChangeReceiver=null;
			}
			if(bookAdapter2!=null)
			{
				bookAdapter2.clean();
			}
			if(bookAdapter3!=null)
			{
				bookAdapter3.clean();
			}
			if(bookAdapter4!=null)
			{
				bookAdapter4.clean();
			}
		}catch(Exception e)
		{
			
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View v)
	{
		if(v==saoyisaoLayout)
		{
			//扫码页面
			Intent intent = new Intent(mContext, SweepActivity.class);
			mContext.startActivity(intent);
		}else if(v==selectLayout)
		{
			Intent intent=new Intent(mContext,SelectActivity.class);
			mContext.startActivity(intent);
		}else if(v==recommendTv)
		{
			//查看更多--重磅推荐
			Intent intent = new Intent(mContext, TheNewBooksActivity.class);
			// Each "more" screen gets the type value that matches its list's request order: "3"
			// recommend, "1" rank, "2" new.
			intent.putExtra("type", "3");
			mContext.startActivity(intent);
		}else if(v==rankTv)
		{
			Intent intent = new Intent(mContext, TheNewBooksActivity.class);
			intent.putExtra("type", "1");
			mContext.startActivity(intent);
		}
		else if(v==newTv)
		{
			//查看更多--新书上线
			Intent intent = new Intent(mContext, TheNewBooksActivity.class);
			intent.putExtra("type", "2");
			mContext.startActivity(intent);
		}else if(v==searchEdt)
		{
			Intent intent=new Intent(mContext, SearchActivity.class);
			mContext.startActivity(intent);
		}
		
	}
	/**
	 * 网络变化监听者方法
	 */
	class NetChangeReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Runs on every connectivity broadcast without checking whether a connection exists;
			// the isload flag in initdata limits loading to the first broadcast.
			System.out.println("有网络，开始加载数据");
			initdata();
		}
	}
	/**
	 * Copies the fields of a package type 9 BookBean into a TikuBean for the detail page, turning
	 * price and size into strings. Any other type returns null.
	 */
	public TikuBean getTkBean(BookBean b)
	{
		TikuBean tbean=new TikuBean();
		if(b.getPackageType()==9)
		{
			tbean.setDate(b.getDate());
			tbean.setDownum(b.getDownum());
			tbean.setId(b.getId());
			tbean.setName(b.getName());
			tbean.setPic(b.getPic());
			tbean.setPrice(String.valueOf(b.getPrice()));
			tbean.setSize(String.valueOf(b.getSize()));
			tbean.setUser(b.getUser());
		}else
		{
			tbean=null;
		}
		return tbean;
	}
	public void initdata()
	{
		if(mContext!=null)
		{
			// Only the first call loads the three lists. Every call, including later ones, posts a
			// scroll restore to run 50 ms later.
			if(!isload)
			{
				isload=true;
				showRecommendTab(0);
				showLastestTab(0);
				showHotTab(0);
			}
			//设置滚动条的位置
			headerView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					((ScrollView)headerView).scrollTo(0, height);
				}
			}, 50);
		}
	}
	public void LogHeight()
	{
		if(mContext!=null)
		{
			// Stores the scroll view's current offset so endNet and initdata can return to it
			// after a load.
			height=headerView.getScrollY();
			System.out.println("高度："+height);
		}
	}
}
