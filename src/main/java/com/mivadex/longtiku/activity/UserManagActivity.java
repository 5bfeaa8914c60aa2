/*
 * Shows the signed-in user's profile screen: nickname, an optional user-name line, and a round
 * head picture whose blurred copy fills the header background. onCreate builds the image options,
 * looks up the views and sends their clicks to onClick. On every resume, isLogin re-reads the
 * stored login data and calls reflashHeadView, which starts an asynchronous load of the head
 * picture. The load's completion callback is a static nested class, so it reaches the header only
 * through the static user_rLayoutbg field, which onCreate must set before any load finishes.
 */
package com.mivadex.longtiku.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.util.ToolsUtil;
import com.mivadex.longtiku.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class UserManagActivity extends Activity implements View.OnClickListener {

	private ImageView user_data;
	private CircleImageView user_img_photo;
	private TextView loginId;
	private View loginout, user_password,user_shoucang;
	/**
	 * The blur radii and pass count are static because the static nested listener passes them to
	 * ToolsUtil.BoxBlurFilter.
	 */
	private static float hRadius = 5;
	private static float vRadius = 5;
	private TextView top_right ;
	private static int iterations = 3;
	private TextView loginName;
	private LinearLayout ll_user_money;
	/**
	 * Public static so the static listener can reach it; it holds the header of whichever instance
	 * ran onCreate last.
	 */
	public static RelativeLayout user_rLayoutbg;
	private Activity mContext;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * One listener per activity; it receives every head-picture load that reflashHeadView starts.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_manage);
		mContext = this;
		// head_women stands in while loading, for an empty URI and on failure; the loaded picture
		// is cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.head_women)
				.showImageForEmptyUri(R.drawable.head_women)
				.showImageOnFail(R.drawable.head_women)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		loginout = this.findViewById(R.id.user_loginout);
		user_password = this.findViewById(R.id.user_password);
		loginName = (TextView) this.findViewById(R.id.user_login_name);
		user_data = (ImageView) this.findViewById(R.id.user_data);
		loginId = (TextView) this.findViewById(R.id.user_tv_userId);
		user_img_photo = (CircleImageView) this.findViewById(R.id.user_img_photo);
		user_rLayoutbg  = (RelativeLayout) this.findViewById(R.id.user_rLayoutbg);
		top_right = (TextView) this.findViewById(R.id.top_right);
		user_shoucang = this.findViewById(R.id.user_shoucang);
		ll_user_money = (LinearLayout) this.findViewById(R.id.ll_user_money);
		ll_user_money.setOnClickListener(this);
		user_shoucang.setOnClickListener(this);
		top_right.setOnClickListener(this);
		loginout.setOnClickListener(this);
		user_password.setOnClickListener(this);
		user_data.setOnClickListener(this);
		user_img_photo.setOnClickListener(this);
	}


	
	private void isLogin() {
		String userKey = SharedUtil.getTkUserId(mContext);
		// A user counts as signed in only when the stored id is non-null and non-empty; otherwise
		// the views keep what they already show.
		if (userKey != null && !"".equals(userKey)) {
			loginName.setText(SharedUtil.getNickName(mContext));
			// Only an open type of "-1" shows the user-name line; every other value hides it.
			if (SharedUtil.getOpenType(mContext).equals("-1")) {
				loginId.setVisibility(View.VISIBLE);
				loginId.setText("用户名:    "+ SharedUtil.getUserName(mContext));
			} else {
				loginId.setVisibility(View.GONE);
			}
			reflashHeadView();
		}
	}
	@Override
	public void onResume() {
		// Runs before super.onResume and on every return to this screen, so a login done elsewhere
		// shows up when the user comes back.
		isLogin();
		super.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 方法名称：reflashHeadView<br>
	 * 方法作用: 刷新头像<br>
	 */
	private void reflashHeadView() {
		String userKey = SharedUtil.getTkUserId(mContext);
		if (userKey != null && !"".equals(userKey)) {
			String headpic = SharedUtil.getHeadPic(mContext);
			// The load is asynchronous; the bitmap arrives later in
			// AnimateFirstDisplayListener.onLoadingComplete.
			mImageLoader.displayImage(headpic, user_img_photo, options,
					animateFirstListener);
		}
	}

	@Override
	public void onClick(View v) {

		// Views are matched by reference against the fields set in onCreate; only the logout and
		// user_data branches act.
		if (v == loginout) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);

		} else if (v == user_password) {

		} else if (v == user_data) {
			finish();
		} else if (v == user_shoucang) {

		}
	}

	public static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {

@SuppressLint("NewApi")
@Override
public void onLoadingComplete(String imageUri, View view,
		Bitmap loadedImage) {
	// A null bitmap changes nothing, so the header background stays as it was.
	if (loadedImage != null) {
		CircleImageView imageView = (CircleImageView) view;
		Drawable bg = ToolsUtil.BoxBlurFilter(loadedImage, iterations,
				hRadius, vRadius);
		user_rLayoutbg.setVisibility(View.VISIBLE);
		// setBackground exists only from API 16; older devices use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16) {
			user_rLayoutbg.setBackground(bg);
		} else {
			user_rLayoutbg.setBackgroundDrawable(bg);
		}

		// The unblurred bitmap goes into the round image view; the blurred copy only fills the
		// header.
		imageView.setImageBitmap(loadedImage);
	}
}
}
}
