/*
 * Draws an optional type badge over a Fresco image, anchored to the bottom-right corner inside the
 * padding at the badge's intrinsic size.
 */
package com.drarario.daily.ui.ninegrid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 九宫格中的单张图片；可在右下角叠加类型角标（如 GIF、长图）。
 */
public class GridImageView extends SimpleDraweeView {

	private boolean mShowType;
	private Drawable mTypeDrawable;
	private int mTypeRes;

	public GridImageView(Context context) {
		super(context);
	}

	public GridImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * show 为 false 或 typeRes 为 0 时不显示角标
	 */
	public void setImgShow(boolean show, int typeRes) {
		// The drawable is reloaded only when the resource id changes, so toggling show with the
		// same id reuses it.
		if (typeRes != mTypeRes) {
			mTypeRes = typeRes;
			mTypeDrawable = typeRes != 0 ? ContextCompat.getDrawable(getContext(), typeRes) : null;
		}
		mShowType = show;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable badge = mTypeDrawable;
		if (!mShowType || badge == null) {
			return;
		}
		int w = badge.getIntrinsicWidth();
		int h = badge.getIntrinsicHeight();
		// Drawables without an intrinsic size report -1 and are skipped.
		if (w <= 0 || h <= 0) {
			return;
		}
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		// Example: a 300x300 view with 10 padding on every side and a 40x20 badge gets bounds
		// (250, 270, 290, 290).
		badge.setBounds(right - w, bottom - h, right, bottom);
		badge.draw(canvas);
	}
}
