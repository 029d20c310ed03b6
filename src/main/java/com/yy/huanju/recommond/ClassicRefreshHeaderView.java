/*
 * Draws the pull-to-refresh header for the swipe layout: a text label and an image that turns with
 * the pull, then spins while refreshing. onFinishInflate must run before any callback, because it
 * finds both child views, builds the rotation matrix and the spin animation, and loads the image.
 * onMove clears any spin and rotates the image by matrix around its centre. onRefresh starts an
 * endless spin, and onComplete and onReset stop it; onReset also undoes the pull rotation.
 */
package com.yy.huanju.recommond;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshHeaderLayout;
import com.yy.huanju.R;

public class ClassicRefreshHeaderView extends SwipeRefreshHeaderLayout {
    private ImageView refreshIv;
    private Matrix mHeaderImageMatrix;
    /**
     * One spin cycle in milliseconds; with a 0 to 720 degree sweep that is two full turns every
     * 1.2 seconds.
     */
    static final int ROTATION_ANIMATION_DURATION = 1200;
    private TextView refreshTv;
    /**
     * Pivot for the pull rotation, which initDrawable sets to half the image's intrinsic size.
     */
    private float mRotationPivotY;
    private float mRotationPivotX;
    private Drawable imageDrawable = null;
    private Animation mRotateAnimation;

    public ClassicRefreshHeaderView(Context context) {
        this(context, null);
    }

    public ClassicRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // The release label is set on every move, whatever the distance, so the text does not
        // track how far the header is pulled.
        refreshTv.setText(getContext().getResources().getString(R.string.pull_to_refresh_release_label));
        onPullImpl(y);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onRefresh() {
        refreshTv.setText(getContext().getResources().getString(R.string.pull_to_refresh_refreshing_label));
        refreshIv.startAnimation(mRotateAnimation);
    }

    @Override
    public void onComplete() {
        refreshTv.setText(getContext().getResources().getString(R.string.pull_to_refresh_pull_label));
        refreshIv.clearAnimation();

    }

    @Override
    public void onReset() {
        if (mHeaderImageMatrix != null) {
            // An identity matrix puts the image back to its unrotated pose.
            mHeaderImageMatrix.reset();
            refreshIv.setImageMatrix(mHeaderImageMatrix);
        }
        refreshIv.clearAnimation();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        refreshTv = (TextView) findViewById(R.id.refresh_tv);
        refreshIv = (ImageView) findViewById(R.id.refresh_iv);
        // setImageMatrix only takes effect under the MATRIX scale type, so the pull rotation
        // depends on this line.
        refreshIv.setScaleType(ImageView.ScaleType.MATRIX);
        mHeaderImageMatrix = new Matrix();
        refreshIv.setImageMatrix(mHeaderImageMatrix);
        mRotateAnimation = new RotateAnimation(0.0f, 720.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
        initDrawable();
    }

    /**
     * Rotates by half the pull value in degrees, since scale / 360 * 180 is scale / 2; a y of 120
     * gives 60 degrees. Clearing the animation first stops any spin left over from a refresh.
     */
    protected void onPullImpl(float scale) {
        float angle;
        refreshIv.clearAnimation();
        angle = scale / 360.0f;
        mHeaderImageMatrix.setRotate(180.0f * angle, this.mRotationPivotX, this.mRotationPivotY);
        refreshIv.setImageMatrix(mHeaderImageMatrix);
    }

    private void initDrawable() {
        this.imageDrawable = getContext().getResources().getDrawable(R.drawable.default_ptr_rotate);
        this.refreshIv.setImageDrawable(this.imageDrawable);
        // The matrix works in drawable space, so half the intrinsic size is the image centre; a
        // 48-pixel-wide image gives a pivot x of 24.
        this.mRotationPivotX = (float) Math.round(((float) this.imageDrawable.getIntrinsicWidth()) / 2.0f);
        this.mRotationPivotY = (float) Math.round(((float) this.imageDrawable.getIntrinsicHeight()) / 2.0f);
    }
}
