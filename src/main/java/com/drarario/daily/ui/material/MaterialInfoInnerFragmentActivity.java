/*
 * Hosts a MaterialInfoFragment built from the bundle passed to createFragment, and closes itself
 * once the camera sticker manager reports that a publish has finished. It registers as a publish
 * listener in onCreate and unregisters in onDestroy, so the callbacks stop with the activity.
 * Swipe-back priority comes from UIHelper.alwaysFalse.
 */
package com.drarario.daily.ui.material;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIHelper;
import com.drarario.daily.logic.camera.CameraStickerManager;

public class MaterialInfoInnerFragmentActivity extends InnerFragmentActivity implements CameraStickerManager.PublishListener {

	private static final String TAG = MaterialInfoInnerFragmentActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CameraStickerManager.getInstance().addPublishListener(this);
	}

	@Override
	protected final Fragment createFragment(Bundle savedInstanceState) {
		return MaterialInfoFragment.newInstance(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CameraStickerManager.getInstance().removePublishListener(this);
	}

	@Override
	public boolean swipeBackPriority() {
		return UIHelper.alwaysFalse();
	}

	@Override
	public final void onPublishFinished() {
		exitActivity();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
