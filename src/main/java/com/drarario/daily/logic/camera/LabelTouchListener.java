/*
 * Makes a press on a LabelView select that label on its overlay, using screen coordinates. The
 * event is never consumed, so the label's other touch handling still runs.
 */
package com.drarario.daily.logic.camera;

import android.view.MotionEvent;
import android.view.View;

import com.drarario.daily.ui.camera.custom.LabelView;
import com.drarario.daily.ui.camera.custom.MyImageViewDrawableOverlay;

final class LabelTouchListener implements View.OnTouchListener {

	final MyImageViewDrawableOverlay overlay;
	final LabelView label;

	LabelTouchListener(MyImageViewDrawableOverlay mOverlay, LabelView mLabel) {
		overlay = mOverlay;
		label = mLabel;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		final int action = event.getAction();

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				overlay.setCurrentLabel(label, event.getRawX(), event.getRawY());
				break;
		}
		// Returning false passes the event on, so the label's own handling still receives it.
		return false;
	}

}
