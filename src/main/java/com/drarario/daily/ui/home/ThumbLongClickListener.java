/*
 * Long-press handler for the video thumbnail that reruns video parsing through
 * registerVideoCallbacks and returns false, so the press is not reported as consumed.
 */
package com.drarario.daily.ui.home;

import android.view.View;

final class ThumbLongClickListener implements View.OnLongClickListener {
	final VideoFragment fragment;

	ThumbLongClickListener(VideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onLongClick(View v) {
		fragment.registerVideoCallbacks();
		return false;
	}
}
