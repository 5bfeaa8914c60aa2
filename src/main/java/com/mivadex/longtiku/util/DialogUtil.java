/*
 * Static helpers that give the user feedback: a restyled short toast, a two-button alert dialog,
 * and a reply-notice dialog filled from a FeedBackBean. showHttpError and showToast pass their
 * text through runOnUiThread to the private toast builder, so callers on any thread get the toast
 * built on the UI thread. The two dialog methods each inflate a layout, fill its text views,
 * attach the click listeners, show a Dialog with the alertdialog style and return it so the caller
 * can dismiss it later. No state is kept between calls.
 */
package com.mivadex.longtiku.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.bean.FeedBackBean;

public class DialogUtil {
	
	public static void showHttpError(Activity ac) {
    	showToast(ac, "网络不给力哦,请稍后重试");
    }

    /**
     * 输出Toast
     */
    public static void showToast(final Activity ac, final String text) {
    	// Any exception here, including the one from a null activity, is only printed, so the call
    	// never throws and no toast appears.
    	try {
    		ac.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					toast(ac, text);
				}});
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * 输出Toast
     */
    private static void toast(Activity ac, String text) {
        if(ac != null) {
	        // The toast is created with no text and its default view is restyled in place; the
	        // message is shown by the TextView appended below rather than by the toast's own text.
	        Toast toast = Toast.makeText(ac, null, Toast.LENGTH_SHORT);
	        LinearLayout ll = (LinearLayout) toast.getView();
	        ll.setBackgroundResource(R.drawable.pdf_buy_in_bg);
	        // Orientation 0 is horizontal, and together with vertical centering it keeps the added
	        // TextView in line with the background.
	        ll.setOrientation(0);
	        ll.setGravity(Gravity.CENTER_VERTICAL);
	        TextView tv = new TextView(ac);
	        // -1 and -2 are match-parent width and wrap-content height.
	        tv.setLayoutParams(new LayoutParams(-1, -2));
	        tv.setGravity(Gravity.CENTER_VERTICAL);
	        tv.setTextColor(ac.getResources().getColor(R.color.white));
	        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	        tv.setPadding(0, 0, 0, 0);
	        tv.setText(text);
	        ll.addView(tv);
	        toast.show();
        }
    }

    public static Dialog showAlert(Context c, String title, String msg, String posText, String defText, OnClickListener posClick, OnClickListener defClick) {
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null parent means the layout's root layout parameters are not applied
        // until the Dialog takes the view.
        View view = inflater.inflate(R.layout.dialog_alert, null);

        TextView titleTv = (TextView) view.findViewById(R.id.alert_title);
        titleTv.setText(title);

        TextView msgTv = (TextView) view.findViewById(R.id.alert_content);
        msgTv.setText(msg);


        Button posBtn = (Button) view.findViewById(R.id.alert_yes);
        Button defBtn = (Button) view.findViewById(R.id.alert_no);
        
        Dialog dialog = new Dialog(c, R.style.alertdialog);
        dialog.setContentView(view);
        // A null or empty posText hides the positive button, so showAlert(c, t, m, "", "OK", a, b)
        // gives a one-button dialog whose only button says OK and calls b.
        if (posText != null && !"".equals(posText)) {
            posBtn.setText(posText);
            posBtn.setOnClickListener(posClick);
        } else {
            posBtn.setVisibility(View.GONE);
        }
        // The default button is always shown, whatever defText holds.
        defBtn.setText(defText);

        defBtn.setOnClickListener(defClick);

        dialog.show();
        return dialog;
    }
	
	/**
	 * feedBackBeanData must not be null, since its title and reply are read in both branches.
	 */
	public static Dialog showFeedBackDialog(Context c,boolean isUserFeedBack, FeedBackBean feedBackBeanData, OnClickListener posClick, OnClickListener defClick) {
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.dialog_alert_feedback, null);

        TextView titleTv = (TextView) view.findViewById(R.id.alert_title);
        
        TextView questionNameTv = (TextView) view.findViewById(R.id.questionName_textView);
        TextView feedbackContentTv = (TextView) view.findViewById(R.id.feedbackContent_textView);
        TextView replyContentTv = (TextView) view.findViewById(R.id.replyContent_textView);
        
        Button posBtn = (Button) view.findViewById(R.id.alert_yes);
        Button defBtn = (Button) view.findViewById(R.id.alert_no);
        
        // True means a general feedback reply: only the dismiss button stays. False means an
        // error-report reply on a question: the label includes the question plan ID and a second
        // button calls posClick.
        if(isUserFeedBack){
        	titleTv.setText("您反馈的问题有回复了!");
            questionNameTv.setText("您反馈的问题:");
            feedbackContentTv.setText(feedBackBeanData.getTitle());
            replyContentTv.setText(feedBackBeanData.getReplyContent());
            posBtn.setVisibility(View.GONE);
        } else {
        	titleTv.setText("您提交的纠错有回复了!");
            questionNameTv.setText("在试题("+feedBackBeanData.getQuestinPlanID()+")中您反映:");
            feedbackContentTv.setText(feedBackBeanData.getTitle());
            replyContentTv.setText(feedBackBeanData.getReplyContent());
            posBtn.setText("去看看");
            posBtn.setOnClickListener(posClick);
        }
        
        defBtn.setText("我知道了");

        defBtn.setOnClickListener(defClick);
        
        // The dialog is created after the view is fully filled and wired, then shown with that
        // view as its content.
        Dialog dialog = new Dialog(c, R.style.alertdialog);
        dialog.setContentView(view);

        dialog.show();
        return dialog;
    }
	
	
}
