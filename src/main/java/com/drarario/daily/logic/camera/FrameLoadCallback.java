/*
 * Receives the asynchronously loaded frame bitmap, closes the loading dialog and sets the frame
 * through CameraStickerManager.setStickerBitmap. It records the frame's landscape state and
 * rotation in ImageProcessor, which attachContainer reads later. The done callback runs on success
 * and on failure.
 */
package com.drarario.daily.logic.camera;

import android.app.Dialog;
import android.graphics.Bitmap;

import com.drarario.daily.api.model.Frame;
import com.drarario.daily.util.ImageUtils;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

import sg.bigo.common.ToastUtils;

final class FrameLoadCallback implements ImageUtils.OnBitmapLoadedListener {

	final CameraStickerManager manager;
	final Dialog loadingDialog;
	final boolean fromCamera;
	final Frame frame;
	final CameraStickerManager.DoneCallback callback;

	FrameLoadCallback(CameraStickerManager mManager, Dialog mLoadingDialog, boolean mFromCamera, Frame mFrame, CameraStickerManager.DoneCallback mCallback) {
		this.manager = mManager;
		this.loadingDialog = mLoadingDialog;
		this.fromCamera = mFromCamera;
		this.frame = mFrame;
		this.callback = mCallback;
	}

	@Override
	public final void onBitmapLoaded(final Bitmap bitmap) {
		// hide dialog
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// process load result.
		if (bitmap == null) {
			// The done callback is still called, so a MaterialsLoader batch waiting on this frame
			// completes.
			ToastUtils.show(R.string.s_dialog_frame_create_failed, 0);
			if (callback != null) {
				callback.onDone();
			}
		} else {
			// Clearing the degree first means a non-landscape frame never keeps the 90 degrees
			// left by an earlier frame.
			ImageProcessor.getInstance().setStickerFrameRotateDegree(0);// reset FIRST.
			boolean isLandscapeBitmap = ImageUtils.isLandscapeBitmap(bitmap);
			ImageProcessor.getInstance().setLandscapeConfig("StickerImageManager.addStickerMaterial.callback", isLandscapeBitmap);// reset SECOND.

			if (fromCamera) {
				// rotate landscape bitmaps to portrait.
				Bitmap processBitmap = bitmap;
				// Only camera frames are turned to portrait. The stored degree of 90 is what
				// attachContainer checks before it rotates the frame view.
				if (isLandscapeBitmap) {
					processBitmap = ImageUtils.rotateBitmap(bitmap, 90);
					Logger.debug(CameraStickerManager.TAG, "addStickerMaterial, ImageUtils.rotate -> 90.");
					ImageProcessor.getInstance().setStickerFrameRotateDegree(90);
				}

				manager.setStickerBitmap(frame.id, processBitmap);

				// callback
				if (callback != null) {
					callback.onDone();
				}
			} else {
				manager.setStickerBitmap(frame.id, bitmap);
				if (callback != null) {
					callback.onDone();
				}
			}
		}
	}

}
