/*
 * Click handler for the author header: once the view exists it pauses any playing video and opens
 * the user home page for the id held by topUserHeaderView.
 */
package com.drarario.daily.ui.home;

import android.view.View;

import com.drarario.daily.UIHelper;
import com.drarario.daily.ui.videoplayer.VideoParser;

final class UserHeaderClickListener implements View.OnClickListener {
	final VideoFragment fragment;

	UserHeaderClickListener(VideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (!fragment.viewCreated) {
			return;
		}

		// 关闭可能播放的视频
		VideoParser.getInstance();
		VideoParser.onPause();

		UIHelper.openUserHomeById(fragment.getAttachActivity(), fragment.topUserHeaderView.userId(), true, false, null);
	}
}
