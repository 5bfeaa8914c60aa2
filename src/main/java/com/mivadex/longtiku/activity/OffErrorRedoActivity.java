/*
 * Shows the user's wrong-answer papers from the offline database so they can be redone or cleared.
 * Each time the screen starts, the cards marked "-1" are grouped by paper into a list with an
 * error count. A queued handler message then attaches the adapter and hides the progress dialog.
 * Tapping a row opens the per-paper error screen. Tapping a row's delete icon asks for
 * confirmation, zeroes that paper's error count, updates its cards on a worker thread and drops
 * the row.
 */
package com.mivadex.longtiku.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.mivadex.longtiku.bean.OffLinePaperBean;
import com.mivadex.longtiku.db.OffLineDBHelper;
import com.mivadex.longtiku.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 错题重做界面
 *
 */
@SuppressLint("HandlerLeak")
public class OffErrorRedoActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Used as the context for the database helper, dialogs, the inflater and starting activities.
     */
    private Context mContext;
    private OffLineDBHelper helper;
    /**
     * Rows of the list, one per paper with at least one wrong card, in the order built by
     * getCollectFrror.
     */
    private ArrayList<OffLinePaperBean> pBeanList;

    private ListView error_list;
    private BaseAdapter myAdapter;
    /**
     * The launching intent's extras, which are reused and extended when opening a paper.
     */
    private Bundle bundle;

    private ProgressDialog pd;
    private Dialog alert;

    /**
     * Key for the database helper and every query here. It is read from the extras, so a launch
     * without "questionID" fails in onCreate.
     */
    private String questionID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_rework);
        mContext = this;

        // getExtras is assumed non-null, since questionID is read from it straight away.
        bundle = getIntent().getExtras();
        questionID = bundle.getString("questionID");
        helper = OffLineDBHelper.getInstance(mContext, questionID);

        initView();
    }

    /**
     * 初始化View
     */
    public void initView() {
        View topView = findViewById(R.id.error_top);
        ((TextView) topView.findViewById(R.id.header_title)).setText("错题重做");
        ImageButton backBtn = (ImageButton) topView.findViewById(R.id.header_back);
        backBtn.setOnClickListener(this);
        backBtn.setVisibility(View.VISIBLE);

        error_list = (ListView) findViewById(R.id.error_list);
        error_list.setCacheColorHint(0);
        error_list.setOnItemClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The data is reloaded on every start, so returning from a redo screen shows fresh error
        // counts.
        initData();
    }

    /**
     * 初始化数据库数据
     */
    private void initData() {
        creatProgrssDialog();
        // The list assigned here is replaced by the grouped result that getCollectFrror builds on
        // the next line.
        pBeanList = helper.getErrorPaper(questionID);
        getCollectFrror(questionID);
        Message message = Message.obtain();
        message.what = 2;
        // sendMessage only queues the message, and the handler runs after this method returns.
        // pd.show() below therefore takes effect before the handler's dismiss.
        mHandler.sendMessage(message);
        pd.show();
    }

    /**
     * 获取错题试卷列表数据，按试卷统计错题数
     *
     * @param questionID
     */
    private void getCollectFrror(String questionID) {
        // Joins papers to their cards and keeps the cards whose isRight is "-1", so each row is
        // one wrong card. Ordering by card _id fixes which paper appears first.
        String sql = "select p.paperName,p.paperID,p.chapterName,p.startTime,p.doTime from  offLine_paper as p inner join offLine_card as c on p.paperID = c.paperID " +
                "where p.questionID=? and isRight=? order by c._id";
        Cursor cursor = helper.getWritableDatabase().rawQuery(sql, new String[]{questionID, "-1"});
        if (cursor != null) {
            // The list is rebuilt from scratch. The map points to the same bean objects, so the
            // count updates through it also change the list entries.
            pBeanList = new ArrayList<OffLinePaperBean>();
            Map<String, OffLinePaperBean> map = new HashMap<>();
            while (cursor.moveToNext()) {
                String paperID = cursor.getString(cursor.getColumnIndex("paperID"));
                // Example: rows for papers A, A, B give A with errorNum "2" and B with "1", listed
                // A then B.
                if (map.containsKey(paperID)) {
                    //包含
                    OffLinePaperBean bean = map.get(paperID);
                    // errorNum is kept as a String and must parse as an int. It is always set to
                    // "1" when a bean is created here.
                    int count = Integer.parseInt(bean.getErrorNum()) + 1;
                    bean.setErrorNum(String.valueOf(count));
                } else {
                    OffLinePaperBean bean = new OffLinePaperBean();
                    bean.setPaperID(paperID);
                    bean.setPaperName(cursor.getString(cursor.getColumnIndex("paperName")));
                    bean.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
                    bean.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
                    bean.setDoTime(cursor.getString(cursor.getColumnIndex("doTime")));
                    bean.setErrorNum("1");
                    map.put(paperID, bean);

                    pBeanList.add(bean);
                }
            }
        }
    }

    /**
     * 创建ProgressDialog
     */
    private void creatProgrssDialog() {
        pd = new ProgressDialog(mContext);
        pd.setMessage("Loading...");
        // Not cancelable, so the user cannot dismiss it and the handler alone closes it.
        pd.setCancelable(false);
    }

    /**
     * Runs on the main thread. Message 2 comes from initData and installs a new adapter on the
     * freshly built list. Message 1 comes from the delete worker thread and only closes the
     * dialog.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    pd.dismiss();
                    break;
                case 2:
                    pd.dismiss();
                    myAdapter = new MyAdapter();
                    error_list.setAdapter(myAdapter);
                    break;
            }
        }

    };

    /**
     * currentPosition is fixed when the dialog is built, from the tag on the tapped delete icon.
     */
    private void creatDialog(final int currentPosition) {// 删除该试卷错题弹框
        alert = DialogUtil.showAlert(mContext, "温馨提示", "确认要删除吗？", "确认",
                "取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String paperID = pBeanList.get(currentPosition).getPaperID();

                        OffLinePaperBean bean = pBeanList.get(currentPosition);
                        // The paper row is stored with an error count of "0" before its cards are
                        // updated in the background.
                        bean.setErrorNum("0");
                        helper.updatePaper(bean);

                        deleteError(paperID);

                        // The row is removed at once, without waiting for the worker thread, and
                        // the adapter is told to redraw.
                        pBeanList.remove(currentPosition);
                        myAdapter.notifyDataSetChanged();

                        alert.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.error_img:// 删除该试卷错题
                // The tag is the row position that getView stored on the icon.
                int position = (Integer) v.getTag();
                creatDialog(position);
                break;
        }
    }

    /**
     * @param paperID
     * @Title: deleteError
     * @Description: 删除该试卷错题
     */
    private void deleteError(final String paperID) {
        // The card update runs off the main thread. Its handler message 1 comes back to the main
        // thread to dismiss the progress dialog.
        Thread thead = new Thread(new Runnable() {

            @Override
            public void run() {
                helper.updateErrorPaperCard(questionID, paperID, "-1");
                Message message = Message.obtain();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });
        thead.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(mContext, OffErrorActivity.class);
        // The same extras bundle that launched this screen is reused, so its existing keys are
        // passed on together with the selected paper.
        bundle.putSerializable("paperBean", pBeanList.get(position));
        bundle.putString("questionID", questionID);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * 错题列表adapter
     *
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pBeanList == null ? 0 : pBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return pBeanList == null ? null : pBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Views are inflated and their children looked up only once. Recycled views reuse the
            // holder saved in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_erroradapter, parent, false);

                ViewHolder vh = new ViewHolder();

                vh.deleteIv = (ImageView) convertView.findViewById(R.id.error_img);

                vh.paperNameTV = (TextView) convertView.findViewById(R.id.error_title);
                vh.paperTimeTV = (TextView) convertView.findViewById(R.id.error_con);
                convertView.setTag(vh);
            }

            ViewHolder vh = (ViewHolder) convertView.getTag();

            // The position is refreshed on every bind because recycled rows move to other
            // positions.
            vh.deleteIv.setTag(position);
            vh.deleteIv.setOnClickListener(OffErrorRedoActivity.this);

            OffLinePaperBean bean = pBeanList.get(position);
            // Example: chapter "C1", paper "P", 3 errors gives "[C1]P   (3)".
            vh.paperNameTV.setText("[" + pBeanList.get(position).getChapterName() + "]" + bean.getPaperName() + "   (" + bean.getErrorNum() + ")");
            vh.paperTimeTV.setText(bean.getStartTime());
            return convertView;
        }

    }

    /**
     * 缓存
     *
     */
    private class ViewHolder {
        ImageView deleteIv;
        TextView paperNameTV, paperTimeTV;
    }

}
