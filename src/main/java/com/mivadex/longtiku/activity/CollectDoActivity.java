/*
 * Builds a practice screen over the questions of one saved CollectBean passed in the intent. It
 * reads the question and chapter ids from the bean and gathers cards for each type name. The cards
 * go into one flat list and into one group per type. It then sizes the pager with one empty slot
 * per card and shows the first question.
 */
package com.mivadex.longtiku.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.adapter.DoTiKuViewpagerAdapter;
import com.mivadex.longtiku.bean.CardBean;
import com.mivadex.longtiku.bean.CollectBean;
import com.mivadex.longtiku.util.ToolsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CollectDoActivity extends BaseCollectActivity {

	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	
	public boolean mLivingPicVisible;
	public boolean livingFirstFlag = true;
	public ImageView closeImage;
	public RelativeLayout livingLayout;
	public ImageView livingImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_tiku_do);

		Intent intent = getIntent();
		
		initView();
		
		collBean = (CollectBean) intent.getSerializableExtra("data_error_question");
		
		tiku_id = collBean.getQuestionID();
		chapterID = collBean.getChapterID();
		
		typeNames = getTypeNameTowList(collBean);
		
		isBuy = ToolsUtil.onLineIsBuy.equals("1");
		
		// cloneList ends up holding every card in type order, while allUnits keeps one list per
		// type; two types with 3 and 2 cards give 5 entries in cloneList and 2 in allUnits.
		for (int i = 0; i < typeNames.size(); i++) {
			
			ArrayList<CardBean> list = getCardBeanList(collBean, typeNames.get(i));
			
			cloneList.addAll(list);
			allUnits.add(list);
		}
				
		// With no cards at all, no adapter is set and setQuestion is never called.
		if(cloneList.size() >= 1){
			for (int i = 0; i < cloneList.size(); i++)
			{
				// A null slot per card makes the adapter's list exactly as long as cloneList.
				cardViewList.add(null);
				
			}
			viewPagerAdapter = new DoTiKuViewpagerAdapter(cardViewList);
			viewPager.setAdapter(viewPagerAdapter);
			
			chapterName = cloneList.get(0).getChapterName();
			
			setQuestion(0);
		}else{
			return;
		}
	
	}

}
