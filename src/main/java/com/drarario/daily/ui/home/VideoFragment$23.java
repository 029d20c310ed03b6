package com.drarario.daily.ui.home;

import com.drarario.daily.api.model.Post;

/**
 * Related video click reloads the same fragment with the chosen post through setPost.
 */
final class VideoFragment$23 implements TransformAdapter.OnPostClickListener {
	final VideoFragment fragment;

	VideoFragment$23(VideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPostClick(Post post) {
		fragment.setPost(post);
	}
}
