/*
 * Receives the asynchronously loaded paster bitmap, closes the loading dialog and adds the bitmap
 * as a sticker view whose id is recorded for getMaterialIds.
 */
package com.drarario.daily.logic.camera;

import android.app.Dialog;
import android.graphics.Bitmap;

import com.drarario.daily.api.model.Paster;
import com.drarario.daily.util.ImageUtils;
import com.drarario.xiaozu.R;

import sg.bigo.common.ToastUtils;

final class PasterLoadCallback implements ImageUtils.OnBitmapLoadedListener {

	final CameraStickerManager manager;
	final Dialog loadingDialog;
	final Paster paster;
	final CameraStickerManager.DoneCallback callback;

	PasterLoadCallback(CameraStickerManager mManager, Dialog mLoadingDialog, Paster mPaster, CameraStickerManager.DoneCallback mCallback) {
		this.manager = mManager;
		this.loadingDialog = mLoadingDialog;
		this.paster = mPaster;
		this.callback = mCallback;
	}

	@Override
	public final void onBitmapLoaded(final Bitmap bitmap) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// On failure only the toast is shown and the done callback is not invoked, unlike
		// FrameLoadCallback.
		if (bitmap == null) {
			ToastUtils.show(R.string.s_dialog_paster_create_fail, 0);
		} else {
			// Passing the paster id lets removeStickerView later remove the same id from the
			// recorded material ids.
			manager.addStickerWithId(paster.id, bitmap);
			if (callback != null) {
				callback.onDone();
			}
		}
	}

}
