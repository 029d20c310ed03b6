package com.drarario.daily.ui.home;

import com.drarario.daily.api.model.Post;

/**
 * Related video click reloads the same fragment with the chosen post through setPost.
 */
final class VideoFragment$23 implements MoreVideoAdapter.OnAdapterItemViewClickListener {
	final VideoFragment fragment;

	VideoFragment$23(VideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemViewClick(Post post) {
		fragment.setPost(post);
	}
}
