/*
 * Shows a blurred, cropped version of a cover image as a zoom header backdrop. setData()
 * subscribes to a bitmap observable for the cover URL and hands each emitted bitmap to setImage().
 * setImage() blurs it, keeps the middle half and shows it in the blur view. getDrawable() cuts a
 * further strip from whatever the blur view is currently showing.
 */
package com.drarario.daily.topic.xueyuan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.util.ImageUtils;
import com.drarario.daily.util.blur.BitmapBlurUtils;
import com.drarario.xiaozu.R;

import rx.Observable;

public class TeamDetailHeaderZoomView extends RelativeLayout {

	private ImageView mUserAvatarBlur;

	public TeamDetailHeaderZoomView(Context context) {
		super(context);
		initView();
	}

	public TeamDetailHeaderZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TeamDetailHeaderZoomView(Context con, AttributeSet attrs, int defStyle) {
		super(con, attrs, defStyle);
		initView();
	}

	public void setData(String cover) {
		// An empty or null cover URL leaves the current backdrop unchanged.
		if (TextUtils.isEmpty(cover)) {
			return;
		}
		Observable<Bitmap> observable = ImageDisplayer2.observeBitmap(cover);
		// observeBitmap may return null, in which case nothing is subscribed.
		if (observable != null) {
			observable.subscribe(new rx.functions.Action1() {
				@Override
				public void call(Object o) {
					onBitmapReady((Bitmap) o);
				}
			});
		}
	}

	private void onBitmapReady(Bitmap bitmap) {
		setImage(bitmap);
	}

	/**
	 * 刷新背景
	 */
	private void setImage(Bitmap bitmap) {
		try {
			// A null bitmap falls back to the default zoom drawable. Unlike the detail header, the
			// source bitmap is never recycled here.
			if (bitmap == null) {
				bitmap = ((BitmapDrawable) (getResources().getDrawable(R.drawable.avatar_default_zoom_170))).getBitmap();
			}
			Bitmap scr = BitmapBlurUtils.blur(bitmap, 5, 1);
			Bitmap shaderBitmap = null;
			if (scr != null) {
				// Crops the middle half vertically: a 400px-tall bitmap gives y=100, height 200.
				shaderBitmap = Bitmap.createBitmap(scr, 0, scr.getHeight() / 4, scr.getWidth(), scr.getHeight() / 2);
			} else {
				shaderBitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 4, bitmap.getWidth(), bitmap.getHeight() / 2);
			}
			if (mUserAvatarBlur != null && shaderBitmap != null) {
				mUserAvatarBlur.setImageBitmap(shaderBitmap);
			}
			// Only the intermediate blurred bitmap is freed. The cropped copy stays in the view.
			if (scr != null && !scr.isRecycled()) {
				scr.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.team_detail_head_zoom_view, this, true);

		mUserAvatarBlur = (ImageView) view.findViewById(R.id.user_avatar_blur);
	}

	public Drawable getDrawable() {
		Drawable scr = null;
		// Returns null when no image is set yet. Otherwise it crops from half height with a
		// quarter of the height, so a 200px image gives y=100, height 50.
		if (mUserAvatarBlur.getDrawable() != null) {
			Bitmap bitmap = ImageUtils.drawableToBitmap(mUserAvatarBlur.getDrawable());
			Bitmap shaderBitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2, bitmap.getWidth(), bitmap.getHeight() / 4);
			scr = new BitmapDrawable(shaderBitmap);
		}
		return scr;
	}
}
