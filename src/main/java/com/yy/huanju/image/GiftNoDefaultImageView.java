/*
 * Shows images in a Fresco drawee, and every source goes through the Fresco hierarchy: URLs,
 * resource ids and bitmaps. Placeholder and failure images are set on the hierarchy with FIT_END
 * scaling, and a null or empty input clears the image rather than leaving the old one. getBitmap
 * reads back whatever layer the hierarchy is showing, either as its own bitmap or by drawing it
 * into a new one. enableFadeEffect switches the hierarchy's fade on or off.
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.yy.huanju.R;
import com.yy.huanju.util.Log;

public class GiftNoDefaultImageView extends SimpleDraweeView {
    private final String TAG = "GiftNoDefaultImageView";
    private boolean mIsForbidden;
    private String mUrl;

    public GiftNoDefaultImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GiftNoDefaultImageView(Context context) {
        this(context, null);
    }

    public GiftNoDefaultImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * mUrl is recorded before the check, so an empty url is stored too and clears the view through
     * setImageURI("").
     */
    public void setImageUrl(String url) {
        mUrl = url;
        if (TextUtils.isEmpty(url)) {
            setImageURI("");
        } else {
          setImageURI(Uri.parse(url));
        }
    }

    public void setOriginImage(String url, @HelloImageUrlUtils.IMAGE_WIDTH int imgWidth) {
        // Only a non-empty URL that URLUtil accepts is applied. Anything else leaves both the
        // current image and mUrl unchanged.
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

    public void setDefaultImageResId(int resId) {
        // An error while loading the resource is logged and swallowed here. setErrorImageResId
        // does not catch.
        try {
            getHierarchy().setPlaceholderImage(getContext().getResources().getDrawable(resId),
                    ScalingUtils.ScaleType.FIT_END);
        } catch (Exception e) {
            Log.e(TAG, "setDefaultImageResId exception", e);
        }
    }

    public void setErrorImageResId(int resId) {
        getHierarchy().setFailureImage(getContext().getResources().getDrawable(resId),
                ScalingUtils.ScaleType.FIT_END);
    }

    @Override
    public void setImageResource(int resId) {
        setImageURI(Uri.parse("res:///" + String.valueOf(resId)));
    }

    protected int getDefaultContactIcon() {
        return R.drawable.download_album_error_icon;
    }

    public boolean isForbidden() {
        return mIsForbidden;
    }

    public void showDefaultImage() {
        setImageURI("");
    }

    protected void setDefaultAndErrorResId(int defaultResId, int errorResId) {
        // Sets the failure image first and the placeholder second. Both use FIT_END.
        getHierarchy().setFailureImage(getContext().getResources().getDrawable(errorResId),
                ScalingUtils.ScaleType.FIT_END);
        getHierarchy().setPlaceholderImage(getContext().getResources().getDrawable(defaultResId),
                ScalingUtils.ScaleType.FIT_END);
    }

    public Bitmap getBitmap() {
        GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) getHierarchy();
        // Takes the current child of the top-level drawable, which is the layer being shown now,
        // such as the placeholder, the real image or the failure image.
        Drawable drawable = hierarchy.getTopLevelDrawable().getCurrent();
        int width = getWidth();
        int height = getHeight();

        if (drawable == null) return null;
        return drawableToBitmap(drawable, width, height);
    }

    private static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // If the drawable already holds a bitmap, that same instance is returned without a copy,
        // so the caller shares it with the view.
        if (drawable instanceof BitmapDrawable) {
            if (((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }

        Bitmap bitmap;
        // A laid-out 100x100 view gives a 100x100 bitmap. A view not yet measured (width or height
        // 0) falls back to the drawable's intrinsic size.
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap clears the view instead of keeping the previous image.
        if (null == bm) {
            setImageURI("");
            return;
        }
        // A progress of 1f with immediate set to true shows the final image at once, with no fade.
        getHierarchy().setImage(
                new BitmapDrawable(getContext().getResources(), bm),
                1f, true);
    }

    public void setDefaultImage(Bitmap bm) {
        // A null bitmap removes the placeholder entirely.
        if(null == bm) {
            getHierarchy().setPlaceholderImage((Drawable) null);
        } else {
            getHierarchy().setPlaceholderImage(new BitmapDrawable(getContext().getResources(), bm),
                    ScalingUtils.ScaleType.FIT_END);
        }
    }

    public void setErrorImage(Bitmap bm) {
        // A null bitmap removes the failure image entirely.
        if(null == bm ) {
            getHierarchy().setFailureImage((Drawable) null);
        } else {
            getHierarchy().setFailureImage(new BitmapDrawable(getContext().getResources(), bm), 
                    ScalingUtils.ScaleType.FIT_END);
        }
    }

    public void enableFadeEffect(boolean enable) {
        // A duration of 0 turns fading off. Otherwise each image fades in over 300 ms.
        if (!enable) {
            getHierarchy().setFadeDuration(0);
        } else {
            getHierarchy().setFadeDuration(300);
        }
    }
}
