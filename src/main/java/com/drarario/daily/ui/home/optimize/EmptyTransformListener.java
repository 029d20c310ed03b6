/*
 * A do-nothing implementation of TransformListener: every abstract callback has an empty body, so
 * a subclass can extend this class and override only the few events it cares about. Post,
 * transform and topic events alike are accepted and dropped. The three default methods of the
 * interface are not overridden here and keep their own empty defaults. onTransformEnd is declared
 * final, so no subclass can react to that event; a subclass that needs it must implement
 * TransformListener directly instead.
 */
package com.drarario.daily.ui.home.optimize;

import android.view.View;

import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Transform;

public class EmptyTransformListener implements TransformListener {

	@Override
	public void onTransformAction(View vi, Transform dl) {
	}

	@Override
	public void onPostAction(View vi, Post dl) {
	}

	@Override
	public void onPostLongPressed(View vi, View vioptional, Post dl) {
	}

	@Override
	public void onPostSelected(View vi, View vioptional, Post dl) {
	}

	@Override
	public void onPostSelectedWithType(View vi, View vioptional, Post dl, String UIType) {
	}

	@Override
	public void onTransformAltSelected(View vi, View vioptional, Transform dl) {
	}

	@Override
	public void onTransformSelected(View vi, View vioptional, Transform dl) {
	}

	@Override
	public void onTransformPreview(View vi, View vioptional, Transform dl) {
	}

	@Override
	public void onTransformCompare(View vi, View vioptional, Transform dl) {
	}

	@Override
	public void onTransformDismiss(View vi, Transform dl) {
	}

	@Override
	public void onTransformExpand(View vi, Transform dl) {
	}

	@Override
	public void onTransformCollapse(View vi, Transform dl) {
	}

	@Override
	public void onTransformRefresh(View vi, Transform dl) {
	}

	@Override
	public void onTransformLoad(View vi, Transform dl) {
	}

	/**
	 * Final, so this empty body is fixed for every subclass.
	 */
	@Override
	public final void onTransformEnd(View vi, Transform dl) {
	}

	@Override
	public void onStateChanged(View vi, final boolean force) {
	}

	@Override
	public void onTopicAction(View vi, Topic topic) {
	}

	@Override
	public void onTopicLongPressed(View vi, Topic topic) {
	}

	@Override
	public void onTransformShare(View vi, Transform dl) {
	}

	@Override
	public void onTransformLongPressed(View vi, Transform dl) {
	}
}
