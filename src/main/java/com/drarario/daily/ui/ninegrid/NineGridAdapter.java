/*
 * Supplies the pictures for NineGridImageView: it creates cells, binds each one during layout, and
 * handles taps.
 */
package com.drarario.daily.ui.ninegrid;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public abstract class NineGridAdapter<T> {

	protected abstract void bindImage(Context context, SimpleDraweeView imageView,
			T data, int width, int height);

	/**
	 * NineGridImageView casts each child to GridImageView while laying out, so an override must
	 * return that type.
	 */
	protected SimpleDraweeView createImageView(Context context) {
		GridImageView view = new GridImageView(context);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return view;
	}

	protected void onItemClick(Activity activity, int index, List<T> data) {

	}
}
