/*
 * Shows a paged book list in one of three orders chosen by the required "type" extra: 1 for
 * downloads, 2 for newest, 3 for recommended, with 3 also sending the saved category ids.
 * searchList loads the first page when the screen opens and on pull-to-refresh, replacing the
 * list. updateList runs when scrolling brings the footer into view and appends the next page.
 * These share pageIndex, the isLoading gate, templist (the adapter's data) and tempbean, whose
 * count from the first page is the total used to stop paging. Tapping a book of package type 9
 * opens TKDetailActivity.
 */
package com.mivadex.longtiku.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivadex.longtiku.R;
import com.mivadex.longtiku.adapter.BookAdapter;
import com.mivadex.longtiku.application.SCApplication;
import com.mivadex.longtiku.bean.BookBean;
import com.mivadex.longtiku.bean.TikuBean;
import com.mivadex.longtiku.net.PostResquest;
import com.mivadex.longtiku.net.URL;
import com.mivadex.longtiku.util.DensityUtil;
import com.mivadex.longtiku.util.DialogUtil;
import com.mivadex.longtiku.util.ParserJson;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 书籍列表（下载排行、最新上线、重磅推荐）
 *
 */
public class TheNewBooksActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private ArrayList<BookBean> list;

    private Activity mContext;

    private TextView topTitle;
    private ImageView topLeft;

    private SwipeRefreshLayout sc_view;

    private ListView lv_thenew;

    private ArrayList<BookBean> templist;

    private BookAdapter adapter;

    private BookBean tempbean;

    /**
     * Number of pages loaded so far, which sets the next itemstart; reset to 0 by searchList.
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    private View mListViewFooter;
    private LinearLayout ll_loading;
    private ImageView iv_reflsh;
    private TextView tv_loading;

    /**
     * Guards the scroll listener from starting a load while a request is out; it is cleared on a
     * delay after each response rather than at once.
     */
    private boolean isLoading = false;

    private String type;

    private String ids;

    private String TAG = "TheNewBooksActivity";

    // 对话框
    private static MyProgressDialog pd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_collect_layout);
        mContext =this;
        type = getIntent().getStringExtra("type");

        View topView = findViewById(R.id.top_view);
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header jumps the list back to its first row.
                lv_thenew.setSelection(0);
            }
        });
        topTitle = (TextView)topView.findViewById(R.id.top_title);
        // type is read without a null check here and is later parsed with Integer.parseInt, so the
        // extra must be present and numeric.
        if(type.equals("1")) {
            topTitle.setText("下载排行");
        }

        if(type.equals("2")) {
            topTitle.setText("最新上线");
        }
        if(type.equals("3")) {
            topTitle.setText("重磅推荐");
        }

        topLeft = (ImageView)topView.findViewById(R.id.top_left);
        topLeft.setVisibility(View.VISIBLE);
        topLeft.setOnClickListener(this);

        // 初始化对话框
        pd = new MyProgressDialog(mContext);
        // The category ids are read once when the screen is created and are sent only for type 3.
        ids = SharedUtil.getCategoryId(mContext);
        initViews();

        searchList();
    }


    @SuppressLint("InlinedApi")
    private void initViews() {
        mListViewFooter = LayoutInflater.from(mContext).inflate(
                R.layout.listview_footer, null, false);

        Animation rotateAnimation = AnimationUtils.loadAnimation(mContext,
                R.anim.update_loading_progressbar_anim);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);

        ll_loading = (LinearLayout)mListViewFooter.findViewById(R.id.ll_loading);
        tv_loading = (TextView)mListViewFooter.findViewById(R.id.tv_loading);
        iv_reflsh = (ImageView) mListViewFooter.findViewById(R.id.iv_reflsh);
        iv_reflsh.setAnimation(rotateAnimation);


        lv_thenew = (ListView)findViewById(R.id.collectlist_view);

        // Because the footer is added, the adapter returned by getAdapter() counts it as one extra
        // row, which the scroll check below depends on.
        lv_thenew.addFooterView(mListViewFooter);
        lv_thenew.setOnItemClickListener(this);

        sc_view = (SwipeRefreshLayout)findViewById(R.id.sc_view);
        sc_view.setColorScheme(android.R.color.holo_green_dark,  
                android.R.color.holo_green_light,  
                android.R.color.holo_orange_light,  
                android.R.color.holo_red_light);  


        sc_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                searchList();
            }
        });


        lv_thenew.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Remembers the previous last visible position, so a load starts only when the visible
            // end moves further down, not on every scroll callback.
            int tempItem = 0;
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                // The adapter is flagged while the list moves and redrawn once scrolling stops,
                // which is when the log says images are loaded.
                if(arg1 == SCROLL_STATE_IDLE ) {
                    System.out.println("停止滚动，加载图片");
                    adapter.setScrollState(false);
                    adapter.notifyDataSetChanged();
                }else {
                    adapter.setScrollState(true);
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                int lastItem = firstVisibleItem + visibleItemCount;

                // Example: with 20 books plus the footer the count is 21. firstVisibleItem 14 and
                // visibleItemCount 7 give lastItem 21, which triggers updateList if the previous
                // lastItem was below 21.
                if(!isLoading && lastItem>0 && (lastItem-tempItem)>0) {
                    if(lastItem == lv_thenew.getAdapter().getCount()) {
                        updateList();
                    }
                }
                tempItem = lastItem;
            }
        });

        templist = new ArrayList<BookBean>();
        // Type 2 uses adapter mode 2; every other type uses mode 3.
        adapter = new BookAdapter(mContext, templist, Integer.parseInt(type) == 2 ? 2 : 3);
        lv_thenew.setAdapter(adapter);

    }


    private void searchList() {
        // The dialog is shown only when it is not already visible, and pd is replaced by the
        // dialog that show returns.
        if(pd !=null && !pd.isShowing()) {
            pd = pd.show(mContext, "正在加载请稍后...", true, null);
            pd.setCanceledOnTouchOutside(true);
        }

        isLoading = true;
        // A refresh always restarts from itemstart 0, discarding how far paging had gone.
        pageIndex = 0;

        Map<String, String> params = new HashMap<String, String>();
        params.put("order", type);
        params.put("itemstart", String.valueOf(pageIndex));
        params.put("PageSize", String.valueOf(pageSize));
        if(type.equals("3") && ids != null) {
            params.put("ids", ids);
        }

        PostResquest.LogURL(TAG, "http://tiku.example/app/GetEbookForOrder.ashx?", params, "第"+(pageIndex+1)+"次查询");

        SCApplication.mQueue.add(new PostResquest(params,Request.Method.POST,"http://tiku.example/app/GetEbookForOrder.ashx?",
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String arg0) {
                        String json = URL.JSONTokener(arg0);
                        BookBean bookbean = null;
                        bookbean = ParserJson.bookListParserWithBookBean(bookbean, json);
                        // Only run_number 1 counts as success; any other reply leaves the list as
                        // it was but still closes the dialog and the refresh spinner.
                        if(bookbean != null && bookbean.getRun_number() == 1) {

                            list = bookbean.getBooks();
                            // tempbean is set only here, and updateList reads its count as the
                            // total, so paging relies on a successful first page.
                            tempbean = bookbean;
                            if(list !=null && list.size()>0) {
                                templist.clear();
                                // The old list is cleared and replaced by the response list, which
                                // the adapter then holds; later pages are appended into this same
                                // object.
                                templist = list;
                                adapter.setList(templist);
                                adapter.notifyDataSetChanged();
                                pageIndex++;
                            }else {
                                DialogUtil.showToast(mContext, "暂无相关产品");
                            }

                        }

                        if(pd !=null && pd.isShowing()) {
                            pd.dismiss();
                        }

                        sc_view.setRefreshing(false);

                        // isLoading is released only after 1000 ms, so scroll callbacks fired
                        // while the new rows are laid out cannot start updateList straight away.
                        sc_view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isLoading = false;
                            }
                        }, 1000);

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        if(pd !=null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        DialogUtil.showToast(mContext, "网络不给力哦，请稍后重试");
                        sc_view.setRefreshing(false);
                        sc_view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isLoading = false;
                            }
                        }, 1000);
                    }
                }));
    }

    private void updateList() {

        isLoading = true;

        ll_loading.setVisibility(View.VISIBLE);
        iv_reflsh.setVisibility(View.VISIBLE);
        tv_loading.setVisibility(View.VISIBLE);

        // When the loaded rows already match the server total, no request is sent; the footer is
        // hidden and the list scrolls back after 200 ms.
        if(tempbean.getCount() == templist.size()) {
            DialogUtil.showToast(mContext, "已经到底了");
            sc_view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isLoading = false;
                    ll_loading.setVisibility(View.GONE);
                    iv_reflsh.setVisibility(View.VISIBLE);
                    tv_loading.setVisibility(View.VISIBLE);
                    // 列表向回滚动一小段
                    View lastChild = (View)mListViewFooter;
                    // The scroll distance is the footer's bottom minus the swipe layout's bottom,
                    // less 12dp and 1 px. For example, if both bottoms are equal and 12dp is 36
                    // px, goback is -37, animated over 500 ms.
                    int goback = lastChild.getBottom()-sc_view.getBottom()
                            - DensityUtil.dip2px(mContext, 12.0f) - 1;
                    lv_thenew.smoothScrollBy(goback,500);
                }
            }, 200);
            return ;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("order", type);
        // After the first page pageIndex is 1, so itemstart is 21; the next pages ask for 41, 61
        // and so on in steps of pageSize.
        params.put("itemstart", String.valueOf(pageSize*pageIndex+1));
        params.put("PageSize", String.valueOf(pageSize));
        if(type.equals("3") && ids != null) {
            params.put("ids", ids);
        }

        PostResquest.LogURL(TAG, "http://tiku.example/app/GetEbookForOrder.ashx?", params, "第"+(pageIndex+1)+"次查询");

        SCApplication.mQueue.add(new PostResquest(params,Request.Method.POST,"http://tiku.example/app/GetEbookForOrder.ashx?",
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String arg0) {
                        String json = URL.JSONTokener(arg0);
                        BookBean bookbean = null;
                        bookbean = ParserJson.bookListParserWithBookBean(bookbean, json);
                        if(bookbean != null && bookbean.getRun_number() == 1) {

                            list = bookbean.getBooks();
                            if(list != null && list.size()>0) {
                                // addList appends into templist in place and returns it, so the
                                // adapter keeps the same list object.
                                templist = addList(templist, list);
                                adapter.setList(templist);
                                adapter.notifyDataSetChanged();
                                pageIndex++;
                            }else {
                                DialogUtil.showToast(mContext, "已经到底了");
                            }
                        }

                        if(pd !=null && pd.isShowing()) {
                            pd.dismiss();
                        }

                        sc_view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isLoading = false;
                                ll_loading.setVisibility(View.GONE);
                                iv_reflsh.setVisibility(View.VISIBLE);
                                tv_loading.setVisibility(View.VISIBLE);

                                // list is the field set by this response; when the page came back
                                // empty, the list is moved back off the footer. If run_number was
                                // not 1, list still holds the previous page, so no scroll happens.
                                if(list == null || list.size() == 0) {
                                    // 列表向回滚动一小段
                                    View lastChild = (View)mListViewFooter;
                                    int goback = lastChild.getBottom()-sc_view.getBottom()
                                            - DensityUtil.dip2px(mContext, 12.0f) - 1;
                                    lv_thenew.smoothScrollBy(goback,500);
                                }
                            }
                        }, 200);

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        if(pd !=null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        DialogUtil.showToast(mContext, "网络不给力哦，请稍后重试");
                        sc_view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isLoading = false;
                                ll_loading.setVisibility(View.GONE);
                                iv_reflsh.setVisibility(View.VISIBLE);
                                tv_loading.setVisibility(View.VISIBLE);
                                // 列表向回滚动一小段
                                View lastChild = (View)mListViewFooter;
                                int goback = lastChild.getBottom()-sc_view.getBottom()
                                        - DensityUtil.dip2px(mContext, 12.0f) - 1;
                                lv_thenew.smoothScrollBy(goback,500);
                            }
                        }, 200);
                    }
                }));


    }

    /**
     * Appends every element of the second list to the first and returns the first, which is
     * mutated.
     */
    protected ArrayList<BookBean> addList(ArrayList<BookBean> list,
                                          ArrayList<BookBean> templist2) {

        for(int i=0;i<templist2.size();i++) {
            list.add(templist2.get(i));
        }

        return list;
    }

    /**
     * Returns null unless packageType is 9, copying only the listed fields and turning price and
     * size into strings.
     */
    public TikuBean getTkBean(BookBean bean) {
        TikuBean tk = new TikuBean();
        if(bean.getPackageType() == 9) {
            tk.setDate(bean.getDate());
            tk.setDownum(bean.getDownum());
            tk.setId(bean.getId());
            tk.setName(bean.getName());
            tk.setPic(bean.getPic());
            tk.setPrice(bean.getPrice()+"");
            tk.setSize(bean.getSize() + "");
            tk.setUser(bean.getUser());
        }else {
            tk = null;
        }
        return tk;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            // position indexes templist directly, so a tap on the footer row (position equal to
            // templist.size()) throws, and the empty catch makes that tap do nothing.
            BookBean bean = templist.get(position);
            if(bean.getPackageType() == 9) {
                // 跳转
                Intent intent = new Intent(mContext, TKDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable( "tbean", getTkBean(bean));
                intent.putExtras(bundle);
                // The detail screen is always opened with isFree set to false from this list.
                intent.putExtra("isFree", false);
                startActivity(intent);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onClick(View v) {
        if(v == topLeft) {
            finish();
        }
    }


}
