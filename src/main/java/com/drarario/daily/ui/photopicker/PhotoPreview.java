/*
 * Shows one gallery page: a cached image appears at once in a screen-sized placeholder while the
 * original loads into a zoomable view. When the original's final image is set, the placeholder and
 * spinner are hidden and the path is counted once in the SelectedPhotos singleton; the listener's
 * onGoldReached fires when that count equals the configured imgViewGoldNum. Click and long-click
 * listeners are stored rather than attached, because taps reach them through the zoomable view's
 * gesture listener and the spinner.
 */
package com.drarario.daily.ui.photopicker;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.samples.zoomable.DoubleTapGestureListener;
import com.facebook.samples.zoomable.ZoomableDraweeView;
import com.drarario.daily.OptionManager;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.ui.photopicker.media.SelectedPhotos;
import com.drarario.daily.ui.photopicker.model.PhotoModel;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.xiaozu.R;
import com.yy.huanju.commonModel.BitmapUtil;

public class PhotoPreview extends RelativeLayout {
	private static final String TAG = PhotoPreview.class.getSimpleName();

	private SimpleDraweeView cacheImg;
	private ZoomableDraweeView ivContent;

    private ProgressBar pbLoading;

	/**
	 * Optional; each call on it is guarded by a null check.
	 */
	private ReadGoldListener mListener;
	public void setOnReadGoldListener(final ReadGoldListener mListener) {
		this.mListener = mListener;
	}

	private View.OnClickListener onClick;

	@Override
	public void setOnClickListener(final View.OnClickListener onClick) {
		this.onClick = onClick;
	}

	private View.OnLongClickListener onLongClick;

	@Override
	public void setOnLongClickListener(final View.OnLongClickListener onLongClick) {
		this.onLongClick = onLongClick;
	}

	/**
	 * Both inflation constructors chain down to the one-argument form, ignoring attrs and style.
	 */
	public PhotoPreview(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		this(context, attrs);
	}

	public PhotoPreview(final Context context, final AttributeSet attrs) {
		this(context);
	}
	private int screenWidth = 0;
	public PhotoPreview(final Context context) {
		super(context);
		screenWidth = ScreenUtil.getScreenWidth();
		final View view = LayoutInflater.from(context).inflate(R.layout.view_photopreview, this, true);
		pbLoading = (ProgressBar) view.findViewById(R.id.pb_loading_vpp);
		pbLoading.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Forwards taps on the loading spinner, so the host listener must be set before
                // the user can tap.
                onClick.onClick(v);
            }
        });
		ivContent = (ZoomableDraweeView) view.findViewById(R.id.iv_content_vpp);
		// Extending DoubleTapGestureListener keeps double-tap zoom, while confirmed single taps
		// and long presses are forwarded with ivContent as the view.
		ivContent.setTapListener(new DoubleTapGestureListener(ivContent) {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				onClick.onClick(ivContent);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				onLongClick.onLongClick(ivContent);
			}
		});
		cacheImg = (SimpleDraweeView) findViewById(R.id.cache_image);
        cacheImg.setVisibility(View.VISIBLE);
        // The placeholder is fixed to screen width and capped at screen size so the low-resolution
        // image fills the page.
        ViewGroup.LayoutParams layoutParams = cacheImg.getLayoutParams();
        layoutParams.width = ScreenUtil.getScreenWidth();
        cacheImg.setLayoutParams(layoutParams);
        //設定图片能占屏幕的最大高宽
        cacheImg.setMaxWidth(layoutParams.width);
        cacheImg.setMaxHeight(ScreenUtil.getScreenHeight());

	}

	public void loadImage(final PhotoModel photo) {
		// The spinner stays visible until onFinalImage hides it.
		pbLoading.setVisibility(View.VISIBLE);
		String pathCache = null;
		String originPath = null;
		pathCache = photo.getCachePath();

		// cache image
		loadCacheImage(pathCache);

		// origin image
		originPath = photo.getOriginalPath();

		if (AppConfig.DEBUG) {
			Logger.debug(TAG, "pathCache：" + pathCache );
			Logger.debug(TAG, "originPath：" + originPath );
		}

		// With no original path only the cached image is shown, and the spinner is never hidden.
		if ( TextUtils.isEmpty(originPath) ) {
			return;
		}

		String path;
		if ( !originPath.startsWith("http") ) {
			if ( originPath.startsWith("content://media/")) {
				path = "file://" + BitmapUtil.copyToTempPhotoFile(Uri.parse(originPath));
			} else {
				path = "file://" + originPath;
			}
		} else {
			path = originPath;
		}

		loadOriginImage(path);
	}

	private void loadCacheImage(String pathCache) {
        ImageDisplayer2.DisplayOptions ops = ImageDisplayer2.newOptions();
		ops.source = TAG;
        ops.view = cacheImg;
        ImageDisplayer2.display(ops.setUrl(pathCache));
	}

	private void loadOriginImage(final String originUrl) {
		ImageDisplayer2.DisplayOptions ops = ImageDisplayer2.newOptions();
		ops.source = TAG;
		ops.view = ivContent;
		// The original is loaded with noCache set, unlike the cached image.
		ops.noCache = true;

		ImageDisplayer2.display(ops.setUrl(originUrl), new BaseControllerListener() {

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                // The framework passes imageInfo as Object here; it is cast before delegating to
                // the base listener.
                super.onFinalImageSet(id, (ImageInfo) imageInfo, animatable);
				onFinalImage(originUrl);
            }
        });
	}
	private void onFinalImage(String path) {
		if (ivContent == null) {
			return;
		}
		cacheImg.setVisibility(GONE);
        pbLoading.setVisibility(View.GONE);

		// 每张图片只计一次，达到配置的张数时通知监听者
		if (!SelectedPhotos.getInstance().containsPath(path)) {
			SelectedPhotos.getInstance().count++;
			SelectedPhotos.getInstance().selectedPaths.add(path);

			if (SelectedPhotos.getInstance().count == OptionManager.getInstance().option.imgViewGoldNum) {
				if (mListener != null) {
					mListener.onGoldReached();
				}
			}
		}

		// Called for every final image, whether or not it was counted.
		if (mListener != null) {
			mListener.onPhotoLoaded();
		}
	}
	public interface ReadGoldListener {
		public void onPhotoLoaded();
		public void onGoldReached();
	}

}
