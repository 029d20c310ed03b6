/*
 * Volley listener for a VideoFragment's hot-comments request. A success or error that arrives
 * while the view exists ends in applyComments: the list on success, null on error or a result
 * without comments. Either way the fragment goes on to load its regular comment page.
 */
package com.drarario.daily.ui.home;

import com.android.volley.VolleyError;
import com.drarario.daily.api.model.CommentsResult;
import com.drarario.daily.api.request.ApiListener;

final class HotCommentsListener implements ApiListener {
	final VideoFragment fragment;

	HotCommentsListener(VideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError e) {
		if (!fragment.viewCreated) {
			return;
		}

		fragment.applyComments(null);
	}

	@Override
	public void onResponse(Object obj) {
		CommentsResult result = (CommentsResult) obj;
		if (!fragment.viewCreated) {
			return;
		}

		if (result != null && result.comments != null) {
			fragment.applyComments(result.comments);
		} else {
			fragment.applyComments(null);
		}
	}

	private void handleCommentsResult(CommentsResult result) {
		if (!fragment.viewCreated) {
			return;
		}

		if (result != null && result.comments != null) {
			fragment.applyComments(result.comments);
		} else {
			fragment.applyComments(null);
		}
	}
}
