/*
 * Shows the signed-in user's question banks as a swipeable list and drives their downloads. On a
 * refresh, purchase records are fetched from the server and merged into the local database through
 * `helper`. `querylocal` then rebuilds the list from that database, leaving out hidden purchased
 * banks, and binds it through `MyProductAdapter` wrapped in an `AnimateDismissAdapter`. Four
 * content observers react to download notifications: two redraw only the visible rows, and two
 * rebuild the whole list. The static `productlist`, `productAdapter`, `map` and `tmap` are shared
 * by the observers, the adapter and the static `addTikuDownLoad`, and `querylocal` needs
 * `onCreateView` to have run first.
 */
package com.mivadex.longtiku.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.mivadex.longtiku.R;
import com.mivadex.longtiku.activity.HideActivity;
import com.mivadex.longtiku.activity.LoginActivity;
import com.mivadex.longtiku.activity.MainActivity;
import com.mivadex.longtiku.activity.OffDoTiKu1Activity;
import com.mivadex.longtiku.activity.PayActivity;
import com.mivadex.longtiku.activity.UserManagActivity;
import com.mivadex.longtiku.adapter.AnimateDismissAdapter;
import com.mivadex.longtiku.adapter.OnDismissCallback;
import com.mivadex.longtiku.application.SCApplication;
import com.mivadex.longtiku.bean.BookBean;
import com.mivadex.longtiku.bean.FeedBackBean;
import com.mivadex.longtiku.bean.MyProductBean;
import com.mivadex.longtiku.bean.OffLineTikuBean;
import com.mivadex.longtiku.db.DownloadTikuHelper;
import com.mivadex.longtiku.net.HttpUtil;
import com.mivadex.longtiku.net.PostResquest;
import com.mivadex.longtiku.net.URL;
import com.mivadex.longtiku.service.DownLoadService;
import com.mivadex.longtiku.util.BaseThread;
import com.mivadex.longtiku.util.Config;
import com.mivadex.longtiku.util.DensityUtil;
import com.mivadex.longtiku.util.DialogUtil;
import com.mivadex.longtiku.util.DownLoadSave;
import com.mivadex.longtiku.util.FeedBackTableUtil;
import com.mivadex.longtiku.util.ParserJson;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.util.StorageUtil;
import com.mivadex.longtiku.util.ToolsUtil;
import com.mivadex.longtiku.view.CircleImageView;
import com.mivadex.longtiku.view.ExplosionField;
import com.mivadex.longtiku.view.MyProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class DownloadFragment extends BaseFragment {
	// Static so that `addTikuDownLoad` can append to it. `querylocal` replaces it with a fresh
	// list each time, and `onCreate` sets it to null.
	public static ArrayList<MyProductBean> productlist;
	private Handler handler;
	private MyProgressDialog pd;
	private DownloadTikuHelper helper;
	// Rebuilt by every `querylocal`; the scroll listener and the observers reach the current
	// instance through this field.
	public static MyProductAdapter productAdapter;
	private static ListView listView;
	// Two pull-to-refresh containers, of which only one is visible at a time: `nullView` when the
	// list is empty and `scrollView` otherwise. Both call `refresh`.
	private SwipeRefreshLayout nullView;
	private SwipeRefreshLayout scrollView;
	private Button download;
	private DisplayImageOptions options;
	private DisplayImageOptions options2;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	// Question ID to the product entry of each bank whose download was started or registered here.
	// The observers walk it to find rows to redraw, and `querylocal` and `onDestroy` pause any
	// entry still in state 1 before clearing or leaving.
	private static HashMap<String, MyProductBean> map = new HashMap<String, MyProductBean>();
	// Question ID to the list position where `getView` last bound that bank. Observers use it to
	// locate the on-screen row, and an entry is overwritten whenever the bank is bound again.
	private static Map<String, Integer> tmap = new HashMap<String, Integer>();
	private TikuDownloadStateObserver mTikuDownloadStateObserver;
	private TikuDownloadObserver mTikuDownloadObserver;
	private EbookObserver mNewEbookDownloadObserver;
	private Activity mcontext;
	// `isload` makes `initdata` act once. `netEnd` waits for both `ebookload` and `tikuload`, but
	// `initUpdate` sets `ebookload` at once, so only the question-bank request is really awaited.
	private boolean isload = false;
	private boolean ebookload = false;
	private boolean tikuload = false;
	private Dialog alert;
	private MyObserver mNewDownloadObserver;
	private TextView topTitle;
	private CircleImageView top_left;
	private TextView top_login;
	private DisplayMetrics dm;
	private int width;
	private ExplosionField mExplosionField;
	private RelativeLayout mOpenBookView;
	private ImageView mOpenBookFace;
	private ImageView iv_recycle;
	// Time in milliseconds of the last change `TikuDownloadObserver` accepted, used for its 200 ms
	// throttle.
	private long temptime=0;
	// Cover aspect ratio of 141 by 200. The adapter derives the cover width from a 90 dp height:
	// 141 × 90 / 200 = 63.45 dp.
	private float AD_W = 141;
	private float AD_H = 200;
	private AnimateDismissAdapter<String> animateDismissAdapter;
	// Hides the animation overlay again; it is posted on `handler` after the open animation ends.
	Runnable mOpenBookViewRunnable = new Runnable() {
		
		@Override
		public void run() {
			mOpenBookView.setVisibility(View.GONE);
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = getActivity();
		productAdapter = null;
		productlist = null;
		pd = new MyProgressDialog(mcontext);
		// Bound to the activity's main looper, so runnables posted by observers and by animations
		// touch views on the UI thread.
		handler = new Handler(mcontext.getMainLooper());
		helper = DownloadTikuHelper.getInstance(mcontext);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_img_befault) 
		.showImageForEmptyUri(R.drawable.loading_img_befault) 
		.showImageOnFail(R.drawable.loading_img_befault) 
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.displayer(new SimpleBitmapDisplayer())
		.build();
		options2 = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.head_women) 
		.showImageForEmptyUri(R.drawable.head_women) 
		.showImageOnFail(R.drawable.head_women) 
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.displayer(new SimpleBitmapDisplayer())
		.build();
		// Each observer gets a `Handler` made on the thread running `onCreate`, so its `onChange`
		// is delivered there. Passing `true` also delivers changes to URIs below the registered
		// one.
		mTikuDownloadStateObserver = new TikuDownloadStateObserver(new Handler());
		mcontext.getContentResolver().registerContentObserver(Uri.parse("content://sc_new_tikudown_state"), true, mTikuDownloadStateObserver);
		mTikuDownloadObserver = new TikuDownloadObserver(new Handler());
		mcontext.getContentResolver().registerContentObserver(Uri.parse("content://sc_new_tikudown_stateandprogress"), true, mTikuDownloadObserver);
		mNewDownloadObserver = new MyObserver(new Handler());
		mcontext.getContentResolver().registerContentObserver(Config.newDownLoad,
				true, mNewDownloadObserver);
		mNewEbookDownloadObserver = new EbookObserver(new Handler());
		mcontext.getContentResolver().registerContentObserver(
				Config.newTiku, true, mNewEbookDownloadObserver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_download, container,
				false);
		// Attached to the activity window; `showExplosionAnimator` draws its particle effect
		// through it.
		mExplosionField = ExplosionField.attach2Window(mcontext);
		dm = new DisplayMetrics();
		mcontext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels. It sets the width of row titles and info frames, and swipe
		// snapping measures against it.
		width = this.dm.widthPixels;
		View topView = view.findViewById(R.id.top_view);
		topTitle = (TextView) topView.findViewById(R.id.top_title);
		topTitle.setText("我的题库");
		top_left = (CircleImageView) topView.findViewById(R.id.top_left);
		// Opens the user management screen and disables the avatar for 500 ms so that a quick
		// double tap cannot start it twice.
		top_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent();
				intent.setClass(mcontext, UserManagActivity.class);
				mcontext.startActivity(intent);
				top_left.setClickable(false);
				top_left.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						top_left.setClickable(true);
					}
				}, 500);
			}
		});
		iv_recycle = (ImageView) topView.findViewById(R.id.iv_recycle);
		iv_recycle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a non-null, non-empty user id opens the hidden-items screen. Otherwise a
				// toast is shown and the login screen is started.
				if(SharedUtil.getTkUserId(mcontext)!=null&&!SharedUtil.getTkUserId(mcontext).equals("")){
					Intent intent =new Intent(mcontext,HideActivity.class);
					mcontext.startActivity(intent);
				}else{
					DialogUtil.showToast(mcontext, "您还没有登录，无法查看产品资料，请先登录");
					Intent intent =new Intent(mcontext,LoginActivity.class);
					mcontext.startActivity(intent);
				}
			}
		});
		top_login = (TextView) topView.findViewById(R.id.top_login);
		top_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mcontext,LoginActivity.class);
				mcontext.startActivity(intent);
			}
		});
		nullView = (SwipeRefreshLayout) view.findViewById(R.id.download_nullview);
		nullView.setVisibility(View.GONE);
		nullView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				refresh();
			}
		});
		download = (Button) view.findViewById(R.id.download_button);
		// Switches the host to its first tab; the cast requires the host activity to be
		// `MainActivity`.
		download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((com.mivadex.longtiku.activity.MainActivity)mcontext).setCurrentTab(0);
			}
		});
		listView = (ListView) view.findViewById(R.id.download_listview);
		// While the list scrolls, the adapter shows a placeholder cover instead of loading images.
		// Once the list is idle, the flag is cleared and `notifyDataSetChanged` rebinds the
		// visible rows so the real covers load. This relies on `querylocal` having already created
		// `productAdapter`.
		listView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 停止滚动
				System.out.println("停止滚动，加载图片");
					productAdapter.setScrollState(false);
				productAdapter.notifyDataSetChanged();
				} else {			
					productAdapter.setScrollState(true);
				}	
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
			
		});
		scrollView =(SwipeRefreshLayout) view.findViewById(R.id.ptr_scrollview);
		scrollView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				refresh();
			}
		});
		nullView.setColorScheme(android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		scrollView.setColorScheme(android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// Full-screen overlay and its image view, shared by the open, explosion and recycle
		// animations.
		mOpenBookView = (RelativeLayout) view.findViewById(R.id.book_open_anim);
		mOpenBookFace = (ImageView) view.findViewById(R.id.iv2);
		return view;
	}
	// Runs the first load only on its first call. Later reloads come from pull-to-refresh, from
	// the observers or from `querylocal` directly.
	public void initdata(){
		if (!isload) {
			isload = true;
			refresh();
			reflashHeadView();
		} 
	}
	// Picks the header from the stored user id. A null or empty id shows the login text; any other
	// id shows the avatar, loaded with `options2` and its placeholder head image.
	private void reflashHeadView() {
		try {
			String fId = SharedUtil.getTkUserId(mcontext);
			if (fId == null || "".equals(fId)) {
				top_login.setVisibility(View.VISIBLE);
				top_left.setVisibility(View.GONE);
			} else {
				top_login.setVisibility(View.GONE);
				top_left.setVisibility(View.VISIBLE);
				String headpic = SharedUtil.getHeadPic(mcontext);
				mImageLoader.displayImage(headpic, top_left, options2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Syncs purchase records: it shows a blocking progress dialog and posts the user id to the
	// server. Both the success path and the error path mark `tikuload` and call `netEnd`, so the
	// list is rebuilt from the local database and the dialog is closed either way.
	private void initUpdate() {
		ebookload = true;
		tikuload = false;
		if(pd!=null){
		if(!pd.isShowing()){
			// `show` returns the dialog that is assigned back to `pd`. Touches outside it do not
			// cancel it, so the user waits for the sync.
			pd = pd.show(mcontext, "正在同步购买记录...", true, null);
			pd.setCanceledOnTouchOutside(false);
		}
		}
		// 题库
		final String tkUserId = SharedUtil.getTkUserId(mcontext);
			Map<String, String> tikuparams = new HashMap<String, String>();
			tikuparams.put("userid", tkUserId);
			PostResquest tikuRequest = new PostResquest(tikuparams,Request.Method.POST,"http://api.example/app/GetQuestionByUserId.ashx?",
					new Response.Listener<String>() {

						@Override
						public void onResponse(String arg0) {
							// The raw body goes through `URL.JSONTokener` before parsing. The
							// purchased banks are merged into the database before `netEnd`
							// rebuilds the list from it.
							String result = URL.JSONTokener(arg0);
							getJsonUserBooksData(result,tkUserId);
							tikuload = true;
							netEnd();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							tikuload = true;
								DialogUtil.showToast(mcontext,"题库同步失败,请稍候重试");
							netEnd();
						}
					} );
			SCApplication.mQueue.add(tikuRequest);
	}
	private void netEnd(){

		if(tikuload && ebookload)
			querylocal();
	}
	// With no network or no user id, only the local list is loaded, and the toast appears only for
	// the offline case. An empty but non-null id counts as signed in and takes the sync path.
	private void refresh() {
		try {
			if(!HttpUtil.checkNet(mcontext)||SharedUtil.getTkUserId(mcontext)==null){
				if(!HttpUtil.checkNet(mcontext)){
					DialogUtil.showToast(mcontext, "联网失败,无法同步购买记录");
				}
				querylocal();
			}else{
				if(SharedUtil.getTkUserId(mcontext)!=null){
				initUpdate();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Merges the purchased banks into the database. With a user id, a bank already stored for that
	// user is skipped. A bank stored only under user "0" has that row updated through
	// `updatebuyTiku`, and any other bank is inserted. Without a user id, a bank is inserted only
	// if no "0" row exists. Exceptions stop the loop silently, so a partial merge can remain.
	private void getJsonUserBooksData(String json, String tkUserId) {
		try {
			
			ArrayList<OffLineTikuBean> hasBuyBooks = ParserJson.parseHasBuyBooks(mcontext, json);
			if(hasBuyBooks!=null&&hasBuyBooks.size()>0){
				for(int i=0;i<hasBuyBooks.size();i++){
					if(tkUserId!=null){
						OffLineTikuBean bean = hasBuyBooks.get(i);
						bean.setUserID(tkUserId);
						if(!helper.isOfflineTikuExit(bean, tkUserId)){
							if(helper.isOfflineTikuExit(bean, "0")){
								helper.updatebuyTiku(bean);
							}else{
								helper.insertTiku(bean);
							}
						}
					}else{
						if (!helper.isOfflineTikuExit(hasBuyBooks.get(i), "0")) {
							helper.insertTiku(hasBuyBooks.get(i));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Rebuilds the list from the database. It first pauses every tracked download still in state
	// 1: the state becomes 2, it is persisted, the service thread is stopped, and the service's
	// entries are dropped. It then clears `map`, loads the user's banks, filters out hidden ones,
	// and binds a new adapter.
	public void querylocal() {
		if (productlist != null) {
			productlist.clear();
			productlist = null;
		}
		productlist = new ArrayList<MyProductBean>();

		// 更新数据库
		for (Map.Entry<String, MyProductBean> me : map.entrySet()) {
			OffLineTikuBean bean = me.getValue().getTikubean();
			if (Integer.parseInt(bean.getDownloadState()) == 1) {
				bean.setDownloadState(String.valueOf(2));
				helper.updateTikuStateAndProgress(bean);
				BaseThread thread = DownLoadService.mDownLoadThreads.get(bean
						.getQuestionID());
				if (thread != null) {
					thread.stopDownLoad();
				}
				DownLoadService.mDownLoadThreads.remove(bean.getQuestionID());
				DownLoadService.mDownload.remove(bean.getQuestionID());
			}
		}
		// Cleared after pausing, so none of the new rows is tracked until a download is started
		// again or registered through `addTikuDownLoad`.
		map.clear();
		
		//题库
		ArrayList<OffLineTikuBean> tikulist = helper.querryAllBeanByUser(SharedUtil.getTkUserId(mcontext));
		// Every loaded bank becomes a type 3 product entry, which `getView` renders as a question
		// bank.
		tikulist = HideProductByUser(tikulist);
		if (tikulist != null) {
			for (OffLineTikuBean tb : tikulist) {
				MyProductBean mbean = new MyProductBean();
				mbean.setType(3);
				mbean.setTikubean(tb);
				productlist.add(mbean);
			}
		}
		
		// `productlist` was just created, so in practice only the size decides between the empty
		// view and the list.
		if (productlist == null || productlist.size() == 0) {
			nullView.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
		} else {
			nullView.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
		}
		
		// A new adapter and dismiss wrapper are made on every rebuild, and the old ones are
		// replaced in the static field and on the list.
		productAdapter = new MyProductAdapter(mcontext, productlist,listView);
		animateDismissAdapter = new AnimateDismissAdapter<String>(productAdapter,
				new MyOnDismissCallback());
		animateDismissAdapter.setListView(listView);
		listView.setAdapter(animateDismissAdapter);

		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		// The refresh spinners are cleared 500 ms later rather than at once.
		listView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				scrollView.setRefreshing(false);
				nullView.setRefreshing(false);
			}
		}, 500);
	}

	
	/**
	 * 设置过滤掉隐藏的题库
	 */
	private ArrayList<OffLineTikuBean> HideProductByUser(ArrayList<OffLineTikuBean> tikulist) {
		// Reads question ID to hide state for the current user and keeps a bank when its state is
		// 0 or missing, or when it is not purchased. A missing key unboxes null and throws, and
		// the empty catch leaves `state` at 0. Example: with {Q1:1}, a purchased Q1 is dropped,
		// while an unpurchased Q1 stays.
		Map<String, Integer> map = SharedUtil.getHideStateOrderbyUser(mcontext, SharedUtil.getTkUserId(mcontext), 1);
		ArrayList<OffLineTikuBean> result = new ArrayList<OffLineTikuBean>();
		for(OffLineTikuBean tb : tikulist){
			int state = 0;
			try{
				state = map.get(tb.getQuestionID());
			}catch(Exception e){
				
			}
			if(state==0||!tb.getIsBuy().equals("1")){
				result.add(tb);
			}
		}
		return result;
	}

	@Override
	public void onDestroy() {
		try {
			pd.dismiss();
			// 取消内容观察者
			if (mcontext != null && mNewDownloadObserver != null) {
				mcontext.getContentResolver()
						.unregisterContentObserver(mNewDownloadObserver);
				mNewDownloadObserver = null;
			}
			mImageLoader.stop();
			if(mTikuDownloadObserver != null){
				mcontext.getContentResolver().unregisterContentObserver(mTikuDownloadObserver);
			}
			if(mTikuDownloadStateObserver != null){
				mcontext.getContentResolver().unregisterContentObserver(mTikuDownloadStateObserver);
			}
			if(mNewEbookDownloadObserver != null){
				mcontext.getContentResolver().unregisterContentObserver(mNewEbookDownloadObserver);
			}
			//更新数据库
			for (Map.Entry<String, MyProductBean> me : map.entrySet()) {
				MyProductBean mbean = me.getValue();
				OffLineTikuBean bean = mbean.getTikubean();
				if (Integer.parseInt(bean.getDownloadState()) == 1) {
						bean.setDownloadState(String.valueOf(2));
						helper.updateTikuStateAndProgress(bean);
						BaseThread thread = DownLoadService.mDownLoadThreads.get(bean
								.getQuestionID());
						if (thread != null) {
							thread.stopDownLoad();
						}
						DownLoadService.mDownLoadThreads.remove(bean.getQuestionID());
						DownLoadService.mDownload.remove(bean.getQuestionID());
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		try{
		reflashHeadView();
		String userID = SharedUtil.getTkUserId(mcontext);
		if (userID != null && !userID.equals("-1")) {	
			Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userID);
		//检查题库是否有回复
		String url="http://api.example/app/AppFeedback.ashx?method=GetUnreadTKReply";
		PostResquest.LogURL("接口",url, params, "检查题库是否有回复");
		SCApplication.mQueue.add(new PostResquest(params, Request.Method.POST, 
				url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						String json = URL.JSONTokener(result);
						List<FeedBackBean> data = ParserJson.parseFeedBackBeanJson(json);
						if(data!=null&&data.size()>0){
							if(productlist!=null){
								for(int i=0;i<data.size();i++){
									for(int j=0;j<productlist.size();j++){
										// Replies are matched on the feedback's plan ID against
										// each bank's question ID, checking every reply against
										// every row.
										if(productlist.get(j).getTikubean().getQuestionID().equals(data.get(i).getQuestinPlanID())){
											productlist.get(j).getTikubean().setIsReply("1");
										}
									}
								}
								productAdapter.notifyDataSetChanged();
								FeedBackTableUtil.insertFeedback(mcontext.getApplicationContext(), data);
							}
						}
					}
				} , null ));
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	// Deletes only the direct children of a directory and leaves the directory itself in place.
	// `File.delete` cannot remove a non-empty subdirectory, so nested content remains. Anything
	// that is not a directory only produces a toast.
	public void deleteFile(File file){
        if (file.isDirectory()) {  
            File[] childFile = file.listFiles();  
            if (childFile == null||childFile.length == 0) {  
                return; 
            }  
            for (int i = 0; i < childFile.length; i++) {  
                childFile[i].delete();  
            }  
        }  else
			DialogUtil.showToast(mcontext, "文件不存在！");
    }
	// Deletes a single regular file; null, a missing path or a directory only produces a toast.
	public void deleteFile2(File file){
        if (file != null && file.isFile()) {  
            file.delete();  
        } else
			DialogUtil.showToast(mcontext, "文件不存在！");
    }

	// Deletes depth first, children before their parent, because `File.delete` removes a directory
	// only once it is empty. The delete confirmation uses it on a bank's download folders.
	public static void remove(File removeFile) {
        if (removeFile.isDirectory()) {
            File[] fileList = removeFile.listFiles();
            for (File file : fileList){

            	remove(file);    
            }removeFile.delete();    
        } else{
            removeFile.delete();    
        }
    }

	class MyObserver extends ContentObserver {

		public MyObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			try {
				// 请求更新我的题库
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						refresh();	
						reflashHeadView();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class MyOnDismissCallback implements OnDismissCallback {
		@Override
		public void onDismiss(final AbsListView listView,int[] reverseSortedPositions) {
			for (int position : reverseSortedPositions) {
				productlist.remove(position);
				productAdapter.setList(productlist);
				productAdapter.notifyDataSetChanged();
				if(productlist==null||productlist.size()==0){
					nullView.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.GONE);
				}
			}
		}
	}

	// Static entry point that registers a bank with the list and with `map`. A new question ID is
	// appended with position = the old list size, for example size 4 gives position 4, and the
	// adapter is refreshed. For an ID already listed, only the position is recorded and the list
	// entry itself is kept. The bank is put into `map` in both cases so the observers track it.
	public static void addTikuDownLoad(OffLineTikuBean bean) {
		MyProductBean mbBean = new MyProductBean();
		mbBean.setType(3);
		// 添加下载项到列表中，如果存在就不添加，否则直接添加
		int i = checkBean(bean, productlist);
		if (i == -1) {
			if (productlist == null)
				productlist = new ArrayList<MyProductBean>();
			bean.setPosition(productlist.size());
			mbBean.setTikubean(bean);
			productlist.add(mbBean);
			productAdapter.setList(productlist);
			productAdapter.notifyDataSetChanged();
		} else {
			bean.setPosition(i);
			mbBean.setTikubean(bean);
		}
		map.put(bean.getQuestionID(), mbBean);
	}

	// Linear search by question ID that returns the first match, or -1 for a null or empty list.
	// Entries without a question-bank bean are skipped.
	private static int checkBean(OffLineTikuBean bean,ArrayList<MyProductBean> productlist2) {
		int i = -1;
		if (productlist2 != null && productlist2.size() != 0)
			for (int n = 0; n < productlist2.size(); n++) {
				if (productlist2.get(n).getTikubean() != null) {
					String questionID = productlist2.get(n).getTikubean()
							.getQuestionID();
					if (bean.getQuestionID()
							.equals(questionID)) {
						i = n;
						break;
					}
				}
			}
		return i;
	}

	// Works only with a network. It sets state 1 and persists it, registers the bean with
	// `DownLoadService`, and broadcasts `MESSAGE_BEGIN_DOWNLOAD` with the question ID. It also
	// requests the large cover image, but the listener discards the bitmap. Offline, only a toast
	// is shown.
	private void startTikuDownLoad(OffLineTikuBean bean) {
		try {
			if(HttpUtil.checkNet(mcontext)){
				bean.setDownloadState(String.valueOf(1));
				helper.updateTikuDownloadState(bean);
				DownLoadService.setmDownload(bean.getQuestionID(), bean);
				Intent intent = new Intent();
				intent.setAction(DownLoadSave.MESSAGE_BEGIN_DOWNLOAD);
				intent.putExtra("questionID", bean.getQuestionID());
				mcontext.sendBroadcast(intent);
				SCApplication.mQueue.add(new ImageRequest(
						SharedUtil.getTkBigPic(mcontext,bean.getQuestionID()), 
						new Response.Listener<Bitmap>() {
							@Override
							public void onResponse(Bitmap response) {
							}
						}, 0, 0, Bitmap.Config.RGB_565,null));
			}else{
				DialogUtil.showToast(mcontext, "联网失败,请稍后重试");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 更新按钮状态观察者
	 */
	class TikuDownloadStateObserver extends ContentObserver {

		public TikuDownloadStateObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					try {
						for (Map.Entry<String, MyProductBean> me : map
								.entrySet()) {
							MyProductBean mbean = me.getValue();
							OffLineTikuBean bean = mbean.getTikubean();
							// Banks never bound by `getView` have no position, so no row can be
							// drawn for them.
							Integer boundPosition = tmap.get(bean.getQuestionID());
							if (boundPosition == null) {
								continue;
							}
							int position = boundPosition;
							int visiblePosition = listView
									.getFirstVisiblePosition();
							int lastPosition = listView 
									.getLastVisiblePosition();
							// The row must lie between the first and last visible positions.
							// Example: first 3, last 8, position 5 gives child index 5 − 3 = 2.
							if ((position - visiblePosition) >= 0 
									&& (position-lastPosition) <= 0
									&& helper != null) {
								// 更新指定位置 view
								OffLineTikuBean offbean = helper.querryBean(
										bean.getQuestionID(),bean.getUserID());
								// An empty question ID from the database means no row was found,
								// so the stale entry is left alone.
								if(offbean.getQuestionID() == null || offbean.getQuestionID().equals("")){
									continue;
								}
								offbean.setPosition(position);
								mbean.setTikubean(offbean);
								map.put(offbean.getQuestionID(), mbean);
								productlist.set(position,mbean);
								View view = listView.getChildAt(position
										- visiblePosition);
								if (view != null) {
									ViewHolder holder = (ViewHolder) view.getTag();
									if (holder != null){
										productAdapter.refleshDownloadTiku(offbean, holder);
									}
								}
							}
						}
						// Points the adapter back at `productlist` in case another path replaced
						// its reference.
						productAdapter.setList(productlist);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * 更新界面监听器
	 */
	class TikuDownloadObserver extends ContentObserver {

		public TikuDownloadObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
		    long time  = System.currentTimeMillis();
			if(time - temptime<200){
				return;
			}
			temptime = time;
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					try {
						for (Map.Entry<String, MyProductBean> me : map
								.entrySet()) {
							MyProductBean mbean = me.getValue();
							OffLineTikuBean bean = mbean.getTikubean();
							Integer boundPosition = tmap.get(bean.getQuestionID());
							if (boundPosition == null) {
								continue;
							}
							int position = boundPosition;
							int visiblePosition = listView
									.getFirstVisiblePosition();
							int lastPosition = listView 
									.getLastVisiblePosition();
							if ((position - visiblePosition) >= 0 
									&& (position-lastPosition) <= 0
									&& helper != null) {
								// 更新指定位置 view
								OffLineTikuBean offbean = helper.querryBean(
										bean.getQuestionID(),bean.getUserID());
								if(offbean.getQuestionID() == null || offbean.getQuestionID().equals("")){
									continue;
								}
								offbean.setPosition(position);
								mbean.setTikubean(offbean);
								map.put(offbean.getQuestionID(), mbean);
								productlist.set(position,mbean);
								View view = listView.getChildAt(position
										- visiblePosition);
								if (view != null) {
									ViewHolder holder = (ViewHolder) view.getTag();
									if (holder != null){
										productAdapter.refleshDownloadTiku(offbean, holder);
									}
								}
							}
						}
						productAdapter.setList(productlist);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	class EbookObserver extends ContentObserver {

		public EbookObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			try {
				querylocal();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// Binds product entries to swipeable rows. It computes the cover size and the overlay area
	// once, shows download state and progress, and wires the download, pay, open, hide and delete
	// actions.
	public class MyProductAdapter extends BaseAdapter{
		public static final int STATE_DOWNLOADING = 0;
		public static final int STATE_DOWNLOAD_COMPLEATE = 1;
		public static final int STATE_DOWNLOAD_ERROR = 2;
		private LayoutInflater inflater;
		private ArrayList<MyProductBean> mlist;
		private boolean state = false;
		private List<Integer> mSelectedPositions = new ArrayList<Integer>();
		private float faceWidth;
		private float faceHeight;
		private float rootHeight;
		private float rootWidth;
		/**
		 * Set to true while the list scrolls, so that `getView` shows placeholder covers instead
		 * of starting image loads.
		 */
		public void setScrollState(boolean b){
			state=b;
		}
		public MyProductAdapter(Activity mcontext, ArrayList<MyProductBean> productlist, ListView listView) {
			
			inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mlist = productlist;
            // The cover is 90 dp high with a width that keeps the 141:200 ratio. `rootHeight` is
            // the screen height minus `MainActivity.height` and the status bar, which is the area
            // the open animation fills.
            faceWidth = DensityUtil.dip2px(mcontext, AD_W*90f/AD_H);
            faceHeight = DensityUtil.dip2px(mcontext, 90);
            rootWidth = dm.widthPixels;
            rootHeight = dm.heightPixels-MainActivity.height-ToolsUtil.getStatusBarHeight(mcontext);
		}
		/**
		 * Only swaps the reference; callers call `notifyDataSetChanged` themselves when needed.
		 */
		public void setList(ArrayList<MyProductBean> productlist) {
            mlist = productlist;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return mlist == null ? 0 : mlist.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				(convertView) = inflater.inflate(R.layout.download_item, null);
				
		        holder.title = (TextView) convertView.findViewById(R.id.download_item_title);
		        ViewGroup.LayoutParams pa = holder.title.getLayoutParams();
		        // The title and info frame are the screen width minus 160 dp wide, which leaves
		        // room for the cover beside them.
		        pa.width = width-DensityUtil.dip2px(mcontext, 160);
		        holder.title.setLayoutParams(pa);
				holder.info2 = (TextView) convertView.findViewById(R.id.download_item_info2);
				holder.info3 = (TextView) convertView.findViewById(R.id.download_item_info3);
				holder.infoPan = (LinearLayout) convertView.findViewById(R.id.down_item_info);
				holder.progressPan = (RelativeLayout) convertView.findViewById(R.id.download_item_progress);
				holder.progress = (ProgressBar) convertView.findViewById(R.id.download_item_pb);
				holder.bookFace = (ImageView) convertView.findViewById(R.id.download_item_iv_book_face);
				holder.bookFace_bg = (ImageView) convertView.findViewById(R.id.download_item_iv_book_face_bg);
				holder.tvProgressInfo = (TextView) convertView.findViewById(R.id.download_item_tv_progress);
				holder.hasFeedBack = (ImageView) convertView.findViewById(R.id.download_item_haserrorfeedback);
				holder.iv_group_choose = (TextView) convertView.findViewById(R.id.iv_book_delete);
				holder.tv_download_hide = (TextView) convertView.findViewById(R.id.tv_download_hide);
				holder.ll_info_click = (LinearLayout) convertView.findViewById(R.id.ll_info_click);
				holder.rl_main_info = (RelativeLayout) convertView.findViewById(R.id.rl_main_info);
				holder.fl_book_info = (FrameLayout) convertView.findViewById(R.id.fl_book_info);
				ViewGroup.LayoutParams pas = holder.fl_book_info.getLayoutParams();
				pas.width = width-DensityUtil.dip2px(mcontext, 160);
				holder.fl_book_info.setLayoutParams(pas);
				holder.sview = (HorizontalScrollView)convertView;

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final MyProductBean bean = mlist.get(position);
			if (bean != null) {
				// Every entry this file creates is type 3, so each row built here takes this
				// branch.
				if (bean.getType() != 1){
					final OffLineTikuBean tikubean = bean.getTikubean();
					tmap.put(tikubean.getQuestionID(), position);
					holder.title.setText(ToolsUtil.getTKName(tikubean.getQuestionName()));
					holder.bookFace.setVisibility(View.VISIBLE);
					holder.bookFace_bg.setVisibility(View.VISIBLE);
					holder.bookFace.setPadding(0, 0, 0, 0);
					holder.bookFace_bg.setPadding(0,DensityUtil.dip2px(mcontext, 15) , 0
							,DensityUtil.dip2px(mcontext, 15));
					holder.bookFace.setImageResource(R.drawable.exampletkbg);
					// While scrolling, a fixed placeholder is shown so that fast flings do not
					// start image loads.
					if(state){
						holder.bookFace_bg.setImageResource(R.drawable.loading_img_befault);
					}else{
					mImageLoader.displayImage(tikubean.getQuestionImage(),
							holder.bookFace_bg, options);
					}
							
					holder.info3.setVisibility(View.INVISIBLE);
				
						refleshDownloadTiku(tikubean, holder);
						
						if(tikubean.getIsReply().equals("1")){
							holder.hasFeedBack.setVisibility(View.VISIBLE);
						}else{
							holder.hasFeedBack.setVisibility(View.GONE);
						}
						
						// The hide button is shown only for purchased banks.
						if(tikubean.getIsBuy().equals("1")){
							holder.tv_download_hide.setVisibility(View.VISIBLE);
						}else{
							holder.tv_download_hide.setVisibility(View.GONE);
						}
						final ViewHolder holder1 = holder;
						holder.info2.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
									// Uses the state captured at bind time. State 0 or 2 starts or
									// resumes the download: state 1 is persisted and the progress
									// URI is notified so the observers redraw, then the service is
									// started and the bank is tracked in `map`. State 3, shown for
									// unpaid banks, opens payment.
									int downloadState = Integer.parseInt(tikubean.getDownloadState());
									if (downloadState == 2 || downloadState == 0) {
										// 点击继续下载
										tikubean.setDownloadState(String.valueOf(1));
										helper.updateTikuStateAndProgress(tikubean);
										mcontext.getContentResolver().notifyChange(Uri.parse("content://sc_new_tikudown_stateandprogress")
												, null);
										startTikuDownLoad(tikubean);
										refleshDownloadTiku(tikubean, holder1);
										tikubean.setPosition(position);
										bean.setTikubean(tikubean);
										map.put(tikubean.getQuestionID(), bean);
										//检测SD卡容量
										if(!ToolsUtil.ExistSDCard()||ToolsUtil.getSDFreeSize()<=100){
											DialogUtil.showToast(mcontext, "SD卡容量已经不足100M,请及时清理");
										}
							
									}
									if (downloadState == 3) {
										// 题库
										if(HttpUtil.checkNet(mcontext)){
											Intent intent = new Intent(mcontext,
													PayActivity.class);
											// Builds the payment item from the bank with package
											// type 9 and an empty book file. Price and question
											// count are parsed from strings.
											BookBean b = new BookBean();
											b.setId(tikubean.getQuestionID());
								
												b.setPrice(Double.parseDouble(tikubean.getPrice()));
												b.setName(tikubean.getQuestionName());
												b.setCount(Integer.parseInt(tikubean.getQuestionCount()));
												b.setPackageType(9);
												b.setBook_file("");
												b.setPic(tikubean.getQuestionImage());
											intent.putExtra("bookid", tikubean.getQuestionID());
											intent.putExtra("bean", b);
											intent.putExtra("frominfo", false);
											mcontext.startActivity(intent);
											
										}else{
											DialogUtil.showToast(mcontext, "联网失败,请稍后重试");
										}
									}
									
							}
						});
							holder.rl_main_info.setOnLongClickListener(new View.OnLongClickListener() {
								
								@Override
								public boolean onLongClick(View arg0) {
									// A long press behaves like tapping the delete button, which
									// opens the confirmation dialog.
									holder1.iv_group_choose.performClick();
									return true;
								}
							});
							
							holder.rl_main_info.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									// Prefers the tracked bean in `map`, because the observers
									// replace it with a fresh database copy, so a row bound
									// earlier still acts on the current state. State 3 opens the
									// bank; state 1 pauses it; state 0 or 2 resumes it as the info
									// button does.
									MyProductBean tracked = map.get(tikubean.getQuestionID());
									OffLineTikuBean rowbean = (tracked != null && tracked.getTikubean() != null) ? tracked.getTikubean() : tikubean;
									int downloadState = Integer.parseInt(rowbean.getDownloadState());
									if (downloadState == 3) {
										// 打开题库
										showOpenAnimation(holder1,null,rowbean);
									} else if (downloadState == 1) {
											// 停止下载
											rowbean.setDownloadState(String.valueOf(2));
											helper.updateTikuDownloadState(rowbean);
											BaseThread thread = DownLoadService.mDownLoadThreads.get(rowbean
													.getQuestionID());
											if (thread != null) {
												thread.stopDownLoad();
											}
											DownLoadService.mDownLoadThreads.remove(rowbean.getQuestionID());
											DownLoadService.mDownload.remove(rowbean.getQuestionID());
											refleshDownloadTiku(rowbean, holder1);
											bean.setTikubean(rowbean);
											map.put(rowbean.getQuestionID(), bean);
									}else if (downloadState == 2 || downloadState == 0) {
										// 点击继续下载
										rowbean.setDownloadState(String.valueOf(1));
										helper.updateTikuStateAndProgress(rowbean);
										mcontext.getContentResolver().notifyChange(Uri.parse("content://sc_new_tikudown_stateandprogress")
												, null);
										startTikuDownLoad(rowbean);
										refleshDownloadTiku(rowbean, holder1);
										rowbean.setPosition(position);
										bean.setTikubean(rowbean);
										map.put(rowbean.getQuestionID(), bean);
										//检测SD卡容量
										if(!ToolsUtil.ExistSDCard()||ToolsUtil.getSDFreeSize()<=100){
											DialogUtil.showToast(mcontext, "SD卡容量已经不足100M,请及时清理");
										}
							
									}
								}
							});
						
						holder.tv_download_hide.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Hides a bank: stops any download, stops tracking it, and marks
								// the bean state 0 in memory without persisting it. The row is
								// then slid closed, and after 200 ms the recycle animation plays,
								// the hide state is stored, and the row is animated out.
								BaseThread thread = DownLoadService.mDownLoadThreads.get(tikubean
										.getQuestionID());
								if (thread != null) {
									thread.stopDownLoad();
								}
								DownLoadService.mDownLoadThreads.remove(tikubean.getQuestionID());
								DownLoadService.mDownload.remove(tikubean.getQuestionID());
								map.remove(tikubean.getQuestionID());
								tikubean.setDownloadState(String.valueOf(0));
								refleshDownloadTiku(tikubean, holder1);
								int[] location = new int[2];
								holder1.iv_group_choose.getLocationOnScreen(location);
								final int left = location[0];
								// Scrolls by the delete button's left edge minus the screen width
								// to close the row. Example: width 1080 with the button at x = 900
								// scrolls by −180, which moves the button off the right edge.
								holder1.sview.smoothScrollBy(left-width, 0);
								bean.setDeleteshow(false);
								holder1.sview.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										showRecycleAnimation(holder1,false);
										SharedUtil.setHideState(mcontext, SharedUtil.getTkUserId(mcontext), 3, tikubean.getQuestionID(),1);
										// The shared position list is filled with this one row,
										// passed to the dismiss animation, and emptied again.
										mSelectedPositions.add(position);
										animateDismissAdapter.animateDismiss(mSelectedPositions);
										mSelectedPositions.clear();
									}
								}, 200);
								
							}
						});
						holder.iv_group_choose.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
								
										// On confirm, stops and untracks the download and closes
										// the row. A purchased bank keeps its row: after 200 ms it
										// is reset to "download now" with zeroed progress and
										// sizes in the database. An unpurchased bank is removed
										// from the database and exploded off the list 150 ms
										// later. Both then delete the bank's folders under the two
										// download paths.
										alert = DialogUtil.showAlert(mcontext, "提示", "确定要删除所选吗?", "确定", "取消", 
												new View.OnClickListener() {

													@Override
													public void onClick(View arg0) {
														BaseThread thread = DownLoadService.mDownLoadThreads.get(tikubean
																.getQuestionID());
														if (thread != null) {
															thread.stopDownLoad();
														}
														DownLoadService.mDownLoadThreads.remove(tikubean.getQuestionID());
														DownLoadService.mDownload.remove(tikubean.getQuestionID());
														map.remove(tikubean.getQuestionID());
														int[] location = new int[2];
														holder1.iv_group_choose.getLocationOnScreen(location);
														final int left = location[0];
														holder1.sview.smoothScrollBy(left-width, 0);
														bean.setDeleteshow(false);
														if(tikubean.getIsBuy().equals("1")){
															listView.postDelayed(new Runnable() {
																
																@Override
																public void run() {
																	try{
																	holder1.progressPan.setVisibility(View.GONE);
																	holder1.infoPan.setVisibility(View.VISIBLE);
																	holder1.info2.setTextColor(Color.GRAY);
																	holder1.info2.setText("立即下载");
																	tikubean.setDownloadState(String.valueOf(0));
																	tikubean.setProgress("0");
																	tikubean.setAllProgress("0");
																	tikubean.setProgress("0");
																	tikubean.setZipSize("0");
																	tikubean.setDownloadSize("0");
																	helper.updateTikuStateAndProgress(tikubean);
																	// Writes the reset bean back into the list so that a
																	// later rebind shows state 0.
																	productlist.get(position).setTikubean(tikubean);
																	refleshDownloadTiku(tikubean, holder1);
																	}catch(Exception e){
																		e.printStackTrace();
																	}
																}
															}, 200);
														}else{
															helper.remove(tikubean);
															holder1.bookFace_bg.postDelayed(new Runnable() {
																
																@Override
																public void run() {
																	showExplosionAnimator(position,holder1,false);
																}
															}, 150);
														}
														String basePath = StorageUtil.getDownloadPath(mcontext);
												        // Each folder is named after the question ID and
												        // removed recursively only if it exists.
												        File removeFile = new File(basePath,"/"+ tikubean.getQuestionID());
												        if(removeFile!=null&&removeFile.exists())
									        			remove(removeFile);
								        				File removeFile2 = new File(StorageUtil.getDownloadPath2(mcontext), "/"+ tikubean.getQuestionID());
									        			if(removeFile2!=null&&removeFile2.exists())
									        			remove(removeFile2);
														alert.dismiss();
													}
												}, new View.OnClickListener() {
													
													@Override
													public void onClick(View v) {
														alert.dismiss();
													}
												});
									
								}
							});
					
				}

				// `deleteshow` keeps a row's swipe state across view recycling. An open row is
				// scrolled by the width of its action panel, and a closed one is reset to 0.
				if (bean.isDeleteshow()) {
					int w = holder.ll_info_click.getWidth();
					holder.sview.scrollTo(w, 0);
				} else {
					holder.sview.scrollTo(0, 0);
				}
				final ViewHolder holder1 = holder;
				convertView.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						switch (event.getAction()) {
							// On finger up, snaps the row either open or closed. The revealed part
							// is the screen width minus the action panel's on-screen left edge.
							// Less than half the panel width closes the row, and otherwise it
							// opens so the panel's right edge meets the screen edge. Example:
							// width 1080, panel 300, left 900 reveals 180 ≥ 150, so it scrolls by
							// 900 − 1080 + 300 = 120 and opens.
							case MotionEvent.ACTION_UP:{
								int[] location = new int[2];
								holder1.ll_info_click.getLocationOnScreen(location);
								final int left = location[0];
								int w = ((ViewHolder)view.getTag()).ll_info_click.getWidth();
								int n = w/2;
								if(width-left<n){
									// Posted 20 ms later, so it runs after the scroll view has
									// handled the same up event. That handling happens because the
									// listener returns false.
									view.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											try{
											holder1.sview.smoothScrollBy(left-width, 0);
											bean.setDeleteshow(false);
											}catch(Exception e){
												e.printStackTrace();
											}
										}
									}, 20);
								}else{
									view.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											try{
											holder1.sview.smoothScrollBy(left-width+holder1.ll_info_click.getWidth(), 0);
											bean.setDeleteshow(true);
											}catch(Exception e){
												e.printStackTrace();
											}
										}
									}, 20);
								}
								 
							}
							break;
						}
						return false;
					}
				});
			}	
			return convertView;
		}
		/**
		 * 更新按钮状态
		 */
	private void refleshDownloadTiku(final OffLineTikuBean tikubean,
				ViewHolder holder) {
			if (tikubean.getDownloadState().equals(String.valueOf(1))) {
				//正在下载
				holder.info2.setVisibility(View.GONE);
			} else if (tikubean.getDownloadState().equals(String.valueOf(2))) {
				//继续下载
				holder.info2.setVisibility(View.VISIBLE);
				holder.info2.setText("继续下载");
				holder.info2.setTextColor(Color.GRAY);
			}else if (tikubean.getDownloadState().equals(String.valueOf(3))) {
				//解压成功
				holder.info2.setVisibility(View.GONE);
				holder.info2.setText("");
			} else if (tikubean.getDownloadState().equals(String.valueOf(0))) {
				//立即下载
				holder.info2.setVisibility(View.VISIBLE);
				holder.info2.setText("立即下载");
				holder.info2.setTextColor(Color.GRAY);
			}
			if (!tikubean.getDownloadState().equals(String.valueOf(1))) {
					holder.progressPan.setVisibility(View.GONE);
					holder.infoPan.setVisibility(View.VISIBLE);
					
					if(tikubean.getDownloadState().equals(String.valueOf(3))){
						//是否已购买
						if(tikubean.getIsBuy().equals("1")||Double.parseDouble(tikubean.getPrice())==0){
							holder.info2.setVisibility(View.GONE);
							holder.info2.setText("");
						}else{
							holder.info2.setVisibility(View.VISIBLE);
							holder.info2.setTextColor(Color.RED);
							holder.info2.setText("立即购买");
							}
					}else if (tikubean.getDownloadState().equals(String.valueOf(0))) {
						//立即下载
						holder.info2.setVisibility(View.VISIBLE);
						holder.info2.setText("立即下载");
						holder.info2.setTextColor(Color.GRAY);
					} else if (tikubean.getDownloadState().equals(String.valueOf(2))) {
						//继续下载
						holder.info2.setVisibility(View.VISIBLE);
						holder.info2.setText("继续下载");
						holder.info2.setTextColor(Color.GRAY);
					}
			} else {
				// 更新下载进度
				double curProgress = Double.parseDouble(tikubean.getProgress());
				double maxProgress = Double.parseDouble(tikubean.getAllProgress());
				double progress=0.00;
				// 计算进度
				if(maxProgress!=0){
					// Percentage of downloaded over total. Example: 512 of 2048 gives 25.00, so
					// the bar is at 25 and the text reads 25.00 %. A total of 0 leaves the value
					// at 0 so there is no division by zero.
					progress = curProgress*100/maxProgress;
				}
				holder.progress.setProgress((int) progress);
				holder.progress.setVisibility(View.VISIBLE);
				holder.progressPan.setVisibility(View.VISIBLE);
				if (progress >= 0)
					//显示 progress 百分比
				{
                    String result = String.format("%.2f",progress);
					holder.tvProgressInfo.setText("已下载"+ result + "%");
				}
				holder.infoPan.setVisibility(View.GONE);
				holder.info2.setVisibility(View.GONE);
			}
		}

/**
 * 打开题库动画
 */
private void showOpenAnimation(final ViewHolder holder,final BookBean ebookbean,final OffLineTikuBean tikubean) {
	// Lifts the row's cover into the overlay and scales it to fill the content area, then opens
	// the bank when the animation ends. The large cover is requested at the same time and replaces
	// the face image when it arrives. Every call in this file passes a null `ebookbean`, so the
	// question-bank path is the one taken.
	String str;
	if(ebookbean==null)
	str = SharedUtil.getTkBigPic(mcontext,tikubean.getQuestionID());
	else
	str = ebookbean.getPic().replace("thumb", "thumb_Big");
		SCApplication.mQueue.add(new ImageRequest(
				str, 
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						if(response!=null){
							try{
								mOpenBookFace.setImageDrawable(new BitmapDrawable(response));
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}
				}, 0, 0, Bitmap.Config.RGB_565,null));
		
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mOpenBookView.setLayoutParams(rp);
		mOpenBookView.setVisibility(View.INVISIBLE);
		final Drawable book = holder.bookFace_bg.getDrawable();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) faceWidth, 
				(int) faceHeight);
		final int[] location2 = new int[2];
		holder.bookFace_bg.getLocationOnScreen(location2);
		System.out.println(location2[0]+","+location2[1]);
		// Places the face over the row cover, centred 60 dp from the cover's left edge and 15 dp
		// down, with the status bar subtracted. The top is clamped to the range 0 to `rootHeight −
		// faceHeight` so the face stays inside the area.
		params.leftMargin = location2[0]+DensityUtil.dip2px(mcontext, 60)-(int) faceWidth/2;
		params.topMargin = location2[1]+DensityUtil.dip2px(mcontext, 15)-ToolsUtil.getStatusBarHeight(mcontext);
		float maxpadding = rootHeight - faceHeight;
		if(params.topMargin<0)
			params.topMargin = 0;
		if(params.topMargin>maxpadding)
			params.topMargin = (int) maxpadding;
		mOpenBookFace.setLayoutParams(params);
		mOpenBookFace.setPadding(0, 0, 0, 0);
		mOpenBookFace.setImageDrawable(book);
		mOpenBookFace.postDelayed(new Runnable() {
			
			@Override
			public void run() {
					mOpenBookView.setVisibility(View.VISIBLE);
					int[] location = new int[2];
					mOpenBookFace.getLocationOnScreen(location);
					System.out.println(location[0]+","+location[1]);
					// The pivot fraction p = x / (rootWidth − faceWidth) keeps the scaled face's
					// left edge at 0 and its right edge at `rootWidth`. Example: rootWidth 1080,
					// faceWidth 190, x 100 gives p ≈ 0.112. The vertical pivot is computed the
					// same way and clamped to 0..1.
					float pointX = (location[0]) / (rootWidth - faceWidth);
					float pointY = (location[1] - ToolsUtil.getStatusBarHeight(mcontext)+2) / (rootHeight - faceHeight+2);
					if (pointY < 0) {
						pointY = 0;
					}
					if (pointY > 1) {
						pointY = 1;
					}
					final float scaleX = rootWidth / faceWidth;
					final float scaleY = (rootHeight+2) / faceHeight;
					Animation scale = new ScaleAnimation(1.0f, scaleX, 1.0f, scaleY,Animation.RELATIVE_TO_SELF, pointX, Animation.RELATIVE_TO_SELF, pointY);
					scale.setDuration(500);
					scale.setFillAfter(true);
					scale.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							if(ebookbean == null){
								Intent intent = new Intent();
								intent.setClass(mcontext,OffDoTiKu1Activity.class);
								Bundle bundle = new Bundle();
								Log.i(TAG ,"打开题库:"+tikubean.getQuestionID());
								bundle.putString("questionID",tikubean.getQuestionID());
								bundle.putString("questionName",tikubean.getQuestionName());
								bundle.putString("questionCount",tikubean.getQuestionCount());
								bundle.putString("questionCharge",tikubean.getPrice());
								bundle.putString("isBuy",tikubean.getIsBuy());
								// A free bank is opened as purchased, and the same flag is stored
								// in `ToolsUtil.offLineIsBuy` for the quiz screen.
								if(Double.parseDouble(tikubean.getPrice())==0){
									bundle.putString("isBuy","1");
									ToolsUtil.offLineIsBuy = "1";
								}else{
									ToolsUtil.offLineIsBuy=tikubean.getIsBuy();
								}
								intent.putExtra("bundle", bundle);
								startActivity(intent);
								handler.postDelayed(mOpenBookViewRunnable, 100);
							}else{
								handler.postDelayed(mOpenBookViewRunnable, 2000);
							}
						}
					});
					mOpenBookFace.startAnimation(scale);
			}
		}, 100);
	}


