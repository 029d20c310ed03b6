/*
 * Hosts a FramesetFragment inside an InnerFragmentActivity and closes itself once the camera
 * sticker manager reports a finished publish. It registers with that shared singleton in onCreate
 * and unregisters in onDestroy, so the singleton keeps no reference to a destroyed activity.
 */
package com.drarario.daily.ui.material.set;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIHelper;
import com.drarario.daily.logic.camera.CameraStickerManager;
import com.drarario.daily.ui.material.InnerFragmentActivity;

public class FramesetInnerFragmentActivity extends InnerFragmentActivity implements CameraStickerManager.PublishListener {

	private static final String TAG = FramesetInnerFragmentActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CameraStickerManager.getInstance().addPublishListener(this);
	}

	@Override
	public final Fragment createFragment(Bundle savedInstanceState) {
		return FramesetFragment.newInstance(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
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
		// Each publish-finished callback ends this screen, so a publish started from the frame set
		// returns the user to the previous screen.
		exitActivity();
	}

	@Override
	public final void initStatusBar() {
	}

}
