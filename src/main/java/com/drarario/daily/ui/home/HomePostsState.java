/*
 * Mutable holder of a Posts value and a hasMore flag; it has no behaviour of its own.
 */
package com.drarario.daily.ui.home;

import com.drarario.daily.api.model.Posts;

public final class HomePostsState {

	public Posts posts;

	public boolean hasMore;
}
