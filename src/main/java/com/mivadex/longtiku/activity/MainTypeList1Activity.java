/*
 * Shows one level of a category tree. It reads an id and name from the launching intent, shows the
 * name as the title, posts the id as "typeid" through the shared Volley queue and fills the list
 * from the parsed reply. Tapping a row opens either another instance of this same screen or
 * MainTypeList11Activity, passing the row's id and name each time, so deeper levels repeat the
 * same request with a new id. The progress dialog is shown before the request and dismissed on
 * both the reply path and the error path.
 */
package com.mivadex.longtiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivadex.longtiku.R;
import com.mivadex.longtiku.adapter.MainTypeList1Adapter;
import com.mivadex.longtiku.application.SCApplication;
import com.mivadex.longtiku.bean.BookTypeBean;
import com.mivadex.longtiku.net.PostResquest;
import com.mivadex.longtiku.net.URL;
import com.mivadex.longtiku.util.DialogUtil;
import com.mivadex.longtiku.util.ParserJson;
import com.mivadex.longtiku.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class MainTypeList1Activity extends Activity {

	private Activity mContext;

	private MyProgressDialog pd;
	private TextView topTitle;
	private ImageView topLeft;
	private String id, name;
	private ListView listview;
	/**
	 * Assigned only when a reply succeeds; the item listener reads it by position, so rows can be
	 * tapped only once it and the adapter are set together.
	 */
	private ArrayList<BookTypeBean> mList;

	private String TAG = "MainTypeList1Activity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_typelist1);

		mContext = this;
		pd = new MyProgressDialog(mContext);

		// The id becomes the request's typeid parameter and the name becomes the title; an absent
		// extra leaves the value null.
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");

		View topView = findViewById(R.id.top_view);
		topTitle = (TextView) topView.findViewById(R.id.top_title);
		topTitle.setText(name);
		topLeft = (ImageView) topView.findViewById(R.id.top_left);
		topLeft.setVisibility(View.VISIBLE);
		topLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listview = (ListView) findViewById(R.id.main_type1_view);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BookTypeBean bean = mList.get(position);
				// The constant comes first in the comparison, so a null son value goes to the else
				// branch and opens MainTypeList11Activity instead of throwing.
				if ("1".equals(bean.getSon())) {
					Intent intent = new Intent(mContext,
							MainTypeList1Activity.class);
					intent.putExtra("id", bean.getId());
					intent.putExtra("name", bean.getName());
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,
							MainTypeList11Activity.class);
					intent.putExtra("id", bean.getId());
					intent.putExtra("name", bean.getName());
					mContext.startActivity(intent);
				}
			}
		});

		// Called only from onCreate, so the list loads once per instance and is not refreshed when
		// the user returns to this screen.
		initData();
	}

	private void initData() {
		// pd is replaced by the dialog that show returns, so the later dismiss calls act on the
		// dialog actually on screen.
		pd = pd.show(mContext, "正在加载，请稍后...", true, null);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("typeid", id);
		PostResquest.LogURL(TAG, "http://tiku.example/app/GetClassType.ashx?type=getType", params, "题库二级分类");
		SCApplication.mQueue.add(new PostResquest(params, 1,
				"http://tiku.example/app/GetClassType.ashx?type=getType", new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						// The raw reply goes through URL.JSONTokener before parsing, and only a
						// run_number of 1 counts as success.
						String json = URL.JSONTokener(result);
						BookTypeBean bean = ParserJson
								.tikuMoreClassParser(json);
						if (bean != null) {
							if (bean.getRun_number() == 1) {
								mList = bean.getBookTypes();
								listview.setAdapter(new MainTypeList1Adapter(
										mContext, mList, true));
							} else {
								// Any other run_number, like a null bean, shows the same HTTP
								// error dialog and leaves the list as it was.
								DialogUtil.showHttpError(mContext);
							}
						} else {
							DialogUtil.showHttpError(mContext);
						}
						// Placed after every branch so each reply, good or bad, closes the
						// progress dialog.
						pd.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						pd.dismiss();
						DialogUtil.showHttpError(mContext);
					}
				}));
	}

}
