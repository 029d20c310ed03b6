/*
 * Wraps one view Animation and configures it through chainable setters that each return this, then
 * plays it on a view with start2. The public constructor loads the animation from a resource and
 * registers this object as its listener. The translate constructor builds a TranslateAnimation and
 * registers no listener. A separate static helper plays a frame animation that it sets as a view's
 * background.
 */
package com.drarario.daily.ui.photopicker.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

public final class AnimationBuilder implements Animation.AnimationListener {
    private Animation animation;
    private StartCallback startCallback;
    private EndCallback endCallback;
    private RepeatCallback cancelCallback;

    /**
     * Because this object is registered as the listener here, a later withAnimationListener call
     * replaces it.
     */
    public AnimationBuilder(Context context, int resId) {
        animation = AnimationUtils.loadAnimation(context, resId);
        animation.setAnimationListener(this);
    }

    /**
     * Uses the four-float TranslateAnimation constructor, so the values are absolute pixel
     * offsets, and no listener is attached.
     */
    private AnimationBuilder(float fromXValue, float toXValue, float fromYValue, float toYValue) {
        animation = new TranslateAnimation(fromXValue, toXValue, fromYValue, toYValue);
    }

    private AnimationBuilder startOffset(long startOffset) {
        animation.setStartOffset(startOffset);
        return this;
    }

    private AnimationBuilder interpolator(Interpolator interpolator) {
        animation.setInterpolator(interpolator);
        return this;
    }

    public AnimationBuilder linearInterpolator() {
        animation.setInterpolator(new LinearInterpolator());
        return this;
    }

    /**
     * Plays the shared Animation with whatever offset, duration, interpolator and fill settings
     * have been applied to it so far.
     */
    public void start2(View view) {
        view.startAnimation(animation);
    }

    /**
     * The cast requires the resource to be an animation-list drawable; any other drawable type
     * makes it throw ClassCastException before start is reached.
     */
    private static void playFrames(int resID, View view) {
        view.setBackgroundResource(resID);
        AnimationDrawable frameAnim = (AnimationDrawable) view.getBackground();
        frameAnim.start();
    }

    private AnimationBuilder duration(long duration) {
        animation.setDuration(duration);
        return this;
    }

    private AnimationBuilder fillAfter(boolean fillAfter) {
        animation.setFillAfter(fillAfter);
        return this;
    }

    private AnimationBuilder withStartCallback(StartCallback startCallback) {
        this.startCallback = startCallback;
        return this;
    }

    private AnimationBuilder withEndCallback(EndCallback endCallback) {
        this.endCallback = endCallback;
        return this;
    }

    private AnimationBuilder withCancelCallback(RepeatCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
        return this;
    }

    /**
     * Replaces the current listener, including this builder if the resource constructor registered
     * it, and returns nothing, so it ends a chain.
     */
    private void withAnimationListener(Animation.AnimationListener l) {
        animation.setAnimationListener(l);
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }


    public interface StartCallback {
        void call();
    }

    public interface EndCallback {
        void call();
    }

    public interface RepeatCallback {
        void call();
    }
}
