/*
 * Multi-image feed item that adds no behaviour of its own. Each override only calls the
 * TransformItemAlbumBoxView version, so layout, binding and lifecycle all come from that class.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.util.AttributeSet;

import com.drarario.daily.api.model.Transform;

public class TransformItemCRImagesNView extends TransformItemAlbumBoxView {

	private static final String TAG = TransformItemCRImagesNView.class.getSimpleName();

	public TransformItemCRImagesNView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public TransformItemCRImagesNView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransformItemCRImagesNView(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void setData(Transform item) {
		super.setData(item);

	}

	@Override
	public void applyItemTransformTo(Transform item) {
		// Binding is left wholly to the superclass, including how it treats a null item.
		super.applyItemTransformTo(item);
	}

}
