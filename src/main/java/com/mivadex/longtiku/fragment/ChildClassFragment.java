/*
 * Shows one level of a category tree: it posts the category id held in its arguments and lists the
 * child categories the server returns. The two-argument constructor must supply that id and name
 * before onCreate copies them into fields. onCreateView wires the header and list, then starts the
 * request. The response callback fills mList, which item clicks index into. Tapping an entry
 * either stacks another instance of this fragment for that entry or hands the entry to the hosting
 * SelectClassActivity.
 */
package com.mivadex.longtiku.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivadex.longtiku.R;
import com.mivadex.longtiku.activity.SelectClassActivity;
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
import java.util.Map;

/**
 * The lint suppression permits the non-default constructor; its values travel in the arguments
 * bundle, so an instance rebuilt through the empty constructor still finds them.
 */
@SuppressLint("ValidFragment")
public class ChildClassFragment extends BaseFragment {

	private Activity mContext;

	private MyProgressDialog pd;

	private ImageView topLeft;
	private ImageView home;
	private TextView topTitle;

	private ListView listview;

	/**
	 * The id is sent as "typeid" and the name becomes the header title; onCreate copies both from
	 * the arguments.
	 */
	private String	id,name;

	public ChildClassFragment() {
		super();
	}

	public ChildClassFragment(String id,String name) {
		super();
		Bundle args = new Bundle();
		args.putString("id", id);
		args.putString("name", name);
		setArguments(args);
	}

	/**
	 * Stays null until a successful response arrives; positions from item clicks index into it in
	 * the same order the adapter displays.
	 */
	private ArrayList<BookTypeBean> mList;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getArguments().getString("id");
		name = getArguments().getString("name");
		mContext = getActivity();
		pd = new MyProgressDialog(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_child_class, null);
		// Making the root clickable consumes touches on blank areas, so they do not fall through
		// to the views of the level this fragment is added on top of.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		View topView = view.findViewById(R.id.top_selectview);

		topTitle = (TextView) topView.findViewById(R.id.tv_className);
		topTitle.setText(name);
		topTitle.setSelected(true);
		topLeft = (ImageView) topView.findViewById(R.id.iv_back);
		home = (ImageView) topView.findViewById(R.id.iv_home);
		
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fm = getFragmentManager();
				// Queues one pop for each back stack entry present at click time, which unwinds
				// every level added by item clicks.
				for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
					fm.popBackStack();
				}
			}
		});

		topLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Back removes only this fragment, in its own transaction, without popping the
				// back stack.
				FragmentTransaction ft=getFragmentManager().beginTransaction();
				ft.remove(ChildClassFragment.this);
				ft.commit();
			}
		});

		listview = (ListView) view.findViewById(R.id.lv);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BookTypeBean bean=mList.get(position);
				// A son value of "1" opens a deeper level; any other value counts as a final
				// choice and is passed to the activity, which must be a SelectClassActivity for
				// the cast to succeed.
				if("1".equals(bean.getSon())){
					FragmentTransaction ft=ChildClassFragment.this.getFragmentManager().beginTransaction();
					// Adding rather than replacing keeps this level underneath, and the back stack
					// entry lets the home button remove the new level.
					ft.add(R.id.fl, new ChildClassFragment(bean.getId(),bean.getName()));
					ft.addToBackStack(null);
					ft.commit();
				}else{
					((SelectClassActivity)getActivity()).addSelectedClass(bean);
				}
				
			}
		});
		initData();
		return view;
	}

	private void initData() {
		// The dialog is shown only when it is not already visible; show returns a dialog that
		// replaces the field, so later dismiss calls close the one on screen.
		if (pd != null && !pd.isShowing()) {
			pd = pd.show(mContext, "正在加载分类...", true, null);
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("typeid", id);
		PostResquest.LogURL(this.TAG, "http://bank.learning.example/app/GetClassType.ashx?type=getType", params, "题库一级分类");
		
		SCApplication.mQueue.add(new PostResquest(params, Method.POST, "http://bank.learning.example/app/GetClassType.ashx?type=getType", new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {

				try {
					String json = URL.JSONTokener(arg0);

					BookTypeBean bean = ParserJson.tikuMoreClassParser(json);

					if (bean != null) {
						// A run_number of 1 means success. Any other value, or a null bean, shows
						// the HTTP error dialog and leaves the list unchanged.
						if (bean.getRun_number() == 1) {
							mList = bean.getBookTypes();
							MainTypeList1Adapter adapter = new MainTypeList1Adapter(mContext,
									mList,Boolean.valueOf(false));
							listview.setAdapter(adapter);
						} else {
							DialogUtil.showHttpError(mContext);
						}
					} else {
						DialogUtil.showHttpError(getActivity());
					}

					// The dialog is dismissed on every path, including a parse exception, which is
					// otherwise dropped silently.
					pd.dismiss();
				} catch (Exception ex) {
					pd.dismiss();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// On a network failure nothing is loaded, and the user sees the same error dialog
				// as for a bad response.
				pd.dismiss();
				DialogUtil.showHttpError(mContext);
			}
		}));

	}

}
