/*
 * Click handler for the topic label under the title. It pauses any playing video, then opens the
 * post's attached topic through UIHelper.openTopicById. It does nothing when the view is gone or
 * when the post or its topicAttach is null.
 */
package com.drarario.daily.ui.home;

import android.view.View;

import com.drarario.daily.UIHelper;
import com.drarario.daily.ui.videoplayer.VideoParser;

final class TopicLabelClickListener implements View.OnClickListener {
	final VideoFragment fragment;

	TopicLabelClickListener(VideoFragment fragment) {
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

		if (fragment.post != null && fragment.post.topicAttach != null) {
			UIHelper.openTopicById(fragment.getAttachActivity(), fragment.post.topicAttach, null);
		}
	}
}
