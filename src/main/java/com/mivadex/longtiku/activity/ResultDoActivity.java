/*
 * Opens the inherited question screen for a fifth-level chapter. onCreate copies the id, paper
 * type, name and type name from the bean_five extra into DoActivity fields, sets the chapter tag
 * and hand-in flag, and reads the purchase state from ToolsUtil. All of these are assigned before
 * initView, setStartTime and requestData run, and the progress dialog is created just ahead of the
 * request.
 */
package com.mivadex.longtiku.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.bean.TiKuFivethLevelBean;
import com.mivadex.longtiku.util.ToolsUtil;
import com.mivadex.longtiku.view.MyProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ResultDoActivity extends DoActivity {

	/** 直播的布局 */
	public RelativeLayout livingLayout;
	/** 直播的关闭按钮 */
	public ImageView closeImage;
	/** 直播的图片 */
	public ImageView livingImage;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	/** 直播图片是否可见 */
	public boolean mLivingPicVisible;
	public boolean livingFirstFlag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tiku_do);
		Intent intent = getIntent();
		tiku_id = intent.getStringExtra("tiku_id");
		TiKuFivethLevelBean tflb = (TiKuFivethLevelBean) intent.getSerializableExtra("bean_five");
		chapterID = tflb.getId();
		paperType = tflb.getPaperType();
		chapterName = tflb.getName();
		chapterTypeName = tflb.getTypeName();
		chapterTag = "5";
		// The chapter counts as purchased only when the shared flag is exactly "1".
		isBuy = ToolsUtil.onLineIsBuy.equals("1");
		isJiaojuan = true;
		initView();
		setStartTime();
		pd = new MyProgressDialog(this);
		requestData();
	}

}
