/*
 * Hosts a MaterialInfoFragment from the given bundle, ties publish-listener registration to
 * onCreate and onDestroy, and exits when a publish finishes. Here exitActivity finishes the
 * activity and then applies UIHelper's slide-out transition. That transition therefore applies
 * both on publish completion and on any other exitActivity call.
 */
package com.drarario.daily.ui.material;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIHelper;
import com.drarario.daily.logic.camera.CameraStickerManager;

public class MaterialInfoInnerFragmentPartActivity extends InnerFragmentActivity implements CameraStickerManager.PublishListener {

	private static final String TAG = MaterialInfoInnerFragmentPartActivity.class.getSimpleName();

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
	public final void exitActivity() {
		// The slide-out override comes right after finish, which is when a pending exit transition
		// takes effect.
		finish();
		UIHelper.overridePendingSlideOut(this, true);
	}

	@Override
	public final void onPublishFinished() {
		exitActivity();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
