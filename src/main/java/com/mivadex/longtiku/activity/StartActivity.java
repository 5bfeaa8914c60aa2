/*
 * Shows a set of swipeable start pages, then opens the next screen. onCreate reads a stored JSON
 * string. If it is non-empty, showNet parses it and requests each "iphone" image through the
 * shared Volley queue; once every request has answered, showPage fills the network pager with the
 * bitmaps. Otherwise, or when parsing, the run-number check or every download fails, showLocal
 * fills the local pager with bundled drawables. Both pagers share imageList and indexList, whose
 * dots the page listeners highlight. onDestroy recycles the downloaded bitmaps and sets bitmapList
 * to null, which makes late download callbacks return early.
 */
package com.mivadex.longtiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.mivadex.longtiku.R;
import com.mivadex.longtiku.adapter.LoadingAdapter;
import com.mivadex.longtiku.application.SCApplication;
import com.mivadex.longtiku.bean.StartBean;
import com.mivadex.longtiku.util.ParserJson;
import com.mivadex.longtiku.util.SharedUtil;

import java.util.ArrayList;

public class StartActivity extends Activity {

	private Activity mContext;

	/**
	 * 本地viewPager
	 */
	private ViewPager mLocalViewPager;

	/**
	 * 引导页图片集合
	 */
	private ArrayList<ImageView> imageList;

	/**
	 * 引导页index集合
	 */
	private ArrayList<ImageView> indexList;

	/**
	 * 安装首次启动图片数量
	 */
	private int localpic = 0;

	private LinearLayout indexGroup;

	/**
	 * 网络viewPager
	 */
	private ViewPager mNetViewPager;

