/*
 * Shows an offline question bank as a drill-down list, starting at the chapters under the id
 * passed in the intent and ending at papers. Each tap on a chapter queries the downloaded database
 * for its children and pushes the new list, title and mode onto three parallel stacks. When a
 * level has no chapters, its papers are loaded instead, and tapping a paper opens OffDoActivity.
 * The header back button and the hardware back key both pop one level, and popping past the root
 * closes the activity.
 */
package com.mivadex.longtiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.bean.DoTikuQuemMenuClassTypeBean;
import com.mivadex.longtiku.bean.OffLineChapterBean;
import com.mivadex.longtiku.bean.OffLinePaperBean;
import com.mivadex.longtiku.db.DownloadDBHelper;
import com.mivadex.longtiku.util.DialogUtil;

import java.io.IOException;
import java.util.ArrayList;

public class ExerciseOffActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public ImageButton backBtn;
    private FourthAdapter adapter;
    public TextView titleTv;
    /**
     * classTypeid is the root id given to the first initData call, and tiku_id selects which
     * downloaded database DownloadDBHelper opens.
     */
    private String classTypeid, tiku_id;
    private String Name;
    public Bundle bundle;
    /**
     * Read from the launching extras and passed on unchanged, together with its flag, to
     * OffDoActivity when a paper is tapped.
     */
    public OffLineChapterBean chapterBean;
    public String titleName;
    public String titleNamechange;

    /**
     * totalLists, titlelist and statuslist are parallel stacks with one entry per level visited;
     * after each initData or back step, lists is the top entry of totalLists.
     */
    private ArrayList<ArrayList<DoTikuQuemMenuClassTypeBean>> totalLists = new ArrayList<ArrayList<DoTikuQuemMenuClassTypeBean>>();
    private ArrayList<DoTikuQuemMenuClassTypeBean> lists = new ArrayList<DoTikuQuemMenuClassTypeBean>();
    private ArrayList<String> titlelist = new ArrayList<String>();
    private ArrayList<String> statuslist = new ArrayList<String>();

    /**
     * 1 while lists holds chapters and 2 while it holds papers; getView and onItemClick both
     * branch on it.
     */
    private int status;

    private DownloadDBHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiku_exercise);


        Intent intent = getIntent();
        classTypeid = intent.getStringExtra("classTypeid");
        Name = intent.getStringExtra("Name");
        tiku_id = intent.getStringExtra("tikuId");
        bundle = getIntent().getExtras();
        chapterBean = (OffLineChapterBean) bundle.getSerializable("chapterBean");
        // initView must come first, because initData calls adapter.notifyDataSetChanged and the
        // adapter is only created in initView.
        initView();
        initData(classTypeid);
    }

    private void initView() {
        backBtn = (ImageButton) findViewById(R.id.tiku_exercise_top).findViewById(R.id.header_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        titleTv = (TextView) findViewById(R.id.header_title);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(Name);
        // Pushes the root title here so titlelist has exactly one entry to pair with the first
        // list that initData pushes.
        titlelist.add(Name);

        ListView exListView = (ListView) findViewById(R.id.tiku_exercise_listview);
        adapter = new FourthAdapter();
        exListView.setAdapter(adapter);
        exListView.setOnItemClickListener(this);
        // A cache color hint of 0 is transparent, so no solid color is drawn behind rows while the
        // list scrolls.
        exListView.setCacheColorHint(0);

    }

    /**
     * Opens a new DownloadDBHelper on every call and loads the children of classTypeId, then
     * pushes the result as a new level.
     */
    private void initData(String classTypeId) {
        try {
            helper = new DownloadDBHelper(this, tiku_id);
        } catch (IOException e) {
            helper = null;
            e.printStackTrace();
            DialogUtil.showToast(this, "下载题库有误或已被删除，请删除后重新下载。");
            finish();
            return;
        }
        lists = helper.queryAllChapter(classTypeId);
        // A null or empty chapter result marks a leaf level, so papers under the same id are
        // loaded instead; status is set before notifyDataSetChanged so getView draws rows in the
        // new mode.
        if (lists != null && lists.size() > 0) {
            status = 1;
            //章节
            adapter.notifyDataSetChanged();
        } else {
            lists = helper.queryAllPaper(classTypeId);
            status = 2;
            //试卷
            adapter.notifyDataSetChanged();
        }
        // Example: the root pushes L0 with "1"; tapping chapter c1 whose children are papers
        // pushes L1 with "2", giving totalLists [L0, L1], titlelist [Name, c1] and statuslist
        // ["1", "2"].
        totalLists.add(lists);
        statuslist.add(status + "");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (status == 1) {
            // Title and title stack are updated before initData pushes the child list and status,
            // so all three stacks grow by one together.
            titleTv.setText(lists.get(position).getName());
            titlelist.add(lists.get(position).getName());
            initData(lists.get(position).getClassTypeid());
        } else if (status == 2) {
            // Builds an OffLinePaperBean from the row's typeID and typeName and sends it with
            // chapterBean, its flag and tiku_id, which goes in as "questionID".
            DoTikuQuemMenuClassTypeBean doClassTypeBean = lists.get(position);
            Intent intent = new Intent(this, OffDoActivity.class);
            Bundle bundle = new Bundle();

            bundle.putSerializable("chapterBean", chapterBean);
            bundle.putString("flag", chapterBean.getFlag());
            bundle.putString("questionID", tiku_id);

            OffLinePaperBean pBean = new OffLinePaperBean();
            pBean.setPaperID(doClassTypeBean.getTypeID());
            pBean.setPaperName(doClassTypeBean.getTypeName());
            bundle.putSerializable("paperBean", pBean);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_back) {
            // Pops one level while more than the root remains. Example: from [L0, L1] it removes
            // L1, shows L0, restores the title Name and sets status back to 1. At the root it
            // closes the activity.
            if (totalLists.size() > 1) {
                totalLists.remove(totalLists.size() - 1);
                lists = totalLists.get(totalLists.size() - 1);
                adapter.notifyDataSetChanged();

                String s = titlelist.remove(titlelist.size() - 1);
                String str = titlelist.get(titlelist.size() - 1);
                titleTv.setText(str);

                statuslist.remove(statuslist.size() - 1);
                // The mode is kept on the stack as a string and parsed back to an int here.
                status = Integer.parseInt(statuslist.get(statuslist.size() - 1));
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key reuses the header button's logic; the method returns true for every key
            // code, so every key is reported as handled.
            backBtn.performClick();
        }
        return true;
    }

    /**
     * Reads lists and status from the activity on each call, so reassigning lists and then calling
     * notifyDataSetChanged is enough to switch levels.
     */
    class FourthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView mHolderView;
            // Inflates a row only when there is no view to recycle, and caches its child views in
            // a HolderView tag for reuse.
            if (convertView == null) {
                mHolderView = new HolderView();
                convertView = LayoutInflater.from(ExerciseOffActivity.this).inflate(
                        R.layout.item_adapter_tiku_fourth_level_page, null);
                mHolderView.adapterTv = (TextView) convertView.findViewById(R.id.fourth_tv);
                mHolderView.goneTv = (TextView) convertView.findViewById(R.id.fourth_count_tv);
                mHolderView.imgRightDir = (ImageView) convertView.findViewById(R.id.imgRightDir);
                convertView.setTag(mHolderView);
            } else {
                mHolderView = (HolderView) convertView.getTag();
            }

            // Chapter rows show getName in teal with an arrow, and paper rows show getTypeName in
            // black without it; the count text is hidden in both modes.
            if (status == 1) {
                // 章节
                mHolderView.goneTv.setVisibility(View.GONE);
                mHolderView.imgRightDir.setVisibility(View.VISIBLE);
                mHolderView.adapterTv.setText(lists.get(position).getName());
                mHolderView.adapterTv.setTextColor(Color.parseColor("#008B8B"));
                mHolderView.adapterTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimensionPixelSize(R.dimen.textsize));

            } else if (status == 2) {

                // 试卷
                mHolderView.goneTv.setVisibility(View.GONE);
                mHolderView.imgRightDir.setVisibility(View.GONE);
                mHolderView.adapterTv.setText(lists.get(position).getTypeName());
                mHolderView.adapterTv.setTextColor(Color.BLACK);
                mHolderView.adapterTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimensionPixelSize(R.dimen.textsize));

            }

            return convertView;
        }
    }

    /**
     * Holds a row's three child views so recycled rows skip findViewById.
     */
    class HolderView {
        public TextView adapterTv;
        public TextView goneTv;
        public ImageView imgRightDir;
    }


}