/**
 * 显示爆炸消失动画
 */
private void showExplosionAnimator(final int position,final ViewHolder holder,boolean isEbook) {
	RelativeLayout.LayoutParams face = new RelativeLayout.LayoutParams(
			DensityUtil.dip2px(mcontext, 120), 
			DensityUtil.dip2px(mcontext, 120));
	mOpenBookView.setVisibility(View.INVISIBLE);
	int[] location2 = new int[2];
	holder.bookFace.getLocationOnScreen(location2);
	System.out.println(location2[0]+","+location2[1]);
	face.leftMargin = location2[0];
	face.topMargin = location2[1]-ToolsUtil.getStatusBarHeight(mcontext);
	
	float maxpadding = rootHeight - DensityUtil.dip2px(mcontext, 120);
	if(face.topMargin<0)
		face.topMargin = 0;
	if(face.topMargin>maxpadding)
		face.topMargin = (int) maxpadding;
	mOpenBookView.setLayoutParams(face);
	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			(int) faceWidth, 
			(int) faceHeight);
	params.leftMargin = DensityUtil.dip2px(mcontext, 60)-(int) faceWidth/2;
	params.topMargin = DensityUtil.dip2px(mcontext, 15);
	mOpenBookFace.setLayoutParams(params);
	mOpenBookFace.setPadding(0, 0, 0, 0);
	Drawable book = holder.bookFace_bg.getDrawable();
	mOpenBookFace.setImageDrawable(book);
	// `isEbook` selects the foreground cover instead of the background cover; every call in this
	// file passes false.
	if(isEbook){
	book = holder.bookFace.getDrawable();
	mOpenBookFace.setImageDrawable(book);
	}
	mOpenBookFace.postDelayed(new Runnable() {

		@Override
		public void run() {
				mOpenBookView.setVisibility(View.VISIBLE);
				mOpenBookFace.setVisibility(View.VISIBLE);
				mExplosionField.explode(mOpenBookFace);
				mSelectedPositions.add(position);
				animateDismissAdapter.animateDismiss(mSelectedPositions);
				mSelectedPositions.clear();
				mOpenBookFace.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mOpenBookFace.setScaleX(1f);
						mOpenBookFace.setScaleY(1f);
						mOpenBookFace.setAlpha(255f);
						mOpenBookFace.setVisibility(View.GONE);
						mOpenBookView.setVisibility(View.GONE);
					}
				}, 1000 - 100);
		}
	}, 100);
}
/**
 * 播放平移缩放旋转渐消动画
 */
