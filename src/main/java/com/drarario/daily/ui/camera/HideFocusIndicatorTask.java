package com.drarario.daily.ui.camera;

import android.view.View;

final class HideFocusIndicatorTask implements Runnable {
	final CameraActivity this$0;

	HideFocusIndicatorTask(CameraActivity this$0) {
		this.this$0 = this$0;
	}

	@Override
	public final void run() {
		// Hides the focus indicator, but not after teardown or before the view exists.
		if ((!this$0.created) || (this$0.focusIndexView == null))
			return;
		this$0.focusIndexView.setVisibility(View.INVISIBLE);
	}
}
