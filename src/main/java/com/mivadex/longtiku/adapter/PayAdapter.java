/*
 * Shows PayBean payment choices as buttons and keeps exactly one of them checked. Every getView
 * inflates a new row, which gets a left icon for the two payment names it knows and a right check
 * mark if its bean is checked. Tapping any button clears every bean's flag, sets the tapped one
 * and calls notifyDataSetChanged, so the redraw moves the check mark. The selection lives in the
 * beans themselves, where the list's owner can read it.
 */
package com.mivadex.longtiku.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.bean.PayBean;

import java.util.ArrayList;

public class PayAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Resources res;
    
    private ArrayList<PayBean> mList;

    public PayAdapter(Context context,ArrayList<PayBean> mList) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        res = context.getResources();
		this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@Override public void unregisterDataSetObserver(DataSetObserver observer){
		// A null observer is ignored instead of being passed to the base class.
		if(observer != null)
			super.unregisterDataSetObserver(observer);
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// convertView is ignored, so each call builds a new row and a new click listener.
    	View view = inflater.inflate(R.layout.item_adapter_pay, null);
    	Button btn = (Button) view.findViewById(R.id.pay_item);
    	PayBean bean = mList.get(position);
    	
    	Drawable left = null;
    	String name = bean.getName();
    	// Both names get the same icon; any other name gets no left icon.
    	if ("支付宝支付".equals(name)) {
    		left = res.getDrawable(R.drawable.alipayweb);
		} else if("支付宝客户端支付".equals(name)){
			left = res.getDrawable(R.drawable.alipayweb);
		}
    	
    	Drawable right = null;
    	if (bean.isCheck()) {
    		right = res.getDrawable(R.drawable.pay_y);
        }
    	btn.setCompoundDrawablesWithIntrinsicBounds(left, null, right,
				null);
    	btn.setText("  " + bean.getName());
    	
    	// Position 0 is tested first, so a one-item list gets the top selector.
    	if(position == 0){
        	btn.setBackgroundResource(R.drawable.user_top_selector);
        }else if(position == mList.size()-1){
        	btn.setBackgroundResource(R.drawable.user_bottom_selector);
        }else{
        	btn.setBackgroundResource(R.drawable.user_center_selector);
        }
    	
    	btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing every flag before setting one keeps at most one bean checked.
				for (int i = 0; i < mList.size(); i++) {
					PayBean bean = mList.get(i);
					bean.setCheck(false);
				}
				// Uses the position of the row whose getView created this listener.
				PayBean bean = mList.get(position);
				bean.setCheck(true);
				
				notifyDataSetChanged();
			}
		});
    	
        return view;
    }
}
