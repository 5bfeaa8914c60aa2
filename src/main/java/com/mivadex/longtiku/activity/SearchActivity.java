/*
 * Runs a search screen over the server's book list. Typing in the search field does one of two
 * things: on empty text it shows the saved keyword history with a clear-history row appended, and
 * otherwise it requests up to ten suggestions. Pressing the search icon, Enter or a history row
 * loads the first page of results. Scrolling to the footer appends further pages to the same list.
 * The boolean fields together decide which list is visible and whether a request may start. A tap
 * on any entry of package type 9 opens TKDetailActivity with a TikuBean built by getTkBean.
 */
package com.mivadex.longtiku.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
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
import com.mivadex.longtiku.util.ToolsUtil;
import com.mivadex.longtiku.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * The activity is registered as an OnClickListener, but its own onClick is empty; every view gets
 * its own anonymous listener instead.
 */
public class SearchActivity extends Activity implements OnClickListener {
	   
		private Activity mContext;
		private ListView mListViewSearchResult;
		private TextView mBtnBack;
		private ImageView mBtnSearch;
		private ImageView clean;
		private EditText mSearchContent;
		private MyProgressDialog pd;
		private View mListViewFooter;
	    /**
	     * Starts true so the scroll listener cannot start paging before a first search has
	     * finished; it is cleared 1000 ms after a first-page response or error.
	     */
	    private boolean isLoading = true;
	    
	    public ArrayList<BookBean> autoSearchResult;
	    public BookBean autoSearchBean;
	    public ArrayList<String> newList;

	    /**
	     * True while a first-page request is in flight; the search button then shows a toast
	     * instead of sending a second request.
	     */
	    private boolean isSearch;
	    
	    /**
	     * Page size for result searches, and also the multiplier for the itemstart offset in
	     * updateList.
	     */
	    protected static final int LOAD_ITEM_COUNT = 20;
	    /**
	     * Used both as the PageSize of suggestion requests and as the cap on how many names are
	     * shown.
	     */
	    protected static final int AUTO_COMPLETE_ITEM = 10;
	    
