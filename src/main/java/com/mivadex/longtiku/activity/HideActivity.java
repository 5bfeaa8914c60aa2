/*
 * Shows the current user's downloaded question banks that are both marked hidden and bought, and
 * lets the user unhide them one by one or all at once. initView reads the user's banks from
 * DownloadTikuHelper, filters them in getHideProduct against the hide-state map in SharedUtil, and
 * wraps each one as a MyProductBean of type 3. HideProductAdapter draws the rows and is wrapped by
 * AnimateDismissAdapter. Each row is a horizontal scroll view that is swiped left to uncover a
 * button. Tapping that button stores the new state and animates the row away, and
 * MyOnDismissCallback then removes it from productlist, the list the adapter also reads.
 */
package com.mivadex.longtiku.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.adapter.AnimateDismissAdapter;
import com.mivadex.longtiku.adapter.OnDismissCallback;
import com.mivadex.longtiku.bean.MyProductBean;
import com.mivadex.longtiku.bean.OffLineTikuBean;
import com.mivadex.longtiku.db.DownloadTikuHelper;
import com.mivadex.longtiku.util.Config;
import com.mivadex.longtiku.util.DensityUtil;
import com.mivadex.longtiku.util.DialogUtil;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.util.ToolsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HideActivity extends Activity {

	private Activity mContext;
	private ListView hidelist_view;
	private TextView topTitle;
	private ImageView topLeft;
	private TextView topRight;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Filled in onCreate before initView runs, because the adapter's constructor copies
	 * widthPixels into rootWidth.
	 */
	private DisplayMetrics dm;
	private DownloadTikuHelper helper;
	private ArrayList<MyProductBean> productlist;
	private HideProductAdapter productAdapter;
	private AnimateDismissAdapter<String> animateDismissAdapter;
	/**
	 * Buffer for animateDismiss that holds a single position per tap and is cleared right after
	 * each call.
	 */
	private List<Integer> mSelectedPositions = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_list);
		mContext = this;
		dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// One placeholder serves for loading, empty URI and failure, and images are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_img_befault)
				.showImageForEmptyUri(R.drawable.loading_img_befault)
				.showImageOnFail(R.drawable.loading_img_befault)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();

		View topView = findViewById(R.id.top_view);
		topTitle = (TextView) topView.findViewById(R.id.top_title);
		topTitle.setText("隐藏产品");
		topLeft = (ImageView) topView.findViewById(R.id.top_left);
		topLeft.setVisibility(View.VISIBLE);
		topLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		topRight = (TextView) topView.findViewById(R.id.top_right);
		topRight.setText("全部显示");
		topRight.setTextSize(17);
		topRight.setVisibility(View.VISIBLE);
		topRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Observers registered on Config.newTiku are notified after the stored state
				// changes, then the screen closes instead of rebuilding its list.
				SharedUtil.setAllHideState(mContext,
						SharedUtil.getTkUserId(mContext));
				mContext.getContentResolver().notifyChange(Config.newTiku, null);
				finish();
			}
		});
		// Must run after dm has been measured, since building the adapter reads the screen width.
		initView();
	}

	private void initView() {
		hidelist_view = (ListView) findViewById(R.id.shakelist_view);
		helper = DownloadTikuHelper.getInstance(mContext);
		productlist = new ArrayList<MyProductBean>();
		ArrayList<OffLineTikuBean> tikulist = helper
				.querryAllBeanByUser(SharedUtil.getTkUserId(mContext));
		tikulist = getHideProduct(tikulist);
		if (tikulist != null) {
			for (OffLineTikuBean tb : tikulist) {
				MyProductBean mbean = new MyProductBean();
				mbean.setType(3);
				mbean.setTikubean(tb);
				productlist.add(mbean);
			}
		}
		// With nothing to show, only a toast appears and the list gets no adapter, so
		// animateDismissAdapter and productAdapter stay null.
		if (productlist.size() == 0) {
			DialogUtil.showToast(mContext, "暂无隐藏的题库");
		} else {
			productAdapter = new HideProductAdapter(mContext, productlist);
			// The dismiss wrapper sits between the list and productAdapter, so the ListView only
			// ever talks to the wrapper.
			animateDismissAdapter = new AnimateDismissAdapter<String>(
					productAdapter, new MyOnDismissCallback());
			animateDismissAdapter.setListView(hidelist_view);
			hidelist_view.setAdapter(animateDismissAdapter);
		}
	}

	/**
	 * Keeps a bank only when its question ID maps to state 1 in the user's hide map and its isBuy
	 * flag is "1". The input order is preserved.
	 */
	private ArrayList<OffLineTikuBean> getHideProduct(
			ArrayList<OffLineTikuBean> tikulist) {
		Map<String, Integer> stateMap = new HashMap<String, Integer>();
		stateMap = SharedUtil.getHideStateOrderbyUser(mContext,
				SharedUtil.getTkUserId(mContext), 1);
		ArrayList<OffLineTikuBean> result = new ArrayList<OffLineTikuBean>();
		for (OffLineTikuBean tb : tikulist) {
			// A missing key returns null, and unboxing it throws. The exception is caught, so
			// state stays 0 and the bank is left out.
			int state = 0;
			try {
				state = stateMap.get(tb.getQuestionID());
			} catch (Exception e) {
			}
			if (state == 1) {
				if (tb.getIsBuy().equals("1")) {
					result.add(tb);
				}
			}
		}
		return result;
	}

	/**
	 * sview is not a child view but the inflated row itself, which is a HorizontalScrollView.
	 */
	private class ViewHolder {
		public TextView title;
		public ImageView bookFace, bookFace_bg;
		public TextView iv_group_choose;
		public RelativeLayout rl_main_info;
		public HorizontalScrollView sview;
	}

	/**
	 * mlist is the same list object as productlist, so removals made in MyOnDismissCallback show
	 * up here once setList and notifyDataSetChanged are called.
	 */
	public class HideProductAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<MyProductBean> mlist;
		private int rootWidth;

		public HideProductAdapter(Activity mcontext,
				ArrayList<MyProductBean> productlist) {
			inflater = (LayoutInflater) mcontext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mlist = productlist;
			// Screen width in pixels, used both to size the title and to work out how far the
			// delete button is uncovered.
			rootWidth = dm.widthPixels;
		}

		public void setList(ArrayList<MyProductBean> productlist) {
			mlist = productlist;
		}

		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_adapter_hideproduct,
						null);
				holder.title = (TextView) convertView
						.findViewById(R.id.hideproduct_item_title);
				ViewGroup.LayoutParams pa = holder.title.getLayoutParams();
				// The title is the screen width minus 160dp. For example, on a 1080px screen where
				// 160dp comes to 480px, the title is 600px wide.
				pa.width = rootWidth - DensityUtil.dip2px(mContext, 160);
				holder.title.setLayoutParams(pa);
				holder.bookFace = (ImageView) convertView
						.findViewById(R.id.download_item_iv_book_face);
				holder.bookFace_bg = (ImageView) convertView
						.findViewById(R.id.download_item_iv_book_face_bg);
				holder.iv_group_choose = (TextView) convertView
						.findViewById(R.id.iv_book_delete);
				holder.rl_main_info = (RelativeLayout) convertView.findViewById(R.id.rl_main_info);
				holder.sview = (HorizontalScrollView) convertView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final MyProductBean bean = mlist.get(position);
			if (bean != null) {
				// initView only creates type 3 beans, so every row here takes the else branch.
				if (bean.getType() == 1) {
				} else {
					final OffLineTikuBean tikubean = bean.getTikubean();
					holder.title.setText(ToolsUtil.getTKName(tikubean
							.getQuestionName()));
					holder.bookFace.setVisibility(View.VISIBLE);
					holder.bookFace_bg.setVisibility(View.VISIBLE);
					holder.bookFace.setPadding(0, 0, 0, 0);
					holder.bookFace_bg.setPadding(0,
							DensityUtil.dip2px(mContext, 15), 0,
							DensityUtil.dip2px(mContext, 15));
					holder.bookFace.setImageResource(R.drawable.exampletkbg);
					mImageLoader.displayImage(tikubean.getQuestionImage(),
							holder.bookFace_bg, options);
					// Final copy so the listeners below can reach this row's views.
					final ViewHolder holderCopy = holder;
					holder.rl_main_info
							.setOnLongClickListener(new View.OnLongClickListener() {

								@Override
								public boolean onLongClick(View v) {
									holderCopy.iv_group_choose.performClick();
									return false;
								}
							});
					holder.iv_group_choose
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The button's left edge on screen tells how far the row is
									// scrolled. With rootWidth 1080 and left 880, scrolling by
									// -200 closes the row before it is removed.
									int[] location = new int[2];
									holderCopy.iv_group_choose
											.getLocationOnScreen(location);
									final int left = location[0];
									holderCopy.sview.smoothScrollBy(left-rootWidth, 0);
									// The bean is marked closed so that a recycled view bound to
									// it later is drawn unscrolled.
									bean.setDeleteshow(false);
									// The state is written and the dismiss animation starts 200 ms
									// later, which lets the closing scroll run first.
									holderCopy.sview.postDelayed(
											new Runnable() {

												@Override
												public void run() {
													SharedUtil
															.setHideState(
																	mContext,
																	SharedUtil
																			.getTkUserId(mContext),
																	3,
																	tikubean.getQuestionID(),
																	0);

													// animateDismiss takes a list, so the one position
													// is wrapped, passed on, and cleared for the next
													// tap.
													mSelectedPositions
															.add(position);
													animateDismissAdapter
															.animateDismiss(mSelectedPositions);
													mSelectedPositions.clear();
													mContext.getContentResolver().notifyChange(Config.newTiku, null);
												}
											}, 200);
								}
							});
				}
				// Recycled rows keep their old scroll offset, so each bind resets it from the
				// bean's deleteshow flag.
				if (bean.isDeleteshow()) {
					int w = holder.iv_group_choose.getWidth();
					holder.sview.scrollTo(w, 0);
				} else {
					holder.sview.scrollTo(0, 0);
				}
				final ViewHolder holderCopy = holder;
				convertView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							break;
						case MotionEvent.ACTION_MOVE:
							break;
						// On release the row snaps open or closed. n is half the button's width.
						// With rootWidth 1080, button width 200 (n = 100) and left 1000, only 80px
						// are showing, so it closes by -80. With left 900, 180px show, so it opens
						// by 900 - 1080 + 200 = 20 to uncover the whole button.
						case MotionEvent.ACTION_UP:
							int[] location = new int[2];
							holderCopy.iv_group_choose
									.getLocationOnScreen(location);
							final int left = location[0];
							int n = ((ViewHolder) v.getTag()).iv_group_choose
									.getWidth() / 2;
							if (rootWidth - left < n) {
								// Posting puts the snap after the current touch event has been
								// handled.
								v.postDelayed(new Runnable() {

									@Override
									public void run() {
										try {
											holderCopy.sview
													.smoothScrollBy(left-rootWidth, 0);
											bean.setDeleteshow(false);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}, 20);
							} else {
								v.postDelayed(new Runnable() {

									@Override
									public void run() {
										try {
											holderCopy.sview
											.smoothScrollBy(
													left-rootWidth
															+ holderCopy.iv_group_choose
																	.getWidth(),0);
											bean.setDeleteshow(true);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}, 20);
							}
							break;
						default:
							break;
						}
						// Returning false leaves the event to the scroll view's own handling, so
						// dragging still scrolls the row.
						return false;
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * Positions arrive sorted from highest to lowest, so removing each one never shifts the lower
	 * positions still to come.
	 */
	private class MyOnDismissCallback implements OnDismissCallback {

		@Override
		public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
			for (int position : reverseSortedPositions) {
				productlist.remove(position);
				productAdapter.setList(productlist);
				productAdapter.notifyDataSetChanged();
			}
		}
	}
}
