/*
 * Hosts one fragment, supplied by the subclass through createFragment, inside a single container,
 * after applying launch options read from the intent extras. Those extras choose the requested
 * orientation and whether a top overlay view is shown. When shown, a touch on the overlay closes
 * the screen after a short delay, and the overlay is tinted once a delay tied to the slide
 * animation resource has passed. Back presses and overlay touches both go through closeInner,
 * which lets the hosted fragment cancel the close before the overlay is cleared and exitActivity
 * runs.
 */
package com.drarario.daily.ui.material;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.drarario.daily.BaseFragment;
import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.ui.TransformUIParam;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

public abstract class InnerFragmentActivity extends BaseFragmentActivity {

	private static final String logTag = InnerFragmentActivity.class.getSimpleName();

	/**
	 * -1 is kept when the extra is absent, and it matches no orientation case below.
	 */
	protected int screenMode = -1;
	protected boolean withMargin = false;
	
	protected BaseFragment innerFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			screenMode = extras.getInt("param_ui_screen_mode", screenMode);
			withMargin = extras.getBoolean("param_inner_with_margin", false);
		}
		// Only 0, 1 and 4 request an orientation; any other value, including the default -1,
		// leaves the current request unchanged.
		switch (screenMode) {
		case 0:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 4:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		default:
			break;
		}
		setContentView(R.layout.activity_inner_fragment);
		View topView = findViewById(R.id.top_view);
		if (withMargin) {
			View.OnTouchListener touchListener = new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// This listener consumes every touch event, down and up alike, and only the
					// up event posts a delayed closeInner call.
					if (event.getActionMasked() == MotionEvent.ACTION_UP) {
						Handler handler = new Handler(Looper.getMainLooper());
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								closeInner();
							}
						}, 100L);
					}
					return true;
				}
			};
			topView.setOnTouchListener(touchListener);
			Handler handler = new Handler(Looper.getMainLooper());
			// The tint waits 200 ms plus the integer resource, so a value of 300 applies it 500 ms
			// after onCreate.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (topView != null) {
						topView.setBackgroundColor(getResources().getColor(com.yy.huanju.R.color.color_trans_black_30));
					}
				}
			}, 200L + getResources().getInteger(R.integer.slide_anim_duration_once));
		}
		// A GONE overlay is neither drawn nor touchable, so without the margin flag nothing but
		// back can close the screen.
		topView.setVisibility(withMargin ? View.VISIBLE : View.GONE);
		if (extras != null) {
			TransformUIParam param = (TransformUIParam) extras.getSerializable("key_transform_param_ui_object");
			if (param != null) {
				// The flag is cleared on the object read back from the extras before those same
				// extras are handed to createFragment.
				param.UISlidingBack = false;
			}
		}
		// The cast requires the subclass to return a BaseFragment, or onCreate throws
		// ClassCastException.
		innerFragment = (BaseFragment) createFragment(extras);
		replaceFragment(innerFragment, false, null);
	}

	private void closeInner() {
		// The fragment is consulted only while attached; a true result means it handled the back
		// itself and the activity stays open.
		if (innerFragment != null && innerFragment.getActivity() != null) {
			if (innerFragment.handleConfirmBack(innerFragment.getActivity(), null)) {
				return;
			}
		}
		if (findViewById(R.id.top_view) != null) {
			// Clearing the tint before exitActivity removes the dark overlay from whatever is
			// drawn while the activity leaves.
			findViewById(R.id.top_view).setBackgroundColor(getResources().getColor(R.color.color_transparent));
		}
		exitActivity();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// Super is not called, so closing always goes through closeInner.
		closeInner();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (innerFragment != null) {
			// Drops the reference so closeInner no longer consults a fragment after destruction.
			innerFragment = null;
		}
	}
	
	protected abstract Fragment createFragment(Bundle data);
	
	private void replaceFragment(Fragment new_fragment, boolean addToBackStack, String tag) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		transaction.replace(R.id.inner_container, new_fragment);
		try {
			// commitAllowingStateLoss avoids the exception a plain commit throws after state is
			// saved; any other failure is only logged and the container stays empty.
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
			Logger.error(logTag, e);
		}
	}
	
}
