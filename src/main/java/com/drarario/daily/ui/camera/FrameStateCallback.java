package com.drarario.daily.ui.camera;

import android.view.View;

import com.drarario.daily.logic.camera.ImageProcessor;

final class FrameStateCallback
	implements ImageProcessor.ProcessorCallback {
	final CameraActivity this$0;

	FrameStateCallback(CameraActivity this$0) {
		this.this$0 = this$0;
	}

	@Override
	public final void onFrameStateChanged(boolean paramBoolean) {
		View localView = this$0.clearFrameView;
		int k = 0;
		if (paramBoolean)
			k = 0;
		else {
			k = 8;
		}
		localView.setVisibility(k);
	}
}
