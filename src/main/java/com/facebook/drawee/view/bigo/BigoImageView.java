/*
 * A Drawee view that loads images through a per-view config builder and an ordered list of helpers
 * (blur, resize, WebP parsing) that decorate each image request. Every setImageURI overload
 * funnels into the two-argument Uri form, which counts the helpers that must wait for a pre-draw
 * pass and parks the URI and caller context while any are waiting. Helpers call notifyControllerOk
 * when ready, and when the count reaches zero the parked request is submitted as a controller
 * built from a fresh snapshot of the config. Construction copies the global default config,
 * registers the helpers, then applies XML attributes, which may start a first load.
 */
package com.facebook.drawee.view.bigo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.R;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.drawee.view.bigo.blur.BigoBlurHelper;
import com.facebook.drawee.view.bigo.blur.BigoBlurSetting;
import com.facebook.drawee.view.bigo.config.BigoImageConfig;
import com.facebook.drawee.view.bigo.helper.BigoImageHelper;
import com.facebook.drawee.view.bigo.helper.BigoViewSource;
import com.facebook.drawee.view.bigo.helper.OneShotPreDrawBelowHMListener;
import androidx.core.view.OneShotPreDrawListener;
import com.facebook.drawee.view.bigo.resize.BigoResizeHelper;
import com.facebook.drawee.view.bigo.resize.BigoResizeSetting;
import com.facebook.drawee.view.bigo.webp.BigoWebPParseHelper;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

/**
 * image view for bigo
 * 内置 模糊, resize, webp解析, placeholder可配置化; 并提供接口可以实现扩展
 * 支持预绘制机制
 */
public class BigoImageView extends SimpleDraweeView implements BigoViewSource {

    /**
     * Sentinel for an unset priority and for a missing resource id.
     */
    private static final int UNSET = -1;

    // below API 24 the drawable visibility is synced manually in onVisibilityChanged
    private static boolean VISIBLE_INFO_ENABLE = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;

    /**
     * Per-view mutable settings, seeded from the global default; BigoImageUtils and helpers write
     * into it, and it is built into an immutable config only at submit time.
     */
    private BigoImageConfig.BigoImageConfigBuilder mDefaultConfigBuilder;
    /**
     * The list order is the order in which helpers apply attributes and decorate requests.
     */
    private List<BigoImageHelper> mImageHelpers;
    /**
     * Number of helpers still waiting for a pre-draw pass before the parked request may be
     * submitted.
     */
    private final AtomicInteger mDelayCount = new AtomicInteger(0);

    /**
     * URI and caller context held while mDelayCount is above zero; the newest call overwrites
     * them.
     */
    private Uri mDelayUri;
    private Object mDelayContext;

    public BigoImageView(Context context) {
        super(context);
        init(context, null);
    }

    public BigoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BigoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public BigoImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public ImageRequestBuilder shareBigoImageRequestBuilder(final Uri uri,
                                                                         final BigoImageConfig imageConfig) {
        // A new builder is made per call, and null helpers are skipped.
        ImageRequestBuilder rqBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (mImageHelpers != null) {
            for (final BigoImageHelper helper : mImageHelpers) {
                if (helper != null) {
                    helper.applyToRequest(rqBuilder, imageConfig);
                }
            }
        }

        return rqBuilder;
    }

    public BigoImageConfig.BigoImageConfigBuilder getConfigBuilder() {
        return mDefaultConfigBuilder;
    }

    public void setImageURL(final String url) {
        setImageURI(url, null);
    }

    @Override
    public void setImageURI(@Nullable String uriString, @Nullable Object callerContext) {
        setImageURI(UriUtil.parseUriOrNull(uriString), callerContext);
    }

    @Override
    public void setImageURI(@Nullable String uriString) {
        setImageURI(UriUtil.parseUriOrNull(uriString));
    }

    @Override
    public void setImageURI(Uri uri) {
        setImageURI(uri, null);
    }

