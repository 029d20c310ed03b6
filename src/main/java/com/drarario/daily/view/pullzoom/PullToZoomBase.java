/*
 * Holds the header container and drives pull-to-zoom for a list that owns it and forwards its
 * touch events here. When the list is already at the top, a downward drag grows the container by
 * half the finger distance. On release the container animates back to its base height, and a pull
 * far enough past that height first fires the refresh callback. The zooming flag and downY carry
 * state between touch events, and the base height comes only from setHeaderLayoutParams.
 */
package com.drarario.daily.view.pullzoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * 下拉放大头部：列表在顶部继续下拉时把头部容器（放大图 + 头部内容）拉高，松手后回弹到原高度；
 * 拉过原高度的 {@link #REFRESH_RATIO} 倍时通知刷新。由 PullToZoomListViewEx / PullToZoomRecyclerViewEx 使用。
 */
public class PullToZoomBase {

    private static final String TAG = "PullToZoomBase";

    /** 手指移动距离与头部增高的比例 */
    private static final float FRICTION = 2.0f;
    /** 松手时头部高度超过原高度这个倍数则触发刷新 */
    private static final float REFRESH_RATIO = 1.3f;
    private static final long RESTORE_DURATION_MS = 200L;

    /**
     * Both callbacks run on the touch thread from inside onTouchEvent.
     */
    public interface PullZoomListener {
        /** 开始下拉放大 */
        void onPullZoomStart();

        /** 下拉超过刷新距离后松手 */
        void onPullZoomRefresh();
    }

    private final FrameLayout headerContainer;
    private View zoomView;
    private View headerView;
    /**
     * A positive pixel height is needed for zooming; layout constants such as WRAP_CONTENT are
     * negative and leave canZoom false.
     */
    private int headerHeight;
    private boolean zoomEnabled = true;
    private boolean zooming;
    /**
     * A value of -1 means no down position is recorded yet; the move handler then takes the
     * current position instead.
     */
    private float downY = -1f;
    private PullZoomListener listener;
    /**
     * Non-null only while a spring-back animation may still be running; a new touch or another
     * restore cancels it.
     */
    private ValueAnimator restoreAnimator;

    public PullToZoomBase(Context context) {
        headerContainer = new FrameLayout(context);
    }

    public final FrameLayout getHeaderContainer() {
        return headerContainer;
    }

    /**
     * Inserted at index 0 so it draws beneath the header view and fills the whole container as it
     * grows.
     */
    public final void setZoomView(View view) {
        if (zoomView != null) {
            headerContainer.removeView(zoomView);
        }
        zoomView = view;
        if (view != null) {
            detach(view);
            headerContainer.addView(view, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public final void setHeaderView(View view) {
        if (headerView != null) {
            headerContainer.removeView(headerView);
        }
        headerView = view;
        if (view != null) {
            detach(view);
            headerContainer.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * addView rejects a child that already has a parent, so the view is removed from any previous
     * parent first.
     */
    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * 头部容器的大小；高度即回弹时的原高度
     */
    public final void setHeaderLayoutParams(ViewGroup.LayoutParams params) {
        // Only this method sets the base height. A list that sets the container's params directly
        // leaves it at 0, and zooming stays off.
        headerHeight = params.height;
        headerContainer.setLayoutParams(params);
    }

    public final void setHideHeader(boolean hide) {
        headerContainer.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public final void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public final void setOnPullZoomListener(PullZoomListener listener) {
        this.listener = listener;
    }

    /**
     * Zooming needs all four conditions: it is enabled, the base height is positive, a zoom view
     * exists and the header is visible.
     */
    private boolean canZoom() {
        return zoomEnabled && headerHeight > 0 && zoomView != null
                && headerContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * @param atTop 列表当前是否已在顶部
     * @return true 表示这次触摸用于放大，列表不再处理
     */
    public final boolean onTouchEvent(MotionEvent event, boolean atTop) {
        if (!canZoom()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returns false so the list still receives the down event and can scroll normally;
                // any running spring-back stops where it is.
                downY = event.getY();
                cancelRestore();
                return false;
            case MotionEvent.ACTION_MOVE: {
                if (downY < 0) {
                    downY = event.getY();
                }
                // Halving the finger travel gives resistance; for example a 100 px drag adds 50 px
                // of height.
                float pulled = (event.getY() - downY) / FRICTION;
                if (!zooming) {
                    // While the list is not at the top, or the drag is not downward, the anchor
                    // keeps moving with the finger so growth begins only from the point where the
                    // top was reached.
                    if (!atTop || pulled <= 0) {
                        // 还没到顶部时，从到顶的位置重新开始计算
                        downY = event.getY();
                        return false;
                    }
                    zooming = true;
                    if (listener != null) {
                        listener.onPullZoomStart();
                    }
                }
                // A pull that reverses above the anchor is clamped to the base height rather than
                // shrinking below it.
                setContainerHeight(headerHeight + Math.max(0, (int) pulled));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1f;
                if (!zooming) {
                    // The container can still be taller than its base when a down event stopped a
                    // spring-back, so it is restored here.
                    if (headerContainer.getHeight() > headerHeight) {
                        restore();
                    }
                    return false;
                }
                zooming = false;
                // For example, with a 300 px base the refresh fires only above 390 px, which means
                // more than 90 px of growth, or about 180 px of finger travel. The refresh
                // callback runs before the spring-back starts.
                if (headerContainer.getHeight() > headerHeight * REFRESH_RATIO && listener != null) {
                    listener.onPullZoomRefresh();
                }
                restore();
                return true;
            default:
                // Other actions, such as extra pointers, stay consumed only while a zoom is in
                // progress.
                return zooming;
        }
    }

    private void setContainerHeight(int height) {
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        // The container has no params until a list or caller attaches some, and then there is
        // nothing to resize.
        if (params == null) {
            return;
        }
        params.height = height;
        headerContainer.setLayoutParams(params);
    }

    private void cancelRestore() {
        if (restoreAnimator != null) {
            restoreAnimator.cancel();
            restoreAnimator = null;
        }
    }

    private void restore() {
        cancelRestore();
        int from = headerContainer.getHeight();
        // When the container is already at or below its base height, it snaps to that height with
        // no animation.
        if (from <= headerHeight) {
            setContainerHeight(headerHeight);
            return;
        }
        // Animates from the current laid-out height down to the base height over 200 ms, slowing
        // towards the end, and applies each value through the layout params.
        restoreAnimator = ValueAnimator.ofInt(from, headerHeight);
        restoreAnimator.setDuration(RESTORE_DURATION_MS);
        restoreAnimator.setInterpolator(new DecelerateInterpolator());
        restoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setContainerHeight((Integer) animation.getAnimatedValue());
            }
        });
        restoreAnimator.start();
    }
}
