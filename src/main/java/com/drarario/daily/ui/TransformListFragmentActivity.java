/*
 * Hosts a TransformListFragment inside the base embedding activity: the base passes a bundle to
 * createFragment, which logs it and passes it on to TransformListFragment.newInstance, while
 * onCreate and onDestroy only add debug logs.
 */
package com.drarario.daily.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;
import com.drarario.daily.ui.home.TransformListFragment;
import com.drarario.daily.util.Logger;

public class TransformListFragmentActivity extends UIEmbedFragmentActivity {

	private static final String TAG = TransformListFragmentActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(TAG, "onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.debug(TAG, "onDestroy");
	}

	@Override
	public final Fragment createFragment(Bundle bundle) {
		Logger.debug(TAG, "instanceEmbedUIFragment args: " + bundle);
		return TransformListFragment.newInstance(bundle);
	}

}
