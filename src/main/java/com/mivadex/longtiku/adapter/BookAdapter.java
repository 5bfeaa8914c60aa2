/*
 * Binds BookBean items to list rows in one of three layouts, picked once by the type passed to the
 * constructor. TYPE_LASTEST rows show size and date, TYPE_HOT rows show size and download count,
 * and any other type shows only the numbered name. Each row keeps a ViewHolder in its tag. Rows of
 * package type 0 or 9 load a backdrop and a cover through the shared ImageLoader, and other rows
 * go through hideCover. While the flag from setScrollState is true, fixed placeholder drawables
 * are used instead of starting loads.
 */
package com.mivadex.longtiku.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.bean.BookBean;
import com.mivadex.longtiku.util.DensityUtil;
import com.mivadex.longtiku.util.ToolsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BookAdapter extends BaseAdapter {
	/**
	 * Compared with mType in getView; any other value takes the plain numbered-name layout.
	 */
	public static final int TYPE_HOT = 3;

	public static final int TYPE_LASTEST = 2;
	
	private int mType;

	private LayoutInflater inflater;

	private ArrayList<BookBean> mList;

	private Activity mContext;

	/**
	 * Used for the cover in bookFace_bg; options2 below is used for the backdrop in ivBookFace,
	 * each with its own placeholder.
	 */
	private DisplayImageOptions options;

	private DisplayImageOptions options2;

	/**
	 * When true, getView sets placeholder drawables and starts no image loads.
	 */
	private boolean state = false;

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public BookAdapter(Activity context, ArrayList<BookBean> list, int type) {
		this.mContext = context;
		this.inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mList = list;
		this.mType = type;
		
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_img_befault)
				.showImageForEmptyUri(R.drawable.loading_img_befault)
				.showImageOnFail(R.drawable.loading_img_befault)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.examplebookbg)
				.showImageForEmptyUri(R.drawable.examplebookbg)
				.showImageOnFail(R.drawable.examplebookbg)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();

	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView index mList directly.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated only when there is no recycled one; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_bookadapter, null);
			holder.tvBookInfo = (TextView) convertView
					.findViewById(R.id.main_type11_item_text);
			holder.ivBookFace = (ImageView) convertView
					.findViewById(R.id.main_type11_item_iv_book_face);
			holder.bookFace_bg = (ImageView) convertView
					.findViewById(R.id.bookface_bg);
			holder.tvExtra = (TextView) convertView
					.findViewById(R.id.main_type11_item_extra);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BookBean bean = (BookBean) mList.get(position);

		// For a null entry, convertView is returned without any of its views being touched.
		if (bean != null) {
			if (mType == TYPE_LASTEST) {
				String date = "";
				// The date is shown only if it has at least 10 characters, and only the first 10
				// are kept: "abcdefghijkl" becomes "(abcdefghij)".
				if (bean.getDate() != null && !"".equals(bean.getDate())) {
					if (bean.getDate().length() >= 10)
						date = "(" + bean.getDate().substring(0, 10) + ")";
				}

				if (bean != null && bean.getName() != null) {
					
					holder.tvBookInfo.setMaxLines(4);
					holder.tvBookInfo.setMinLines(4);
					
					// The number is position plus one, followed by a full-width stop: position 0
					// gives "1．".
					SpannableStringBuilder ssb = new SpannableStringBuilder((position + 1)+"．");
					ssb.append(ToolsUtil.getTKName(bean.getName()));
					holder.tvBookInfo.setText(ssb);

					// The formatted size comes first; the date part may be empty if the date was
					// too short.
					date = "大小：" + Formatter.formatFileSize(mContext, bean.getSize()) + "  " + date;
					
					holder.tvExtra.setText(date);
					// Only package types 0 and 9 show the cover layers. Other types reset them, so
					// a recycled row shows no earlier book's pictures.
					if (bean.getPackageType() == 0 ||bean.getPackageType()== 9) {
						holder.bookFace_bg.setVisibility(View.VISIBLE);
						holder.ivBookFace.setPadding(0, 0, 0, 0);
						// The 15 passes through DensityUtil.dip2px and is applied only to the top
						// and bottom of the cover layer.
						int padding = 15;
						holder.bookFace_bg.setPadding(0, DensityUtil.dip2px(mContext, padding),0, DensityUtil.dip2px(mContext, padding));
						// While the flag is set, placeholders stand in for both layers and no load
						// starts.
						if (state) {
							holder.ivBookFace.setImageResource(R.drawable.examplebookbg);
							holder.bookFace_bg.setImageResource(R.drawable.loading_img_befault);
						} else {
							mImageLoader.displayImage(bean.getBgImg(),holder.ivBookFace, options2, animateFirstListener);
							mImageLoader.displayImage(bean.getPic(),holder.bookFace_bg, options, animateFirstListener);
						}
					} else {
						hideCover(holder);
					}
				} else {
					// With no name, the row shows only its number and the gray date; tvExtra is
					// left as it was.
					holder.tvBookInfo.setText(Html
							.fromHtml((position + 1) + ". "
									+ "<font color=#949494>" + date + "</font>"));
				}
			} else if (mType == TYPE_HOT) {
				String date = "大小：" + Formatter.formatFileSize(mContext, bean.getSize());
				// The download count is appended, after a full-width space, only when it is
				// non-null and non-empty.
				if (bean.getDownum() != null && !"".equals(bean.getDownum())) {
					date = date + "　" + "下载：" +  bean.getDownum();
				}
				holder.tvBookInfo.setMaxLines(4);
				holder.tvBookInfo.setMinLines(4);
				if (bean != null && bean.getName() != null) {
					SpannableStringBuilder ssb = new SpannableStringBuilder((position + 1)+"．");
					ssb.append(ToolsUtil.getTKName(bean.getName()));
					holder.tvBookInfo.setText(ssb);
					holder.tvExtra.setText(date);
					if (bean.getPackageType() == 0 ||bean.getPackageType()== 9) {
						holder.bookFace_bg.setVisibility(View.VISIBLE);
						holder.ivBookFace.setPadding(0, 0, 0, 0);
						int padding = 15;
						holder.bookFace_bg.setPadding(0, DensityUtil.dip2px(mContext, padding),0, DensityUtil.dip2px(mContext, padding));
						if (state) {
							holder.ivBookFace.setImageResource(R.drawable.examplebookbg);
							holder.bookFace_bg.setImageResource(R.drawable.loading_img_befault);
						} else {
							mImageLoader.displayImage(bean.getBgImg(),holder.ivBookFace, options2, animateFirstListener);
							mImageLoader.displayImage(bean.getPic(),holder.bookFace_bg, options, animateFirstListener);
						}
					} else {
						hideCover(holder);
					}
				} else {
					holder.tvBookInfo
							.setText(Html.fromHtml((position + 1)+ "．"+ "<font color=#949494>" + date + "</font>"));
				}
			} else {
				holder.tvBookInfo.setMaxLines(4);
				holder.tvBookInfo.setMinLines(4);
				if (bean != null && bean.getName() != null) {
					// mType is fixed for the adapter, so every row of this layout hides the extra
					// line.
					holder.tvExtra.setVisibility(View.GONE);
					// Here getTKName receives the number together with the name, unlike the other
					// layouts, which pass the name alone.
					holder.tvBookInfo.setText(ToolsUtil
							.getTKName((position + 1) + "．" + bean.getName()));
					if (bean.getPackageType() == 0 || bean.getPackageType()== 9) {
						holder.bookFace_bg.setVisibility(View.VISIBLE);
						holder.ivBookFace.setPadding(0, 0, 0, 0);
						int padding = 15;
						holder.bookFace_bg.setPadding(0, DensityUtil.dip2px(mContext, padding),0, DensityUtil.dip2px(mContext, padding));
						if (state) {
							holder.ivBookFace.setImageResource(R.drawable.examplebookbg);
							holder.bookFace_bg.setImageResource(R.drawable.loading_img_befault);
						} else {
							mImageLoader.displayImage(bean.getBgImg(),holder.ivBookFace, options2, animateFirstListener);
							mImageLoader.displayImage(bean.getPic(),holder.bookFace_bg, options, animateFirstListener);
						}
					} else {
						hideCover(holder);
					}
				} else {
					holder.tvBookInfo.setText((position + 1) + "．");
				}
			}
		}
		return convertView;
	}

	/** A row of another package type shows the plain backdrop and no cover, whatever it showed before. */
	private void hideCover(ViewHolder holder) {
		// Cancelling pending loads stops a late result from drawing an earlier book's picture into
		// this reused row.
		mImageLoader.cancelDisplayTask(holder.ivBookFace);
		mImageLoader.cancelDisplayTask(holder.bookFace_bg);
		holder.ivBookFace.setImageResource(R.drawable.examplebookbg);
		holder.bookFace_bg.setVisibility(View.GONE);
	}

	private class ViewHolder {
		TextView tvBookInfo;
		ImageView ivBookFace;
		ImageView bookFace_bg;
		TextView tvExtra;
	}

	/**
	 * 方法名称：clean
	 * 
	 * 方法作用: 清理图片<br>
	 */
	public void clean() {
		// Stops the loader from ImageLoader.getInstance(), which is shared process-wide, not only
		// this adapter's tasks.
		mImageLoader.stop();
	}

	public void setList(ArrayList<BookBean> templist) {
		// Only swaps the reference; the list redraws once the caller calls notifyDataSetChanged.
		this.mList = templist;
	}

	/**
	 * 方法名称：setScrollState<br>
	 * <p>
	 * 方法作用: 设置滚动状态<br>
	 * </p>
	 */
	public void setScrollState(boolean b) {
		state = b;
	}

	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the record of URIs already faded in is shared by every
		 * adapter instance and by loader threads.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only the first completed display of each URI fades in, over 500 ms; later
				// displays appear at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
