/*
 * Click handler for the topic header above the video. While the view exists it pauses any playing
 * video through VideoParser. It then hands the header's Transform data and the fragment's uiType
 * to TransformItemDispatch, which routes the click.
 */
package com.drarario.daily.ui.home;

import android.view.View;

import com.drarario.daily.ui.home.optimize.TransformItemDispatch;
import com.drarario.daily.ui.videoplayer.VideoParser;

final class TopicHeaderClickListener implements View.OnClickListener {
	final VideoFragment fragment;

	TopicHeaderClickListener(VideoFragment fragment) {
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

		TransformItemDispatch.dispatch(fragment.getAttachActivity(), fragment.topHeaderView,
				fragment.topHeaderView.getData(), fragment.uiType);
	}
}
