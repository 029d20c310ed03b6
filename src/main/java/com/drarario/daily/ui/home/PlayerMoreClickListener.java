/*
 * Click handler for the player's more button; it calls VideoFragment.onMoreClick, which loads and
 * shows the post's menu.
 */
package com.drarario.daily.ui.home;

import android.view.View;

final class PlayerMoreClickListener implements View.OnClickListener {
	final VideoFragment fragment;

	PlayerMoreClickListener(VideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.onMoreClick();
	}
}
