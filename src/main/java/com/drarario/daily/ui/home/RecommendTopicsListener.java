/*
 * Handles the recommended-topics response: a non-null result goes to showRecommendTopics, which
 * fills or hides the topic box. On error it decrements the fragment's page index, the counter that
 * the more-videos and comment requests increment, and ends the spinners through onLoadError.
 */
package com.drarario.daily.ui.home;

import com.android.volley.VolleyError;
import com.drarario.daily.api.model.TopicsResult;
import com.drarario.daily.api.request.ApiListener;

final class RecommendTopicsListener implements ApiListener {
	final VideoFragment fragment;

	RecommendTopicsListener(VideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object obj) {
		TopicsResult result = (TopicsResult) obj;
		if (!fragment.viewCreated) {
			return;
		}

		if (result != null) {
			fragment.showRecommendTopics(result);
		}
	}

	@Override
	public void onErrorResponse(VolleyError e) {
		if (!fragment.viewCreated) {
			return;
		}

		fragment.decrementPageIndex(); // 回滚pageIndex
		fragment.onLoadError();
	}

	private void handleTopicsResult(TopicsResult result) {
		if (!fragment.viewCreated) {
			return;
		}

		if (result != null) {
			fragment.showRecommendTopics(result);
		}
	}
}
