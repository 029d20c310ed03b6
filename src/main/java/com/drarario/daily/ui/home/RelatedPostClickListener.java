/*
 * Tap handler for a post in the more-videos list; setPost switches the fragment to that post and
 * reloads all its data.
 */
package com.drarario.daily.ui.home;

import com.drarario.daily.api.model.Post;

final class RelatedPostClickListener implements TransformAdapter.OnPostClickListener {
	final VideoFragment fragment;

	RelatedPostClickListener(VideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPostClick(Post post) {
		fragment.setPost(post);
	}
}
