/*
 * Hosts MaterialTextInfoFragment inside an inner-fragment activity and closes itself when the
 * camera sticker manager reports that publishing has finished. It registers as a publish listener
 * in onCreate and unregisters in onDestroy, so the singleton stops calling this activity once it
 * is destroyed.
 */
package com.drarario.daily.ui.material;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIHelper;
import com.drarario.daily.logic.camera.CameraStickerManager;

public class MaterialTextInfoInnerFragmentPartActivity extends InnerFragmentActivity implements CameraStickerManager.PublishListener {

	@SuppressWarnings("unused")
	private static final String TAG = MaterialTextInfoInnerFragmentPartActivity.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CameraStickerManager.getInstance().addPublishListener(this);
	}
	
	@Override
	protected final Fragment createFragment(Bundle bundle) {
		return MaterialTextInfoFragment.newInstance(bundle);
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
		finish();
		UIHelper.overridePendingSlideOut(this, true);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { }

	@Override
	public final void onPublishFinished() {
		// A finished publish closes the screen through the same path as exitActivity, slide-out
		// included.
		exitActivity();
	}
	
}
