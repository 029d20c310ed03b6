/*
 * Plays an SVGADrawable set as the view's image. startAnimation runs a linear ValueAnimator over
 * the frame indices and pushes each value into the drawable and the callback, repeating as mLoops
 * sets. mAnimator holds the one live run, and its end listener acts only while it still is that
 * run. stopAnimation and detaching from the window cancel the run, which then ends normally: the
 * screen is cleared if set and onFinished is called.
 */
package com.yy.huanju.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * 播放 {@link SVGADrawable} 的 ImageView：startAnimation 按动画帧率逐帧推进，loops 次后（0 为无限）结束并回调
 * onFinished；clearsAfterStop 为 true 时结束后清空画面。
 */
public class SVGAImageView extends ImageView {

    /**
     * 0 or a negative value loops forever; n plays the animation n times.
     */
    private int mLoops;
    private boolean mClearsAfterStop = true;
    /**
     * Kept so that a drawable set later receives the same banner flag in setImageDrawable.
     */
    private boolean mShowBanner = true;
    private SVGACallback mCallback;
    private ValueAnimator mAnimator;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) {
        mLoops = loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        mClearsAfterStop = clearsAfterStop;
    }

    public void setCallback(SVGACallback callback) {
        mCallback = callback;
    }

    /**
     * 是否绘制 key 为 "banner" 的动态文字。
     */
    public void setShowBanner(boolean showBanner) {
        mShowBanner = showBanner;
        Drawable drawable = getDrawable();
        if (drawable instanceof SVGADrawable) {
            ((SVGADrawable) drawable).setShowBanner(showBanner);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A newly set drawable takes on the current banner flag and this view's scale type.
        if (drawable instanceof SVGADrawable) {
            ((SVGADrawable) drawable).setShowBanner(mShowBanner);
            ((SVGADrawable) drawable).setScaleType(getScaleType());
        }
    }

    public boolean isAnimating() {
        return mAnimator != null && mAnimator.isRunning();
    }

    public void startAnimation() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof SVGADrawable)) {
            return;
        }
        final SVGADrawable svgaDrawable = (SVGADrawable) drawable;
        // The previous run is dropped without its listeners, so restarting neither clears the
        // screen nor reports onFinished.
        stopAnimationInternal();
        SVGAVideoEntity video = svgaDrawable.getVideoItem();
        // Both values are floored at 1, so ofInt(0, 0) stays valid and the duration division
        // cannot divide by zero.
        final int frames = Math.max(1, video.getFrames());
        int fps = Math.max(1, video.getFPS());
        svgaDrawable.setCleared(false);
        // The scale type is copied again here, so a change made after setImageDrawable still takes
        // effect.
        svgaDrawable.setScaleType(getScaleType());
        ValueAnimator animator = ValueAnimator.ofInt(0, frames - 1);
        animator.setInterpolator(new LinearInterpolator());
        // One loop lasts frames/fps seconds. Example: 48 frames at 24 fps gives 2000 ms.
        animator.setDuration(frames * 1000L / fps);
        // Example: mLoops 3 gives repeat count 2, so the animation plays three times in total.
        animator.setRepeatCount(mLoops <= 0 ? ValueAnimator.INFINITE : mLoops - 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int frame = (Integer) animation.getAnimatedValue();
                svgaDrawable.setCurrentFrame(frame);
                if (mCallback != null) {
                    // Progress counts the shown frame as done. Example: with 48 frames, frame 0
                    // gives about 0.021 and frame 47 gives 1.0.
                    mCallback.onStep(frame, (frame + 1) / (double) frames);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (mCallback != null) {
                    mCallback.onRepeat();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // An end event from a run that is no longer current is ignored.
                if (mAnimator != animation) {
                    return;
                }
                // mAnimator is cleared before the callback, so isAnimating returns false inside
                // onFinished.
                mAnimator = null;
                if (mClearsAfterStop) {
                    svgaDrawable.setCleared(true);
                }
                if (mCallback != null) {
                    mCallback.onFinished();
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    /**
     * 停止播放（会回调 onFinished），clearsAfterStop 时清空画面。
     */
    public void stopAnimation() {
        ValueAnimator animator = mAnimator;
        if (animator != null) {
            // Cancelling a ValueAnimator also fires onAnimationEnd, so the listener above handles
            // the clearing and onFinished.
            animator.cancel();
        } else if (mClearsAfterStop && getDrawable() instanceof SVGADrawable) {
            ((SVGADrawable) getDrawable()).setCleared(true);
        }
    }

    private void stopAnimationInternal() {
        ValueAnimator animator = mAnimator;
        mAnimator = null;
        if (animator != null) {
            // Listeners are removed before cancel, so this internal stop does not fire
            // onAnimationEnd.
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window stops playback. A running animation still reports onFinished.
        stopAnimation();
    }
}
