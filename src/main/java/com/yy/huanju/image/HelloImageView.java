/*
 * Loads images into a Fresco drawee view from network URLs, resource ids or bitmaps, and controls
 * rounding, fade, placeholder and failure images. Network loads wait until the view has a usable
 * width. The public setters feed setImageUrlWithResizeOpt or setImageURIWithAutoResize, which hand
 * a callback to setYYViewListener. That method runs the callback at once for local or empty URLs,
 * or when a width is known. Otherwise it parks the callback in mListener until the pre-draw
 * listener sees nonzero measured sizes, or until detach. The callback builds the ImageRequest and
 * controller, and mUrl and mHasLoaded record what was last requested and whether it finished.
 */
package com.yy.huanju.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.bigo.BigoImageView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yy.huanju.R;
import com.yy.huanju.commonModel.OsUtil;
import com.yy.huanju.util.Log;

public class HelloImageView extends BigoImageView {
    public static final String TAG = "HelloImageView";

    /**
     * Values for mAttachStatus: it starts at DEFAULT (-1), becomes ATTACHED (1) in
     * onAttachedToWindow and DETACHED (0) in onDetachedFromWindow.
     */
    public static final byte ATTACH_INFO_DEFAULT = -1;
    public static final byte ATTACH_INFO_DETACHED = 0;
    public static final byte ATTACH_INFO_ATTACHED = 1;

    private static final String REPORT_ACTION_IMAGE_MEASURE_ERROR = "0";

    /**
     * 本地图url前缀
     */
    private static final String LOCAL_RES = "res:///";

    /**
     * The single pending load waiting for measurement; setting it to null cancels that load,
     * because onPreDraw and onDetachedFromWindow only act when it is non-null.
     */
    private IHelloImageViewListener mListener;
    /**
     * Last width found by tryToGetSuitableWidth; once positive, isDimensionOK lets later network
     * loads run at once instead of waiting for a pre-draw pass.
     */
    private int mImgWidth;

    //default not use url aopt
    private boolean mNeedKeepOriginUri = false;
    /**
     * Read from the imageType XML attribute with default 0; when it equals ImageViewType.AVATAR,
     * setImageUrlWithResizeOpt stores the image in the small disk cache.
     */
    protected int mImageType = 0;
    protected int mAttachStatus = ATTACH_INFO_DEFAULT;
    private boolean mHasBeenAttach = false;

    /**
     * The URL most recently handed to the pipeline, after any width-based rewrite; null after
     * setImageBitmap or a null URI.
     */
    private String mUrl;

    public HelloImageView(Context context) {
        this(context,null);
    }