private void showRecycleAnimation(final ViewHolder holder,boolean isEbook) {
	RelativeLayout.LayoutParams face = new RelativeLayout.LayoutParams(
			DensityUtil.dip2px(mcontext, 120), 
			DensityUtil.dip2px(mcontext, 120));
	mOpenBookView.setVisibility(View.INVISIBLE);
	int[] location2 = new int[2];
	holder.bookFace.getLocationOnScreen(location2);
	System.out.println(location2[0]+","+location2[1]);
	face.leftMargin = location2[0];
	face.topMargin = location2[1]-ToolsUtil.getStatusBarHeight(mcontext);
	
	float maxpadding = rootHeight - DensityUtil.dip2px(mcontext, 120);
	if(face.topMargin<0)
		face.topMargin = 0;
	if(face.topMargin>maxpadding)
		face.topMargin = (int) maxpadding;
	mOpenBookView.setLayoutParams(face);
	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			(int) faceWidth, 
			(int) faceHeight);
	params.leftMargin = DensityUtil.dip2px(mcontext, 60)-(int) faceWidth/2;
	params.topMargin = DensityUtil.dip2px(mcontext, 15);
	mOpenBookFace.setLayoutParams(params);
	mOpenBookFace.setPadding(0, 0, 0, 0);
	Drawable book = holder.bookFace_bg.getDrawable();
	mOpenBookFace.setImageDrawable(book);
	if(isEbook){
	book = holder.bookFace.getDrawable();
	mOpenBookFace.setImageDrawable(book);
	}
	mOpenBookFace.postDelayed(new Runnable() {

		@Override
		public void run() {
				mOpenBookView.setVisibility(View.VISIBLE);
				final int[] location = new int[2];
				mOpenBookView.getLocationOnScreen(location);
				int[] location2 = new int[2];
				iv_recycle.getLocationOnScreen(location2);
				
				// The offset is the recycle icon's centre minus the overlay's centre in screen
				// coordinates; `TranslateAnimation` moves the overlay by this amount.
				int translateX = location2[0]+iv_recycle.getWidth()/2-(location[0]+mOpenBookView.getWidth()/2);
				
				int translateY = location2[1]+iv_recycle.getHeight()/2-(location[1]+mOpenBookView.getHeight()/2);
				Animation translate = new TranslateAnimation(0, translateX, 0, translateY);
				translate.setFillAfter(false);
				
				Animation scale = new ScaleAnimation(1f, 0.2f, 1f, 0.2f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				Animation rotate = new RotateAnimation(0, 5*360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				Animation alpha = new AlphaAnimation(1, 0.5f);
				translate.setDuration(1000);
				scale.setDuration(1000);
				rotate.setDuration(1000);
				alpha.setDuration(1000);
				// Passing `true` makes the scale, rotation and fade share one interpolator. The
				// set runs on the face, while the translation runs on its parent, so the two
				// motions combine on screen.
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(scale);
				set.addAnimation(rotate);
				set.addAnimation(alpha);
				set.setFillAfter(true);
				set.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						mOpenBookView.setVisibility(View.GONE);
					}
				});
				mOpenBookFace.setAnimation(set);
				set.startNow();
				mOpenBookView.startAnimation(translate);
		}
	}, 100);
}
		
	}
	// Caches one row's child views in the row's tag. `sview` is the row root itself, scrolled
	// sideways to reveal the hide and delete actions.
	private class ViewHolder {
		HorizontalScrollView sview;
		protected TextView title;
		protected ImageView bookFace;
		protected ImageView bookFace_bg;
		protected ImageView hasFeedBack;
		protected TextView info2;
		protected TextView info3;
		protected LinearLayout infoPan;
		protected RelativeLayout progressPan;
		protected RelativeLayout rl_main_info;
		protected ProgressBar progress;
		protected TextView tvProgressInfo;
		protected TextView iv_group_choose;
		protected TextView tv_download_hide;
		protected LinearLayout ll_info_click;
		protected FrameLayout fl_book_info;
	}

}