    /**
     * 接入预绘制机制
     * 需要存储本次url
     */
    @Override
    public void setImageURI(Uri uri, @Nullable Object callerContext) {
        // Field initializers run only after the superclass constructor returns, so a call made
        // from it sees mDelayCount as null.
        if (mDelayCount == null) {
            // 父类构造的时候会调用, 直接退出
            return;
        }
        // Resetting first drops counts left by an earlier pending call, so only this call's
        // helpers decide whether to wait.
        resetDelayCount();
        if (isHelpersValid()) {
            for (final BigoImageHelper helper : mImageHelpers) {
                if (helper != null && helper.needsPreDraw(mDefaultConfigBuilder)) {
                    increaseDelayCount();
                }
            }
        }
        // With zero waiting helpers the load starts at once; if two helpers report needsPreDraw
        // the count is 2 and two notifyControllerOk calls are needed before submission.
        if (mDelayCount.get() == 0) {
            submitController(uri, callerContext);
        } else {
            mDelayUri = uri;
            mDelayContext = callerContext;
        }
    }

    @Override
    public int getViewWidth() {
        int width = getMeasuredWidth();
        // Before measurement the layout width is used instead; negative values such as
        // MATCH_PARENT (-1) or WRAP_CONTENT (-2) are clamped to 0.
        if (width <= 0) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            width = layoutParams != null ? layoutParams.width : 0;
        }
        return width < 0 ? 0 : width;
    }

    @Override
    public int getViewHeight() {
        int height = getMeasuredHeight();
        // Same fallback and clamping as getViewWidth, applied to the height.
        if (height <= 0) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            height = layoutParams != null ? layoutParams.height : 0;
        }
        return height < 0 ? 0 : height;
    }

    @Override
    public void notifyControllerOk() {
        // Each waiting helper decrements once, and only the call that lands exactly on zero
        // submits the parked request.
        int pendingControllerCount = decreaseDelayCount();
        if (pendingControllerCount == 0) {
            submitController(mDelayUri, mDelayContext);
            // The parked values are cleared after submitting so the view keeps no reference to
            // them.
            mDelayUri = null;
            mDelayContext = null;
        }
    }

    @Override
    public void registerPreDraw(Runnable runnable) {
        // The androidx listener runs the runnable once on the next pre-draw and then removes
        // itself; older releases use the local equivalent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            OneShotPreDrawListener.add(this, runnable);
        } else {
            OneShotPreDrawBelowHMListener.install(this, runnable);
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (VISIBLE_INFO_ENABLE) {
            final Drawable d = getDrawable();
            if (d != null) {
                d.setVisible(visibility == VISIBLE, false);
            }
        }
    }

    private void init(final Context context, @Nullable final AttributeSet attrs) {
        // Order matters: the config and helpers must exist before attributes are applied, because
        // attribute handling writes into both and may call setImageURI.
        resetDelayCount();
        initDefaultConfig();
        initImageHelper();
        initAttribute(context, attrs);
    }

    private void initDefaultConfig() {
        // The global default may be null, in which case fresh sub-builders and an UNSET priority
        // are used.
        final BigoImageConfig.BigoImageConfigBuilder configBuilder = BigoImageConfig.getDefaultBuilder();
        BigoBlurSetting.Builder blurBuilder = configBuilder == null ?
                null : configBuilder.blurSettingBuilder;
        BigoResizeSetting.Builder resizeBuilder = configBuilder == null ?
                null : configBuilder.resizeSettingBuilder;

        mDefaultConfigBuilder = BigoImageConfig.newBuilder();
        if (blurBuilder == null) {
            mDefaultConfigBuilder.blurSettingBuilder = BigoBlurSetting.newBuilder();
        } else {
            mDefaultConfigBuilder.blurSettingBuilder = blurBuilder.copy();
        }
        if (resizeBuilder == null) {
            mDefaultConfigBuilder.resizeSettingBuilder = BigoResizeSetting.newBuilder();
        } else {
            // The resize builder is copied field by field so changes on this view do not alter the
            // shared default builder.
            BigoResizeSetting.Builder copiedResizeBuilder = BigoResizeSetting.newBuilder();
            copiedResizeBuilder.width = resizeBuilder.width;
            copiedResizeBuilder.height = resizeBuilder.height;
            copiedResizeBuilder.enabled = resizeBuilder.enabled;
            copiedResizeBuilder.reset = resizeBuilder.reset;
            mDefaultConfigBuilder.resizeSettingBuilder = copiedResizeBuilder;
        }
        // With no global default, priority is UNSET and setupPlaceHolder skips the placeholder.
        mDefaultConfigBuilder.priority = configBuilder == null ? UNSET : configBuilder.priority;
    }

    private void initImageHelper() {
        mImageHelpers = new ArrayList<>();
        mImageHelpers.add(new BigoBlurHelper());
        // Only the resize helper receives this view as its BigoViewSource.
        mImageHelpers.add(new BigoResizeHelper(this));
        mImageHelpers.add(new BigoWebPParseHelper());
    }

    private void initAttribute(final Context context, final AttributeSet attrs) {
        // With no helpers, XML attributes are ignored entirely, including any image URI or
        // resource.
        if (!isHelpersValid()) {
            return;
        }
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BigoImageView);
            try {
                for (BigoImageHelper helper : mImageHelpers) {
                    if (helper != null) {
                        helper.applyAttributes(mDefaultConfigBuilder, typedArray);
                    }
                }
                // An actualImageUri attribute takes precedence; actualImageResource is read only
                // when no URI is given.
                if (!BigoImageUtils.hasAttributeValue(typedArray, R.styleable.SimpleDraweeView_actualImageUri)) {
                    if (BigoImageUtils.hasAttributeValue(typedArray, R.styleable.SimpleDraweeView_actualImageResource)) {
                        // getResourceId returns the UNSET default when the value is not a resource
                        // reference, and then nothing is loaded.
                        int resId = typedArray.getResourceId(R.styleable.SimpleDraweeView_actualImageResource, UNSET);
                        if (resId != UNSET) {
                            setActualImageResource(resId);
                        }
                    }
                } else {
                    String uriString = typedArray.getString(R.styleable.SimpleDraweeView_actualImageUri);
                    // This goes through the delayed path, so helper attributes applied above
                    // already take effect for this first load.
                    setImageURI(Uri.parse(uriString), null /* caller context */);
                }
            } finally {
                typedArray.recycle();
            }
        }
    }

    private void submitController(final Uri uri, final Object callerContext) {
        // The config is built here rather than at setImageURI, so changes made while a submission
        // was deferred are included.
        setController(buildControllerByConfig(uri, mDefaultConfigBuilder.build(),callerContext));
    }

    private DraweeController buildControllerByConfig(final Uri uri, BigoImageConfig imageConfig,
                                                                 Object callerContext) {
        // A null URI produces a controller with no image and skips placeholder setup; the old
        // controller is still passed for reuse.
        if (uri == null) {
            return getControllerBuilder()
                    .setUri((Uri) null)
                    .setCallerContext(callerContext)
                    .setOldController(getController())
                    .build();
        }
        // The placeholder is set on the hierarchy before the new controller is attached.
        setupPlaceHolder(getHierarchy(), imageConfig);
        return getControllerBuilder()
                .setImageRequest(shareBigoImageRequestBuilder(uri, imageConfig).build())
                .setCallerContext(callerContext)
                .setOldController(getController())
                .build();
    }

    private boolean isHelpersValid() {
        // An empty list counts as invalid, the same as null.
        return mImageHelpers != null && mImageHelpers.size() > 0;
    }

    private void resetDelayCount() {
        mDelayCount.set(0);
    }

    private void increaseDelayCount() {
        mDelayCount.incrementAndGet();
    }

    private int decreaseDelayCount() {
        return mDelayCount.decrementAndGet();
    }

    /**
     * 暂只支持placeholder
     */
    private void setupPlaceHolder(GenericDraweeHierarchy hierarchy, BigoImageConfig imageConfig) {
        // An UNSET priority leaves the hierarchy's existing placeholder untouched.
        if (hierarchy == null || imageConfig == null || imageConfig.priority == UNSET) {
            return;
        }

        int priority = imageConfig.priority;
        // layer index 1 holds the placeholder image
        hierarchy.setPlaceholderImage(priority);
    }
}
