/*
 * Lists one score row per chapter of a question bank found in the local answer_card table, and
 * opens a detail screen for a tapped row. onCreate takes the bank id and the purchase and limit
 * values from the "tiku_info_tag" map extra, and takes price and questionName from their own
 * extras. When the map is present, onCreate shows a progress dialog and posts the database work to
 * a Handler, so the queries run on the main thread after onCreate returns. getListData walks the
 * bank's answer_card rows, and for each chapterID seen for the first time getStatisticsBean builds
 * a bean and sums the points of that chapter's rows whose isRight is "1". StaAdapter renders
 * mList, which is filled once and then refreshed through notifyDataSetChanged.
 */
package com.mivadex.longtiku.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.bean.StatisticsBean;
import com.mivadex.longtiku.db.OnLineDBHelper;
import com.mivadex.longtiku.util.ToolsUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 成绩统计
 */
public class StatisticsActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private ProgressDialog pd;

	private StaAdapter adapter;
	
	private String tikuID;

	private String paperAnserNum;
	private String allowVideoNum;
	private String isBuy;
	
	private String price;
	private String questionName;

	/**
	 * Holds the chapter beans in the order their chapterID first appears in the answer_card query.
	 * StaAdapter reads it, and onItemClick reaches it through getItemAtPosition.
	 */
	ArrayList<StatisticsBean> mList =new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics);
		@SuppressWarnings("unchecked")
		HashMap<String, String> mMap = (HashMap<String, String>) getIntent().getSerializableExtra("tiku_info_tag");
		if (mMap != null) {
			paperAnserNum = mMap.get("PaperAnserNum");
			allowVideoNum = mMap.get("AllowVideoNum");
			isBuy = mMap.get("isBuy");
		}
		
		price=getIntent().getStringExtra("price");
		questionName=getIntent().getStringExtra("questionName");

		initView();

		if (mMap != null) {
			// pd is created in initView, which must run before this show call.
			pd.show();
			tikuID = mMap.get("tiku_id");
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					// 获得列表数据

					getListData(tikuID);
					
					// mList is filled after setAdapter, so the list only shows the rows after this
					// refresh.
					adapter.notifyDataSetChanged();

					pd.cancel();
				}
			});
		}
	}

	private void initView() {
		Resources res = getResources();

		pd = new ProgressDialog(this);
		pd.setMessage("Loading...");

		// 返回按钮
		ImageButton backBtn = (ImageButton) findViewById(R.id.statistics_top)
				.findViewById(R.id.header_back);
		backBtn.setOnClickListener(this);
		backBtn.setVisibility(View.VISIBLE);

		// 成绩统计字样
		TextView titleView = (TextView) findViewById(R.id.header_title);
		titleView.setText(res.getString(R.string.chengjitongji));

		// 列表显示数据
		ListView statisticsListView = (ListView) findViewById(R.id.statistics_list);
		statisticsListView.setCacheColorHint(0);
		adapter = new StaAdapter();
		statisticsListView.setAdapter(adapter);
		statisticsListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int v_id = v.getId();
		if (v_id == R.id.header_back) {
			finish();
		} 
	}
	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's bean goes to StatisticsDetailActivity under "tag_statistics_bean", together
		// with the price and questionName extras this screen received.
		StatisticsBean sb = (StatisticsBean) parent.getItemAtPosition(position);
		Intent intent = new Intent(StatisticsActivity.this,StatisticsDetailActivity.class);
		intent.putExtra("tag_statistics_bean", sb);
		intent.putExtra("price", price);
		intent.putExtra("questionName", questionName);
		startActivity(intent);
	}
	

	/**
	 * 获得列表数据
	 */
	private void getListData(String tikuID) {
		OnLineDBHelper dbHelper = OnLineDBHelper.getInstance(this);
		String sql = "select * from answer_card where tiku_id=?";
		String[] selectionArgs = new String[] { tikuID };
		Cursor cursor = dbHelper.getWritableDatabase().rawQuery(sql,
				selectionArgs);
		// Tracks chapter ids that already have a bean. The contains check gives a chapter with
		// many answer rows a single list entry; for example, rows with chapterIDs A, A, B, A give
		// beans for A and then B.
		ArrayList<String> list = new ArrayList<>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String chapterID = cursor.getString(cursor.getColumnIndex("chapterID"));
				if(!list.contains(chapterID)){
					list.add(chapterID);
					// Each new chapter costs two more queries inside getStatisticsBean.
					StatisticsBean bean = getStatisticsBean(dbHelper,chapterID);
					bean.setChapterID(chapterID);
					mList.add(bean);
				}
			}
			cursor.close();
		}
	}
	
	/**
	 * Builds the bean for one chapter. The descriptive columns come only from the chapter's first
	 * answer_card row, the purchase and limit values come from the fields set in onCreate, and the
	 * count is the summed points formatted as text.
	 */
	private StatisticsBean getStatisticsBean(OnLineDBHelper dbHelper,String chapterID ){
		StatisticsBean bean = new StatisticsBean();
		
		String sql = "select * from answer_card where tiku_id=? and chapterID=? ";
		String[] selectionArgs = new String[] { tikuID, chapterID};
		Cursor cursor = dbHelper.getWritableDatabase().rawQuery(sql,
				selectionArgs);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				//赋值
				bean.setTikuId(tikuID);
				bean.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
				bean.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
				bean.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
				bean.setChapterType(cursor.getString(cursor.getColumnIndex("chapterType")));
				bean.setChapterTag(cursor.getString(cursor.getColumnIndex("chapterTag")));
				Log.i("chapterTag", "aa::"+bean.getChapterTag());
				bean.setPaperAnserNum(paperAnserNum);
				bean.setAllowVideoNum(allowVideoNum);
				bean.setChapterTag(cursor.getString(cursor.getColumnIndex("chapterTag")));
				bean.setIsBuy(isBuy);
				bean.setChapterTypeName(cursor.getString(cursor.getColumnIndex("chapterTypeName")));
				
			}
			cursor.close();
			
		}
		
		//统计分数
		String sql2 = "select point from answer_card where tiku_id=? and chapterID=? and isRight = ?";
		String[] selectionArgs2 = new String[] { tikuID, chapterID, "1"};
		Cursor cursor2 = dbHelper.getWritableDatabase().rawQuery(sql2,
				selectionArgs2);
		float totalPoint = 0;
		if (cursor2 != null) {
			while (cursor2.moveToNext()) {
				// Points are stored as text. A value starting with "." gets a leading 0, and any
				// value Float.parseFloat rejects adds 0 instead of stopping the sum.
				String fenshu  = cursor2.getString(cursor2.getColumnIndex("point"));
				if(fenshu.startsWith(".")){
					fenshu = "0"+fenshu;
				}
				float point= 0f;
				try {
					point = Float.parseFloat(fenshu);
				} catch (Exception e) {
					
				}
				totalPoint += point;
			}
			cursor2.close();
			
		}
		
		// "#.00" always prints two decimals but prints no digit before the point when the integer
		// part is zero. For example, points "2", ".5" and "abc" sum to 2.5 and give "2.50", while
		// a sum of 0 gives ".00".
		DecimalFormat df = new DecimalFormat( "#.00" ); 
		String score = df.format(totalPoint);
		bean.setCount(score);
		
		return bean;
		
	}

	class StaAdapter extends BaseAdapter {

		public StaAdapter() {
		}

		@Override
		public int getCount() {
			return mList.size();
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
		public View getView(int position, View convertView,
				ViewGroup parent) {
			
			ViewHolder holder;
			// A row is inflated only when no recycled view is passed in. Its two TextViews are
			// kept in a ViewHolder tag, so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(StatisticsActivity.this).inflate(
						R.layout.activity_statistics_item, null);
				holder.titleTv = (TextView) convertView.findViewById(R.id.sta_title);
				holder.conTv = (TextView) convertView.findViewById(R.id.sta_con);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			StatisticsBean sb=(StatisticsBean)getItem(position);
			// The type name and the score go through ToolsUtil helpers before display. The title
			// reads "[type]  chapter name", and the second line shows the score followed by the
			// start time.
			String chapterTypeName=ToolsUtil.subChapterTypeName(sb.getChapterTypeName());
			String score=ToolsUtil.subScore(sb.getCount());
			holder.titleTv.setText("["+chapterTypeName+"]  "+sb.getChapterName());
			holder.titleTv.setTextColor(Color.BLACK);
			holder.conTv.setText("分数："+score+"分" + "  " +  sb.getStartTime());
			
			return convertView;
		}
	}

	class ViewHolder {
		TextView titleTv;
		TextView conTv;
	}

}
