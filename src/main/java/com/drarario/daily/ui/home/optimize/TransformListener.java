/*
 * Callback contract for user actions on feed cards. Each method receives the tapped view and the
 * Transform, Post or Topic behind it, and some methods also take a second optional view.
 * EmptyTransformListener provides empty bodies for all abstract methods. The onMoreClick and
 * onDownClick methods are defaults, so implementers need not define them.
 */
package com.drarario.daily.ui.home.optimize;

import android.view.View;

import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Transform;

// 文章相应事件
public interface TransformListener {
	void onTransformAction(View vi, Transform dl);

	void onTransformLongPressed(View vi, Transform dl);

	void onPostAction(View vi, Post dl);

	void onPostLongPressed(View vi, View vioptional, Post dl);

	void onPostSelected(View vi, View vioptional, Post dl);

	void onPostSelectedWithType(View vi, View vioptional, Post dl, String UIType);

	void onTransformAltSelected(View vi, View vioptional, Transform dl);

	void onTransformSelected(View vi, View vioptional, Transform dl);

	void onTransformPreview(View vi, View vioptional, Transform dl);

	void onTransformShare(View vi, Transform dl);

	void onTransformCompare(View vi, View vioptional, Transform dl);

	void onTransformDismiss(View vi, Transform dl);

	void onTransformExpand(View vi, Transform dl);

	void onTransformCollapse(View vi, Transform dl);

	void onTransformRefresh(View vi, Transform dl);

	void onTransformLoad(View vi, Transform dl);

	void onTransformEnd(View vi, Transform dl);

	void onStateChanged(View vi, final boolean force);

	void onTopicAction(View vi, Topic topic);

	void onTopicLongPressed(View vi, Topic topic);

	// The item cards' operate bars (OperateItemBar) have no "more" or "down" tab, so these are never fired.
	default void onMoreClick(View vi, Transform dl) {
	}

	/**
	 * Post-based overload of onMoreClick; it also defaults to doing nothing.
	 */
	default void onMoreClick(View vi, View vioptional, Post dl) {
	}

	/**
	 * Defaults to doing nothing, so implementers may leave it out.
	 */
	default void onDownClick(View vi, View vioptional, Transform dl) {
	}
}