	private String json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_layout);

		mContext = this;

		mLocalViewPager = (ViewPager) findViewById(R.id.local_view);
		mNetViewPager = (ViewPager) findViewById(R.id.net_view);
		indexGroup = (LinearLayout) findViewById(R.id.loading_index);

		imageList = new ArrayList<>();
		indexList = new ArrayList<>();

		// 显示网络启动页
		json = SharedUtil.getStartPic(mContext);

		// 读取本地启动页
		if (json != null && !json.equals("")) {
			// The bundled page count used by showLocal is read only when stored JSON exists. It is
			// parsed with Integer.parseInt, so a non-numeric stored count throws.
			localpic = Integer.parseInt(SharedUtil.getStartPicNum(mContext));
		}

		// viewPager页面切换监听
		mLocalViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int arg0) {
						// Clears every dot, then highlights the one at the selected index. This
						// relies on indexList holding one dot per page of the pager on screen.
						for (int i = 0; i < indexList.size(); i++) {
							indexList.get(i).setBackgroundResource(
									R.drawable.point_n);
						}
						indexList.get(arg0).setBackgroundResource(
								R.drawable.point_y);
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});

		// viewPager页面切换监听
		mNetViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int arg0) {
						// The network pager's listener uses the same indexList. showPage refills
						// that list from empty before it gives this pager its adapter.
						for (int i = 0; i < indexList.size(); i++) {
							indexList.get(i).setBackgroundResource(
									R.drawable.point_n);
						}
						indexList.get(arg0).setBackgroundResource(
								R.drawable.point_y);
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});

		if (json != null && !"".equals(json)) {
			showNet(json);

			// Records "1" as the shown flag right after showNet is called, before any download has
			// answered.
			SharedUtil.setStartPicisShow(mContext, "1");
		} else {
			showLocal();
		}

	}

	@Override
	protected void onDestroy() {

		// 回收图片
		if (bitmapList != null && bitmapList.size() > 0) {
			for (int i = 0; i < bitmapList.size(); i++) {
				Bitmap b = bitmapList.get(i);
				if (b != null && !b.isRecycled()) {
					b.recycle();
				}
			}
			bitmapList.clear();
			bitmapList = null;
		}

		super.onDestroy();
	}

	// 显示安装包自带图片
	private void showLocal() {
		// Builds one page and one indicator dot per bundled picture. The switch covers indices 0
		// to 4, so a page with i of 5 or more gets an ImageView with no background.
		for (int i = 0; i < localpic; i++) {
			ImageView imageView = new ImageView(mContext);
			switch (i) {
			case 0:
				imageView.setBackgroundResource(R.drawable.a1);
				break;
			case 1:
				imageView.setBackgroundResource(R.drawable.a2);
				break;
			case 2:
				imageView.setBackgroundResource(R.drawable.a3);
				break;
			case 3:
				imageView.setBackgroundResource(R.drawable.a4);
				break;
			case 4:
				imageView.setBackgroundResource(R.drawable.a5);
				break;
			}
			imageList.add(imageView);

			ImageView index = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Dots have 5 pixels of margin on the left and right. Only the first dot starts
			// highlighted, matching the pager's first page, index 0.
			params.setMargins(5, 0, 5, 0);
			if (i == 0) {
				index.setBackgroundResource(R.drawable.point_y);
			} else {
				index.setBackgroundResource(R.drawable.point_n);
			}
			indexGroup.addView(index, params);
			indexList.add(index);
		}

		mLocalViewPager.setAdapter(new LoadingAdapter(imageList));
		mLocalViewPager.setVisibility(View.VISIBLE);
		mNetViewPager.setVisibility(View.GONE);

		// 点击最后一张图进入下一页面
		imageList.get(imageList.size() - 1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						// SelectClassActivity opens while no first-start value is stored (null or
						// empty), and MainActivity once one is. finish removes this screen, so
						// pressing back does not return to it.
						if (SharedUtil.getFirstStart(mContext) == null
								|| SharedUtil.getFirstStart(mContext).equals("")) {

							intent.setClass(mContext,
									SelectClassActivity.class);
						} else {
							intent.setClass(mContext, MainActivity.class);
						}
						startActivity(intent);
						finish();
					}
				});
	}

	/**
	 * Holds the bitmaps that downloaded, in the order their responses arrived. That order can
	 * differ from the order of the entries in the JSON.
	 */
	private ArrayList<Bitmap> bitmapList;
	/**
	 * Counts the image requests that have answered, by success or by error. imageDone compares it
	 * with total.
	 */
	private int complete;

	/**
	 * 显示网络的引导页面
	 * 
	 * @param json
	 */
	private void showNet(String json) {
		// Falls back to the bundled pages when the JSON cannot be parsed or its run number is
		// anything other than 1.
		StartBean bean = ParserJson.startImgParser(json);
		// 判断是否更改
		if (bean == null || bean.getRun_number() != 1) {
			showLocal();
			return;
		}
		bitmapList = new ArrayList<Bitmap>();
		final ArrayList<StartBean> list = bean.getStarts();
		complete = 0;
		// total counts the "iphone" entries, the only ones requested, and complete counts
		// every finished request.
		int iphoneCount = 0;
		for (StartBean s : list) {
			if ("iphone".equals(s.getType())) {
				iphoneCount++;
			}
		}
		final int total = iphoneCount;
		// With no "iphone" entries, no request would ever call imageDone, so the bundled pages are
		// shown at once.
		if (total == 0) {
			showLocal();
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			final StartBean b = list.get(i);
			if ("iphone".equals(b.getType())) {
				// Each request passes 0 as the maximum width and height, which Volley treats as no
				// size limit, and decodes to RGB_565. Both listeners call imageDone, so a failed
				// download still counts toward total.
				SCApplication.mQueue.add(new ImageRequest(
						b.getPic(), new Response.Listener<Bitmap>() {
							@Override
							public void onResponse(Bitmap arg0) {
								if (bitmapList == null) {
									return;
								}
								// A null bitmap is not stored, but it still counts as finished.
								if (arg0 != null) {
									bitmapList.add(arg0);
								}
								// 显示图片
								imageDone(total);

							}
						}, 0, 0, Bitmap.Config.RGB_565,
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								imageDone(total);
							}
						}));
			}
		}
	}

	private void imageDone(int total) {
		if (bitmapList == null) {
			return;
		}
		complete++;
		// Acts only on the last answer. For example, with 3 requests where one fails, complete
		// reaches 3 on the third callback and showPage runs with 2 bitmaps. If all 3 fail,
		// bitmapList is empty and the bundled pages are used.
		if (complete == total) {
			if (bitmapList.size() > 0) {
				showPage();
			} else {
				showLocal();
			}
		}
	}

	// 显示网络引导页面
	private void showPage() {
		if (bitmapList.size() > 0) {
			// 初始化数据
			imageList.clear();
			indexList.clear();
			indexGroup.removeAllViews();
			// 保存页面数据
			for (int i = 0; i < bitmapList.size(); i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setImageBitmap(bitmapList.get(i));
				imageList.add(imageView);

				ImageView index = new ImageView(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(5, 0, 5, 0);
				if (i == 0) {
					index.setBackgroundResource(R.drawable.point_y);
				} else {
					index.setBackgroundResource(R.drawable.point_n);
				}
				indexGroup.addView(index, params);
				indexList.add(index);
			}
			mNetViewPager.setAdapter(new LoadingAdapter(imageList));
			mLocalViewPager.setVisibility(View.GONE);
			mNetViewPager.setVisibility(View.VISIBLE);

			if (bitmapList.size() <= 0) {
				indexGroup.setVisibility(View.GONE);
			} else {
				indexGroup.setVisibility(View.VISIBLE);
			}

			// 点击最后一张图进入下一页面
			imageList.get(imageList.size() - 1).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Makes the same choice of next screen as the last bundled page.
							Intent intent = new Intent();
							if (SharedUtil.getFirstStart(mContext) == null
									|| SharedUtil.getFirstStart(mContext)
											.equals("")) {

								intent.setClass(mContext,
										SelectClassActivity.class);
							} else {
								intent.setClass(mContext, MainActivity.class);
							}
							startActivity(intent);
							finish();
						}
					});

		}
	}

}
