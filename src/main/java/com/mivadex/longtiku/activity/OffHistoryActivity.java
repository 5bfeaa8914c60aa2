/*
 * Lists the papers the user has worked on offline, each with its chapter and the question they
 * reached. On every resume a worker thread loads the done papers and sums the points of each
 * paper's correct cards. It then hands the list to the main-thread handler, which installs a new
 * adapter. The progress shown per row comes from a saved index in shared preferences. Tapping a
 * row passes the chapter and paper beans on to the history do screen.
 */
package com.mivadex.longtiku.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.bean.OffLineChapterBean;
import com.mivadex.longtiku.bean.OffLinePaperBean;
import com.mivadex.longtiku.db.OffLineDBHelper;

import java.util.ArrayList;

/**
 * 做题记录界面
 *
 */
@SuppressLint("HandlerLeak")
public class OffHistoryActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Used for the helper, the progress dialog, preferences lookups and inflation.
     */
    private Context mContext;
    /**
     * Set only by the handler from the worker's result, and null until the first load finishes.
     */
    private ArrayList<OffLinePaperBean> pBeanList;
    private OffLineDBHelper helper;
    private String questionID;
    private BaseAdapter myAdapter;
    private ListView history_list;
    private Bundle bundle;
    /**
     * Read from the launching extras. It is changed per click and sent back through the same
     * bundle.
     */
    private OffLineChapterBean chapterBean;
    /**
     * Created once in onCreate and shown again on each resume.
     */
    private ProgressDialog pd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_layout);

        mContext = this;
        bundle = getIntent().getExtras();
        chapterBean = (OffLineChapterBean) bundle.getSerializable("chapterBean");
        questionID = bundle.getString("questionID");

        helper = OffLineDBHelper.getInstance(mContext, questionID);
        creatProgrssDialog();

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume refreshes progress and points after returning from a paper.
        initData();
    }

    /**
     *
     * @Title: initView
     * @Description: 初始化View
     */
    private void initView() {
        View topView = findViewById(R.id.history_top);
        ((TextView) topView.findViewById(R.id.header_title)).setText("做题记录");
        ImageButton backBtn = (ImageButton) topView.findViewById(R.id.header_back);
        backBtn.setOnClickListener(this);
        backBtn.setVisibility(View.VISIBLE);

        history_list = (ListView) findViewById(R.id.history_list);
        history_list.setOnItemClickListener(this);
        history_list.setCacheColorHint(0);
    }

    /**
     *
     * @Title: initData
     * @Description: 初始化数据
     */
    private void initData() {
        Thread thread = new Thread() {

            @Override
            public void run() {
                super.run();
                // Runs on the worker thread. The loaded list is handed to the handler, which
                // replaces pBeanList before attaching a new adapter to it.
                ArrayList<OffLinePaperBean> list = helper.getDonePaper(questionID);
                for (int i = 0; i < list.size(); i++) {
                    initPoint(list.get(i));
                }
                Message message = Message.obtain();
                message.what = 1;
                message.obj = list;
                handler.sendMessage(message);
            }

        };
        // The dialog is shown before the thread starts, so the handler's later dismiss always
        // follows this show.
        pd.show();
        thread.start();
    }

    /**
     * 创建ProgressDialog
     */
    private void creatProgrssDialog() {
        pd = new ProgressDialog(mContext);
        pd.setMessage("Loading...");
        pd.setCancelable(false);
    }

    /**
     *
     * @Title: getQId
     * @Description: 得到历史答题位置
     * @param context
     * @param questionId
     * @param paperId
     * @return String
     */
    private String getQId(Context context, String questionId, String paperId) {
        // The preferences file is named by the question bank ID and keyed by paper ID. A paper
        // with no saved entry yields "0".
        SharedPreferences infoCollect = context.getSharedPreferences(questionId, Context.MODE_PRIVATE);
        String History_qID = infoCollect.getString(paperId, "0");
        return History_qID;
    }

    /**
     * 初始化得分点
     *
     * @param pBean
     */
    private void initPoint(OffLinePaperBean pBean) {
        // Only cards with isRight "1" count toward the score.
        String sql = "select point from offLine_card where questionID=? and paperID=? and isRight=?";
        Cursor cursor = helper.getWritableDatabase().rawQuery(sql,
                new String[] { pBean.getQuestionID(), pBean.getPaperID(), "1" });
        int count = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int score = cursor.getInt(cursor.getColumnIndex("point"));
                // Example: correct cards worth 2, 3 and 5 points give a total of "10".
                count += score;
            }
            cursor.close();
            // totalPoint is set only when a cursor is returned. With no matching cards it becomes
            // "0".
            pBean.setTotalPoint(String.valueOf(count));
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    pd.dismiss();
                    // The worker's list replaces the field here on the main thread, so the adapter
                    // built next reads the new data.
                    pBeanList = (ArrayList<OffLinePaperBean>) msg.obj;
                    myAdapter = new MyAdapter();
                    history_list.setAdapter(myAdapter);
                    myAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
        }
    }

    /**
     * 跳转至做题界面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        OffLinePaperBean bean = pBeanList.get(position);
        // The shared chapter bean takes the chapter name of the chosen paper before it is re-sent.
        chapterBean.setChapterName(bean.getChapterName());
        bundle.putSerializable("chapterBean", chapterBean);
        bundle.putSerializable("paperBean", bean);
        // A "chaper" value of "1" is added for the next screen to read.
        bundle.putString("chaper", "1");
        Intent intent = new Intent(this, OffHistoryDoActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     *
     * @ClassName: MyAdapter
     * @Description: 做题历史Adapter
     *
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return (pBeanList == null ? 0 : pBeanList.size());
        }

        @Override
        public Object getItem(int position) {
            return (pBeanList == null ? null : pBeanList.get(position));
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_adapter_history, parent, false);
                holder.titleTv = (TextView) convertView
                        .findViewById(R.id.sta_title);
                holder.conTv = (TextView) convertView
                        .findViewById(R.id.sta_con);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            OffLinePaperBean sb = pBeanList.get(position);
            holder.titleTv.setText("[" + sb.getChapterName() + "]  "
                    + sb.getPaperName());
            holder.titleTv.setTextColor(Color.BLACK);
            // Defaults to question 1 when the saved value is not a number, since the exception is
            // swallowed.
            int n = 1;
            try {
                // The stored value is a zero-based index, so "0" shows as question 1 and "4" as
                // question 5.
                n = Integer.parseInt(getQId(mContext, sb.getQuestionID(), sb.getPaperID())) + 1;
            } catch (Exception e) {
            }
            holder.conTv.setText("当前进度：" + "" + " 第 " + n + " 题");
            holder.conTv.setTextColor(Color.BLACK);
            return convertView;
        }

    }

    /**
     * Caches a row's title and progress text views in the row's tag.
     */
    class ViewHolder {
        TextView titleTv, conTv;
    }

}