    public HelloImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HelloImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // The TypedArray must be recycled after reading, as done below, so the framework can reuse
        // it.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HelloImageView);
        mImageType = ta.getInteger(R.styleable.HelloImageView_imageType, 0);
        ta.recycle();
    }

    /*-----------------------set image---------------------------------*/

    /**
     * *注意，传入的参数为本地图片id时,
     * 做成传入url为res://的格式，进行解析
     */
    public void setImageUrlWithResizeOpt(int url, ResizeOptions options){
        Uri resUri = Uri.parse(LOCAL_RES + url);
        setImageUrlWithResizeOpt(resUri.toString(), options);
    }

    public void setImageResource(int imageUrl, boolean cacheInDisk) {
        setImageURI(Uri.parse(LOCAL_RES + imageUrl), cacheInDisk);
    }

    @Override
    public void setImageResource(int resId) {
        setImageURI(Uri.parse(LOCAL_RES + resId));
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        super.setImageURI(uri, callerContext);
        // Every URI set through the base drawee path is remembered here, so getImageUrl and
        // hasLoaded can compare against it.
        mUrl = uri != null ? uri.toString() : null;
    }

    /**
     * 设为bitmap, 绕过ImagePipeline的缓存系统体系
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // The URL and any pending measured load are cleared first, so a load still waiting for
        // layout cannot later replace this bitmap.
        mUrl = null;
        mListener = null;
        if (bitmap == null) {
            setImageURI("");
        } else {
            // Progress 1 with immediate true shows the bitmap as final at once, without the fade
            // animation.
            getHierarchy().setImage(new BitmapDrawable(getContext().getResources(), bitmap), 1, true);
        }
    }

    public void setImageUrl(String uri) {
        setImageUrlWithResizeOpt(uri, null);
    }

    public void setImageURI(String imageUrl, boolean cacheInDisk) {
        if (imageUrl != null) {
            setImageURI(Uri.parse(imageUrl), cacheInDisk);
        } else {
            setImageURI((Uri) null, cacheInDisk);
        }
    }

    /**
     * cacheInDisk 为 true 时按控件尺寸自动调整后加载，否则直接设置uri
     */
    public void setImageURI(Uri uri, boolean cacheInDisk) {
        // true routes through setImageURIWithAutoResize, which may wait for a width and rewrite
        // the URL; false loads the URI unchanged through the base class.
        if (cacheInDisk) {
            setImageURIWithAutoResize(uri, null, null);
        } else {
            setImageURI(uri);
        }

    }

    /**
     * 默认该开关为false
     * 如果需要使用固定大小缓存文件，进行设置
     */
    public void needKeepOriginUri(boolean needKeepOriginUri) {
        mNeedKeepOriginUri = needKeepOriginUri;
    }

    private boolean mHasLoaded;
    /**
     * Shared by both request builders below; flips mHasLoaded once the final image is set, which
     * is what lets hasLoaded skip reloading the same URL.
     */
    private BaseControllerListener<ImageInfo> mControllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            mHasLoaded = true;
        }
    };

    private boolean hasLoaded(String url) {
        // True only if some load has completed and the given URL equals the last one requested, so
        // a different URL always triggers a new request.
        return mHasLoaded && url.equals(mUrl);
    }

    private void setImageURIWithAutoResize(final Uri uri, final ImageDecodeOptions options, final Object callerContext) {

        // A null or empty URI drops any waiting load and shows the default image instead of
        // building a request.
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            mListener = null;
            showDefaultImage();
            return;
        }

        setYYViewListener(uri.toString(), new IHelloImageViewListener() {
            @Override
            public void finishMeasure() {
                Uri reUri = uri;
                // Unless needKeepOriginUri(true) was called, the URL and the found width go to
                // HelloImageUrlUtils.getSuitableImgUrl, and whatever URL it returns is the one
                // loaded.
                if (!mNeedKeepOriginUri) {
                    String imgUrl = uri.toString();
                    int w = tryToGetSuitableWidth(imgUrl);
                    imgUrl = HelloImageUrlUtils.getSuitableImgUrl(getContext(), imgUrl, w);
                    reUri = Uri.parse(imgUrl);
                }

                mUrl = reUri.toString();

                ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(reUri);
                boolean isMeasured = getMeasuredHeight() != 0
                        && getMeasuredWidth() != 0;

                if (options != null) {
                    builder.setImageDecodeOptions(options);
                }
                // Network images are loaded without progressive rendering. Local images are
                // downsampled by Fresco to the measured size, but only when both sides are nonzero
                // and shouldUseFrescoDownSamping allows it.
                if (UriUtil.isNetworkUri(reUri)) {
                    builder.setProgressiveRenderingEnabled(false);
                } else {
                    // use fresco down samping for 5.x for better performance
                    if (isMeasured && shouldUseFrescoDownSamping()) {
                        // For example, a 100x100 view showing a 1000x1000 local file asks the
                        // decoder for about 100x100 instead of full size.
                        builder.setResizeOptions(new ResizeOptions(getMeasuredWidth(), getMeasuredHeight()));
                    }
                }

                ImageRequest request = builder.build();

                PipelineDraweeControllerBuilder c = Fresco.newDraweeControllerBuilder();
                final AbstractDraweeController controller =
                        c.setCallerContext(callerContext)
                                .setImageRequest(request)
                                .setOldController(getController())
                                .setControllerListener(mControllerListener)
                                .build();
                setController(controller);
            }
        });
    }

    public void setImageUrlWithResizeOpt(final String url, final ResizeOptions resizeOptions) {

        if (TextUtils.isEmpty(url)) {
            mListener = null;
            showDefaultImage();
            return;
        }

        setYYViewListener(url, new IHelloImageViewListener() {
            @Override
            public void finishMeasure() {
                int w = tryToGetSuitableWidth(url);
                // The rewritten URL is computed first, so the skip check compares the exact string
                // that would be loaded against mUrl.
                String imgUrl = HelloImageUrlUtils.getSuitableImgUrl(getContext(), url, w);

                if (hasLoaded(imgUrl)) {
                    return;
                }
                // Reset before the new request so a late completion check cannot treat the new URL
                // as already loaded.
                mHasLoaded = false;


                ImageDecodeOptionsBuilder decodeOptionsBuilder = getImageDecodeOptionsBuilder();
                ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgUrl));
                ImageDecodeOptions imageDecodeOptions = decodeOptionsBuilder.build();
                builder.setImageDecodeOptions(imageDecodeOptions);
                // Avatars go to Fresco's small-image disk cache and all other types use the
                // default cache.
                builder.setCacheChoice(mImageType == ImageViewType.AVATAR
                        ? ImageRequest.CacheChoice.SMALL
                        : ImageRequest.CacheChoice.DEFAULT);
                builder.setResizeOptions(resizeOptions);
                ImageRequest request = builder.build();
                PipelineDraweeControllerBuilder c = Fresco.newDraweeControllerBuilder();
                final AbstractDraweeController controller =
                        c.setOldController(getController())
                                .setImageRequest(request)
                                .setControllerListener(mControllerListener)
                                .setAutoPlayAnimations(true)
                                .build();
                setController(controller);
                // Recorded after the controller is set, so hasLoaded matches this URL once
                // onFinalImageSet fires.
                mUrl = imgUrl;
            }
        });
    }

    /*---------------------begin round corner---------------------------------*/

    /**
     * 设置round 角的半径
     */
    public void setRoundRadius(float radius) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        if (hierarchy == null) {
            return;
        }

        RoundingParams roundingParams = hierarchy.getRoundingParams();
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
            // The radius is used as given, in pixels, unlike setCornersRadius, which converts each
            // value from dp.
            roundingParams.setCornersRadius(radius);
            hierarchy.setRoundingParams(roundingParams);
        } else {
            roundingParams.setCornersRadius(radius);
        }
    }

    /**
     * 设置圆角效果的半径 ,内部已经做了 dp2px的转化，但在，RoundingParams 的 setCornersRadii接口中，还没有做转化
     * @param topLeft 左上角
     * @param topRight 右上角
     * @param bottomRight 右下角
     * @param bottomLeft 左下角
     */
    public void setCornersRadius(float topLeft,float topRight,float bottomRight,float bottomLeft) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        if (hierarchy == null) {
            return;
        }

        RoundingParams roundingParams = hierarchy.getRoundingParams();
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
            // Each corner is converted from dp to pixels through OsUtil.dip2px before it is
            // stored.
            roundingParams.setCornersRadii(OsUtil.dip2px(topLeft),OsUtil.dip2px(topRight),OsUtil.dip2px(bottomRight),OsUtil.dip2px(bottomLeft));
            hierarchy.setRoundingParams(roundingParams);
        } else {
            roundingParams.setCornersRadii(OsUtil.dip2px(topLeft),OsUtil.dip2px(topRight),OsUtil.dip2px(bottomRight),OsUtil.dip2px(bottomLeft));
        }
    }

    /*---------------------end round corner---------------------------------*/

    /**
     * For showing different type image, should override this function in
     * derived class
     */
    protected ImageDecodeOptionsBuilder getImageDecodeOptionsBuilder() {
        // Default decode options with no changes; subclasses override this to decode a different
        // image type, and setImageUrlWithResizeOpt calls it for every load.
        ImageDecodeOptionsBuilder imageDecodeOptionsBuilder = new ImageDecodeOptionsBuilder();
        return imageDecodeOptionsBuilder;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttachStatus = ATTACH_INFO_ATTACHED;
        mHasBeenAttach = true;
    }

    @Override
    public void onDetachedFromWindow() {
        mHasBeenAttach = false;
        mAttachStatus = ATTACH_INFO_DETACHED;

        // The pre-draw listener is removed so a detached view no longer receives draw passes for a
        // load it will not wait for.
        if (getViewTreeObserver().isAlive()) {
            getViewTreeObserver().removeOnPreDrawListener(mOnPreDrawListener);
        }

        // A load still waiting for measurement runs now, with whatever width is available, and is
        // then cleared so it cannot run twice.
        if (mListener != null) {
            mListener.finishMeasure();
            mListener = null;
        }

        super.onDetachedFromWindow();
    }

    protected int getPhysicalWidth(View child) {
        // Falls back from laid-out width to measured width to the layout params width. For an
        // unlaid view with params width 120 it returns 120. MATCH_PARENT or WRAP_CONTENT yield a
        // negative value, and missing params yield 0.
        int w = child.getWidth();

        if (w <= 0) {
            w = child.getMeasuredWidth();

            if (w <= 0) {
                w = child.getLayoutParams() == null ? 0 : child.getLayoutParams().width;
            }
        }

        return w;
    }

    protected int tryToGetSuitableWidth(String url) {
        int w = getPhysicalWidth(this);
        // When the view itself gives no positive width, the parent's width is tried through the
        // same fallback chain.
        if (w <= 0) {
            ViewParent parent = getParent();
            View p = parent instanceof View ? (View) parent : null;
            if (p != null) {
                w = getPhysicalWidth(p);
            }
        }

        // Cached even if zero or negative; only a positive value makes isDimensionOK succeed
        // later.
        mImgWidth = w;
        return w;
    }

    public String getImageUrl() {
        return mUrl;
    }

    protected boolean shouldUseFrescoDownSamping() {
        // Fresco resize-based downsampling is used only on Android 5.0 (Lollipop) and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public Bitmap getBitmap(){
        GenericDraweeHierarchy body = getHierarchy();
        // getCurrent picks the drawable the top-level drawable is showing right now, for example
        // the placeholder before the real image arrives.
        Drawable drawable = body.getTopLevelDrawable().getCurrent();

        int width=getWidth();
        int height=getHeight();

        if(null == drawable)
            return null;

        Bitmap bitmap = drawableToBitmap(drawable, width, height);
        return bitmap;
    }

    protected static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // A BitmapDrawable hands back its bitmap directly, without drawing, whatever size was
        // asked for.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable d = (BitmapDrawable) drawable;
            if (d.getBitmap() != null) {
                return d.getBitmap();
            }
        }

        Bitmap bitmap;
        // The view's size is used when both sides are positive; otherwise the drawable's intrinsic
        // size is used, and null is returned when neither is positive.
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            return null;
        }

        Canvas canvas = new Canvas(bitmap);
        // The drawable is stretched to the whole canvas before it is drawn, so a 48x48 drawable
        // rendered for a 200x100 view fills 200x100.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * 设置错误图片
     */
    public void setErrorImage(Bitmap bitmap) {
        if (bitmap == null) {
            getHierarchy().setFailureImage((Drawable) null);
        } else {
            // The failure image is scaled with FIT_END, aligned to the bottom-right edge of the
            // view.
            getHierarchy().setFailureImage(new BitmapDrawable(getContext().getResources(), bitmap), ScalingUtils.ScaleType.FIT_END);
        }
    }

    /**
     * 使能设置渐入效果
     */
    public void enableFadeEffect(boolean enable) {
        if (!enable) {
            // 300 ms when enabled; 0 turns the fade off so images appear instantly.
            getHierarchy().setFadeDuration(0);
        } else {
            getHierarchy().setFadeDuration(300);
        }
    }

    public void setDefaultImage(Bitmap defaultBitmap) {
        if (defaultBitmap == null) {
            getHierarchy().setPlaceholderImage((Drawable) null);
        } else {
            getHierarchy().setPlaceholderImage(new BitmapDrawable(getContext().getResources(), defaultBitmap), ScalingUtils.ScaleType.FIT_END);
        }
    }

    public void setErrorImageResId(int resId) {
        // An invalid resource id makes getDrawable throw; the error is logged and the failure
        // image stays unchanged.
        try {
            getHierarchy().setFailureImage(getContext().getResources().getDrawable(resId),
                    ScalingUtils.ScaleType.FIT_END);
        }catch (Exception e){
            Log.e(TAG, "setErrorImageResId exception", e);
        }
    }

    public void setDefaultImageResId(int resId) {
        try {
            getHierarchy().setPlaceholderImage(getContext().getResources().getDrawable(resId),
                    ScalingUtils.ScaleType.FIT_END);
        }catch (Exception e){
            Log.e(TAG, "setDefaultImageResId exception", e);
        }
    }

    /**
     * 显示默认图片
     */
    public void showDefaultImage() {
        // Loads an empty URI string instead of a real image.
        setImageURI("");
    }

    private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (mListener != null) {
                int w = getMeasuredWidth();
                int h = getMeasuredHeight();

                // The load waits until both measured sides are nonzero; the listener removes
                // itself before running the load so it fires only once.
                if (w != 0 && h != 0) {
                    if (getViewTreeObserver().isAlive()) {
                        getViewTreeObserver().removeOnPreDrawListener(mOnPreDrawListener);
                    }
                    mListener.finishMeasure();
                    mListener = null;
                }
            }

            // Always true, so drawing is never cancelled while waiting.
            return true;
        }
    };

    /**
     * 设置监听
     *
     * @param imageUrl PS：需要该图片的类型，本地图不需要监听
     * @param listener
     */
    protected void setYYViewListener(String imageUrl, IHelloImageViewListener listener) {

        if (listener == null) {
            Log.e(TAG, "setYYViewListener null");
            return;
        }

        if (TextUtils.isEmpty(imageUrl) || !UriUtil.isNetworkUri(Uri.parse(imageUrl))) {
            listener.finishMeasure();
            return;
        }

        //检测图片的宽度是够能获取
        if (isDimensionOK()) {
            listener.finishMeasure();
            return;
        }

        //如果拿不到，收集信息
        setRealYYViewListener(listener);

    }

    private void setRealYYViewListener(IHelloImageViewListener listener) {
        this.mListener = listener;
        if (getViewTreeObserver().isAlive()) {
            getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);
        }
    }

    private boolean isDimensionOK() {
        // A positive mImgWidth from an earlier load counts as known, even if the view has not been
        // laid out again.
        if (mImgWidth > 0) {
            return true;
        }

        if (getWidth() > 0) {
            return true;
        }

        // An explicit positive layout width counts; MATCH_PARENT and WRAP_CONTENT are negative and
        // do not.
        if (getLayoutParams() != null) {
            return getLayoutParams().width > 0;
        }

        return false;
    }


    /**
     * pass IHelloImageViewListener 监听
     */
    protected interface IHelloImageViewListener {
        /**
         * Called once the view has a usable width, or on detach, to build and start the image
         * request.
         */
        void finishMeasure();
    }
}
