/*
 * Shows a blurred strip of an image in an ImageView inflated from a layout. setData subscribes to
 * the bitmap observable for an image key, and setImage blurs each emitted bitmap, crops its middle
 * half, shows the crop and recycles the bitmaps it no longer needs. A matrix passed to setMatrix
 * is kept and reapplied before children draw whenever the ImageView's own matrix no longer matches
 * it. getDrawable builds a new cropped drawable from whatever the ImageView currently shows. Every
 * constructor calls initView first, because the other methods use the ImageView it looks up.
 */
package com.drarario.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.util.blur.BitmapBlurUtils;
import com.drarario.daily.util.ImageUtils;
import com.drarario.xiaozu.R;

import rx.Observable;

public class ZoomView extends RelativeLayout {

	private ImageView mUserAvatarBlur;
	private Matrix mMatrix;

	public ZoomView(Context context) {
		super(context);
		initView();
	}

	public ZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ZoomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void setData(String image) {
		// A null or empty key, or a null observable, does nothing and leaves the current image in
		// place.
		if (!TextUtils.isEmpty(image)) {
            Observable<Bitmap> zoomBitmapObservable = ImageDisplayer2.observeBitmap(image);
            if (zoomBitmapObservable != null) {
                zoomBitmapObservable.subscribe(new rx.functions.Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap zoomBitmap) {
                        setImage(zoomBitmap);
                    }
                });
            }
        }
	}

	private void setImage(Bitmap bitmap) {
		try {
			// Marks the resource fallback so it is not recycled, because that bitmap belongs to
			// the resource drawable rather than to this method.
			boolean sharedBitmap = false;
			if (bitmap == null) {
				bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.avatar_default_zoom_170)).getBitmap();
				sharedBitmap = true;
			}

			Bitmap blurBitmap = BitmapBlurUtils.blur(bitmap, 5, 1);
			Bitmap subBlurBitmap = null;
			if (blurBitmap != null) {
				// Keeps the middle half of the blurred bitmap: a 200x160 blur gives a crop
				// starting at y=40 with height 80.
				subBlurBitmap = Bitmap.createBitmap(blurBitmap, 0, blurBitmap.getHeight() / 4, blurBitmap.getWidth(), blurBitmap.getHeight() / 2);
			}
			mUserAvatarBlur.setImageBitmap(subBlurBitmap);

			// Only the crop is displayed, so the source can be released once the blur exists.
			if (!sharedBitmap && !bitmap.isRecycled()) {
				bitmap.recycle();
			}

			// The crop is a separate bitmap that the ImageView holds, so the full blurred bitmap
			// can be released.
			if (blurBitmap != null && !blurBitmap.isRecycled()) {
				blurBitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View contianer = inflater.inflate(R.layout.list_head_zoom_view, this, true);
		mUserAvatarBlur = (ImageView) contianer.findViewById(R.id.user_avatar_blur);
	}

	/**
	 * 设置图片缩放矩阵；调用方之后修改同一个矩阵对象，绘制时重新应用
	 */
	public void setMatrix(Matrix matrix) {
		mMatrix = matrix;
		if (matrix != null) {
			mUserAvatarBlur.setScaleType(ImageView.ScaleType.MATRIX);
			mUserAvatarBlur.setImageMatrix(matrix);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Comparing values detects changes the caller made to the shared matrix since the last
		// apply, without resetting the matrix on every frame.
		if (mMatrix != null && !mMatrix.equals(mUserAvatarBlur.getImageMatrix())) {
			mUserAvatarBlur.setImageMatrix(mMatrix);
		}
		super.dispatchDraw(canvas);
	}

	public Drawable getDrawable() {
		BitmapDrawable result = null;
		// Returns null when the ImageView shows nothing.
		if (mUserAvatarBlur.getDrawable() != null) {
			Bitmap viewBitmap = ImageUtils.drawableToBitmap(mUserAvatarBlur.getDrawable());
			// Crops a quarter-height band starting a quarter down: a 200x80 image gives y=20 and
			// height 20.
			Bitmap subBlurBitmap = Bitmap.createBitmap(viewBitmap, 0, viewBitmap.getHeight() / 4, viewBitmap.getWidth(), viewBitmap.getHeight() / 4);
			result = new BitmapDrawable(subBlurBitmap);

			if (viewBitmap.isRecycled()) {
				viewBitmap.recycle();
			}
			if (subBlurBitmap.isRecycled()) {
				subBlurBitmap.recycle();
			}
		}
		return result;
	}

}
