/*
 * Plays a list of danmaku by posting a Runnable on the main looper every 1200 ms while running.
 * Each tick takes the next item and adds a DanmakuView, which an ObjectAnimator slides from the
 * right edge until it is fully past the left edge in 6000 ms. Items queued by addData are taken
 * before the looped list, and rows rotate through three equal lanes. Animators are tracked so
 * clear can cancel them, and each finished animation removes its own view.
 */
package com.drarario.daily.ui.danmaku.v2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.drarario.daily.ui.danmaku.model.DanmakuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹幕层：按固定间隔依次发出弹幕，每条从右向左匀速飘过，分几条轨道错开显示；
 * 数据循环播放，新加入的弹幕优先发出。
 */
public class DanmakuLayout extends FrameLayout {

    private static final int LANE_COUNT = 3;
    private static final long EMIT_INTERVAL = 1200L;
    private static final long FLY_DURATION = 6000L;

    private final List<DanmakuItem> mItems = new ArrayList<DanmakuItem>();
    private final List<DanmakuItem> mPending = new ArrayList<DanmakuItem>();
    private final List<Animator> mRunningAnimators = new ArrayList<Animator>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * mNextIndex is the next position in mItems for the loop; mNextLane is the lane, 0 to
     * LANE_COUNT - 1, for the next emitted view.
     */
    private int mNextIndex;
    private int mNextLane;
    private boolean mRunning;

    /**
     * Reschedules itself after each tick even when no item is available, so items added later are
     * picked up without calling start again; the mRunning check ends the chain after stop.
     */
    private final Runnable mEmitRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            DanmakuItem item = nextItem();
            if (item != null) {
                emit(item);
            }
            mHandler.postDelayed(this, EMIT_INTERVAL);
        }
    };

    public DanmakuLayout(Context context) {
        super(context);
    }

    public DanmakuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 替换弹幕数据，从头开始播放
     */
    public void setDanmakuItemsData(List<DanmakuItem> items) {
        // Views already flying are left to finish; only the data, the pending queue and the loop
        // position reset.
        mItems.clear();
        mPending.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        mNextIndex = 0;
    }

    /**
     * 追加一条弹幕（如自己刚发的），下一次发射时优先显示
     */
    public void addData(DanmakuItem item) {
        // Also added to mItems, so after its priority showing it stays in the loop and comes round
        // again.
        if (item != null) {
            mPending.add(item);
            mItems.add(item);
        }
    }

    public void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        // Removing first keeps a single emission chain even if a callback is still queued.
        mHandler.removeCallbacks(mEmitRunnable);
        mHandler.post(mEmitRunnable);
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mEmitRunnable);
    }

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * 停止并清空屏幕上的弹幕与数据
     */
    public void clear() {
        stop();
        // Iterates a copy because cancel also triggers onAnimationEnd, whose listener removes the
        // animator from mRunningAnimators.
        for (Animator animator : new ArrayList<Animator>(mRunningAnimators)) {
            animator.cancel();
        }
        mRunningAnimators.clear();
        removeAllViews();
        mItems.clear();
        mPending.clear();
        mNextIndex = 0;
    }

    private DanmakuItem nextItem() {
        if (!mPending.isEmpty()) {
            return mPending.remove(0);
        }
        if (mItems.isEmpty()) {
            return null;
        }
        // Wraps to the start, so with 3 items the order is 0, 1, 2, 0 and so on; this also covers
        // a list that has shrunk.
        if (mNextIndex >= mItems.size()) {
            mNextIndex = 0;
        }
        return mItems.get(mNextIndex++);
    }

    private void emit(DanmakuItem item) {
        // Before layout the tick is skipped, and the item already taken by nextItem is not put
        // back.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        final DanmakuView view = new DanmakuView(getContext());
        view.setData(item);
        // With a height of 300 the lanes start at top margins 0, 100 and 200, and mNextLane cycles
        // 0, 1, 2, 0.
        int laneHeight = getHeight() / LANE_COUNT;
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = laneHeight * mNextLane;
        mNextLane = (mNextLane + 1) % LANE_COUNT;
        addView(view, lp);
        // Measured here because the view has not been laid out yet; its width sets how far left
        // the animation must go.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(laneHeight, MeasureSpec.AT_MOST));
        int viewWidth = view.getMeasuredWidth();
        // Runs from x = getWidth() to -viewWidth, so with a width of 1080 and a 200 px view it
        // travels 1280 px at constant speed.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, getWidth(), -viewWidth);
        animator.setDuration(FLY_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mRunningAnimators.remove(animation);
                removeView(view);
            }
        });
        mRunningAnimators.add(animator);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops new emissions only; animators already running are not cancelled here.
        stop();
    }
}
