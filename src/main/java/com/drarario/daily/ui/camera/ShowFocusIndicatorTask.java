package com.drarario.daily.ui.camera;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

/**
 * Moves the focus indicator to a touch point and plays a shrink-in animation. It does nothing once
 * the activity is no longer created or has no focus view.
 */
final class ShowFocusIndicatorTask implements Runnable {
	final CameraActivity activity;
	final MotionEvent event;

	ShowFocusIndicatorTask(CameraActivity activity, MotionEvent motionEvent) {
		this.activity = activity;
		this.event = motionEvent;
	}

	@Override
	public final void run() {
		if ((!activity.created) || (activity.focusIndexView == null))
			return;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(activity.focusIndexView.getLayoutParams());
		// center the 120px focus indicator on the touch point
		layoutParams.setMargins((int) event.getX() - 60, (int) event.getY() - 60, 0, 0);
		activity.focusIndexView.setLayoutParams(layoutParams);
		activity.focusIndexView.setVisibility(View.VISIBLE);
		// Scales from 3x down to 1x around the view's own centre (RELATIVE_TO_SELF,
		// pivot 0.5) over 600 ms.
		ScaleAnimation scaleAnimation = new ScaleAnimation(3.0F, 1.0F, 3.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		scaleAnimation.setDuration(600L);
		activity.focusIndexView.startAnimation(scaleAnimation);
	}
}
