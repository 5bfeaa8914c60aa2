/*
 * Shows a paged list of books for the category id and title passed in the launching intent, with
 * pull-to-refresh and load-on-scroll. onCreate sets up the top bar, initViews builds the list with
 * a header and footer, and then searchList fetches the first page. Pull-to-refresh reruns
 * searchList, and reaching the last row calls updateList to append the next page. Both loaders
 * share isLoading, pageIndex, templist, tempbean and isClassExist. Once a category returns no
 * books, isClassExist turns false and every later request goes to the recommendation endpoint
 * instead. Tapping a row of package type 9 converts it with getTkBean and opens TKDetailActivity.
 */
package com.mivadex.longtiku.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivadex.longtiku.R;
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

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MainTypeList11Activity extends Activity{

	private Activity mContext;
	private SwipeRefreshLayout sc_view;
	private ListView listview ;
	private BookAdapter bookListAdapter = null;
	private MyProgressDialog pd;
	private ImageView topLeft;
	
	/**
	 * Guards onScroll from starting overlapping loads. It is set true before each request and
	 * cleared by a delayed runnable after the response or error.
	 */
	private boolean isLoading = false;
	/**
	 * One-based number of the next page to request. searchList resets it to 1, and each non-empty
	 * response increments it.
	 */
	private int pageIndex =1;
	private int pageSize = 10;
	
	/**
	 * list holds the books from the most recent response, and templist holds what the adapter
	 * currently shows.
	 */
	private ArrayList<BookBean> list,templist;
	/**
	 * Bean from the last non-empty response handled by searchList. updateList compares its
	 * getCount() with templist's size to detect the end of the data.
	 */
	private BookBean tempbean;
	
	private View mListViewHeader; 
	private View mListViewFooter;
	private LinearLayout ll_loading;
	private TextView tv_loading;
	private ImageView iv_reflsh;
	private TextView topTitle;
	
	/**
	 * Starts true and is set false when the category's first page comes back empty. Nothing in
	 * this class sets it back to true.
	 */
	private boolean isClassExist=true;
	
	private String TAG = "MainTypeList11Activity";
	private TextView tv_null_book;
	
	private String id;
	private String name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_collect_layout);
		mContext = this;
		
		// id is sent as the typeid parameter of category requests, and name becomes the title.
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		
		View topView = findViewById(R.id.top_view);
		// Tapping the top bar jumps the list back to its first row.
		topView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listview.setSelection(0);
			}
		});
		topTitle = (TextView) topView.findViewById(R.id.top_title);
		topTitle.setText(name);
		
		topLeft = (ImageView) topView.findViewById(R.id.top_left);
		topLeft.setVisibility(View.VISIBLE);
		topLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pd = new MyProgressDialog(mContext);
		
		// initViews must run before searchList, because the response handlers use bookListAdapter,
		// sc_view and the header views it creates.
		initViews();
		searchList();
		
	}

	private void initViews(){

		// The header stays hidden until the category turns out to be empty. It then shows
		// tv_null_book above the recommended books.
		mListViewHeader = LayoutInflater.from(mContext).inflate(
				R.layout.listview_header, null, false);
		tv_null_book = (TextView) mListViewHeader.findViewById(R.id.tv_null_book);
		tv_null_book.setVisibility(View.GONE);
		mListViewHeader.setVisibility(View.GONE);

		mListViewFooter = LayoutInflater.from(mContext).inflate(
				R.layout.listview_footer, null, false);
		// A linear interpolator keeps the footer spinner rotating at a constant speed.
		Animation rotateAnimation = AnimationUtils.loadAnimation(mContext,R.anim.update_loading_progressbar_anim);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		ll_loading = (LinearLayout)mListViewFooter.findViewById(R.id.ll_loading);
		tv_loading = (TextView) mListViewFooter.findViewById(R.id.tv_loading);
		iv_reflsh = (ImageView) mListViewFooter.findViewById(R.id.iv_reflsh);
		iv_reflsh.setAnimation(rotateAnimation);
		
		listview = (ListView) findViewById(R.id.collectlist_view);
		// The footer and header are added before setAdapter. The header takes position 0, which
		// shifts every book row down by one.
		listview.addFooterView(mListViewFooter);
		listview.addHeaderView(mListViewHeader);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
			}
		});
		
		sc_view = (SwipeRefreshLayout) findViewById(R.id.sc_view);
		sc_view.setColorScheme(android.R.color.holo_green_dark, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		sc_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				searchList();
			}
		});
		// A click on the header gives index -1, and a click on the footer gives an index past the
		// end. Both throw inside the try and are swallowed, so neither opens anything.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 打开详情
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				try{

					// 位置减一以跳过头部
					BookBean bean = templist.get(arg2 - 1);
					// Only package type 9 opens the detail screen, and it always passes isFree as
					// false.
					if(bean.getPackageType() ==9){
						Intent intent1 = new Intent(mContext, TKDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("tbean", getTkBean(bean));
						intent1.putExtras(bundle);
						intent1.putExtra("isFree", false);
						startActivity(intent1);
					}

				}catch(Exception e){
					
				}
			}
		});
		
		/**
		 * 滚动时一直回调，直到停止滚动时才停止回调。单击时回调一次。
		 */
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Remembers the previous lastItem, so a load starts only when the visible end grows,
			// not on repeated callbacks at the same position.
			int tempItem = 0;

			/**
			 * 滑动的时候一直调用
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, 5 + 7 = 12. With 10 books plus the header and footer, the adapter
				// count is 12, so updateList is called.
				int lastItem = firstVisibleItem + visibleItemCount;
				if (!isLoading) {// 没有正在加载
					// 最后一条可见
					if (lastItem > 0
							&& lastItem - tempItem > 0
							&& lastItem == listview.getAdapter()
									.getCount()) {
						updateList();
					}
				}
				tempItem = lastItem;
			}

			/**
			 *  滑动状态改变时调用
			 */
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// The adapter is told while scrolling is in progress. When scrolling goes idle,
				// notifyDataSetChanged redraws the visible rows.
				if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					System.out.println("停止滚动，加载图片");
					bookListAdapter.setScrollState(false);
					bookListAdapter.notifyDataSetChanged();
				} else {
					bookListAdapter.setScrollState(true);
				}
			}
		});
		// The list starts empty, so the adapter exists before any response arrives.
		templist = new ArrayList<BookBean>();
		bookListAdapter = new BookAdapter(mContext , templist,3);
		listview.setAdapter(bookListAdapter);
	}
	
	private void searchList() {
		// The dialog is shown only if it isn't already up. That is why the recursive call after an
		// empty category doesn't show a second one.
		if (pd != null && (!pd.isShowing())) {
			pd = pd.show(mContext, "正在加载请稍后...", true, null);
			pd.setCanceledOnTouchOutside(true);
		}
		isLoading = true;
		// A refresh always restarts from page 1, and itemstart 1 matches updateList's formula at
		// page 1.
		pageIndex =1;
		Map<String, String> params = new HashMap<String, String>();
		if(isClassExist){
			params.put("typeid", id);
			params.put("itemstart", String.valueOf(pageIndex));
			params.put("PageSize", String.valueOf(pageSize));
			PostResquest.LogURL(TAG, "http://books.example/app/GetBooksListByTypeId.ashx?", params,"题库分类底层列表");
			SCApplication.mQueue.add(new PostResquest(params, Request.Method.POST,"http://books.example/app/GetBooksListByTypeId.ashx?", new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					String json = URL.JSONTokener(arg0);
					BookBean bookbean = null;
					bookbean = ParserJson.bookListParserWithBookBean(bookbean, json);
					// Unlike the recommendation branch, this branch applies the books without
					// checking getRun_number.
					if (bookbean != null) {
						list = bookbean.getBooks();
						if (list != null && list.size() > 0) {
							tempbean = bookbean;
							templist.clear();
							// The adapter is pointed at the new response list instead of appending
							// to the old one, so a refresh replaces the contents.
							templist = list;
							bookListAdapter.setList(templist);
							bookListAdapter.notifyDataSetChanged();
							pageIndex++;
						} else{
							// 分类下没有书，改为加载推荐列表
							mListViewHeader.setVisibility(View.VISIBLE);
							tv_null_book.setVisibility(View.VISIBLE);
							isClassExist = false;
							searchList();
							return;
						}
					}
					
					// This is reached when the list was applied or when parsing returned null. In
					// both cases the dialog and refresh spinner are stopped.
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					sc_view.setRefreshing(false);
					// The one-second delay keeps onScroll callbacks fired while the refreshed list
					// lays out from starting updateList at once.
					sc_view.postDelayed(new Runnable() {

						@Override
						public void run() {
							isLoading = false;
						}
					}, 1000);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					DialogUtil.showToast(mContext, "网络不给力哦，请稍后重试");

					sc_view.setRefreshing(false);
					sc_view.postDelayed(new Runnable() {

						@Override
						public void run() {
							isLoading = false;
						}
					}, 1000);
				}
			}));
		}else{
			// Recommendation requests send order 3 and add the saved category ids only when
			// SharedUtil returns a non-null value.
			params.put("order", "3");
			params.put("itemstart", String.valueOf(pageIndex));
			params.put("PageSize", String.valueOf(pageSize));
			String ids = SharedUtil.getCategoryId(mContext);
			if(ids != null){ 
				params.put("ids", ids);
			}
			PostResquest.LogURL(TAG, "http://books.example/app/GetBooksListByTypeId.ashx?", params,"题库推荐");
			SCApplication.mQueue.add(new PostResquest(params, Request.Method.POST,"http://books.example/app/GetEbookForOrder.ashx?", new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					String json = URL.JSONTokener(arg0);
					BookBean bookbean = null;
					bookbean = ParserJson.bookListParserWithBookBean(bookbean, json);
					if (bookbean != null) {
						// The books are applied only when getRun_number() is 1. Otherwise the
						// current list stays as it is, but the dialog is still dismissed.
						if(bookbean.getRun_number() ==1){
							list = bookbean.getBooks();
							if (list != null && list.size() > 0) {
								tempbean = bookbean;
								templist.clear();
								templist = list;
								bookListAdapter.setList(templist);
								bookListAdapter.notifyDataSetChanged();
								pageIndex++;
							}
						}
					} 
					
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					sc_view.setRefreshing(false);
					sc_view.postDelayed(new Runnable() {

						@Override
						public void run() {
							isLoading = false;
						}
					}, 1000);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					DialogUtil.showToast(mContext, "网络不给力哦，请稍后重试");

					sc_view.setRefreshing(false);
					sc_view.postDelayed(new Runnable() {

						@Override
						public void run() {
							isLoading = false;
						}
					}, 1000);
				}
			}));
		}
	}
	
	private void updateList() {
		// The flag is set before the end check, so the end-of-data path also blocks further loads
		// until its runnable clears it.
		isLoading = true;
		ll_loading.setVisibility(View.VISIBLE);
		iv_reflsh.setVisibility(View.VISIBLE);
		tv_loading.setVisibility(View.VISIBLE);
		// For example, if getCount() is 23 and pages of 10, 10 and 3 have been shown, the sizes
		// match, so no request is sent and the footer is scrolled away.
		if (tempbean.getCount() == templist.size()) {
			DialogUtil.showToast(mContext, "已经到底了");
			sc_view.postDelayed(new Runnable() {

				@Override
				public void run() {
					isLoading = false;
					ll_loading.setVisibility(View.GONE);
					iv_reflsh.setVisibility(View.VISIBLE);
					tv_loading.setVisibility(View.VISIBLE);
					//滚动回去，隐藏底部
					View lastChild = mListViewFooter;
					// Scrolls by the footer's bottom minus the refresh layout's bottom, minus 12dp
					// and one more pixel, over 500 ms. If dip2px returns 24, a footer bottom of
					// 1000 and a layout bottom of 900 give 75.
					int goback = lastChild.getBottom()-sc_view.getBottom()-DensityUtil.dip2px(mContext, 12)-1;
					listview.smoothScrollBy(goback, 500);
				}
			}, 200);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			if(isClassExist){
				params.put("typeid", id);
				// itemstart is the one-based offset of the page's first item. For pageIndex 2 and
				// pageSize 10 it is 10 × 1 + 1 = 11.
				params.put("itemstart", String.valueOf(pageSize * (pageIndex - 1)+1));
				params.put("PageSize", String.valueOf(pageSize));
				PostResquest.LogURL(TAG, "http://books.example/app/GetBooksListByTypeId.ashx?", params,"题库分类底层列表");
				SCApplication.mQueue.add(new PostResquest(params, Request.Method.POST,"http://books.example/app/GetBooksListByTypeId.ashx?", new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						String json = URL.JSONTokener(arg0);
						BookBean bookbean = null;
						bookbean = ParserJson.bookListParserWithBookBean(bookbean, json);
						if (bookbean != null) {
							if(bookbean.getRun_number() ==1){
								list = bookbean.getBooks();
								if (list != null && list.size() > 0) {
									// addList appends in place, so templist keeps the earlier
									// pages and the adapter gets the same, grown list.
									templist = addList(templist,list);
									bookListAdapter.setList(templist);
									bookListAdapter.notifyDataSetChanged();
									pageIndex++;
								} else {
									DialogUtil.showToast(mContext, "已经到底了");
								}
							}
						} 
						
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						// This runs after 200 ms so the spinner stays visible briefly. The footer
						// is scrolled away only when the field list ended up null or empty.
						sc_view.postDelayed(new Runnable() {
							@Override
							public void run() {
								isLoading = false;
								ll_loading.setVisibility(View.GONE);
								iv_reflsh.setVisibility(View.VISIBLE);
								tv_loading.setVisibility(View.VISIBLE);
								if((list ==null) || (list.size() ==0)){
									//滚动回去，隐藏底部
									View lastChild = mListViewFooter;
									int goback = lastChild.getBottom()-sc_view.getBottom()-DensityUtil.dip2px(mContext, 12)-1;
									listview.smoothScrollBy(goback, 500);
								}
							}
						}, 200);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						DialogUtil.showToast(mContext, "网络不给力哦，请稍后重试");
						// On a network error the footer is always scrolled away, because no rows
						// were added to push it down.
						sc_view.postDelayed(new Runnable() {
							@Override
							public void run() {
								isLoading = false;
								ll_loading.setVisibility(View.GONE);
								iv_reflsh.setVisibility(View.VISIBLE);
								tv_loading.setVisibility(View.VISIBLE);
								//滚动回去，隐藏底部
								View lastChild = mListViewFooter;
								int goback = lastChild.getBottom()-sc_view.getBottom()-DensityUtil.dip2px(mContext, 12)-1;
								listview.smoothScrollBy(goback, 500);
							}
						}, 200);
					}
				}));
			}else{
				params.put("order", "3");
				// The same offset formula as the category branch, so both endpoints receive
				// consistent paging.
				params.put("itemstart", String.valueOf(pageSize * (pageIndex - 1)+1));
				params.put("PageSize", String.valueOf(pageSize));
				String ids = SharedUtil.getCategoryId(mContext);
				if(ids != null){ 
					params.put("ids", ids);
				}
				PostResquest.LogURL(TAG, "http://books.example/app/GetBooksListByTypeId.ashx?", params,"题库推荐");
				SCApplication.mQueue.add(new PostResquest(params, Request.Method.POST,"http://books.example/app/GetEbookForOrder.ashx?", new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						String json = URL.JSONTokener(arg0);
						BookBean bookbean = null;
						bookbean = ParserJson.bookListParserWithBookBean(bookbean, json);
						if (bookbean != null) {
							if(bookbean.getRun_number() ==1){
								list = bookbean.getBooks();
								if (list != null && list.size() > 0) {
									templist = addList(templist,list);
									bookListAdapter.setList(templist);
									bookListAdapter.notifyDataSetChanged();
									pageIndex++;
								} else {
									DialogUtil.showToast(mContext, "已经到底了");
								}
							}
						} 
						
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						sc_view.postDelayed(new Runnable() {
							@Override
							public void run() {
								isLoading = false;
								ll_loading.setVisibility(View.GONE);
								iv_reflsh.setVisibility(View.VISIBLE);
								tv_loading.setVisibility(View.VISIBLE);
								if((list ==null) || (list.size() ==0)){
									//滚动回去，隐藏底部
									View lastChild = mListViewFooter;
									int goback = lastChild.getBottom()-sc_view.getBottom()-DensityUtil.dip2px(mContext, 12)-1;
									listview.smoothScrollBy(goback, 500);
								}
								
							}
						}, 200);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						DialogUtil.showToast(mContext, "网络不给力哦，请稍后重试");
						
						sc_view.postDelayed(new Runnable() {
							@Override
							public void run() {
								isLoading = false;
								ll_loading.setVisibility(View.GONE);
								iv_reflsh.setVisibility(View.VISIBLE);
								tv_loading.setVisibility(View.VISIBLE);
								//滚动回去，隐藏底部
								View lastChild = mListViewFooter;
								int goback = lastChild.getBottom()-sc_view.getBottom()-DensityUtil.dip2px(mContext, 12)-1;
								listview.smoothScrollBy(goback, 500);
							}
						}, 200);
					}
				}));
			}
		}

	}
	
	/**
	 * Appends every element of templist2 to list and returns list itself. An empty templist2
	 * leaves it unchanged.
	 */
	protected ArrayList<BookBean> addList(ArrayList<BookBean> list,
			ArrayList<BookBean> templist2) {
		for (int i = 0; i < templist2.size(); i++) {
			list.add(templist2.get(i));
		}
		return list;
	}
	/**
	 * 转化为tikuBean
	 * 
	 * @param bookbean
	 */
	public TikuBean getTkBean(BookBean bookbean) {
		TikuBean tkbean = new TikuBean();
		if (bookbean.getPackageType() == 9) {
			tkbean.setDate(bookbean.getDate());
			tkbean.setDownum(bookbean.getDownum());
			tkbean.setId(bookbean.getId());
			tkbean.setName(bookbean.getName());
			tkbean.setPic(bookbean.getPic());
			tkbean.setPrice(String.valueOf(bookbean.getPrice()));
			tkbean.setSize(String.valueOf(bookbean.getSize()));
			tkbean.setUser(bookbean.getUser());
		} else {
			tkbean = null;
		}
		return tkbean;
	}

}
