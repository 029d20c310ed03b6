/*
 * Click handler for the video player's back button that forwards the click to
 * VideoFragment.onBackClicked.
 */
package com.drarario.daily.ui.home;

import android.view.View;

final class PlayerBackClickListener implements View.OnClickListener {
	final VideoFragment fragment;

	PlayerBackClickListener(VideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
    public void onClick(View v) {
	    fragment.onBackClicked();
	}
}
