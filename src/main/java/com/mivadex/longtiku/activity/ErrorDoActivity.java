/*
 * Replays the questions stored in an ErrorBean passed through the intent, reusing the paging
 * machinery of BaseErrorActivity. Cards are gathered per question type into allUnits and into the
 * flat cloneList.
 */
package com.mivadex.longtiku.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.adapter.DoTiKuViewpagerAdapter;
import com.mivadex.longtiku.bean.CardBean;
import com.mivadex.longtiku.bean.ErrorBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ErrorDoActivity extends BaseErrorActivity {
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	public boolean mLivingPicVisible;
	public boolean livingFirstFlag = true;
	public ImageView livingImage;
	public ImageView closeImage;
	public RelativeLayout livingLayout;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tiku_do);
		Intent intent = getIntent();
		
		initView();
		// The intent must carry a serializable ErrorBean under "data_error_question", or the next
		// line throws.
		errorBean = (ErrorBean) intent.getSerializableExtra("data_error_question");
		tiku_id = errorBean.getQuestionID();
		chapterID = errorBean.getChapterID();

		typeNames = getTypeNameTowList(errorBean);
		// 获得所有题型的全部问题
		for (int i = 0; i < typeNames.size(); i++) {
			ArrayList<CardBean> list = getCardBeanList(errorBean,typeNames.get(i));
			System.out.println("typeNames.get(i)");
			cloneList.addAll(list);
			allUnits.add(list);
		}
		// With no cards, the pager gets no adapter and no question is shown.
		if (cloneList.size() >= 1) {
			tempAllUnits.addAll(allUnits);
			tempCloneList.addAll(cloneList);
			for (int i = 0; i < cloneList.size(); i++) {
				// One null placeholder per card, so the pager adapter sees the full count before
				// any card view exists.
				cardViewList.add(null);
			}
			viewPagerAdapter = new DoTiKuViewpagerAdapter(cardViewList);
			viewPager.setAdapter(viewPagerAdapter);
			chapterName = cloneList.get(0).getChapterName();
			setQuestion(0);
		}
	}
	
}
