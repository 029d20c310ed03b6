/*
 * A loading indicator that inflates view_loading_layout and plays a frame animation beside a
 * message. The ImageView's drawable has to be an AnimationDrawable: initView() and
 * setAnimationDrawable() cast it, and show() and dismiss() start and stop it. show() makes the
 * view visible, reapplies a non-empty stored message and starts the animation. dismiss() hides the
 * view with GONE and stops the animation.
 */
package com.drarario.widget.loadstatus;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.framework.component.R;

public class LoadingView extends RelativeLayout {

    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    private static final int ROTATION_ANIMATION_DURATION = 1200;

    private View mContentView;

    private String mString;

    private int mCurrentAnimationIndex;

    private int mCellAngle = 45;

    private LayoutInflater mInflater = null;

    private ImageView mFlower;

    private TextView mTextView;

    private AnimationDrawable mFrameAnimDrawable = null;
    
    private AnimationDrawable mAnim;

    // ===========================================================
    // Constructors
    // ===========================================================

    public LoadingView(Context context) {
        super(context);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * mString is set before initView() runs, but it reaches the screen only through show() or
     * setString().
     */
    public LoadingView(Context context, String string) {
        super(context);
        mString = string;
        initView();
    }

    // ===========================================================
    // Methods
    // ===========================================================
    public void initView() {
        mInflater = LayoutInflater.from(getContext());
        // Keeps the inflated R.id.root so that transBackground() can recolor the layout's
        // background.
        mContentView = mInflater.inflate(R.layout.view_loading_layout, this, true).findViewById(R.id.root);
        mFlower = (ImageView) this.findViewById(R.id.loading_flower);
        mTextView = (TextView) this.findViewById(R.id.loading_dialog_text);
        mFrameAnimDrawable = (AnimationDrawable) mFlower.getDrawable();
    }

    public void setString(String string) {
        mString = string;
        mTextView.setText(mString);
    }

    public void setAnimationDrawable(int resId) {
        // Zero or negative ids are ignored and the current animation stays in place.
        if (resId > 0) {
            mFlower.setImageResource(resId);
            // The drawable is read again because setImageResource replaced the one that show() and
            // dismiss() control.
            mFrameAnimDrawable = (AnimationDrawable) mFlower.getDrawable();
        }
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    public boolean isShowing() {
        return (this.getVisibility() == VISIBLE);
    }

    public void transBackground() {
        mContentView.setBackgroundColor(getResources().getColor(R.color.color_white_no_1_all_background));
    }

    public void show() {
        this.setVisibility(VISIBLE);
        if (mString != null && mString.length() != 0) {
            mTextView.setText(mString);
        }

        mFrameAnimDrawable.start();

    }

    public void dismiss() {
        this.setVisibility(GONE);
        // Stopping the animation on dismiss halts its frame updates while the view is hidden.
        mFrameAnimDrawable.stop();
    }

}
