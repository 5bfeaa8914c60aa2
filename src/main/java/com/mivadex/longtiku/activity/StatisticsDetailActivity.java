/*
 * Shows the score summary of one finished paper, built from the StatisticsBean passed in the
 * launching intent, and lets the user open a report or go back over the answers. onCreate copies
 * the bean's fields and the price and questionName extras into instance fields. initView then
 * fills the text views, calling spendTime to turn the start and end timestamps into an hours,
 * minutes and seconds string. onClick reuses the same fields: the report button forwards the
 * original bean, and the answer-sheet button rebuilds a TiKuFivethLevelBean from them for
 * ResultDoActivity.
 */
package com.mivadex.longtiku.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.bean.StatisticsBean;
import com.mivadex.longtiku.bean.TiKuFivethLevelBean;
import com.mivadex.longtiku.util.ToolsUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StatisticsDetailActivity extends Activity implements View.OnClickListener{
	private StatisticsBean statisticsBean;
	/**
	 * The empty-string defaults remain when no bean arrives; endTime, chapterType and the other
	 * uninitialised fields stay null in that case.
	 */
	private String chapterID = "";
	private String chapterName = "";
	private String totalScore = "";
	private String startTime = "";
	private String endTime;
	private String chapterType;
	private String chapterTypeName = "";
	private String count = "0";
	private String tikuID = "";
	private String paperAnserNum;
	private String allowVideoNum;
	private String isBuy;
	private String chapterTag;
	private String price;
	private String questionName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics_detail);
		Intent intent = getIntent();
		price = intent.getStringExtra("price");
		questionName = intent.getStringExtra("questionName");
		statisticsBean = (StatisticsBean)intent.getSerializableExtra("tag_statistics_bean");
		
		if(statisticsBean !=null) {
			tikuID = statisticsBean.getTikuId();
			chapterID = statisticsBean.getChapterID();
			chapterName = statisticsBean.getChapterName();
			// totalScore and count both come from getCount(): totalScore is later reformatted for
			// display, while count is passed on unchanged to the answer-sheet bean.
			totalScore = statisticsBean.getCount();
			startTime = statisticsBean.getStartTime();
			endTime = statisticsBean.getEndTime();
			chapterType = statisticsBean.getChapterType();
			System.out.println("papterType"+chapterType);
			chapterTypeName = statisticsBean.getChapterTypeName();
			count = statisticsBean.getCount();
			paperAnserNum = statisticsBean.getPaperAnserNum();
			allowVideoNum = statisticsBean.getAllowVideoNum();
			isBuy = statisticsBean.getIsBuy();
			chapterTag = statisticsBean.getChapterTag();
		}
		initView();
	}

	private void initView() {
		Resources res = getResources(); 
		// The back button is looked up inside the sta_detail_top header, but the title is searched
		// from the activity root.
		ImageButton backBtn = (ImageButton) findViewById(R.id.sta_detail_top).findViewById(R.id.header_back);
		backBtn.setOnClickListener(this);
		backBtn.setVisibility(View.VISIBLE);
		TextView titleView = (TextView) findViewById(R.id.header_title);
		titleView.setText(res.getString(R.string.chengjitongji));
		
		Button reportBtn = (Button) findViewById(R.id.sta_detail_report);
		reportBtn.setOnClickListener(this);
		Button dajuanBtn = (Button) findViewById(R.id.sta_detail_dajuan);
		dajuanBtn.setOnClickListener(this);
		TextView chapterTypeNameTv = (TextView) findViewById(R.id.sta_chaptername);
		TextView titleNameTv = (TextView) findViewById(R.id.sta_titlename);
		TextView scoreTv = (TextView) findViewById(R.id.sta_score);
		TextView timeTv = (TextView) findViewById(R.id.sta_time);
		TextView useTimeTv = (TextView) findViewById(R.id.sta_usetime);
		// subScore overwrites the field, so the displayed score and the stored value are the same
		// formatted string from here on.
		totalScore = ToolsUtil.subScore(totalScore);
		String score = "分数："+totalScore+" 分";
		String time = "答题时间："+startTime;
		String useTime = "答题用时："+spendTime();
		// The shortened type name replaces the field, so onClick later hands the shortened form,
		// not the raw bean value, to TiKuFivethLevelBean.
		chapterTypeName = ToolsUtil.subChapterTypeName(chapterTypeName);
		chapterTypeNameTv.setText(chapterTypeName);
		titleNameTv.setText(chapterName);
		scoreTv.setText(score);
		timeTv.setText(time);
		useTimeTv.setText(useTime);
	}
	
	@SuppressLint("SimpleDateFormat")
	private String spendTime() {
		String spendTime = "";
		String mStartTime = "";
		String mEndTime = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	
		mStartTime = startTime;
		mEndTime = endTime;
		
		try {
			Date startDate = sdf.parse(mStartTime.replace('.', '/')); // setStartTime writes yyyy.MM.dd
			// The end time is parsed as is, so it must already use the yyyy/MM/dd HH:mm:ss form.
			Date endDate = sdf.parse(mEndTime);
			
			long startMillis = startDate.getTime();
			long endMillis = endDate.getTime();

			// The difference is split by integer division. For example, 3,725,000 ms gives hours
			// 1, minutes 62 - 60 = 2, seconds 3725 - 120 - 3600 = 5, shown as 1时2分5秒.
			int hours = (int) ((endMillis - startMillis) / (1000 * 60 * 60));
			int minites = (int) (((endMillis - startMillis) / (1000 * 60)) - hours * 60);
			int seconds = (int) (((endMillis - startMillis) / 1000) - minites * 60 - hours * 60 * 60);
			spendTime = String.valueOf(hours) + "时" + minites + "分" + seconds + "秒";
			System.out.println(spendTime);
		} catch (ParseException e) {
			e.printStackTrace();
			spendTime = "";
		}catch (Exception e) {
			
		}
		return spendTime;
	}
	
	@Override
	public void onClick(View v) {
		int v_id = v.getId();
		if(v_id == R.id.header_back) {
			this.finish();
		}else if(v_id == R.id.sta_detail_report) {
			Intent intent = new Intent(this , ReportActivity.class);
			intent.putExtra("tag_statistics_bean", statisticsBean);
			startActivity(intent);
		}else if(v_id == R.id.sta_detail_dajuan) {
			Intent intent = new Intent(this , ResultDoActivity.class);
			// The answer-sheet screen gets a bean rebuilt from this screen's fields, with an empty
			// time and the raw count.
			TiKuFivethLevelBean tkflb = new TiKuFivethLevelBean();
			tkflb.setTypeName(chapterTypeName);
			tkflb.setId(chapterID);
			tkflb.setName(chapterName);
			tkflb.setIsBuy(isBuy);
			tkflb.setTime("");
			tkflb.setPaperType(chapterType);
			tkflb.setCount(count+"");
			tkflb.setPaperAnserNum(paperAnserNum);
			tkflb.setAllowVideoNum(allowVideoNum);
			
			intent.putExtra("tag", chapterTag);
			intent.putExtra("tiku_id", tikuID);
			intent.putExtra("bean_five", tkflb);
			intent.putExtra("price", price);
			intent.putExtra("questionName", questionName);
			startActivity(intent);
			
		}
	}

}
