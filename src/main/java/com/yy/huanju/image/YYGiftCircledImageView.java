/*
 * Shows a gift image on Fresco's SimpleDraweeView; its placeholder and failure image are both the
 * default gift icon. initView installs them in the constructor and again on updateColorIndex and
 * whenever enableDarkModel changes the flag. setImageUrl passes a parsed URI straight to
 * setImageURI, while setResizeImageUrl builds new ImageDisplayer2 options on each call with
 * animation and a 200x200 size. Other helpers set the placeholder, failure image, rounding and
 * fade and accept resource ids or bitmaps. getBitmap renders the current drawable into a Bitmap.
 */
package com.yy.huanju.image;

import android.content.Context;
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
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.yy.huanju.R;
import com.yy.huanju.util.Log;

public class YYGiftCircledImageView extends SimpleDraweeView {
    private final String TAG = "YYGiftCircledImageView";
    /**
     * Last URL passed to a setter, recorded before the empty check.
     */
    private String mUrl;
    private boolean mIsForbidden;

    /**
     * Remainder base for updateColorIndex, so 9 is stored as 1.
     */
    private static final int COLOR_KINDS = 4;
    private int mColorIndex = 0;

    private boolean mDarkModel = false;

    public YYGiftCircledImageView(Context context) {
        this(context, null);
    }

    public YYGiftCircledImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YYGiftCircledImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context, attrs);
    }

    /**
     * Sets a parsed non-empty URL directly, without ImageDisplayer2 and without any resize; empty
     * or null URLs pass an empty string to setImageURI.
     */
    public void setImageUrl(String url) {
        mUrl = url;
        if (TextUtils.isEmpty(url)) {
            setImageURI("");
        } else {
            setImageURI(Uri.parse(url));
        }
    }
    /**
     * Builds fresh options on each call, tagged with this class's TAG and marked as animated, with
     * width and height both 200 whatever size the gift image has.
     */
    public void setResizeImageUrl(String url) {
        mUrl = url;
        if (TextUtils.isEmpty(url)) {
            setImageURI("");
        } else {
            ImageDisplayer2.DisplayOptions config = ImageDisplayer2.newOptions();
            config.source = TAG;
            config.view = this;
            ImageDisplayer2.DisplayOptions options = config.setUrl(url);
            options.animated = true;
            options.width = 200;
            options.height = 200;
            ImageDisplayer2.display(options);
        }
    }
    
    /**
     * With no rounding params, only a request to round creates and installs them. Existing params
     * are changed and then set on the hierarchy again, so the hierarchy applies the new rounding.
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
    		hierarchy.setRoundingParams(params);
    	}
    }
    
    /**
     * Loads only a non-empty string that URLUtil accepts as a valid URL; other input leaves the
     * image and mUrl unchanged.
     */
    public void setOriginImage(String url, int defaultRes) {
		if (!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {
			mUrl = url;
			setImageUrl(mUrl);
		}
	}

    /**
     * Uses the same validity check as setOriginImage before loading.
     */
    public void setNormalImageNotRound(String url) {
        if (!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {
            mUrl = url;
            setImageUrl(mUrl);
        }
    }

    /**
     * Sets both the placeholder and the failure image to the gift icon. The arguments are not
     * read, which is why updateColorIndex and enableDarkModel can pass nulls.
     */
    protected void initView(Context context, AttributeSet attrs) {
        setDefaultImageResId(R.drawable.default_gift_icon);
        setErrorImageResId(R.drawable.default_gift_icon);
    }

    /**
     * The sign is kept for negative values, so -3 stays -3. initView then reapplies the gift
     * icons.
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
     * A failed lookup is caught and logged, and the previous placeholder stays.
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
     * Guarded like setDefaultImageResId, so a bad id is logged rather than thrown.
     */
    public void setErrorImageResId(int resId) {
        try {
            getHierarchy().setFailureImage(getContext().getResources().getDrawable(resId),
                    ScalingUtils.ScaleType.FIT_END);
        } catch (Exception e) {
            Log.e(TAG , "setErrorImageResId exception", e);
        }
    }

    @Override
    public void setImageResource(int resId) {
        setImageURI(Uri.parse("res:///" + String.valueOf(resId)));
    }

    protected int getDefaultContactIcon() {
        return R.drawable.default_contact_icon;
    }

    /**
     * initView runs again only when the value changes.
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
     * Neither lookup is guarded, so an unknown id throws Resources.NotFoundException. The failure
     * image is set first, so a bad placeholder id leaves only the failure image changed.
     */
    protected void setDefaultAndErrorResId(int defaultResId, int errorResId) {
        getHierarchy().setFailureImage(getContext().getResources().getDrawable(errorResId),
                ScalingUtils.ScaleType.FIT_END);
        getHierarchy().setPlaceholderImage(getContext().getResources().getDrawable(defaultResId),
                ScalingUtils.ScaleType.FIT_END);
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
     * ARGB_8888 bitmap at the given size, or at the intrinsic size when either dimension is 0, and
     * the drawable keeps those bounds.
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
     * Progress 1 and immediate true show the bitmap at once without a fade; mUrl keeps its old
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
     * Null removes the placeholder instead of wrapping it in a drawable.
     */
    public void setDefaultImage(Bitmap bitmap) {
        if (bitmap == null) {
            getHierarchy().setPlaceholderImage((Drawable) null);
        } else {
            getHierarchy().setPlaceholderImage(new BitmapDrawable(getContext().getResources(), bitmap),
                    ScalingUtils.ScaleType.FIT_END);
        }
    }

    /**
     * Null removes the failure image; a bitmap is wrapped and aligned with FIT_END.
     */
    public void setErrorImage(Bitmap bitmap) {
        if (bitmap == null) {
            getHierarchy().setFailureImage((Drawable) null);
        } else {
            getHierarchy().setFailureImage(new BitmapDrawable(getContext().getResources(), bitmap),
                    ScalingUtils.ScaleType.FIT_END);
        }
    }

    /**
     * The fade duration is in milliseconds: 0 disables it and 300 enables it.
     */
    public void enableFadeEffect(boolean enable) {
        if (!enable) {
            getHierarchy().setFadeDuration(0);
        } else {
            getHierarchy().setFadeDuration(300);
        }
    }
    
    public enum DefaultContactAvatar {
    	AVATAR_UNKNOW,
    	AVATAR_FEMALE,
    	AVATAR_MALE
    }
    
    public static int getDrawableResId(DefaultContactAvatar defaultType, int index) {
    	return 0;
    }
}
