/*
 * Extends SVGAImageView with a flag that tells whether the view is currently off any window.
 * onAttachedToWindow clears the flag and onDetachedFromWindow sets it, each after the superclass
 * handling, and getDetachedFromWindow reads it.
 */
package com.yy.huanju.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.opensource.svgaplayer.SVGAImageView;

public class DetachSVGAImageView extends SVGAImageView {

    public Boolean getDetachedFromWindow() {
        return this.mDetachedFromWindow;
    }

    public DetachSVGAImageView(Context context) {
        super(context);
    }

    public DetachSVGAImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public DetachSVGAImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public DetachSVGAImageView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    /**
     * Starts true, so a view that was created but never attached reports itself as detached.
     */
    Boolean mDetachedFromWindow = true;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.mDetachedFromWindow = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.mDetachedFromWindow = true;
    }
}
