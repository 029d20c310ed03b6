/*
 * Shows or removes the activity's clear-frame view when the image processor reports a frame state
 * change.
 */
package com.drarario.daily.ui.camera;

import android.view.View;

import com.drarario.daily.logic.camera.ImageProcessor;

final class FrameStateCallback
	implements ImageProcessor.ProcessorCallback {
	final CameraActivity activity;

	FrameStateCallback(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFrameStateChanged(boolean visible) {
		View frameView = activity.clearFrameView;
		int visibility = View.VISIBLE;
		if (visible)
			visibility = View.VISIBLE;
		else {
			// GONE rather than INVISIBLE, so the hidden view also stops taking layout space.
			visibility = View.GONE;
		}
		frameView.setVisibility(visibility);
	}
}
