/*
 * Extends Fresco's SimpleDraweeView with setters for URLs, resource ids and bitmaps, and with
 * helpers for the placeholder, failure image, rounding and fade. A non-empty URL is parsed and
 * passed in a new options object to ImageDisplayer2.display, optionally with a resize width and
 * height. An empty URL goes straight to setImageURI. The placeholder comes from
 * getDefaultContactIcon and is installed by initView when the use_default_placeholder attribute
 * allows it; updateColorIndex and enableDarkModel run initView again. getBitmap renders the
 * hierarchy's current drawable into a Bitmap.
 */
package com.yy.huanju.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.URLUtil;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.yy.huanju.R;
import com.yy.huanju.util.Log;

public class SquareNetworkImageView extends SimpleDraweeView {

    public enum DefaultContactAvatar {
        AVATAR_UNKNOW,
        AVATAR_FEMALE,
        AVATAR_MALE
    }

    /**
     * Remainder base for updateColorIndex, so an index of 6 is stored as 2.
     */
    private static final int COLOR_KINDS = 4;

    private final String TAG = "SquareNetworkImageView";
    /**
     * Last URL handed to a setter; setImageUrl records it before the empty check, so an empty URL
     * is stored too.
     */
    private String mUrl;
    private boolean mIsForbidden;
    /**
     * Taken from the use_default_placeholder XML attribute in the constructor; when it is false,
     * initView leaves the hierarchy's placeholder untouched.
     */
    private boolean useDefaultPlaceHolder = true;
    private int mColorIndex = 0;
    private boolean mDarkModel = false;

    public SquareNetworkImageView(Context context) {
        this(context, null);
    }

