/*
 * Lets the user pick question-bank categories and saves the choice before opening MainActivity. On
 * start it restores the previous choice from SharedUtil and posts one request for the top-level
 * categories. Each top-level category becomes a header row with a grid of its children. Tapping a
 * leaf in a grid adds it to the selected list, while tapping a category with children pushes a
 * ChildClassFragment into R.id.fl. A keyword search swaps the main list's adapter for search
 * results, and Back swaps it back. Confirm joins the selected ids and names into comma-separated
 * strings, stores them, and opens MainActivity.
 */
package com.mivadex.longtiku.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivadex.longtiku.R;
import com.mivadex.longtiku.adapter.MainType1GridAdapter;
import com.mivadex.longtiku.application.SCApplication;
import com.mivadex.longtiku.bean.BookTypeBean;
import com.mivadex.longtiku.fragment.ChildClassFragment;
import com.mivadex.longtiku.net.PostResquest;
import com.mivadex.longtiku.net.URL;
import com.mivadex.longtiku.util.DialogUtil;
import com.mivadex.longtiku.util.ParserJson;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.util.ToolsUtil;
import com.mivadex.longtiku.view.MyProgressDialog;
import com.mivadex.longtiku.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectClassActivity extends FragmentActivity implements View.OnClickListener {

	private Activity mContext;
	private NoScrollListView lv_selected;
	private NoScrollListView mListViewAllKindsView;
	private MyProgressDialog pd;
	private EditText et_key;
	private ImageView search;
	private boolean showState = false;  //是否正在显示搜索结果
	
 	private AllKindsAdap mAllKindsAdapter;
 	private List<BookTypeBean> className;
	private ArrayList<BookTypeBean> mList;
	private List<BookTypeBean> selectedClass;
	private TextView tv_selected;
	private Button btn_confirm;
	private SelectedClassAdapter selectedClassAdapter;
	private ClassAdapter classAdapter;
	private FragmentManager fm;
	private ImageView tv_close;
	/**
	 * Built fresh on each confirm press; these hold the comma-joined ids and names that are
	 * written through SharedUtil.
	 */
	private StringBuffer categoryIds;
	private StringBuffer categoryNames;
	private String TAG = "SelectClassActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_class);
		mContext = this;
		pd = new MyProgressDialog(mContext);
		fm = getSupportFragmentManager();
		init();
	}
	
	/**
	 * 初始化组件
	 */
	private void init() {
		SharedUtil.setFirstStart(mContext, "1");  //标记为已启动过
		tv_close = (ImageView) findViewById(R.id.tv_close);
		tv_close.setOnClickListener(this);
		tv_selected = (TextView) findViewById(R.id.tv_selected);
		search = (ImageView) findViewById(R.id.img_search); 
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSearch();
			}
		});
		et_key = (EditText) findViewById(R.id.et_key);
		et_key.clearFocus();
		et_key.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on the keyboard's search or done action, or on an Enter key-down. It
				// returns true in every case, so the editor action is always consumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
						&& KeyEvent.ACTION_DOWN == event.getAction())) {
					onSearch();
				}
				return true;
			}
		});
		lv_selected = (NoScrollListView) findViewById(R.id.lv_selected);
		lv_selected.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tapping an entry in the selected list removes that category, matched by id.
				removeSelectedClass(selectedClass.get(position));
			}
			
		});
		mListViewAllKindsView = (NoScrollListView) findViewById(R.id.lv_class);
		mListViewAllKindsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Row taps in the category list only close the keyboard; selection happens in each
				// row's inner grid.
				ToolsUtil.hideSoftKeyboard(mContext, et_key);
			}
		});
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		selectedClass = new ArrayList<BookTypeBean>();
		selectedClassAdapter = new SelectedClassAdapter();
		lv_selected.setAdapter(selectedClassAdapter);
		
		//再次进来的时候，显示出上次标记的选中分类
		try {
			// Names and ids are stored as parallel comma-separated strings and paired by index:
			// names "A,B" with ids "1,2" give beans A/1 and B/2. Any exception while rebuilding is
			// printed, and init continues with whatever was already added.
			if (SharedUtil.getCategoryName(mContext)!=null && !SharedUtil.getCategoryName(mContext).equals("")) {
				String b[] = SharedUtil.getCategoryName(mContext).split(",");  //截取分类名名称
				for (int i = 0; i < b.length; i++) {  
					BookTypeBean btb = new BookTypeBean();
					btb.setName(b[i]);
					selectedClass.add(btb);
				}
				String ids[] = SharedUtil.getCategoryId(mContext).split(","); //截取分类ID
				for (int i = 0; i < selectedClass.size(); i++) {
					selectedClass.get(i).setId(ids[i]);
				}
				selectedClassAdapter.notifyDataSetChanged();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// classAdapter must exist before onSearch can attach it to the list.
		classAdapter = new ClassAdapter();
		initData();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// The top-level request runs only while no adapter has been built yet.
		if (mAllKindsAdapter == null) {
			// 进入页面，首先获取全部的一级分类数据
			if (pd != null && !pd.isShowing()) {
				// show returns the dialog instance, which replaces pd so that later dismiss calls
				// reach the visible dialog.
				pd = pd.show(mContext, "正在载入分类...", true, null);
			}
			Map<String, BookTypeBean> allKinds = new HashMap<String, BookTypeBean>();
			List<String> kindName = new ArrayList<String>();
			HashMap<String, String> params = new HashMap<String, String>();
			PostResquest.LogURL(TAG, "http://quizbank.example/app/GetClassType.ashx?type=typeOne", params, "题库一级分类");
			SCApplication.mQueue.add(new PostResquest(params, Method.POST, "http://quizbank.example/app/GetClassType.ashx?type=typeOne", new Response.Listener<String>() {
				@Override
				public void onResponse(String result) {
					result = URL.JSONTokener(result);
					BookTypeBean bean = ParserJson.tikuClassParser(result);  // 题库分类解析器
					// A run number of 1 marks a successful response; anything else shows the HTTP
					// error dialog.
					if (bean != null && bean.getRun_number() == 1) {
						mList = bean.getBookTypes();
						for (int i = 0; i < mList.size(); i++) {
							BookTypeBean btb = mList.get(i);
							BookTypeBean bookType2 = new BookTypeBean();
							bookType2.setBookTypes(btb.getChilds());
							// Every top-level name goes into allKinds, but only names whose child
							// list is non-null go into kindName. The adapter counts its rows from
							// kindName, so categories without children are not shown.
							if (bookType2 != null && bookType2.getBookTypes() != null) {
								kindName.add(btb.getName());
								allKinds.put(btb.getName(), bookType2);
							} else {
								allKinds.put(btb.getName(), null);
							}
							if (mAllKindsAdapter == null) {
								mAllKindsAdapter = new AllKindsAdap(mContext, allKinds, kindName);
								mListViewAllKindsView.setAdapter(mAllKindsAdapter);
							} else {
								mAllKindsAdapter.notifyDataSetChanged();
							}
						}
						
						// This also covers an empty category list, where the loop never creates
						// the adapter.
						if (mAllKindsAdapter == null) {
							mAllKindsAdapter = new AllKindsAdap(mContext, allKinds, kindName);
							mListViewAllKindsView.setAdapter(mAllKindsAdapter);
						} else {
							mAllKindsAdapter.notifyDataSetChanged();
						}
						
					} else {
						DialogUtil.showHttpError(SelectClassActivity.this);
					}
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

	//点击+加入已选分类
	public void addSelectedClass(BookTypeBean btb) {
		try {
			ArrayList<BookTypeBean> child = btb.getChilds();
			// A category that has children and is not flagged with son "N" is not added; leaves
			// and categories flagged "N" are added.
			if (child != null && child.size() != 0 && !"N".equals(btb.getSon())) {
				return;
			}
			// Ids are compared with equals, so a category that is already selected is not added
			// twice.
			for (int i = 0; i < selectedClass.size(); i++) {
				if (selectedClass.get(i).getId().equals(btb.getId()))  // 如果已选分类里已经存在该分类，返回
					return;
			}
			selectedClass.add(btb);
			selectedClassAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	//点击lv_selected，移除selectedClass所在的分类
	public void removeSelectedClass(BookTypeBean btb) {
		try {
			// Removes the first entry with a matching id and stops; an id that is not present
			// changes nothing.
			for (int i = 0; i < selectedClass.size(); i++) {
				if (selectedClass.get(i).getId().equals(btb.getId())) {
					selectedClass.remove(i);
					selectedClassAdapter.notifyDataSetChanged();
					return ;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.tv_close:
			// 跳过分类选择
			Intent skip = new Intent(mContext, MainActivity.class);
			startActivity(skip);
			finish();
			break;
			
		case R.id.btn_confirm:
			// Each id and name is followed by a comma, and the last comma is then deleted: ids 3
			// and 7 give "3,7". With nothing selected, both strings stay empty and empty values
			// are saved, which the restore step in init skips.
			categoryIds =new StringBuffer();
			categoryNames = new StringBuffer();
			for (int i = 0; i < selectedClass.size(); i++) {
				categoryIds.append(selectedClass.get(i).getId()+",");
				categoryNames.append(selectedClass.get(i).getName()+",");
			}
			if(categoryIds.length()>0 && categoryNames.length()>=0){
				categoryIds.deleteCharAt(categoryIds.length()-1);
				categoryNames.deleteCharAt(categoryNames.length()-1);
			}
			SharedUtil.setCategoryName(mContext, categoryNames.toString()); //设置选中的分类名称
			SharedUtil.setCategoryId(mContext, categoryIds.toString());  //设置选中的分类id
			Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// While search results are showing, Back swaps the full category adapter back in instead
		// of leaving. Otherwise the default handling runs, which pops an added ChildClassFragment
		// off the back stack if one is there.
		if (showState) {  // 如果正在显示搜索结果，回到全部分类
			if (mAllKindsAdapter != null) {
				mListViewAllKindsView.setAdapter(mAllKindsAdapter);
			}
			showState = false;
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ToolsUtil.hideSoftKeyboard(mContext, et_key);
	}

	/**
	 * 搜索分类
	 */
	private void onSearch() {
		if (pd != null && !pd.isShowing()) {
			pd = pd.show(mContext, "正在搜索分类...", true, null);
		}
		ToolsUtil.hideSoftKeyboard(mContext, et_key);
		mListViewAllKindsView.setDividerHeight(2);
		// The trimmed keyword must be non-empty; otherwise the dialog is closed and a toast asks
		// for a keyword.
		String key = et_key.getText().toString().trim();
		if (key != null && !"".equals(key)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("keyword", key);
			PostResquest.LogURL(TAG, "http://quizbank.example/app/SearchByKeyword.ashx?", params, "搜索分类");
			SCApplication.mQueue.add(new PostResquest(params, Method.POST, "http://quizbank.example/app/SearchByKeyword.ashx?", new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					try {
						arg0 = URL.JSONTokener(arg0);
						BookTypeBean bean = ParserJson.bookMoreClassParser(arg0);
						// className is set before the adapter is attached because ClassAdapter
						// reads its size and rows from it. A parse failure, including a null bean,
						// lands in the catch and shows the error dialog.
						className = bean.getBookTypes();
						mListViewAllKindsView.setAdapter(classAdapter);
						// Marks that the list now shows search results, which onBackPressed checks
						// to restore the full list.
						showState = true;
						pd.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
						pd.dismiss();
						DialogUtil.showHttpError(mContext);
					}
					
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					pd.dismiss();
					DialogUtil.showHttpError(mContext);
				}
			}));
		} else {
			pd.dismiss();
			DialogUtil.showToast(mContext, "请输入要搜索的关键字");
		}
	}

	class AllKindsAdap extends BaseAdapter {
		private Map<String, BookTypeBean> mAllKinds;
		private List<String> mKindName;

		public AllKindsAdap(Activity context, Map<String, BookTypeBean> allkinds, List<String> kindName) {
			// Assigns the enclosing activity's mContext field; the adapter declares no context of
			// its own.
			mContext = context;
			mAllKinds = allkinds;
			mKindName = kindName;
		}

		@Override
		public int getCount() {
			// 只显示有子分类的一级分类
			return mKindName.size();
		}

		@Override
		public Object getItem(int position) {
			return mAllKinds.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_scebook_allkinds, null);
				holder = new ViewHolder();
				holder.tvKindName = (TextView) convertView.findViewById(R.id.scebook_allkinds_item_title);
				holder.gvKinds = (GridView) convertView.findViewById(R.id.scebook_allkinds_item_kinds);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvKindName.setText("【" + mKindName.get(position) + "】");
			// Rows are looked up by name in mAllKinds; each name in kindName was stored there with
			// a bean built from its children.
			ArrayList<BookTypeBean> btb = mAllKinds.get(mKindName.get(position)).getBookTypes();
			if (btb != null) {
				holder.gvKinds.setAdapter(new MainType1GridAdapter(mContext, btb));
				// A new grid adapter and listener are set on every bind, so a recycled row shows
				// and acts on the current category's children.
				holder.gvKinds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						BookTypeBean bean = (BookTypeBean) parent.getItemAtPosition(position);  // 二级分类标签,GridView点击的数据
						if ("N".equals(bean.getSon())) {  // 如果没有子分类
							addSelectedClass(bean);
						} else {  // 跳到子分类界面
							// The child fragment goes into the R.id.fl container and onto the back
							// stack, so Back returns to this list.
							FragmentTransaction ft = fm.beginTransaction();
							ft.add(R.id.fl, new ChildClassFragment(bean.getId(), bean.getName()));
							ft.addToBackStack(null);
							ft.commit();
						}
					}
				});
			}
			return convertView;
		}
		private class ViewHolder {
			TextView tvKindName;
			GridView gvKinds;
		}

	}
	
	//分类搜索结果adapter，点击加入已选分类
	private class ClassAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads className, which onSearch sets before attaching this adapter.
			return className.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_main_classlist, null);
			} 
			TextView title = (TextView) convertView.findViewById(R.id.main_type1_item_text);
			title.setText(className.get(position).getName());
			TextView num = (TextView) convertView.findViewById(R.id.main_type1_item_num);
			num.setText("(" + className.get(position).getNum() + ")");
			
			// The listener is reset on each bind, so a reused row adds the category at its current
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addSelectedClass(className.get(position));
				}
			});
			return convertView;
		}
	}
	
	//已添加的分类adapter
	private class SelectedClassAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The selected-list header is shown only while at least one category is chosen. The
			// list calls getCount after each notifyDataSetChanged, so the header follows every add
			// and remove.
			int count = selectedClass.size();
			if(count == 0){
				tv_selected.setVisibility(View.GONE);
			}else{
				tv_selected.setVisibility(View.VISIBLE);
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "InflateParams", "ViewHolder" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated anew with no view reuse, and the lint warnings for that are
			// suppressed.
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_selected_class, null);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			BookTypeBean btb = selectedClass.get(position);
			tv.setText(btb.getName());
			return view;
		}
		
	}

}
