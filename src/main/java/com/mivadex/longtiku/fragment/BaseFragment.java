/*
 * Shared base for the app's fragments. It builds a cancelable loading dialog in onCreate and
 * offers an exit-confirmation dialog. When MainActivity is the host, it handles a back press by
 * popping the current fragment's own or child back stack before offering to exit. Subclasses may
 * override the empty hooks onFragmentBackRoot and onFragmentResult. hideKeyboard and showKeyboard
 * act on whichever view holds focus in the host activity.
 */
package com.mivadex.longtiku.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mivadex.longtiku.R;
import com.mivadex.longtiku.activity.MainActivity;
import com.mivadex.longtiku.util.DialogUtil;

public class BaseFragment extends Fragment {
	/**
	 * Created in onCreate, so it is null before that callback runs; subclasses such as
	 * ChildClassFragment declare their own pd field, which hides this one.
	 */
	public ProgressDialog pd;

	String TAG = "BaseFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pd = new ProgressDialog(this.getActivity());
		pd.setMessage(getText(R.string.pd_loading));
		pd.setCancelable(true);
	}

	/**
	 * Kept in a field so both button listeners can dismiss the dialog that showAlert returned and
	 * assigned here.
	 */
	private Dialog alert;

	/**
	 * 显示退出对话框
	 */
	public void showExit() {
		alert = DialogUtil.showAlert(this.getActivity(), "温馨提示", "是否退出龙题库?",
				"立即退出", "我再玩会",new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						alert.dismiss();
						getActivity().finish();
					}
				},new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						alert.dismiss();
					}
				});
	}

	public void onFragmentBackRoot() {

	}

	/**
	 * Acts only when MainActivity is the host. For the three listed fragment types, the outer back
	 * stack is popped first, then the child stack. The exit dialog appears only when both stacks
	 * are empty, when the fragment has no manager, or when it is any other type.
	 */
	public void onFragmentBackPressed() {

		Activity activity = getActivity();
		if (activity instanceof MainActivity) {
			BaseFragment bf = ((MainActivity) getActivity()).getCurrentFragment();

			if (bf instanceof MainType1Fragment || bf instanceof DownloadFragment || bf instanceof DiscoveryFragment) {
				
				if (bf.getFragmentManager() != null) {
					if (bf.getFragmentManager().getBackStackEntryCount() > 0) {
						bf.getFragmentManager().popBackStack();
					}
					else if(bf.getChildFragmentManager().getBackStackEntryCount() > 0){
						bf.getChildFragmentManager().popBackStack();
					}
					else {
						showExit();
					}
				} else {
					showExit();
				}
			} else {
				showExit();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onFragmentResult(Bundle data) {

	}

	public void hideKeyboard() {
		if (this.getActivity() != null) {
			InputMethodManager im = (InputMethodManager) this.getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (im == null)
				return;
			View currentFoucs = this.getActivity().getCurrentFocus();
			if (currentFoucs != null) {
				im.hideSoftInputFromWindow(currentFoucs.getWindowToken(), 0); // 隐藏键盘
			}
		}
	}

	public void showKeyboard() {
		if (this.getActivity() != null) {
			InputMethodManager im = (InputMethodManager) this.getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			View currentFoucs = this.getActivity().getCurrentFocus();
			if (im != null && currentFoucs != null)
				im.showSoftInput(currentFoucs, 0);
		}
	}
	
}