    public SquareNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attribute has to be read before initView runs, because initView uses
        // useDefaultPlaceHolder to decide whether to install the placeholder; the TypedArray is
        // recycled right after.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.SquareNetworkImageView, defStyle, 0);
        useDefaultPlaceHolder = typedArray.getBoolean(R.styleable.SquareNetworkImageView_use_default_placeholder,
                true);
        typedArray.recycle();
        initView(context, attrs);
    }

    /**
     * Empty or null URLs skip parsing and loading and pass an empty string to setImageURI; other
     * URLs are parsed and loaded through setAnimUri with no size limit.
     */
    public void setImageUrl(String url) {
        mUrl = url;
        if (TextUtils.isEmpty(url)) {
            setImageURI("");
        } else {
            setAnimUri(Uri.parse(url));
        }
    }

    /**
     * Works like setImageUrl(String), except that a non-null ResizeOptions passes its width and
     * height on to the display request.
     */
    public void setImageUrl(String url, ResizeOptions resizeOptions) {
        mUrl = url;
        if (TextUtils.isEmpty(url)) {
            setImageURI("");
        } else {
            setAnimUri(Uri.parse(url), resizeOptions);
        }
    }

    private void setAnimUri(Uri uri) {
        setAnimUri(uri, null);
    }

    /**
     * Builds a fresh DisplayOptions for each request, with this view's TAG as source, this view as
     * target and noCache set. For example, ResizeOptions(120, 80) sets width 120 and height 80,
     * while null keeps the sizes that newOptions gives.
     */
    private void setAnimUri(Uri uri, ResizeOptions resizeOptions) {
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = TAG;
        options.view = this;
        options.uri = uri;
        options.noCache = true;
        if (resizeOptions != null) {
            options.width = resizeOptions.width;
            options.height = resizeOptions.height;
        }
        ImageDisplayer2.display(options);
    }
    
    /**
     * With no rounding params, only a request to round creates and installs them, since a
     * hierarchy without params is already unrounded. Existing params are toggled in place, and a
     * view with no hierarchy is left alone.
     */
    protected void setIsAsCircle(boolean asCircle) {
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
     * Loads only a non-empty string that URLUtil accepts as a valid URL; any other input leaves
     * the current image and mUrl unchanged.
     */
    public void setOriginImage(String url, int defaultRes) {
		if (!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {
			mUrl = url;
			setImageUrl(mUrl);
		}
	}

    public void setNormalImageNotRound(String url) {
        if (!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {
            mUrl = url;
            setImageUrl(mUrl);
        }
    }

    /**
     * Runs from the constructor and again from updateColorIndex and enableDarkModel. The icon
     * comes from getDefaultContactIcon, so a subclass can change it by overriding that method; the
     * arguments are not read.
     */
    protected void initView(Context context, AttributeSet attrs) {
        if (useDefaultPlaceHolder) {
            setDefaultImageResId(getDefaultContactIcon());
        }
    }

    /**
     * Java's remainder keeps the sign, so 6 becomes 2 while -5 becomes -1. initView then reapplies
     * the placeholder.
     */
    public void updateColorIndex(int index) {
        index = index % COLOR_KINDS;
        mColorIndex = index;
        initView(null, null);
    }

    public int getColorIndex() {
        return mColorIndex;
    }

    /**
     * A failed resource lookup is caught and logged, and the previous placeholder stays. FIT_END
     * scales the drawable to fit and aligns it to the bottom right.
     */
    public void setDefaultImageResId(int resId) {
        try {
            getHierarchy().setPlaceholderImage(getContext().getResources().getDrawable(resId),
                    ScalingUtils.ScaleType.FIT_END);
        } catch (Exception e) {
            Log.e(TAG , "setDefaultImageResId exception", e);
        }
    }

    /**
     * Unlike setDefaultImageResId, this lookup is not guarded, so an unknown id throws
     * Resources.NotFoundException to the caller.
     */
    public void setErrorImageResId(int resId) {
        getHierarchy().setFailureImage(getContext().getResources().getDrawable(resId),
                    ScalingUtils.ScaleType.FIT_END);
    }

    @Override
    public void setImageResource(int resId) {
            setImageURI(Uri.parse("res:///" + String.valueOf(resId)));
    }
    
    protected int getDefaultContactIcon() {
        return R.drawable.cover_default_170;
    }

    public static int getDrawableResId(DefaultContactAvatar defaultType, int index) {
        return 0;
    }

    /**
     * initView runs again only when the flag actually changes.
     */
    public void enableDarkModel(boolean dark) {
        if (dark != mDarkModel) {
            mDarkModel = dark;
            initView(null, null);
        }
    }

    public boolean isForbidden() {
        return mIsForbidden;
    }

    public void showDefaultImage() {
        setImageURI("");
    }

    /**
     * Neither lookup is guarded. Because the failure image is set first, a bad placeholder id
     * throws after the failure image has already changed.
     */
    protected void setDefaultAndErrorResId(int defaultResId, int errorResId) {
        getHierarchy().setFailureImage(getContext().getResources().getDrawable(errorResId),
                ScalingUtils.ScaleType.FIT_END);
        getHierarchy().setPlaceholderImage(getContext().getResources().getDrawable(defaultResId),
                ScalingUtils.ScaleType.FIT_END);
    }

    /**
     * Captures the hierarchy's current top-level drawable, at the view's size once it is laid out
     * and at the drawable's intrinsic size before that.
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
     * A BitmapDrawable that holds a bitmap is returned directly, without drawing. Anything else is
     * drawn into a new ARGB_8888 bitmap: a 100x100 view gives 100x100, and a 0x0 view falls back
     * to the intrinsic size, such as 48x48. The drawable keeps the bounds set here.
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

    /**
     * A null bitmap goes to setImageURI with an empty string. Otherwise the bitmap becomes the
     * final image with progress 1 and immediate true, so no fade runs, and mUrl keeps its old
     * value.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            setImageURI("");
        } else {
            getHierarchy().setImage(new BitmapDrawable(getContext()
                    .getResources(), bitmap), 1f, true);
        }
    }

    /**
     * Null removes the placeholder; a bitmap is wrapped in a BitmapDrawable and aligned with
     * FIT_END.
     */
    public void setDefaultImage(Bitmap bitmap) {
        if (bitmap == null) {
            getHierarchy().setPlaceholderImage((Drawable) null);
        } else {
            getHierarchy().setPlaceholderImage(new BitmapDrawable(getContext().getResources(), bitmap),
                    ScalingUtils.ScaleType.FIT_END);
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
     * The fade duration is in milliseconds, so 0 turns the fade off and 300 turns it on.
     */
    public void enableFadeEffect(boolean enable) {
        if (!enable) {
            getHierarchy().setFadeDuration(0);
        } else {
            getHierarchy().setFadeDuration(300);
        }
    }
}