	    /**
	     * Number of result pages loaded so far: search() resets it to 0 and each non-empty page
	     * adds one.
	     */
	    private int pageIndex = 0;
	    private ArrayList<BookBean> list;
	    /**
	     * Backs the result adapter and the result item clicks; search() replaces the reference and
	     * updateList appends to it.
	     */
	    private ArrayList<BookBean> templist;
	    private BookAdapter adapter;
	    /**
	     * First-page response; its getCount() is compared with templist.size() to detect the end
	     * of the results.
	     */
	    private BookBean tempSearchBook;
	    private String mSearchKeyWords;
		private String Userid;
		private ArrayList<String> keywordlist;
		private ListView lv_keyword;
		private boolean isEmptyFlag;
		public AutoCompleteAdapter autoCompleteAdapter;
		private ListView autoListView;
		/**
		 * Once set, the text watcher hides the suggestions instead of requesting new ones, so text
		 * set by a search does not fetch suggestions.
		 */
		private boolean isHideInput;
		private String mOldKeyWords;
		private Dialog alert;
		private KeyWordListAdapter keyWordListAdapter;
		/**
		 * Set by the search button and cleared by a tap on the field; a suggestion response is not
		 * made visible while it is set.
		 */
		private boolean isSearching;
		/**
		 * Static, so it is shared by every instance of this activity; onCreate resets it to true.
		 */
		private static boolean isAutoShouldShow;
		private ImageView scebook_iv_voice;
		private RelativeLayout topRelativeLayout;
		//底部加载动画
	    private LinearLayout ll_loading;
	    private TextView tv_loading;
	    private ImageView iv_reflsh;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_search_sc);
			mContext = this;
			pd = new MyProgressDialog(mContext);
			Userid = SharedUtil.getTkUserId(mContext);
			// A null user id becomes the empty string, so the SharedUtil history calls always
			// receive a non-null id.
			if (Userid == null) {
				Userid = "";
			}
			isAutoShouldShow = true;
			initView();
		}

		private void initView() {
			mBtnSearch = (ImageView)findViewById(R.id.search_img_search);
			clean=(ImageView) findViewById(R.id.search_img_delete);
			clean.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Clearing the text fires the TextWatcher, which then switches back to the
					// keyword history.
					mSearchContent.setText("");
				}
			});
			mBtnSearch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// These flags are set before the text is read, so any text change that follows
					// neither fetches nor shows suggestions.
					isHideInput = true;
					isSearching = true;
					autoListView.setVisibility(View.INVISIBLE);
					// Every space is removed, so "a b" searches "ab" and input made only of spaces
					// counts as empty.
					mSearchKeyWords = mSearchContent.getText().toString().replace(" ", "");
					if (!isSameKeyWords()) {
						mOldKeyWords = mSearchKeyWords;
					}
					if (TextUtils.isEmpty(mSearchKeyWords)){
						DialogUtil.showToast(mContext, "请输入关键字！！");
						Log.i("ShowView", "点击搜索");
					}else {
						if (isSearch) {
							DialogUtil.showToast(mContext, "正在搜索中...");
						} else {
							isAutoShouldShow = false;
							search();
						}
					}
				}
			});
			
			mBtnBack = (TextView)findViewById(R.id.search_top_right);
			mBtnBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ToolsUtil.hideSoftKeyboard(mContext, mSearchContent);
					finish();
				}
			});
			
			mSearchContent = (EditText)findViewById(R.id.search_edt_search);
			mSearchContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					isAutoShouldShow = true;
					isHideInput = false;
					isSearching = false;
				}
			});
			// Enter and the keyboard search key reuse the search button's handler. Returning false
			// leaves the key event to the EditText as well.
			mSearchContent.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_ENTER ||
								keyCode == KeyEvent.KEYCODE_SEARCH) {
							mBtnSearch.performClick();
							isHideInput = true;
							// After 50 ms suggestions are switched off whichever branch the button
							// took, including the empty-keyword and busy cases where search() was
							// not called.
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									isAutoShouldShow = false;
									
								}
							}, 50);
							
							
						}
					}
					return false;
				}
			});
		
			mSearchContent.addTextChangedListener(new TextWatcher() { 
				public void onTextChanged(CharSequence s, int start, int before, int count) { 
					//有输入时显示清除按钮，否则显示语音按钮
					if(s.length()>0)
					{ 
					   clean.setVisibility(View.VISIBLE); 
					   scebook_iv_voice.setVisibility(View.INVISIBLE);
					}else{ 
					   clean.setVisibility(View.INVISIBLE);
					   scebook_iv_voice.setVisibility(View.VISIBLE);
					} 

				} 
				 
				@Override 
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				} 
				 
				@Override 
				public void afterTextChanged(Editable s) {
				 //s:变化后的所有字符 
					if (s.toString().length() > 0) {
						isEmptyFlag = false;
					} else {
						isEmptyFlag = true;
					}
					// Reloads the history from SharedUtil on every change. Empty text hides the
					// suggestions and shows the history, and any other text either hides the
					// suggestions or requests new ones, depending on isHideInput.
					Runnable runnable = new Runnable() {
						
						@Override
						public void run() {
							
					    	keywordlist = SharedUtil.getKeyWordList(mContext, Userid);
					    	if ((mSearchContent.getText().toString() == "")
					    			||(isEmptyFlag)) {
					    		autoListView.removeAllViewsInLayout();
					    		autoListView.setVisibility(View.INVISIBLE);
					    		if(keywordlist.size() > 0){
					    			lv_keyword.removeAllViewsInLayout();
									lv_keyword.setVisibility(View.VISIBLE);
									// The appended entry is always the last row;
									// KeyWordListAdapter styles that row differently and the item
									// click compares against the same string.
									keywordlist.add("清空搜索记录");
									keyWordListAdapter = new KeyWordListAdapter(mContext, keywordlist);
									lv_keyword.setAdapter(keyWordListAdapter);
								}else{
									lv_keyword.removeAllViewsInLayout();
									lv_keyword.setVisibility(View.INVISIBLE);
								}
					    	}else{
					    		String tempString = mSearchContent.getText().toString();
								if (isHideInput) {
									autoListView.setVisibility(View.INVISIBLE);
								} else {
									autoSearchNet(tempString);									
								}
					    	}
						}
					};
					// The same runnable is posted through both lists, so it runs twice per text
					// change; with non-empty text and isHideInput false, autoSearchNet is called
					// twice.
					lv_keyword.post(runnable);
					autoListView.post(runnable);

				}
			});

			autoListView = (ListView)findViewById(R.id.auto_listview);
			
			lv_keyword = (ListView)findViewById(R.id.lv_keyword);
			lv_keyword.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions index keywordlist, which includes the appended clear entry as its
					// last element.
					String str = keywordlist.get(position);
					if (str != null) {
						if(str.equals("清空搜索记录")){
							alert = DialogUtil.showAlert(mContext, "温馨提示", "是否清空搜索记录?", "清空", "取消", new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									alert.dismiss();
									// Both branches do the same thing: they delete every stored
									// keyword for Userid, which may be the empty string, and hide
									// the history list.
									if (Userid != null &&  !Userid.equals("")) {
										SharedUtil.deleteAllKeyword(mContext,Userid);
										lv_keyword.setVisibility(View.INVISIBLE);
									}else{
										SharedUtil.deleteAllKeyword(mContext,Userid);
										lv_keyword.setVisibility(View.INVISIBLE);
									}
								}
							}, new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									alert.dismiss();
								}
							});
						}else{
							// A history tap fills the field and runs the search button's path; the
							// second setText fires the watcher again while isHideInput is true, so
							// no suggestions are requested.
							mSearchContent.setText(str);
							mBtnSearch.performClick();
							isHideInput = true;
							mSearchContent.setText(str);
							lv_keyword.setVisibility(View.INVISIBLE);
							autoListView.setVisibility(View.INVISIBLE);
						}
						ToolsUtil.hideSoftKeyboard(mContext, mSearchContent);
					} 
				}
			});
			
			scebook_iv_voice = (ImageView)findViewById(R.id.search_img_voice);
			//搜索区域点击事件
			
			topRelativeLayout=(RelativeLayout) findViewById(R.id.rl_friends_search);
			// Tapping the top search area stops any later suggestion response from being shown.
			topRelativeLayout.setOnClickListener(new OnClickListener() {
			      
				@Override
				public void onClick(View v) {
					isAutoShouldShow = false;
				}
			});
			//------------------listview滑动加载部分--------------------------//
		    mListViewFooter = LayoutInflater.from(mContext).inflate(R.layout.listview_footer, null, false);
		    // A linear interpolator keeps the footer's loading icon rotating at a constant speed.
		    Animation rotateAnimation = AnimationUtils.loadAnimation(
		        mContext, R.anim.update_loading_progressbar_anim);
		      LinearInterpolator lin = new LinearInterpolator();
		      rotateAnimation.setInterpolator(lin);
		      ll_loading = (LinearLayout)mListViewFooter.findViewById(R.id.ll_loading);
		      tv_loading = (TextView)mListViewFooter.findViewById(R.id.tv_loading);
		      iv_reflsh = (ImageView)mListViewFooter.findViewById(R.id.iv_reflsh);
		      iv_reflsh.setAnimation(rotateAnimation);
			mListViewSearchResult = (ListView)findViewById(R.id.scebook_lv_search_result);
			// The footer is added before setAdapter, which older Android versions require. It also
			// counts in getAdapter().getCount(), so the end check below includes it.
			mListViewSearchResult.addFooterView(mListViewFooter);
			mListViewSearchResult.setOnScrollListener(new OnScrollListener() {
				
				// The end of the visible range from the previous callback; paging only happens
				// when that end moves further down.
				int tempItem = 0;
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// The adapter is told whether the list is scrolling, and the list is redrawn
					// once scrolling stops.
					if (scrollState == SCROLL_STATE_IDLE) {
						System.out.println("停止滚动，加载图片");
						adapter.setScrollState(false);
						adapter.notifyDataSetChanged();
					} else {
						adapter.setScrollState(true);
					}
					
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Example: 20 results plus the footer make a count of 21. When
					// firstVisibleItem 11 and visibleItemCount 10 give lastItem 21, up from 20
					// before, updateList runs.
					int lastItem = firstVisibleItem + visibleItemCount;
					if (!isLoading && lastItem > 0) {
						if ((lastItem - tempItem) > 0) {
							//向下滑到最后一项时加载下一页
							if (lastItem == mListViewSearchResult.getAdapter().getCount()) {
								updateList();
							}
						} 
					}
					tempItem = lastItem;
				}
			});
			
			mListViewSearchResult.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try{
						// Positions index templist; a tap on the footer gives position == size,
						// and the resulting exception is swallowed by the catch below.
						BookBean tempBook = templist.get(position);
						if (tempBook.getPackageType() == 9) {
							Intent intent = new Intent(mContext,TKDetailActivity.class);
							Bundle bundle = new Bundle();
							//如果是TK类型，则传入TKbean的对象，如果不是则传入null
							bundle.putSerializable("tbean", getTkBean(tempBook));
							intent.putExtras(bundle);
							intent.putExtra("isFree", false);
							mContext.startActivity(intent);
						}
					}catch(Exception e) {}
				}
			});
			// The adapter starts with an empty list; search() later passes the parsed list through
			// setList.
			templist = new ArrayList<BookBean>();
			adapter = new BookAdapter(mContext, templist,3);
			mListViewSearchResult.setAdapter(adapter);
			// Shows the stored history on open, using the same rule as the TextWatcher: the clear
			// row is appended only when history exists.
			keywordlist = SharedUtil.getKeyWordList(mContext, Userid);
			if(keywordlist.size() > 0){
				keywordlist.add("清空搜索记录");
				lv_keyword.setVisibility(View.VISIBLE);
				keyWordListAdapter = new KeyWordListAdapter(mContext, keywordlist);
				lv_keyword.setAdapter(keyWordListAdapter);
			}else{
				lv_keyword.setVisibility(View.INVISIBLE);
			}
			mSearchContent.requestFocus();
		}
		
		private boolean isSameKeyWords(){
			// mSearchKeyWords is never null here; before the first search mOldKeyWords is null, so
			// the result is false.
			return mSearchKeyWords.equals(mOldKeyWords);
					
		}

		//第一次进行搜索
		private void search() {
				
				// show() returns a dialog that replaces pd; it is only shown if no dialog is
				// already visible.
				if (pd != null && !pd.isShowing()) {
					pd = pd.show(mContext, "正在搜索，请稍后...", true, null);
					pd.setCanceledOnTouchOutside(true);
				}
				isSearch = true;
				isLoading = true;
				pageIndex = 0;
		        Map<String ,String> params = new HashMap<String ,String>();
		        params.put("KeyWord", mSearchKeyWords);
		        params.put("order", "4");
		        params.put("PageSize", String.valueOf(LOAD_ITEM_COUNT));
		        // The first page asks for itemstart 0, because pageIndex was just reset.
		        params.put("itemstart", String.valueOf(pageIndex));
		      	SCApplication.mQueue.add(new PostResquest(params, 1, "http://api.example/app/GetEbookForOrder.ashx?", new Listener<String>(){

					@Override
					public void onResponse(String response) {
						String json = URL.JSONTokener(response);
						BookBean bookbean = null;
						bookbean = ParserJson.bookListParserWithBookBean(bookbean, json);
						// A parsed bean with run number 1 counts as a success; anything else gives
						// the no-results toast.
						if (bookbean != null && bookbean.getRun_number() == 1) {
							list = bookbean.getBooks();
							tempSearchBook = bookbean;
							if (list != null && list.size() > 0) {
								mListViewSearchResult.setSelection(0);
								// The old list is cleared and the reference is then replaced by
								// the parsed list, so later pages are appended to the list object
								// held in the response bean.
								templist.clear();
								templist = list;
								adapter.setList(templist);
								adapter.notifyDataSetChanged();
								pageIndex++;
								ToolsUtil.hideSoftKeyboard(mContext, mSearchContent);
								String str = mSearchContent.getText().toString();
								// Saves the field's text as typed, spaces included, unlike
								// mSearchKeyWords.
								SharedUtil.savaSearchKey(mContext, Userid, str);
								autoListView.removeAllViewsInLayout();
								autoListView.setVisibility(View.INVISIBLE);
								lv_keyword.setVisibility(View.INVISIBLE);
							} else {
								// With no results, the previous results stay on screen.
								DialogUtil.showToast(mContext, "暂无与 " + mSearchKeyWords + " 相关的题库!");
							}
						} else {
							DialogUtil.showToast(mContext, "暂无与 " + mSearchKeyWords + " 相关的题库!");
						}
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						isSearch = false;
						// Paging is re-enabled only 1000 ms later, so scroll callbacks that arrive
						// within that time do not start a page load.
						mListViewSearchResult.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								isLoading = false;
							}
						}, 1000);
					}}, new ErrorListener(){

						@Override
						public void onErrorResponse(VolleyError error) {
							if (pd != null && pd.isShowing()) {
								pd.dismiss();
							}
							DialogUtil.showToast(mContext, "网络不给力哦，请稍后重试");
							isSearch = false;
							mListViewSearchResult.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									isLoading = false;
								}
							}, 1000);
						}}));
		}
		//更新加载
		private void updateList() {
			// Setting isLoading first keeps repeated scroll callbacks from sending duplicate page
			// requests.
			isLoading = true;
			ll_loading.setVisibility(View.VISIBLE);
			iv_reflsh.setVisibility(View.VISIBLE);
	        tv_loading.setVisibility(View.VISIBLE);
			// End check: the server's total count equals the number of rows held. Example: with a
			// count of 45, pages of 20, 20 and 5 give 45, and the next scroll only shows the
			// toast.
			if (tempSearchBook.getCount() == templist.size() ) {
				//已经全部加载完
				DialogUtil.showToast(mContext, "已经到底了");
				mListViewSearchResult.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						isLoading = false;
						ll_loading.setVisibility(View.GONE);
						iv_reflsh.setVisibility(View.VISIBLE);
				        tv_loading.setVisibility(View.VISIBLE);
				        View lastChild = mListViewFooter;
						// Scroll distance is the footer's bottom minus the list's bottom, minus 60
						// dp in pixels, minus 1 pixel; smoothScrollBy moves that far over 500 ms.
						int goback = lastChild.getBottom() - mListViewSearchResult.getBottom()- DensityUtil.dip2px(mContext, 60)-1;
						mListViewSearchResult.smoothScrollBy(goback, 500);
						System.out.println(goback);
					}
				}, 200);
				
			} else {
		        Map<String ,String> params = new HashMap<String ,String>();
		        params.put("KeyWord", mSearchKeyWords);
		        params.put("order", "4");
		        params.put("PageSize", String.valueOf(LOAD_ITEM_COUNT));
		        // Example: pageIndex 1 gives itemstart 21, and pageIndex 2 gives 41.
		        params.put("itemstart", String.valueOf(pageIndex * LOAD_ITEM_COUNT + 1));
		        SCApplication.mQueue.add(new PostResquest(params, 1, "http://api.example/app/GetEbookForOrder.ashx?", new Listener<String>(){
					@Override
					public void onResponse(String response) {
						String json = URL.JSONTokener(response);
						BookBean bookbean = null;
						bookbean = ParserJson.bookListParserWithBookBean(bookbean, json);
						if (bookbean != null && bookbean.getRun_number() == 1) {
							list = bookbean.getBooks();
							if (list != null && list.size() > 0) {
								// addList appends into templist in place and returns the same list
								// object.
								templist = addList(templist, list);
								adapter.setList(templist);
								adapter.notifyDataSetChanged();
								pageIndex++;
							} else {
								DialogUtil.showToast(mContext, "已经到底了");
							}
						}
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						mListViewSearchResult.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									isLoading = false;
									ll_loading.setVisibility(View.GONE);
									iv_reflsh.setVisibility(View.VISIBLE);
							        tv_loading.setVisibility(View.VISIBLE);
									// The list scrolls back only when the page came back empty; a
									// non-empty page leaves the position unchanged.
									if (null==list || list.size() == 0) {
										//没有更多数据时回滚列表，收起底部加载栏
										View lastChild = mListViewFooter;
										int goback = lastChild.getBottom() - mListViewSearchResult.getBottom()- DensityUtil.dip2px(mContext, 60)-1;
										mListViewSearchResult.smoothScrollBy(goback, 500);
									}
								}
							}, 200);

					}}, new ErrorListener(){
						
						@Override
						public void onErrorResponse(VolleyError error) {
							if (pd != null && pd.isShowing()) {
								pd.dismiss();
							}
							DialogUtil.showToast(mContext, "网络不给力哦，请稍后重试");
							// After a failed page request the footer hides and the list scrolls
							// back, with paging re-enabled after 200 ms.
							mListViewSearchResult.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									isLoading = false;
									ll_loading.setVisibility(View.GONE);
									iv_reflsh.setVisibility(View.VISIBLE);
							        tv_loading.setVisibility(View.VISIBLE);
									View lastChild = mListViewFooter;
									int goback = lastChild.getBottom() - mListViewSearchResult.getBottom()- DensityUtil.dip2px(mContext, 60)-1;
									mListViewSearchResult.smoothScrollBy(goback, 500);
								}
							}, 200);
						}}));
			}	
		}
		
		/**
		 * Appends every element of the second argument to the first and returns the first, which
		 * is modified. The parameter names hide the fields of the same names.
		 */
		protected ArrayList<BookBean> addList(ArrayList<BookBean> list,
				ArrayList<BookBean> templist) {
			for (int i = 0; i < templist.size(); i++) {
				list.add(templist.get(i));
			}
			return list;
		}
		@Override
		public void onClick(View v) {
		}
		private void autoSearchNet(String searchInput) {
			// Both result holders are reset before the request, and the previous response bean is
			// cleaned and dropped so the parser starts from null.
			newList = new ArrayList<String>();
			if (autoSearchBean != null) {
				autoSearchBean.clean();
				autoSearchBean = null;
			}
			autoSearchResult = new ArrayList<BookBean>();
	        Map<String ,String> params = new HashMap<String ,String>();
	        params.put("KeyWord", searchInput);
	        params.put("order", "4");
	        params.put("PageSize",String.valueOf(AUTO_COMPLETE_ITEM));
	        // Suggestions request one page of AUTO_COMPLETE_ITEM entries from itemstart 1.
	        params.put("itemstart", "1");
	        SCApplication.mQueue.add(new PostResquest(params, 1, "http://api.example/app/GetEbookForOrder.ashx?", new Listener<String>(){
	        	@Override
				public void onResponse(String result) {
					try{
						String json = URL.JSONTokener(result);
						autoSearchBean = ParserJson.bookListParserWithBookBean(autoSearchBean, json);
						// Success requires a bean with a non-empty book list and run number 1; any
						// other outcome hides the suggestions.
						if (autoSearchBean != null && autoSearchBean.getBooks() != null && autoSearchBean.getBooks().size() > 0 && autoSearchBean.getRun_number() == 1) {
							autoSearchResult = autoSearchBean.getBooks();
							if (autoSearchResult.size() > 0) {
								newList = new ArrayList<String>();
								//最多取AUTO_COMPLETE_ITEM条作为联想结果
								for (int i = 0; i < (autoSearchResult.size() > AUTO_COMPLETE_ITEM ?
										AUTO_COMPLETE_ITEM : autoSearchResult.size()); i++) {
									newList.add(autoSearchResult.get(i).getName());
								}
								// Removes duplicate names but keeps the first of each, while
								// shownBooks keeps the book at the same index. Names [A, B, A, C]
								// give newList [A, B, C] and books 0, 1 and 3, so a row's position
								// maps to its book.
								HashSet<String> set = new HashSet<String>();
								ArrayList<String> tempList = new ArrayList<String>(newList);
								newList = new ArrayList<String>();
								final ArrayList<BookBean> shownBooks = new ArrayList<BookBean>();
								Iterator<String> iter = tempList.iterator();
								int index = 0;
								while (iter.hasNext()) {
									String element = iter.next();
									if (set.add(element)) {
										newList.add(element);
										shownBooks.add(autoSearchResult.get(index));
									}
									index++;
								}
								// Visibility is decided when the posted runnable runs: the list is
								// hidden if the field is empty, and shown only when no search is
								// running and isAutoShouldShow is set.
								new Handler().post(new Runnable() {
									
									@Override
									public void run() {
										if(isEmptyFlag){
											autoListView.setVisibility(View.INVISIBLE);
										}else if ((!isSearching) && isAutoShouldShow) {
											autoListView.setVisibility(View.VISIBLE);
										} 
									}
								});
								
				    			// The adapter is replaced even when the list stays hidden, so the
				    			// rows are ready if it is shown later.
				    			autoCompleteAdapter = new AutoCompleteAdapter(mContext, newList);
				    			autoListView.setAdapter(autoCompleteAdapter);
				    			autoListView.setOnItemClickListener(new OnItemClickListener() {
				    				@Override
				    				public void onItemClick(AdapterView<?> parent, View view,
				    						int position, long id) {
				    						BookBean ha = shownBooks.get(position);
				    						if (newList.size() != 0) {
				    							if (ha.getPackageType()  == 9) {
													Intent intent = new Intent(mContext,TKDetailActivity.class);
													Bundle bundle = new Bundle();
													//如果是TK类型，则传入TKbean的对象，如果不是则传入null
													bundle.putSerializable("tbean", getTkBean(ha));
													intent.putExtras(bundle);
													intent.putExtra("isFree", false);
													mContext.startActivity(intent);
												}
				    							ToolsUtil.hideSoftKeyboard(mContext, mSearchContent);
				    						}
				    					
				    				}
				    			});
							}else{
								autoListView.setVisibility(View.INVISIBLE);
							}
						}else{
							autoListView.setVisibility(View.INVISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}}, new ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}}));
		}

		public TikuBean getTkBean(BookBean bean){
			// Returns a filled TikuBean only for package type 9 and null for any other type; price
			// and size become strings through concatenation.
			TikuBean tk = new TikuBean();
			if (bean.getPackageType()==9){
				tk.setDate(bean.getDate());
				tk.setDownum(bean.getDownum());
				tk.setId(bean.getId());
				tk.setName(bean.getName());
				tk.setPic(bean.getPic());
				tk.setPrice(bean.getPrice()+"");
				tk.setSize(bean.getSize()+"");
				tk.setUser(bean.getUser());
			}else{
				tk = null;
			}
			return tk;
		}
		
		/**
		 * Shows suggestion names with the view holder pattern; it keeps the list reference it is
		 * given.
		 */
		public class AutoCompleteAdapter extends BaseAdapter {
	        private LayoutInflater inflater;
	        private ArrayList<String> tempList;
	 
	        public AutoCompleteAdapter(Context mContext,ArrayList<String> autoCompleteList) {
	            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            tempList = autoCompleteList;
	        }
	 
	        @Override
	        public int getCount() {
	            // A null list counts as zero rows.
	            return tempList == null ? 0 : tempList.size();
	        }
	 
	        @Override
	        public Object getItem(int position) {
	            return tempList.get(position);
	        }
	 
	        @Override
	        public long getItemId(int position) {
	            return position;
	        }
	 
	        @Override
	        public View getView(int position, View convertView, ViewGroup arg2) {
	            ViewHolder viewHolder;
	            if (convertView == null) {
	            	viewHolder = new ViewHolder();
	                convertView = inflater.inflate(R.layout.item_auto_complete_info, null);
	                viewHolder.auto_keyword = (TextView) convertView.findViewById(R.id.auto_keyword);
	                convertView.setTag(viewHolder);
	            } else {
	            	viewHolder = new ViewHolder();
	                viewHolder = (ViewHolder) convertView.getTag();
	            }
	            // Each non-null name is drawn in black and aligned to the parent's left.
	            String tempString = tempList.get(position);
				if (tempString != null) {
					viewHolder.auto_keyword.setText(tempString);
					viewHolder.auto_keyword.setTextColor(Color.BLACK);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		            viewHolder.auto_keyword.setLayoutParams(layoutParams);
				}else{
					viewHolder = new ViewHolder();
					convertView.setTag(viewHolder);
				}
	            return convertView;
	        }
	 
	        public class ViewHolder {
	            public TextView auto_keyword;
	        }
	    }

		
		/**
		 * Shows the history rows. The last row is the clear entry, drawn centred in blue with no
		 * delete icon; every other row is left-aligned and black with a delete icon.
		 */
		public class KeyWordListAdapter extends BaseAdapter {
	        private LayoutInflater inflater;
	        private ArrayList<String> mlist;
	        private Context mContext;
	 
	        public KeyWordListAdapter(Context context,
	        		ArrayList<String> keywordlist) {
	        	mContext = context;
	            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            mlist = keywordlist;
	        }
	 
	        @Override
	        public int getCount() {
	            // A null list counts as zero rows.
	            return mlist == null ? 0 : mlist.size();
	        }
	 
	        @Override
	        public Object getItem(int position) {
	            return mlist.get(position);
	        }
	        
	        @Override
	        public void unregisterDataSetObserver(DataSetObserver observer) {
	            // A null observer is ignored instead of being passed to the base class.
	            if (observer != null) {
	                super.unregisterDataSetObserver(observer);
	            }
	        }
	        
	        @Override
	        public long getItemId(int position) {
	            return position;
	        }
	        @Override
	        public View getView(int position, View convertView, ViewGroup arg2) {
	            ViewHolder viewHolder;
	            if (convertView == null) {
	            	viewHolder = new ViewHolder();
	                convertView = inflater.inflate(R.layout.item_keyword_info, null);
	                viewHolder.tv_keyword = (TextView) convertView.findViewById(R.id.tv_keyword);
	                viewHolder.iv_delete_keyword = (ImageView) convertView.findViewById(R.id.iv_delete_keyword);
	                convertView.setTag(viewHolder);
	            } else {
	            	viewHolder = (ViewHolder) convertView.getTag();
	            }
	            String keyword = mlist.get(position);
				if (keyword != null) {
					viewHolder.tv_keyword.setText(keyword);
				}if(position == (mlist.size() - 1)){
					viewHolder.tv_keyword.setTextColor(Color.BLUE);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		            viewHolder.tv_keyword.setLayoutParams(layoutParams);
		            viewHolder.iv_delete_keyword.setVisibility(View.GONE);
				}else{
					viewHolder.tv_keyword.setTextColor(Color.BLACK);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		            viewHolder.tv_keyword.setLayoutParams(layoutParams);
		            viewHolder.iv_delete_keyword.setVisibility(View.VISIBLE);
				}
				// The holder is captured so the delete click reads the text of the row it was
				// bound to.
				final ViewHolder holder1 = viewHolder;
				// The listener is set again on every bind, because recycled rows may now show a
				// different keyword.
				viewHolder.iv_delete_keyword.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Deletes the row's keyword, reloads the history into the activity's
						// keywordlist field and builds a new adapter; when no history is left the
						// list is hidden.
						SharedUtil.delete(mContext, holder1.tv_keyword.getText().toString(), Userid);
						keywordlist = SharedUtil.getKeyWordList(mContext, Userid);
						if(keywordlist.size() > 0){
							keywordlist.add("清空搜索记录");
							lv_keyword.setVisibility(View.VISIBLE);
							keyWordListAdapter = new KeyWordListAdapter(mContext, keywordlist);
							lv_keyword.setAdapter(keyWordListAdapter);
						}else{
							lv_keyword.setVisibility(View.INVISIBLE);
						}
					}
				});
	            return convertView;
	        }
	 
	        public class ViewHolder {
	            public TextView tv_keyword;
	            public ImageView iv_delete_keyword;
	        }
	    }
}
