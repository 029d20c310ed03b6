/*
 * Hosts the interest picker fragment on a screen that the back key cannot leave. Once the fragment
 * reports a choice, the activity records that interests are set, returns RESULT_OK, opens the main
 * screen and finishes. showInterestFragment configures the fragment with back and swipe-back
 * disabled and installs a listener that removes itself before driving onInterestFinished.
 */
package com.drarario.daily.user;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.UIHelper;
import com.drarario.daily.R;
import com.drarario.daily.controller.InterestController;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.ui.TransformUIParam;
import com.drarario.daily.util.Logger;

/** 用户兴趣设置界面 */
public class UserInterestActivity extends BaseFragmentActivity {
	private static final String TAG = UserInterestActivity.class.getSimpleName();
	private InterestController controller;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_interest);
		controller = new InterestController();
		showInterestFragment();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.info(TAG, "onDestroy");
		if (controller != null) {
			controller.setCallback(null);
			controller = null;
		}
	}
	
	@Override
	public void onBackPressed() {
		// 屏蔽返回键
	}
	
	public void showInterestFragment() {
		final UserInterestFragment fragment = new UserInterestFragment();
		fragment.setListener(new UserInterestFragment.OnSelectedListener() {
			// The success flag is ignored: any reported change removes this listener and leaves
			// the screen.
			public void onSelectionChanged(boolean success) {
				fragment.setListener((UserInterestFragment.OnSelectedListener) null);
				onInterestFinished();
			}
		});
		Bundle b = new Bundle();
		TransformUIParam params = new TransformUIParam();
		params.UIBack = false;
		params.UISlidingBack = false;
		// The UI param goes under the fragment's argument key with both back options off.
		b.putSerializable("key_transform_param_ui_object", params);
		fragment.setArguments(b);
		replaceFragment(fragment, false, false, null);
	}

	/** 完成兴趣选择之后进行跳转, 并关闭当前Activity */
	private void onInterestFinished() {
		// Runs only while the base activity reference is set.
		if (null != activity) {
			ConfigCache2.getInstance().setUserInterestSet(true);
			activity.setResult(Activity.RESULT_OK); UIHelper.openMainWithTab(activity, -1, false);
			finish();
		}
	}

	/** 在Activity中替换一个Fragment */
	private void replaceFragment(Fragment ft, boolean addToBackStack, boolean removeExisting, String tag) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		// Replaces whatever sits in main_container; showInterestFragment passes addToBackStack
		// false, so no back-stack entry is added.
		fragmentTransaction.replace(R.id.main_container, ft);
		if (addToBackStack) {
			fragmentTransaction.addToBackStack(tag);
		}
		try {
			// commitAllowingStateLoss lets the commit go through even after the activity state has
			// been saved, and any exception that remains is logged instead of crashing.
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}
}
