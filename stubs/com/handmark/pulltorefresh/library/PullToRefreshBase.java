// Stand-in for Android-PullToRefresh (handmark) PullToRefreshBase: wraps a view, shows a header/footer on pull and calls the refresh listeners.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Vertical-only pull-to-refresh: a drag at the list's start or end scrolls this layout by half the
 * finger distance, and a release at least one loading height away enters refreshing. Unlike the
 * library, it reads none of the ptr XML attributes and has no pull-event listener. Its header and
 * footer are a bare centred spinner with no labels or arrow, and their height is a fixed 60 dp
 * rather than the loading layout's measured size.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;
    private static final int LOADING_SIZE_DP = 60;

    private final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final FrameLayout mHeaderLayout;
    private final FrameLayout mFooterLayout;
    private final int mLoadingSize;
    private final int mTouchSlop;

    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode;
    private boolean mRefreshing;
    private boolean mScrollingWhileRefreshingEnabled;
    private boolean mBeingDragged;
    private float mInitialY;
    private float mLastY;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingSize = (int) (LOADING_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);

        mHeaderLayout = createLoadingLayout(context);
        mFooterLayout = createLoadingLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        super.addView(mHeaderLayout, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
        super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
        // Header and footer sit outside the visible area until pulled in.
        setPadding(getPaddingLeft(), -mLoadingSize, getPaddingRight(), -mLoadingSize);
    }

    private FrameLayout createLoadingLayout(Context context) {
        FrameLayout layout = new FrameLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density + 0.5f);
        layout.addView(progressBar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        return layout;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view is scrolled to its start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view is scrolled to its end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The wrapper gets exactly this layout's height so the refreshable view fills the screen area; a layout that
        // wraps its content takes its height from the wrapper, which then keeps following the list.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshableViewWrapper.getLayoutParams();
        if (lp.height != h && (getLayoutParams() == null || getLayoutParams().height != LayoutParams.WRAP_CONTENT)) {
            lp.height = h;
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            if (!mRefreshing) {
                scrollTo(0, 0);
            }
        }
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        mScrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
    }

    public final boolean isScrollingWhileRefreshingEnabled() {
        return mScrollingWhileRefreshingEnabled;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** Shows the header (refreshing state) without calling the listeners, as a manual refresh does. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Puts the view into the refreshing state; doScroll animates the header in, else it shows at once. */
    public final void setRefreshing(boolean doScroll) {
        if (!mRefreshing && mMode != Mode.DISABLED) {
            mRefreshing = true;
            mCurrentMode = mMode.showFooter() && !mMode.showHeader() ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
            int y = mCurrentMode == Mode.PULL_FROM_END ? mLoadingSize : -mLoadingSize;
            if (doScroll) {
                smoothScrollTo(y);
            } else {
                scrollTo(0, y);
            }
        }
    }

    public final void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            mCurrentMode = null;
            smoothScrollTo(0);
        }
    }

    private void smoothScrollTo(int y) {
        final int start = getScrollY();
        if (start == y) {
            return;
        }
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofInt(start, y);
        animator.setDuration(200);
        animator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private boolean isReadyForPull() {
        switch (mMode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullStart() || isReadyForPullEnd();
            default:
                return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mMode == Mode.MANUAL_REFRESH_ONLY) {
            return false;
        }
        if (mRefreshing && mScrollingWhileRefreshingEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mInitialY = mLastY = event.getY();
                    mBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mRefreshing) {
                    return true;
                }
                if (isReadyForPull()) {
                    float diff = event.getY() - mLastY;
                    // Only the vertical distance is tested here; by default the library also
                    // requires it to exceed the horizontal distance, so that sideways swipes do
                    // not start a pull.
                    if (Math.abs(diff) > mTouchSlop) {
                        if (mMode.showHeader() && diff >= 1f && isReadyForPullStart()) {
                            mLastY = event.getY();
                            mBeingDragged = true;
                            mCurrentMode = Mode.PULL_FROM_START;
                        } else if (mMode.showFooter() && diff <= -1f && isReadyForPullEnd()) {
                            mLastY = event.getY();
                            mBeingDragged = true;
                            mCurrentMode = Mode.PULL_FROM_END;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mMode == Mode.MANUAL_REFRESH_ONLY) {
            return false;
        }
        if (mRefreshing && mScrollingWhileRefreshingEnabled) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mInitialY = mLastY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mBeingDragged) {
                    mLastY = event.getY();
                    int value;
                    if (mCurrentMode == Mode.PULL_FROM_END) {
                        value = Math.round(Math.max(mInitialY - mLastY, 0) / FRICTION);
                    } else {
                        value = Math.round(Math.min(mInitialY - mLastY, 0) / FRICTION);
                    }
                    // The damped distance goes to scrollTo with no bound, while the library clamps
                    // it to a maximum pull of the view's size divided by the friction.
                    scrollTo(0, value);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    // This stub enters refreshing even when no refresh listener is set, and it
                    // leaves the scroll where it is when released during a refresh. The library
                    // refreshes only when a listener exists and scrolls back to the start in that
                    // case.
                    if (!mRefreshing && Math.abs(getScrollY()) >= mLoadingSize) {
                        mRefreshing = true;
                        smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? mLoadingSize : -mLoadingSize);
                        callRefreshListener();
                    } else if (!mRefreshing) {
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }
}
