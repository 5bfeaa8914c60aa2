/*
 * Replays a finished offline paper in review mode. Answering, hand-in and the user's answer view
 * are switched off. If the paper's download database opens, a worker thread loads every card
 * grouped by type. It copies each card's saved state and answer from the offline card table,
 * numbers the cards in one flat list and signals the base handler. Message 1 is sent when there
 * are cards and 3 when every group is empty.
 */
package com.mivadex.longtiku.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.bean.OffLineCardBean;
import com.mivadex.longtiku.db.DownloadDBHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;

/*
 *          历史做题记录
 */
public class OffHistoryDoActivity extends BaseOffDoActivity {

    public boolean livingFirstFlag = true;
    /**
     * Shared singleton instance of the image loader library.
     */
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    public ImageView livingImage, closeImage;
    public RelativeLayout livingLayout;
    public boolean mLivingPicVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiku_do);
        isReplace = true;
        isJiaojuan = false;
        ismAnswer = false;
        chapterType = "1";
        try {
            // On IOException dHelper stays null and no data is requested.
            dHelper = new DownloadDBHelper(this, questionID);
        } catch (IOException e) {
            dHelper = null;
            e.printStackTrace();
        }
        initView();
        if (dHelper != null) {
            requestDBData();
        }

    }

    /**
     * Runs on the loader thread. It queries by paper and question ID through the base helper, and
     * if several rows match, the last row's state and answer are kept.
     */
    private void setAnswerAndState(OffLineCardBean card, String paperID, String qID) {
        String sql = "select * from offLine_card where paperID=? and qID=?";
        Cursor cursor = helper.getWritableDatabase().rawQuery(sql, new String[] { paperID, qID });
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    card.setState(cursor.getString(cursor.getColumnIndex("state")));
                    card.setmAnswer((cursor.getString(cursor.getColumnIndex("mAnswer"))));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @Title: requestDBData
     * @Description: 数据库请求数据
     */
    private void requestDBData() {
        createDialog();
        // 开启线程查询所有题
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Cards come from the download database, while answers and states come from the
                // offline card table through setAnswerAndState.
                cBeanList = dHelper.queryAllCard(paperID, typeNameTowList);
                if (!isempty(cBeanList)) {
                    cloneList = new ArrayList<OffLineCardBean>();
                    for (int i = 0; i < cBeanList.size(); i++) {
                        for (int j = 0; j < cBeanList.get(i).size(); j++) {
                            OffLineCardBean card = cBeanList.get(i).get(j);
                            // Each card is changed in place before its group is added, so
                            // cloneList holds the filled-in cards.
                            setAnswerAndState(card, paperID, cBeanList.get(i).get(j).getqID());
                        }
                        cloneList.addAll(cBeanList.get(i));
                    }

                    for (int i = 0; i < cloneList.size(); i++) {
                        // Numbering runs across all groups, 1 to total, in group order.
                        cloneList.get(i).setQuestionNum((i + 1) + "");
                    }
                    total = cloneList.size();
                    parseChapterBean();
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                }else{
                    Message message = Message.obtain();
                    // Message 3 tells the base handler that there is nothing to show.
                    message.what = 3;
                    handler.sendMessage(message);
                }
            }

            // Returns true when the outer list is empty or every group is empty. Example: [[],
            // [card]] gives false at the second group.
            private boolean isempty(ArrayList<ArrayList<OffLineCardBean>> cBeanList) {

                boolean flag = true;
                if (cBeanList.size() > 0){

                    for (int i = 0; i < cBeanList.size(); i++) {

                        if (cBeanList.get(i).size() > 0){
                            flag = false;
                            return flag;
                        }
                    }
                }
                return flag;
            }
        };
        thread.start();
    }

}
