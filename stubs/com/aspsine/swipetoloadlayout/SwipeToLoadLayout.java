// Stand-in for SwipeToLoadLayout (aspsine): a layout that pulls its target down to refresh and up to load more, showing header/footer.
package com.aspsine.swipetoloadlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {

    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_SWIPING_TO_REFRESH = 1;
    private static final int STATUS_REFRESHING = 2;
    private static final int STATUS_SWIPING_TO_LOAD_MORE = 3;
    private static final int STATUS_LOADING_MORE = 4;

    private static final float DRAG_RATIO = 0.5f;
    private static final int ANIM_DURATION = 200;

    private View mHeaderView;
    private View mTargetView;
    private View mFooterView;
    private int mHeaderHeight;
    private int mFooterHeight;

    /** >0: content pulled down (header shows); <0: content pulled up (footer shows). */
    private int mOffset;
    private int mStatus = STATUS_DEFAULT;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * XML attributes such as swipe_style, refresh_enabled, load_more_enabled or drag_ratio are not
     * read in this stub. SwipeToLoadLayout sets its style and options from them. Here both
     * features start enabled, the drag ratio is fixed at 0.5, and header, target and footer always
     * move together as in the classic style.
     */
    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int idOf(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int headerId = idOf("swipe_refresh_header");
        int targetId = idOf("swipe_target");
        int footerId = idOf("swipe_load_more_footer");
        // This stub matches children by id name and otherwise by type, taking the first remaining
        // child as the target, and it accepts any number of children. SwipeToLoadLayout looks the
        // three children up only by these ids and throws IllegalStateException when there are more
        // than three.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int id = child.getId();
            if (id != View.NO_ID && id == headerId || mHeaderView == null && child instanceof SwipeRefreshTrigger) {
                mHeaderView = child;
            } else if (id != View.NO_ID && id == footerId || mFooterView == null && child instanceof SwipeLoadMoreTrigger) {
                mFooterView = child;
            } else if (id != View.NO_ID && id == targetId || mTargetView == null) {
                mTargetView = child;
            }
        }
        if (mHeaderView != null) {
            mHeaderView.setVisibility(GONE);
        }
        if (mFooterView != null) {
            mFooterView.setVisibility(GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (mTargetView != null) {
            int tw = w;
            int th = h;
            if (mTargetView.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams tlp = (MarginLayoutParams) mTargetView.getLayoutParams();
                tw -= tlp.leftMargin + tlp.rightMargin;
                th -= tlp.topMargin + tlp.bottomMargin;
            }
            mTargetView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, tw), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, th), MeasureSpec.EXACTLY));
        }
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderHeight = mHeaderView.getMeasuredHeight();
        }
        if (mFooterView != null) {
            measureChild(mFooterView, widthMeasureSpec, heightMeasureSpec);
            mFooterHeight = mFooterView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int height = getMeasuredHeight() - getPaddingBottom();
        if (mTargetView != null) {
            int tl = left;
            int tt = top;
            if (mTargetView.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams tlp = (MarginLayoutParams) mTargetView.getLayoutParams();
                tl += tlp.leftMargin;
                tt += tlp.topMargin;
            }
            mTargetView.layout(tl, tt + mOffset, tl + mTargetView.getMeasuredWidth(),
                    tt + mOffset + mTargetView.getMeasuredHeight());
        }
        if (mHeaderView != null) {
            int ht = top + mOffset - mHeaderHeight;
            mHeaderView.layout(left, ht, left + mHeaderView.getMeasuredWidth(), ht + mHeaderHeight);
        }
        if (mFooterView != null) {
            int ft = height + mOffset;
            mFooterView.layout(left, ft, left + mFooterView.getMeasuredWidth(), ft + mFooterHeight);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enable) {
        mRefreshEnabled = enable;
    }

    public void setLoadMoreEnabled(boolean enable) {
        mLoadMoreEnabled = enable;
    }

    public boolean isRefreshing() {
        return mStatus == STATUS_REFRESHING;
    }

    public boolean isLoadingMore() {
        return mStatus == STATUS_LOADING_MORE;
    }

    /** Starts (true: header shows and the refresh listener is called) or finishes (false) a refresh. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (!mRefreshEnabled || mHeaderView == null || mStatus == STATUS_REFRESHING) {
                return;
            }
            SwipeTrigger trigger = headerTrigger();
            showHeader();
            if (trigger != null) {
                trigger.onPrepare();
                trigger.onMove(mHeaderHeight, false, true);
                trigger.onRelease();
            }
            startRefresh();
        } else if (mStatus == STATUS_REFRESHING || mStatus == STATUS_SWIPING_TO_REFRESH) {
            SwipeTrigger trigger = headerTrigger();
            if (trigger != null) {
                trigger.onComplete();
            }
            animateTo(0, true);
        }
    }

    /** Starts (true: footer shows and the load-more listener is called) or finishes (false) a load-more. */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (!mLoadMoreEnabled || mFooterView == null || mStatus == STATUS_LOADING_MORE) {
                return;
            }
            SwipeTrigger trigger = footerTrigger();
            showFooter();
            if (trigger != null) {
                trigger.onPrepare();
                trigger.onMove(-mFooterHeight, false, true);
                trigger.onRelease();
            }
            startLoadMore();
        } else if (mStatus == STATUS_LOADING_MORE || mStatus == STATUS_SWIPING_TO_LOAD_MORE) {
            SwipeTrigger trigger = footerTrigger();
            if (trigger != null) {
                trigger.onComplete();
            }
            animateTo(0, true);
        }
    }

    private void startRefresh() {
        mStatus = STATUS_REFRESHING;
        animateTo(mHeaderHeight, false);
        if (mHeaderView instanceof SwipeRefreshTrigger) {
            ((SwipeRefreshTrigger) mHeaderView).onRefresh();
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    private void startLoadMore() {
        mStatus = STATUS_LOADING_MORE;
        animateTo(-mFooterHeight, false);
        if (mFooterView instanceof SwipeLoadMoreTrigger) {
            ((SwipeLoadMoreTrigger) mFooterView).onLoadMore();
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    private SwipeTrigger headerTrigger() {
        return mHeaderView instanceof SwipeTrigger ? (SwipeTrigger) mHeaderView : null;
    }

    private SwipeTrigger footerTrigger() {
        return mFooterView instanceof SwipeTrigger ? (SwipeTrigger) mFooterView : null;
    }

    private void showHeader() {
        if (mHeaderView != null && mHeaderView.getVisibility() != VISIBLE) {
            mHeaderView.setVisibility(VISIBLE);
        }
    }

    private void showFooter() {
        if (mFooterView != null && mFooterView.getVisibility() != VISIBLE) {
            mFooterView.setVisibility(VISIBLE);
        }
    }

    private void setOffset(int offset) {
        mOffset = offset;
        requestLayout();
    }

    private void animateTo(int target, final boolean resetAtEnd) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (resetAtEnd && !mCancelled) {
                    reset();
                }
            }
        });
        mAnimator.start();
    }

    private void reset() {
        SwipeTrigger header = headerTrigger();
        SwipeTrigger footer = footerTrigger();
        if (header != null && mStatus != STATUS_SWIPING_TO_LOAD_MORE && mStatus != STATUS_LOADING_MORE) {
            header.onReset();
        }
        if (footer != null && mStatus != STATUS_SWIPING_TO_REFRESH && mStatus != STATUS_REFRESHING) {
            footer.onReset();
        }
        mStatus = STATUS_DEFAULT;
        if (mHeaderView != null) {
            mHeaderView.setVisibility(GONE);
        }
        if (mFooterView != null) {
            mFooterView.setVisibility(GONE);
        }
    }

    private boolean canChildScrollUp() {
        return mTargetView != null && mTargetView.canScrollVertically(-1);
    }

    private boolean canChildScrollDown() {
        return mTargetView != null && mTargetView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mStatus == STATUS_REFRESHING || mStatus == STATUS_LOADING_MORE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && mRefreshEnabled && mHeaderView != null && !canChildScrollUp()) {
                    mDragging = true;
                    mStatus = STATUS_SWIPING_TO_REFRESH;
                    showHeader();
                    if (headerTrigger() != null) {
                        headerTrigger().onPrepare();
                    }
                } else if (dy < -mTouchSlop && mLoadMoreEnabled && mFooterView != null && !canChildScrollDown()) {
                    mDragging = true;
                    mStatus = STATUS_SWIPING_TO_LOAD_MORE;
                    showFooter();
                    if (footerTrigger() != null) {
                        footerTrigger().onPrepare();
                    }
                }
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    return onInterceptTouchEvent(ev) || true;
                }
                float delta = (ev.getY() - mLastY) * DRAG_RATIO;
                mLastY = ev.getY();
                int offset = (int) (mOffset + delta);
                if (mStatus == STATUS_SWIPING_TO_REFRESH) {
                    offset = Math.max(0, offset);
                    setOffset(offset);
                    if (headerTrigger() != null) {
                        headerTrigger().onMove(offset, false, false);
                    }
                } else if (mStatus == STATUS_SWIPING_TO_LOAD_MORE) {
                    offset = Math.min(0, offset);
                    setOffset(offset);
                    if (footerTrigger() != null) {
                        footerTrigger().onMove(offset, false, false);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void release() {
        if (mStatus == STATUS_SWIPING_TO_REFRESH) {
            if (headerTrigger() != null) {
                headerTrigger().onRelease();
            }
            // A refresh starts here only once the pull reaches the full header height, and the
            // drag is never capped. SwipeToLoadLayout also has a settable refresh trigger offset,
            // which defaults to the header height, and a final drag offset.
            if (mOffset >= mHeaderHeight && mHeaderHeight > 0) {
                startRefresh();
            } else {
                animateTo(0, true);
            }
        } else if (mStatus == STATUS_SWIPING_TO_LOAD_MORE) {
            if (footerTrigger() != null) {
                footerTrigger().onRelease();
            }
            if (-mOffset >= mFooterHeight && mFooterHeight > 0) {
                startLoadMore();
            } else {
                animateTo(0, true);
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
