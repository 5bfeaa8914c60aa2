/*
 * Shows the menu of a downloaded question bank. On creation it reads the launching bundle and
 * opens the bank's local database. It then splits the menu rows into an always-expanded list and a
 * drop-down popup, and checks for a stored feedback reply. Rows with a negative flag go to the
 * popup, along with a hand-made history row; the rest fill the expandable list, and each group
 * gets its second-level items. Tapping a child or a popup row sets the static
 * ToolsUtil.offLineChapterItem code and starts the matching offline screen, passing the chapter
 * bean looked up by name and the bank id. The purchase state is copied into ToolsUtil.offLineIsBuy
 * and gates three of the popup entries.
 */
package com.mivadex.longtiku.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.mivadex.longtiku.R;
import com.mivadex.longtiku.adapter.DoTiKu1ActivityExListViewAdapter;
import com.mivadex.longtiku.adapter.PopupWindownListAdapter;
import com.mivadex.longtiku.application.SCApplication;
import com.mivadex.longtiku.bean.DoTikuQuemMenuBean;
import com.mivadex.longtiku.bean.DoTikuQuemMenuClassTypeBean;
import com.mivadex.longtiku.bean.FeedBackBean;
import com.mivadex.longtiku.bean.OffLineChapterBean;
import com.mivadex.longtiku.bean.OffLinePaperBean;
import com.mivadex.longtiku.db.DownloadDBHelper;
import com.mivadex.longtiku.net.HttpUtil;
import com.mivadex.longtiku.net.PostResquest;
import com.mivadex.longtiku.net.URL;
import com.mivadex.longtiku.util.DialogUtil;
import com.mivadex.longtiku.util.FeedBackTableUtil;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.util.ToolsUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as click, group-click, child-click and popup-item listener, so every callback below works
 * on the fields filled in during onCreate.
 */
public class OffDoTiKu1Activity extends Activity implements View.OnClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, AdapterView.OnItemClickListener {


    private ImageButton   moreBtn;

    private TextView     titleTv;

    private ExpandableListView exListView;

    private String questionName;
    private String questionId;

    /**
     * Menu groups shown in the expandable list; after requestData it holds only non-negative-flag
     * rows, and its indices are the groupPosition values onChildClick receives.
     */
    private List<DoTikuQuemMenuBean> dataList;

    private View morePopView;

    private PopupWindow morePopupwindow;

    private ListView popListView;

    private PopupWindownListAdapter popAdapter;

    /**
     * Rows shown in the popup, in the order given to its adapter, so onItemClick indexes it by
     * position.
     */
    private ArrayList<DoTikuQuemMenuBean> popMenu;

    /**
     * Opened for one bank id in requestData; set to null when opening fails, and the activity then
     * finishes.
     */
    private DownloadDBHelper helper;

    private Dialog dialog;
    /**
     * "0" marks an unpaid bank; checked again before each paid popup screen opens.
     */
    private String isBuy;

