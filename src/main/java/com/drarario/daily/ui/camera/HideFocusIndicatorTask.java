/*
 * Hides the focus indicator, doing nothing if the activity isn't marked created or has no
 * indicator view.
 */
package com.drarario.daily.ui.camera;

import android.view.View;

final class HideFocusIndicatorTask implements Runnable {
	final CameraActivity activity;

	HideFocusIndicatorTask(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if ((!activity.created) || (activity.focusIndexView == null))
			return;
		activity.focusIndexView.setVisibility(View.INVISIBLE);
	}
}
