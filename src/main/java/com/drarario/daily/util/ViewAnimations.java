/*
 * Builds and starts 300 ms view animations. One is a centred scale-up. The other two expand and
 * collapse a view by rewriting its layout height on every frame and requesting a new layout, and
 * they toggle its visibility at the start or end.
 */
package com.drarario.daily.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

/**
 * 界面动画
 */
public final class ViewAnimations {

	/**
	 * 缩放动画
	 */
	public static void scaleUp(View view) {
		// Scales from 1.0 to 1.5 around the view's centre. It is attached with setAnimation rather
		// than started with startAnimation as in the other methods.
		Animation scale = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scale.setDuration(300);
		view.setAnimation(scale);
	}

	/**
	 * @param targetHeight 动画执行后的高度
	 */
	public static void expand(final View view, final int targetHeight) {
		Animation anim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// At time 0 the height is set to 0 before the view becomes visible, so it grows
				// from nothing; with targetHeight 200, halfway sets 100.
				if (interpolatedTime == 0) {
					view.getLayoutParams().height = 0;
					view.requestLayout();
					view.setVisibility(View.VISIBLE);
				} else {
					view.getLayoutParams().height = (int) (targetHeight * interpolatedTime);
					view.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				// Reporting true tells the framework that this animation changes the view's
				// bounds.
				return true;
			}
		};
		anim.setDuration(300);
		view.startAnimation(anim);
	}

	/**
	 * @param targetHeight 动画开始时的高度
	 */
	public static void collapse(final View view, final int targetHeight) {
		Animation anim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// At the end the view is set to GONE instead of height 0, so its layout height
				// keeps the last frame's value. With targetHeight 200, halfway gives 100.
				if (interpolatedTime >= 1) {
					view.setVisibility(View.GONE);
				} else {
					int newHeight = targetHeight - (int) (targetHeight * interpolatedTime);
					view.getLayoutParams().height = newHeight;
					view.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		anim.setDuration(300);
		view.startAnimation(anim);
	}
}
