/*
 * Loads the wrong answers for one paper in the background and resets them for a fresh attempt,
 * using fields and the handler from BaseOffErrorActivity. onCreate sets the layout, starts at
 * index 0 and builds the views before the load begins.
 */
package com.mivadex.longtiku.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivadex.longtiku.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class OffErrorActivity extends BaseOffErrorActivity
{
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    public ImageView livingImage;
    public ImageView closeImage;
    public RelativeLayout livingLayout;
    public boolean mLivingPicVisible;
    public boolean livingFirstFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiku_do);
        index=0;
        initView();
        requestDBData();

    }



    /**
     * 获取数据
     */
    private void requestDBData() {
        createDialog();
        // The database reads run off the UI thread; the inherited handler picks up the results.
        Thread thread = new Thread(){
            @Override
            public void run() {

                typeNameTowList = helper.getErrorCardTypeNameTow(questionID, paperID);
                cBeanList = helper.getErrorCard(questionID, paperID, typeNameTowList);

                // Flattens the per-type groups into one list in group order, numbering across
                // groups: groups of 2 and 3 questions become 1 to 5.
                cloneList = new ArrayList<>();
                for (int i=0; i< cBeanList.size(); i++){
                    cloneList.addAll(cBeanList.get(i));
                }
                for (int i=0; i<cloneList.size(); i++){
                    cloneList.get(i).setQuestionNum(String.valueOf(i+1));
                    // The saved answer, correctness and state are cleared, so every question
                    // starts unanswered.
                    cloneList.get(i).setmAnswer("");
                    cloneList.get(i).setIsRight("0");
                    cloneList.get(i).setState("0");
                }
                total = cloneList.size();
                Message message = Message.obtain();
                message.what = 1;
                // Message 1 is sent only after cloneList and total are set.
                handler.sendMessage(message);

            }
        };
        thread.start();
    }
}
