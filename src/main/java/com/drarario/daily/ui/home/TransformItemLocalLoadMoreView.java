/*
 * Shows a fixed load-more row from its own layout with no data bound: applyItemTransformTo and
 * setBeenRead do nothing, so setData only runs the base-class binding and turns the bottom line
 * off.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Transform;
import com.drarario.xiaozu.R;

public class TransformItemLocalLoadMoreView extends TransformItemView {

	private static final String TAG = TransformItemLocalLoadMoreView.class
			.getSimpleName();

	private Post mPost;

	private boolean mInit = false;

	public TransformItemLocalLoadMoreView(Context context) {
		super(context);

	}

	public TransformItemLocalLoadMoreView(Context context,
			AttributeSet attrs) {
		super(context, attrs);

	}

	public TransformItemLocalLoadMoreView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void destroyView() {

	}

	@Override
	public void setData(Transform transform) {
		super.setData(transform);
		applyItemTransformTo(transform);
		applyItemViewBottomLine(false);
	}

	@Override
	public void applyItemTransformTo(Transform transform) {

	}

	@Override
	public void setBeenRead(boolean beenRead) {

	}

	@Override
	protected View initView() {
		// The layout is inflated without a parent and nothing in it is looked up, so changing this
		// row means editing the layout alone.
		View itemView = LayoutInflater.from(mContext).inflate(
				R.layout.view_item_transform_local_loadmore, null, false);

		return itemView;
	}
}
