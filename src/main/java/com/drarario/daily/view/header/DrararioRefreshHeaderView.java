/*
 * Header view for SwipeToLoadLayout's pull-to-refresh: the layout calls onPrepare, onMove,
 * onRefresh, onComplete and onReset, and each updates an arrow image and a text label. While
 * pulling, the arrow turns with the distance and the label flips to the release text past the
 * header height. During refresh an endless rotation runs, and mRefreshing keeps onMove from
 * disturbing it until completion or reset.
 */
package com.drarario.daily.view.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshHeaderLayout;
import com.yy.huanju.R;

/**
 * 下拉刷新头：下拉时箭头随距离转动并提示“松开刷新”，刷新中持续旋转，完成后复位。
 * 页面销毁时调用 {@link #destroy()} 停止动画。
 */
public class DrararioRefreshHeaderView extends SwipeRefreshHeaderLayout {
    /**
     * Milliseconds per 0-to-720-degree turn, so the spin runs at 600 degrees per second.
     */
    private static final int ROTATION_ANIMATION_DURATION = 1200;

    private ImageView mRefreshImage;
    private TextView mRefreshText;
    private Animation mRotateAnimation;
    private boolean mRefreshing;

    public DrararioRefreshHeaderView(Context context) {
        this(context, null);
    }

    public DrararioRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrararioRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        int padding = dp(context, 16);
        container.setPadding(0, padding, 0, padding);

        mRefreshImage = new ImageView(context);
        mRefreshImage.setImageResource(R.drawable.default_ptr_rotate);
        int size = dp(context, 20);
        container.addView(mRefreshImage, new LinearLayout.LayoutParams(size, size));

        mRefreshText = new TextView(context);
        mRefreshText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mRefreshText.setText(R.string.pull_to_refresh_pull_label);
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLp.leftMargin = dp(context, 8);
        container.addView(mRefreshText, textLp);

        // Bottom gravity keeps the arrow and label at the header's bottom edge.
        addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // Pivots at the image's center; linear and restarting, so the spin shows no pause between
        // repeats.
        mRotateAnimation = new RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
    }

    private static int dp(Context context, float dp) {
        // Rounds to the nearest pixel: 20dp at density 2.625 is 52.5, and adding 0.5 gives 53px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onPrepare() {
        mRefreshing = false;
        mRefreshText.setText(R.string.pull_to_refresh_pull_label);
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // Once complete or refreshing, pull updates are ignored so they cannot overwrite the
        // refreshing label or fight the animation.
        if (isComplete || mRefreshing) {
            return;
        }
        // 下拉距离超过头部高度时提示松开刷新
        if (getHeight() > 0 && y >= getHeight()) {
            mRefreshText.setText(R.string.pull_to_refresh_release_label);
        } else {
            mRefreshText.setText(R.string.pull_to_refresh_pull_label);
        }
        // Half a degree per pixel pulled; a 120px pull turns the arrow 60 degrees.
        mRefreshImage.setRotation(y / 2f);
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onRefresh() {
        mRefreshing = true;
        mRefreshText.setText(R.string.pull_to_refresh_refreshing_label);
        // The static rotation from pulling is reset first, since the animation turns relative to
        // it.
        mRefreshImage.setRotation(0f);
        mRefreshImage.startAnimation(mRotateAnimation);
    }

    @Override
    public void onComplete() {
        mRefreshing = false;
        mRefreshImage.clearAnimation();
        mRefreshText.setText(R.string.pull_to_refresh_pull_label);
    }

    @Override
    public void onReset() {
        mRefreshing = false;
        mRefreshImage.clearAnimation();
        mRefreshImage.setRotation(0f);
        mRefreshText.setText(R.string.pull_to_refresh_pull_label);
    }

    /**
     * 停止动画，页面销毁时调用。
     */
    public void destroy() {
        mRefreshing = false;
        mRefreshImage.clearAnimation();
        mRotateAnimation.cancel();
    }
}
