/*
 * Shows a round avatar on Fresco's SimpleDraweeView and loads URLs through ImageDisplayer2,
 * reusing one DisplayOptions object, created in the constructor, for every request. setImageUrl,
 * which setImageResource and showDefaultImage also use, skips a reload when the same URL has
 * already finished loading. mUrl and mHasLoaded track that state, and the load listener sets the
 * flag. setImageBitmap bypasses the loader and clears mUrl. The other helpers set the placeholder,
 * failure image, rounding and fade, and getBitmap renders the shown drawable into a Bitmap.
 */
package com.yy.huanju.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.yy.huanju.R;
import com.yy.huanju.util.Log;

public class YYAvatar extends SimpleDraweeView {
    private static final String TAG = "YYAvatar";

    /**
     * Created once in the constructor with this class's TAG as source. setImageUrl changes and
     * reuses it for each request, so a field set for one URL is still set for the next.
     */
    private ImageDisplayer2.DisplayOptions mDisplayConfig;
    private String mUrl;
    /**
     * The listener sets this to true once the final image is set, and a new load resets it to
     * false. Together with mUrl, it lets setImageUrl skip a repeat request.
     */
    private boolean mHasLoaded = false;

    public YYAvatar(Context context) {
        this(context, null);
    }

    public YYAvatar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YYAvatar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The options have to exist before initView runs; initView makes the avatar a circle by
        // default.
        ImageDisplayer2.DisplayOptions config = ImageDisplayer2.newOptions();
        config.source = TAG;
        mDisplayConfig = config;

        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attrs) {
        setIsAsCircle(true);
    }


    public String getImageUrl() {
        return mUrl;
    }
    

    /**
     * If the same URL already finished loading, the call returns at once. Loading "a" twice
     * reloads only while the first request has not yet reached onFinalImageSet. mUrl is updated
     * last, so an empty URL is remembered as well.
     */
    public void setImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            setImageURI("");
        } else {
            if (mHasLoaded && url.equals(mUrl)) {
                return;
            }
            // Cleared before the request starts, so a repeat call made during this load is not
            // skipped.
            mHasLoaded = false;
            ImageDisplayer2.DisplayOptions config = mDisplayConfig;
            config.view = this;
            // Every request sets errorRes to the default contact icon and asks for animation.
            config.errorRes = R.drawable.default_contact_icon;
            ImageDisplayer2.DisplayOptions options = config.setUrl(url);
            options.animated = true;
            ImageDisplayer2.display(options, new BaseControllerListener<ImageInfo>() {

                @Override
                public void onFinalImageSet(String id,
                                            ImageInfo imageInfo,
                                            Animatable animatable) {
                    mHasLoaded = true;
                }
            });
        }
        mUrl = url;
    }

    @Override
    public void setImageResource(int resId) {
        setImageUrl("res:///" + String.valueOf(resId));
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Cleared so that a later setImageUrl with the previous URL is not skipped as already
        // loaded.
        mUrl = null;
        if (bitmap == null) {
            setImageURI("");
        } else {
            getHierarchy().setImage(new BitmapDrawable(getContext()
                    .getResources(), bitmap), 1f, true);
        }
    }

    /**
     * 设置图片是否显示为圆形
     * @param asCircle 是否显示为圆形
     */
    public void setIsAsCircle(boolean asCircle) {
        // With no rounding params, only a request to round creates and installs them. Existing
        // params are changed in place, and a missing hierarchy means nothing is done.
        GenericDraweeHierarchy hierarchy = getHierarchy();
    	if (hierarchy == null) {
    		return;
    	}
    	RoundingParams params = hierarchy.getRoundingParams();
    	if (params == null) {
    		if (asCircle) {
    			params = new RoundingParams();
    			params.setRoundAsCircle(asCircle);
    	    	getHierarchy().setRoundingParams(params);
    		}
    	} else {
    		params.setRoundAsCircle(asCircle);
    	}
    }

    /**
     * A failed lookup is caught and logged, and the old placeholder stays.
     */
    public void setDefaultImageResId(int defaultResId) {
        try {
            getHierarchy().setPlaceholderImage(getContext().getResources().getDrawable(defaultResId),
                    ScalingUtils.ScaleType.FIT_END);
        } catch (Exception e) {
            Log.e(TAG , "setDefaultImageResId excepton", e);
        }
    }

    public void setDefaultImage(Bitmap bitmap) {
        if (bitmap == null) {
            getHierarchy().setPlaceholderImage((Drawable) null);
        } else {
            getHierarchy().setPlaceholderImage(new BitmapDrawable(getContext().getResources(), bitmap),
                    ScalingUtils.ScaleType.FIT_END);
        }
    }

    /**
     * The failure image uses the same guarded lookup, so a bad id is logged rather than thrown.
     */
    public void setErrorImageResId(int resId) {
        try {
            getHierarchy().setFailureImage(getContext().getResources().getDrawable(resId),
                    ScalingUtils.ScaleType.FIT_END);
        } catch (Exception e) {
            Log.e(TAG , "setErrorImageResId exception", e);
        }
    }

    public void setErrorImage(Bitmap bitmap) {
        if (bitmap == null) {
            getHierarchy().setFailureImage((Drawable) null);
        } else {
            getHierarchy().setFailureImage(new BitmapDrawable(getContext().getResources(), bitmap),
                    ScalingUtils.ScaleType.FIT_END);
        }
    }

    /**
     * The fade duration is in milliseconds: 0 turns it off and 300 turns it on.
     */
    public void enableFadeEffect(boolean enable) {
        if (!enable) {
            getHierarchy().setFadeDuration(0);
        } else {
            getHierarchy().setFadeDuration(300);
        }
    }

    /**
     * Takes the empty-URL branch of setImageUrl, which also sets mUrl to null.
     */
    public void showDefaultImage() {
        setImageUrl(null);
    }

    /**
     * Uses the view's size once it is laid out and the drawable's intrinsic size before that.
     */
    public Bitmap getBitmap() {
        GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy)getHierarchy();
        Drawable drawable = hierarchy.getTopLevelDrawable().getCurrent();
        Bitmap bitmap = null;
        int width = getWidth();
        int height = getHeight();
        if (drawable != null) {
            bitmap = drawableToBitmap(drawable, width, height);
        }
        return bitmap;
    }

    /**
     * A BitmapDrawable that holds a bitmap is returned as is. Anything else is drawn into a new
     * ARGB_8888 bitmap, so a 96x96 view gives 96x96, and the drawable keeps bounds of that size
     * afterwards.
     */
    private static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
