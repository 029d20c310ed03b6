/*
 * Reacts to the shared ImageProcessor's frame-state callback on behalf of the editor activity it
 * is built with. It shows or hides that activity's clear-frame button. When the button ends up
 * visible, it also resizes the image container and the sticker background to the processor size.
 */
package com.drarario.daily.ui.camera;

import android.view.View;
import android.view.ViewGroup;

import com.drarario.daily.logic.camera.CameraStickerManager;
import com.drarario.daily.logic.camera.ImageProcessor;
import com.drarario.daily.ui.camera.stickercenter.StickerCenterManager;
import com.drarario.daily.util.Logger;

/**
 * 清除基础框按钮可见性回调
 */
final class FrameChangeListener implements ImageProcessor.ProcessorCallback {

	/**
	 * Held so the callback can reach the activity's package-private clearFrameView and
	 * resizeImageContainer.
	 */
	final PhotoProcessStickerEditorActivity activity;

	FrameChangeListener(PhotoProcessStickerEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFrameStateChanged(boolean show) {
		activity.clearFrameView.setVisibility(show ? View.VISIBLE : View.GONE);
		// The visibility is read back after being set, so frameShown matches show, and the logged
		// value is what the view now holds.
		boolean frameShown = activity.clearFrameView.getVisibility() == View.VISIBLE;
		Logger.debug(PhotoProcessStickerEditorActivity.TAG, "onImageConfigOnResume.onFrameChanged -> " + frameShown);
		if (frameShown) {
			activity.resizeImageContainer();
			// 同步贴纸背景尺寸
			CameraStickerManager.getInstance();
			StickerCenterManager scm = CameraStickerManager.getStickerCenter();
			// The sticker background may be absent; then only the image container is resized. Both
			// are sized from processorWidth and getProcessorHeight, so the two stay the same size.
			if (scm.backgroundImage != null) {
				ViewGroup.LayoutParams layoutParams = scm.backgroundImage.getLayoutParams();
				layoutParams.width = ImageProcessor.getInstance().config.processorWidth;
				layoutParams.height = ImageProcessor.getInstance().getProcessorHeight();
				scm.backgroundImage.setLayoutParams(layoutParams);
			}
		}
	}
}
