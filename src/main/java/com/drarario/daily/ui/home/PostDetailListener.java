/*
 * Receives the post-detail response for a VideoFragment. A returned post is converted with
 * TransformUtils.fromPost, replaces the fragment's post and triggers updateAllViews to redraw
 * counts and headers. Errors, results without a post and responses after the view is gone leave
 * the current post as it was.
 */
package com.drarario.daily.ui.home;

import com.android.volley.VolleyError;
import com.drarario.daily.api.model.PostResult;
import com.drarario.daily.api.request.ApiListener;

final class PostDetailListener implements ApiListener {
	final VideoFragment fragment;

	PostDetailListener(VideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError e) {
		if (!fragment.viewCreated) {
			return;
		}
	}

	@Override
	public void onResponse(Object obj) {
		PostResult result = (PostResult) obj;
		if (!fragment.viewCreated) {
			return;
		}

		if (result != null && result.post != null) {
			fragment.post = TransformUtils.fromPost(result.post, 0).post;
			fragment.updateAllViews();
		}
	}

	private void handlePostResult(PostResult result) {
		if (!fragment.viewCreated) {
			return;
		}

		if (result != null && result.post != null) {
			fragment.post = TransformUtils.fromPost(result.post, 0).post;
			fragment.updateAllViews();
		}
	}
}
