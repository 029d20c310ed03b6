/*
 * A Fresco drawee view that loads its image through ImageDisplayer2 and starts an animated result
 * only after a delay. Each constructor binds a DisplayOptions object to this view, and setImageUrl
 * reuses that same object for every load. When the final image is set, a delayed task starts its
 * Animatable, provided the view is still shown and still holds that same animation. Detaching from
 * the window stops a running animation.
 */
package com.drarario.daily.logic.image;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class PostAnimationImageView extends SimpleDraweeView {
    
    private static final String TAG = "PostAnimationImageView";
    
    private static final boolean DEBUG = false;
    
    /**
     * Shared across loads, so any setting put on it persists between setImageUrl calls.
     */
    private ImageDisplayer2.DisplayOptions mDisplayConfig;
    
    public PostAnimationImageView(Context context) {
        super(context);
        final ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.view = this;
        options.source = TAG;
        this.mDisplayConfig = options;
    }
    
    public PostAnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.view = this;
        options.source = TAG;
        this.mDisplayConfig = options;
    }
    
    public PostAnimationImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.view = this;
        options.source = TAG;
        this.mDisplayConfig = options;
    }

    public PostAnimationImageView(Context context, AttributeSet attrs, int defStyle, int defStyleAttr) {
        super(context, attrs, defStyle, defStyleAttr);
        final ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.view = this;
        options.source = TAG;
        this.mDisplayConfig = options;
    }
    
    public PostAnimationImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        final ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.view = this;
        options.source = TAG;
        this.mDisplayConfig = options;
    }
    
    public void setImageUrl(final String url, final long delayMillis) {
        // An empty URL still goes through display with the options updated, but without a
        // listener, so no animation is scheduled.
        if (TextUtils.isEmpty(url)) {
            ImageDisplayer2.display(this.mDisplayConfig.setUrl(url));
            return;
        }
        
        ImageDisplayer2.display(this.mDisplayConfig.setUrl(url), new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                startAnimation(anim);
            }
            
            private void startAnimation(Animatable anim) {
                postAnimation(anim, url, delayMillis);
            }
        });
    }
    
    @Override
    public void onDetachedFromWindow() {
        // Stops a running animation when the view leaves the window so that it does not keep
        // playing while detached.
        Animatable animatable = getAnimatable();
        if (animatable != null && animatable.isRunning()) {
            animatable.stop();
        }
        super.onDetachedFromWindow();
    }
    
    private Animatable getAnimatable() {
        return getController() == null ? null : getController().getAnimatable();
    }
    
    private void postAnimation(final Animatable anim, final String url, final long delyedmillis) {
        if (anim == null) {
            return;
        }
        
        // An animation that is already running is left alone and nothing is posted.
        if (!anim.isRunning()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // By the time the delay ends, the view may be hidden or rebound to another
                    // URL. The identity check skips the start unless the controller still holds
                    // this exact Animatable and it is idle.
                    if (!isShown()) {
                        return;
                    }
                    
                    Animatable animatable = getAnimatable();
                    if (animatable == anim && !animatable.isRunning()) {
                        anim.start();
                    }
                }
            }, delyedmillis);
        }
    }

}
