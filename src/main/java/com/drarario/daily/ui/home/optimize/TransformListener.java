package com.drarario.daily.ui.home.optimize;

import android.view.View;

import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Transform;

// 文章相应事件
public interface TransformListener {
	/**
	 * Callbacks that item views fire for user actions on transforms, posts and topics.
	 */
	void onTransformAction(View vi, Transform dl);

	void onTransformLongPressed(View vi, Transform dl);

	void onPostAction(View vi, Post dl);

	/**
	 * vioptional is a second view that is passed along with vi.
	 */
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

	/**
	 * force is handed on unchanged to the implementer.
	 */
	void onStateChanged(View vi, final boolean force);

	void onTopicAction(View vi, Topic topic);

	void onTopicLongPressed(View vi, Topic topic);

	// ---- 条目内各按钮的点击（默认不处理，列表页按需覆写） ----

	default void onXiaozuClick(View vi, Topic topic) {
	}

	default void onTopicClick(View vi, Topic topic) {
	}

	default void onItemClick(View vi, Transform dl) {
	}

	default void onItemClick(View vi, View vioptional, Post dl, String UIType) {
	}

	default void onItemViewClick(View vi, View vioptional, Post dl, String UIType) {
	}

	default void onItemAuthorClick(View vi, View vioptional, Transform dl) {
	}

	default void onItemCommentClick(View vi, Transform dl) {
	}

	default void onItemLikeClick(View vi, Transform dl) {
	}

	default void onItemShareClick(View vi, View vioptional, Transform dl) {
	}

	default void onPostClick(View vi, Transform dl) {
	}

	default void onDetailClick(View vi, Transform dl) {
	}

	default void onLikeClick(View vi, View vioptional, Transform dl) {
	}

	default void onUpClick(View vi, View vioptional, Transform dl) {
	}

	default void onDownClick(View vi, View vioptional, Transform dl) {
	}

	default void onGodCommentUpClick(View vi, View vioptional, Transform dl) {
	}

	default void onCommentClick(View vi, Transform dl) {
	}

	default void onCommentClick(View vi, View vioptional, Transform dl) {
	}

	default void onForwardClick(View vi, Transform dl) {
	}

	default void onForwardClick(View vi, View vioptional, Transform dl) {
	}

	default void onForwardClick(View vi, View vioptional, Post dl) {
	}

	default void onRepostContentClick(View vi, View vioptional, Post dl) {
	}

	default void onShareClick(View vi, Transform dl) {
	}

	default void onShareClick(View vi, View vioptional, Transform dl) {
	}

	default void onShareClick(View vi, View vioptional, Post dl) {
	}

	default void onPostShareClick(View vi, View vioptional, Post dl) {
	}

	default void onMoreClick(View vi, Transform dl) {
	}

	default void onMoreClick(View vi, View vioptional, Post dl) {
	}

	default void onImClick(View vi, Transform dl) {
	}

	default void onUnInterestClick(View vi, View vioptional, Post dl, String UIType) {
	}

	default void onPushRemindClick(View vi, boolean remind) {
	}

	default void onHeaderPrimaryClick(View vi, Transform dl) {
	}

	default void onHeaderSecondaryClick(View vi, Transform dl) {
	}

	default void onHeaderTertiaryClick(View vi, Transform dl) {
	}

	default void onHeaderTagClick(View vi, Transform dl) {
	}

	default void onHeaderSubscribeClick(View vi, Transform dl) {
	}

	default void onHeaderUserClick(View vi, Transform dl) {
	}
}
