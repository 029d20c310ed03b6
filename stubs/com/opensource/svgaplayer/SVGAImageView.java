// Stand-in for SVGAPlayer SVGAImageView: an ImageView that plays its SVGADrawable frame by frame (loops, clear-after-stop, callbacks).
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private int mLoops;
    private boolean mClearsAfterStop = true;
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

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** Play count: 0 or less repeats forever. */
    public void setLoops(int loops) {
        mLoops = loops;
    }

    public int getLoops() {
        return mLoops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        mClearsAfterStop = clearsAfterStop;
    }

    public boolean getClearsAfterStop() {
        return mClearsAfterStop;
    }

    public void setCallback(SVGACallback callback) {
        mCallback = callback;
    }

    public SVGACallback getCallback() {
        return mCallback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    public boolean isAnimating() {
        return mAnimator != null && mAnimator.isRunning();
    }

    public void startAnimation() {
        Drawable d = getDrawable();
        if (!(d instanceof SVGADrawable)) {
            return;
        }
        final SVGADrawable drawable = (SVGADrawable) d;
        drawable.cleared = false;
        final SVGAVideoEntity item = drawable.getVideoItem();
        final int frames = Math.max(1, item.frames);
        final int fps = Math.max(1, item.fps);
        stopAnimator();
        mAnimator = ValueAnimator.ofInt(0, frames - 1);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setDuration(frames * 1000L / fps);
        mAnimator.setRepeatCount(mLoops <= 0 ? ValueAnimator.INFINITE : mLoops - 1);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int frame = (Integer) animation.getAnimatedValue();
                drawable.setCurrentFrame(frame);
                if (mCallback != null) {
                    mCallback.onStep(frame, (frame + 1) / (double) frames);
                }
            }
        });
        mAnimator.addListener(new Animator.AnimatorListener() {
            private boolean mCancelled;

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCancelled) {
                    return;
                }
                if (mClearsAfterStop) {
                    drawable.cleared = true;
                    drawable.invalidateSelf();
                }
                if (mCallback != null) {
                    mCallback.onFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (mCallback != null) {
                    mCallback.onRepeat();
                }
            }
        });
        mAnimator.start();
    }

    public void pauseAnimation() {
        stopAnimator();
        if (mCallback != null) {
            mCallback.onPause();
        }
    }

    public void stopAnimation() {
        stopAnimation(mClearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        stopAnimator();
        Drawable d = getDrawable();
        if (clear && d instanceof SVGADrawable) {
            ((SVGADrawable) d).cleared = true;
            d.invalidateSelf();
        }
    }

    private void stopAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator.removeAllUpdateListeners();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimator();
    }
}