    /**
     * Replaced with the stored user id only when a feedback row exists.
     */
    private String userID="-1";

    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dotiku1xml);
        // Order matters: initView uses questionName from initData, and requestData needs pd and
        // exListView from initView.
        initData();
        initView();
        requestData();
        getFeedBack();
    }


    private void initData() {
        Bundle bundle = this.getIntent().getBundleExtra("bundle");
        questionName = bundle.getString("questionName");
        questionId = bundle.getString("questionID");
        isBuy = bundle.getString("isBuy");
        // Any value other than "0" is stored as "1" in the static ToolsUtil field.
        if(isBuy.equals("0")){
            ToolsUtil.offLineIsBuy ="0";
        }else{
            ToolsUtil.offLineIsBuy ="1";
        }
    }

    private void initView() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.header_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.header_title);
        titleTv.setText(questionName);
        titleTv.setVisibility(View.VISIBLE);
        moreBtn = (ImageButton) findViewById(R.id.header_set);
        moreBtn.setVisibility(View.VISIBLE);
        moreBtn.setOnClickListener(this);
        exListView = (ExpandableListView) findViewById(R.id.exListView);
        // A null indicator hides the default expand arrow; groups are expanded in requestData and
        // kept open by onGroupClick.
        exListView.setGroupIndicator(null);
        exListView.setOnGroupClickListener(this);
        exListView.setOnChildClickListener(this);

        // The dialog is created once here and reused by requestData.
        pd = new ProgressDialog(OffDoTiKu1Activity.this);
        pd.setMessage("loading...");
        pd.setCanceledOnTouchOutside(false);
    }

    private void requestData() {
        pd.show();
        try {
            // Opening the bank's database can throw IOException; the user is then told to delete
            // and re-download the bank, and the screen closes.
            this.helper = new DownloadDBHelper(this, questionId);
        } catch (IOException e) {
            this.helper = null;
            e.printStackTrace();
            DialogUtil.showToast(this, "下载题库有误或已被删除，请删除后重新下载。");
            this.finish();
            return;
        }
        // Each returned bean is one menu row; its flag string decides below whether it goes to the
        // list or the popup.
        dataList = this.helper.queryOffDo1AcitivityMenu();

        /**
         * 为ExpandableListView的每一项查询对应的second层数据
         */
        for(int i = 0; i < dataList.size(); i++) {
            // The return value is not used here; children are read from each group bean through
            // getData, as onChildClick does.
            this.helper.queryChapterOrPaper(dataList.get(i));
        }

        /**
         * 将需要显示在pop中的数据，取出来放入pop集合中
         */
        popMenu = new ArrayList<DoTikuQuemMenuBean>();
        for (int i=0; i< dataList.size(); i++){
            // Integer.valueOf parses the flag string: a row with flag "-1" goes to the popup,
            // while "0" or "3" stays in the list. A non-numeric flag throws NumberFormatException.
            if (Integer.valueOf(dataList.get(i).getFlag()) < 0){
                popMenu.add(dataList.get(i));
            }
        }
        //去除Exlistview集合中的pop数据
        this.dataList.removeAll(popMenu);

        //手动添加做题记录一项
        DoTikuQuemMenuBean quemMenuBean = new DoTikuQuemMenuBean(
                "", "-4", "History", "tb_dic_MenuManageID", "做题记录", new ArrayList<DoTikuQuemMenuClassTypeBean>());
        // Added after the split, so this row shows only in the popup, as its last entry.
        popMenu.add(quemMenuBean);


        DoTiKu1ActivityExListViewAdapter adapter = new DoTiKu1ActivityExListViewAdapter(OffDoTiKu1Activity.this, dataList);
        exListView.setAdapter(adapter);
        //ListView默认展开
        for ( int i = 0 ;i < dataList.size() ; i++) {
            // Every group is expanded by index; since onGroupClick consumes taps, they stay open.
            exListView.expandGroup(i);
        }

        pd.dismiss();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.header_set:
                // The popup is anchored below the header's more button.
                showMorePopupwindow(moreBtn);
                break;

            default:
                break;
        }
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // groupPosition indexes dataList directly, because the adapter was built from this same
        // filtered list.
        DoTikuQuemMenuBean doTikuQuemMenuBean = dataList.get(groupPosition);
        DoTikuQuemMenuClassTypeBean doTikuQuemMenuClassTypeBean = (DoTikuQuemMenuClassTypeBean) doTikuQuemMenuBean.getData().get(childPosition);
        String ModuleName = doTikuQuemMenuBean.getModuleName();
        // Sets the shared chapter-item code from the group's module: "1" for the first three
        // module names and "2" for the next three. Any other module leaves the previous value in
        // place.
        if (ModuleName.equals("Chapter")||ModuleName.equals("MenuAdd")||ModuleName.equals("Homework")){
            ToolsUtil.offLineChapterItem="1";
        }else if (ModuleName.equals("Practicetest")||ModuleName.equals("MenuLittle")||ModuleName.equals("Examtest")){
            ToolsUtil.offLineChapterItem="2";
        }
        // Children of type "2" open OffDoActivity with a paper bean built from the child's type id
        // and name. All other types open ExerciseOffActivity with the child's class-type id, name
        // and the purchase state.
        if (doTikuQuemMenuClassTypeBean.getType().equals("2")){
            //类型为"2"的条目跳转到答题界面
            OffLineChapterBean cBean = helper.queryMenuByName(doTikuQuemMenuBean.getName());
            Intent intent = new Intent(OffDoTiKu1Activity.this, OffDoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("chapterBean", cBean);
            bundle.putString("flag", cBean.getFlag());
            bundle.putString("questionID", questionId);
            OffLinePaperBean pBean = new OffLinePaperBean();
            pBean.setPaperID(doTikuQuemMenuClassTypeBean.getTypeID());
            pBean.setPaperName(doTikuQuemMenuClassTypeBean.getTypeName());


            bundle.putSerializable("paperBean", pBean);
            intent.putExtras(bundle);
            startActivity(intent);
        }else{
            //其他条目跳转至做题界面
            Intent intent = new Intent(OffDoTiKu1Activity.this, ExerciseOffActivity.class);
            OffLineChapterBean cBean = helper.queryMenuByName(doTikuQuemMenuBean.getName());
            Bundle bundle = new Bundle();
            bundle.putSerializable("chapterBean", cBean);
            bundle.putString("flag", cBean.getFlag());
            bundle.putString("questionID", questionId);
            intent.putExtras(bundle);
            intent.putExtra("classTypeid", doTikuQuemMenuClassTypeBean.getClassTypeid());
            intent.putExtra("Name", doTikuQuemMenuClassTypeBean.getName());
            intent.putExtra("isBuy", isBuy);
            intent.putExtra("tikuId", questionId);
            startActivity(intent);
        }


        // Returning false leaves the click unconsumed, so the list's default child handling still
        // runs.
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes every group tap, so the groups expanded in requestData cannot be
        // collapsed.
        return true;
    }

    public void showMorePopupwindow(View parent) {
        // 加载popupWindow的布局文件
        if (morePopupwindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            morePopView = inflater.inflate(R.layout.popupwindow_do_more1, null);
            morePopupwindow = new PopupWindow(morePopView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            morePopupwindow.setFocusable(true);

            popListView = (ListView) morePopView.findViewById(R.id.popListView);
            popListView.setCacheColorHint(0);

            if (popAdapter == null) {
                popAdapter = new PopupWindownListAdapter(this, popMenu);
                popListView.setAdapter(popAdapter);
            }

            popListView.setOnItemClickListener(this);
        }
        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法将PopupWindow消失掉
        morePopupwindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置好参数之后再show
        morePopupwindow.showAsDropDown(parent, 20, 0);
    }

    /**
     * Opens the wrong-answer redo screen with code "3"; the chapter bean is found by a fixed menu
     * name.
     */
    private void openErrorReworkActivity() {
        // An unpaid bank only gets a toast; the collection and statistics entries use the same
        // check.
        if(isBuy.equals("0")){
            DialogUtil.showToast(this, "收费栏目，请购买该题库！");
        }else{
            OffLineChapterBean cBean = helper.queryMenuByName("错题重做");
            ToolsUtil.offLineChapterItem="3";
            Intent intent = new Intent(OffDoTiKu1Activity.this, OffErrorRedoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("chapterBean", cBean);
            bundle.putString("flag", cBean.getFlag());
            bundle.putString("questionID", questionId);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Same pattern as openErrorReworkActivity, with code "4" and OffCollectActivity.
     */
    private void openCollectActivity() {
        if(isBuy.equals("0")){
            DialogUtil.showToast(this, "收费栏目，请购买该题库！");
        }else{
            OffLineChapterBean cBean = helper.queryMenuByName("我的收藏");
            ToolsUtil.offLineChapterItem="4";
            Intent intent = new Intent(OffDoTiKu1Activity.this, OffCollectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("chapterBean", cBean);
            bundle.putString("flag", cBean.getFlag());
            bundle.putString("questionID", questionId);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Same pattern again, with code "5" and OffResultActivity.
     */
    private void openStatisticsActivity() {
        if(isBuy.equals("0")){
            DialogUtil.showToast(this, "收费栏目，请购买该题库！");
        }else{
            OffLineChapterBean cBean = helper.queryMenuByName("成绩统计");
            ToolsUtil.offLineChapterItem="5";
            Intent intent = new Intent(OffDoTiKu1Activity.this, OffResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("chapterBean", cBean);
            bundle.putString("flag", cBean.getFlag());
            bundle.putString("questionID", questionId);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Not gated by isBuy, so history opens for unpaid banks too; it uses code "5", the same value
     * as statistics.
     */
    private void openHistoryActivity() {
        OffLineChapterBean cBean = helper.queryMenuByName("做题记录");
        ToolsUtil.offLineChapterItem="5";
        Intent intent = new Intent(OffDoTiKu1Activity.this, OffHistoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("chapterBean", cBean);
        bundle.putString("flag", cBean.getFlag());
        bundle.putString("questionID", questionId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 有未读的问题反馈时显示反馈对话框
     */
    private void getFeedBack() {
        // Reads the stored feedback rows for this bank; only the first one is shown per launch.
        final List<FeedBackBean> feedbackList = FeedBackTableUtil.getAllFeedBack(this,questionId);
        if(feedbackList!=null && feedbackList.size()>0){
            userID = SharedUtil.getTkUserId(getApplicationContext());
            final FeedBackBean feedbackBean=feedbackList.get(0);
            // The returned dialog is stored in the field before any button can be tapped, so both
            // listeners can dismiss it through that field.
            dialog=DialogUtil.showFeedBackDialog(this,false,feedbackBean, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // View button: deletes the local row, opens the detail screen for the
                    // feedback's plan and paper, then reports it read.
                    dialog.dismiss();
                    //删除
                    FeedBackTableUtil.deleteOneFeedBack(OffDoTiKu1Activity.this,feedbackBean);

                    OffLinePaperBean bean = new OffLinePaperBean();
                    bean.setQuestionID(feedbackBean.getQuestinPlanID());
                    bean.setPaperID(feedbackBean.getPaperID());
                    bean.setChapterName(feedbackBean.getTitle());
                    Intent intent = new Intent(OffDoTiKu1Activity.this, OffFeedBackDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // This chapter bean carries only the feedback title, and the detail screen
                    // gets the feedback's plan id as questionID rather than this bank's id.
                    OffLineChapterBean cBean = new OffLineChapterBean();
                    cBean.setChapterName(feedbackBean.getTitle());
                    ToolsUtil.offLineChapterItem="1";
                    bundle.putSerializable("chapterBean", cBean);
                    bundle.putString("questionID", feedbackBean.getQuestinPlanID());
                    bundle.putSerializable("paperBean", bean);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    requestSetTIKUFeedBackReaded(feedbackBean.getId(), SharedUtil.getTkUserId(getApplicationContext()));
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss button: deletes the local row and reports it read without opening
                    // any screen.
                    dialog.dismiss();
                    //删除
                    FeedBackTableUtil.deleteOneFeedBack(OffDoTiKu1Activity.this, feedbackBean);
                    requestSetTIKUFeedBackReaded(feedbackBean.getId(), SharedUtil.getTkUserId(getApplicationContext()));
                }
            });


        }

    }



    /**
     * 通知服务端该反馈已读
     * @param feedBackId
     * @param userId
     */
    private void requestSetTIKUFeedBackReaded(String feedBackId, String userId) {
        // Without a network connection no request is sent, and by then the caller has already
        // deleted the local row.
        if (HttpUtil.checkNet(this)) {
            SharedUtil.getPushInfo(this);
            String requestUrl = SharedUtil.getSetTIKUFeedBackReadedUrl(userId, feedBackId);
            Map<String, String> params = new HashMap<String, String>();
            PostResquest.LogURL("龙题库",requestUrl,params,"问题反馈");
            // Queued on the shared Volley queue from SCApplication; the reply is only unwrapped by
            // URL.JSONTokener and logged.
            SCApplication.mQueue.add(new PostResquest(params, 1, requestUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String arg0) {
                    String json = URL.JSONTokener(arg0);
                    Log.i("龙题库",json);
                }
            }, null));

        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // position indexes popMenu in adapter order; a name that matches none of the four branches
        // only closes the popup.
        String menuName = popMenu.get(position).getName();
        if (menuName.equals("错题重做")){
            openErrorReworkActivity();
        }else if (menuName.equals("我的收藏")){
            openCollectActivity();
        }else if (menuName.equals("成绩统计")){
            openStatisticsActivity();
        }else if (menuName.equals("做题记录")){
            openHistoryActivity();
        }
        // The popup is dismissed after any screen has been started, and also when nothing matched.
        morePopupwindow.dismiss();
    }
}
