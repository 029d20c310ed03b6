/*
 * Auto-plays a ViewPager of banner pages and keeps a page indicator in step with it. ensureViews
 * finds or creates the pager and the indicator, and it runs before setAdapter, setDotNum and
 * setSelected. setDotNum then moves the pager to a whole-round start page, and on each page change
 * the pager position is mapped to a data index through the adapter for the indicator. Playback is
 * one runnable on the main-thread handler that steps one page and reposts itself. Each start
 * removes any pending post first, so at most one is queued, and mPlaying and mPaused gate it.
 */
package com.drarario.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * 自动轮播的 Banner：内含 ViewPager 与圆点指示器。适配器按“无限”页数循环，
 * {@link #getRealPosition(int)} 把页码换算成真实数据下标。
 */
public class SliderBanner extends RelativeLayout {

    /**
     * Milliseconds between automatic page steps, and also the delay before the first step.
     */
    private static final long PLAY_INTERVAL = 3000L;
    /**
     * Upper limit on the whole rounds of real pages placed before the start page in setDotNum.
     */
    private static final int START_ROUNDS = 100;

    private ViewPager mViewPager;
    private PageIndicator mIndicator;
    private BannerPagerAdapter mAdapter;
    private int mDotNum;
    private boolean mPlaying;
    private boolean mPaused;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the chain. beginPlay, resume, or a touch release
            // while playing starts it again.
            if (!mPlaying || mPaused || mViewPager == null || mAdapter == null || mAdapter.getCount() <= 1) {
                return;
            }
            int next = mViewPager.getCurrentItem() + 1;
            // On the last page the pager no longer moves, but the runnable still reposts.
            if (next < mAdapter.getCount()) {
                mViewPager.setCurrentItem(next, true);
            }
            mHandler.postDelayed(this, PLAY_INTERVAL);
        }
    };

    public SliderBanner(Context context) {
        this(context, null);
    }

    public SliderBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureViews();
    }

    private void ensureViews() {
        // Later calls return here, so the page listener below is added only once.
        if (mViewPager != null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ViewPager) {
                mViewPager = (ViewPager) child;
                break;
            }
        }
        if (mViewPager == null) {
            mViewPager = new ViewPager(getContext());
            mViewPager.setId(View.generateViewId());
            // A created pager is inserted at index 0, beneath any other children.
            addView(mViewPager, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Searches this view and its descendants for the indicator id. A view found there that is
        // not a PageIndicator is passed over, and a DotView is added anyway.
        View indicator = findViewById(com.drarario.xiaozu.R.id.slider_banner_indicator);
        if (indicator instanceof PageIndicator) {
            mIndicator = (PageIndicator) indicator;
        } else {
            DotView dotView = new DotView(getContext());
            dotView.setId(com.drarario.xiaozu.R.id.slider_banner_indicator);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.addRule(CENTER_HORIZONTAL);
            lp.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
            addView(dotView, lp);
            mIndicator = dotView;
        }
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mIndicator != null) {
                    // Pager positions are mapped to data indexes before they reach the indicator.
                    mIndicator.setSelected(getRealPosition(position));
                }
            }
        });
    }

    public void setAdapter(BannerPagerAdapter adapter) {
        ensureViews();
        mAdapter = adapter;
        mViewPager.setAdapter(adapter);
    }

    /**
     * 设置真实数据条数，并把当前页移到可左右循环的位置（往回也有 START_ROUNDS 轮）。
     */
    public void setDotNum(int num) {
        ensureViews();
        mDotNum = Math.max(0, num);
        if (mIndicator != null) {
            mIndicator.setNum(mDotNum);
            mIndicator.setSelected(0);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            int count = mAdapter.getCount();
            if (mDotNum > 0 && count > mDotNum) {
                // A whole number of rounds in, at most START_ROUNDS: ViewPager walks every page between the old
                // and the new one, so the middle of an endless count would hold the main thread for seconds.
                // Never backwards (a new data set on a banner already playing): ViewPager keeps the pages it
                // jumps away from and, with an endless count, walks every page after those left on the right.
                int current = mViewPager.getCurrentItem();
                // Rounds the current page up to a multiple of the data count. Example: with 5
                // items and current page 7, (7 + 4) / 5 * 5 = 10. With a count of 1,000,000 the
                // floor is 5 × min(100, 100000) = 500, so both page 0 and page 7 move to 500.
                int round = (current + mDotNum - 1) / mDotNum * mDotNum;
                mViewPager.setCurrentItem(Math.max(round, mDotNum * Math.min(START_ROUNDS, count / 2 / mDotNum)), false);
            } else {
                // With no data, or no more pages than items, there is nothing to wrap around, and
                // the pager starts at page 0.
                mViewPager.setCurrentItem(0, false);
            }
        }
    }

    /**
     * 页码换算为真实数据下标
     */
    public int getRealPosition(int position) {
        if (mAdapter != null) {
            return mAdapter.getPositionForIndicator(position);
        }
        // Without an adapter the position wraps by the data count, and with a count of 0 it is
        // returned unchanged.
        return mDotNum > 0 ? position % mDotNum : position;
    }

    /**
     * 选中第 index 条真实数据: 当前页按真实下标的差值移动, 指示器随之更新。
     */
    public void setSelected(int index) {
        ensureViews();
        if (mAdapter != null && mAdapter.getCount() > 0) {
            int current = mViewPager.getCurrentItem();
            // Moves within the current round. Example: page 503 shows index 3, so wanting index 1
            // gives 503 - 3 + 1 = 501. A target outside the pager's pages leaves the page
            // unchanged, but the indicator is still set.
            int target = current - getRealPosition(current) + index;
            if (target >= 0 && target < mAdapter.getCount()) {
                mViewPager.setCurrentItem(target, false);
            }
        }
        if (mIndicator != null) {
            mIndicator.setSelected(index);
        }
    }

    public void beginPlay() {
        mPlaying = true;
        mPaused = false;
        // Removing first keeps a second call from queuing a second runnable.
        mHandler.removeCallbacks(mPlayRunnable);
        mHandler.postDelayed(mPlayRunnable, PLAY_INTERVAL);
    }

    public void beginStop() {
        mPlaying = false;
        mHandler.removeCallbacks(mPlayRunnable);
    }

    /**
     * mPlaying stays set, so resume can continue play.
     */
    public void pause() {
        mPaused = true;
        mHandler.removeCallbacks(mPlayRunnable);
    }

    public void resume() {
        mPaused = false;
        if (mPlaying) {
            mHandler.removeCallbacks(mPlayRunnable);
            mHandler.postDelayed(mPlayRunnable, PLAY_INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时暂停轮播，松开后继续
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press only cancels the pending step and does not set mPaused, so the release
                // starts a full interval again.
                if (mPlaying) {
                    mHandler.removeCallbacks(mPlayRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPlaying && !mPaused) {
                    mHandler.removeCallbacks(mPlayRunnable);
                    mHandler.postDelayed(mPlayRunnable, PLAY_INTERVAL);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mPlaying stays set, so a later resume or touch release starts play again.
        mHandler.removeCallbacks(mPlayRunnable);
    }
}
