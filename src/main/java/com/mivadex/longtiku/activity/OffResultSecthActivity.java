/*
 * Shows the summary of one finished offline paper: chapter, paper name, score, start time and time
 * used. The paper bean comes from the extras that OffResultActivity passes on. Its score is
 * recomputed from offLine_card before the screen is shown. The two buttons forward the same extras
 * bundle unchanged to OffReportActivity for the per-section report or to OffResultDoActivity to
 * review the answers, and the header back button closes the screen.
 */
package com.mivadex.longtiku.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.bean.OffLinePaperBean;
import com.mivadex.longtiku.db.OffLineDBHelper;

public class OffResultSecthActivity extends Activity implements View.OnClickListener{

	private Context mContext;
	private TextView title;
	private ImageButton header_back;
	private TextView sta_chaptername,sta_titlename,sta_score;
	private TextView sta_time,sta_usetime;
	private Button sta_detail_report,sta_detail_dajuan;
	private OffLineDBHelper helper;
	private String questionID;
	private Bundle bundle;
	private OffLinePaperBean pBean;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics_detail);
		mContext = this;
		bundle = getIntent().getExtras();
		questionID = bundle.getString("questionID");
		// Put into the bundle by OffResultActivity when a row is tapped; initView reads it at
		// once, so it must be present.
		pBean=(OffLinePaperBean)bundle.getSerializable("paperBean");
		// Returns the helper for this questionID; initPoint queries it on the main thread.
		helper = OffLineDBHelper.getInstance(mContext,questionID);
		initView();
	}
	
	private void initView(){
		View topView = findViewById(R.id.sta_detail_top);
		title = (TextView) topView.findViewById(R.id.header_title);
		title.setText("成绩统计");
		header_back = (ImageButton) topView.findViewById(R.id.header_back);
		header_back.setVisibility(View.VISIBLE);
		header_back.setOnClickListener(this);
		
		sta_chaptername = (TextView) findViewById(R.id.sta_chaptername);
		sta_chaptername.setText(pBean.getChapterName());
		sta_titlename = (TextView) findViewById(R.id.sta_titlename);
		sta_titlename.setText(pBean.getPaperName());
		sta_score = (TextView) findViewById(R.id.sta_score);
		// Must run before the score text is set, because it writes the total point that the next
		// line reads.
		initPoint(pBean);
		sta_score.setText("分数：  "+pBean.getTotalPoint()+" 分");
		
		sta_time = (TextView) findViewById(R.id.sta_time);
		sta_time.setText("答题时间：  "+pBean.getStartTime());
		sta_usetime = (TextView) findViewById(R.id.sta_usetime);
		sta_usetime.setText("答题用时：  "+pBean.getDoTime());
		
		sta_detail_report = (Button) findViewById(R.id.sta_detail_report);
		sta_detail_dajuan = (Button) findViewById(R.id.sta_detail_dajuan);
		sta_detail_report.setOnClickListener(this);
		sta_detail_dajuan.setOnClickListener(this);
	}
	
	/**
	 * 计算总分
	 * 
	 * @param pBean
	 */
	private void initPoint(OffLinePaperBean pBean) {

		// Same sum as the list screen: points of answer rows marked right for this paper, e.g. 4 +
		// 6 gives "10".
		String sql = "select point from offLine_card where questionID=? and paperID=? and isRight=?";
		Cursor cursor = helper.getWritableDatabase().rawQuery(
				sql,
				new String[] { pBean.getQuestionID(), pBean.getPaperID(), "1" });
		int count = 0;
		if (cursor != null) {

			while (cursor.moveToNext()) {
				int score = cursor.getInt(cursor.getColumnIndex("point"));
				count += score;
			}
			cursor.close();
			// Overwrites whatever total the bean carried in from the extras.
			pBean.setTotalPoint(String.valueOf(count));
		}
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.sta_detail_report){
			 //章节报告
			Intent in =new Intent(this ,OffReportActivity.class);
			// OffReportActivity reads questionID and paperBean from this same bundle.
			in.putExtras(bundle);
			startActivity(in);
		}else if (id == R.id.sta_detail_dajuan){
			// 答卷详情
			Intent intent = new Intent(this, OffResultDoActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}else if (id == R.id.header_back) {
			finish();
		} 
	}
}
