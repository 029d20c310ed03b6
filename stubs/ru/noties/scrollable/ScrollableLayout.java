// Stand-in for Scrollable (noties) ScrollableLayout: scrolls its header away (up to maxScrollY, from the layout's scrollable_maxScroll or setMaxScrollY) before the inner content scrolls, and hands the rest of a drag and leftover fling to the content.
package ru.noties.scrollable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

public class ScrollableLayout extends FrameLayout {

    private int mMaxScrollY;
    private CanScrollVerticallyDelegate mCanScrollVerticallyDelegate;
    private OnScrollChangedListener mOnScrollChangedListener;
    private OnFlingOverListener mOnFlingOverListener;
    private View mDraggableView;

    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private boolean mDownOnDraggable;
    private boolean mFlingOverSent;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {getResources().getIdentifier("scrollable_maxScroll", "attr", context.getPackageName())});
        mMaxScrollY = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    public void setMaxScrollY(int maxY) {
        mMaxScrollY = Math.max(0, maxY);
        if (getScrollY() > mMaxScrollY) {
            scrollTo(0, mMaxScrollY);
        }
        requestLayout();
    }

    public int getMaxScrollY() {
        return mMaxScrollY;
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        mCanScrollVerticallyDelegate = delegate;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    public void setOnFlingOverListener(OnFlingOverListener listener) {
        mOnFlingOverListener = listener;
    }

    /** A view (e.g. the tab bar) on which a drag always moves the layout. */
    public void setDraggableView(View view) {
        mDraggableView = view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Children get the extra scroll range so the content fills the screen once the header is gone.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + mMaxScrollY, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, Math.max(0, Math.min(y, mMaxScrollY)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null && t != oldt) {
            mOnScrollChangedListener.onScrollChanged(t, oldt);
        }
    }

    private boolean contentCanScrollUp() {
        return mCanScrollVerticallyDelegate != null && mCanScrollVerticallyDelegate.canScrollVertically(-1);
    }

    private boolean isOnDraggable(MotionEvent ev) {
        if (mDraggableView == null || mDraggableView.getVisibility() != VISIBLE) {
            return false;
        }
        Rect r = new Rect();
        mDraggableView.getGlobalVisibleRect(r);
        return r.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                mDownOnDraggable = isOnDraggable(ev);
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop) {
                    int scrollY = getScrollY();
                    if (dy < 0 && scrollY < mMaxScrollY) {
                        mDragging = true;
                    } else if (dy > 0 && scrollY > 0 && (mDownOnDraggable || !contentCanScrollUp())) {
                        mDragging = true;
                    }
                    mLastY = ev.getY();
                }
                break;
            }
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
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                int delta = (int) (mLastY - y);
                mLastY = y;
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    scrollBy(0, delta);
                    if (delta > 0 && getScrollY() >= mMaxScrollY) {
                        // The header is gone: the rest of the drag goes to the content, from a touch down where the finger is.
                        endDrag();
                        MotionEvent down = MotionEvent.obtain(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        super.dispatchTouchEvent(down);
                        down.recycle();
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocityY = (int) mVelocityTracker.getYVelocity();
                if (Math.abs(velocityY) > mMinFlingVelocity) {
                    fling(-velocityY);
                }
                endDrag();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void endDrag() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void fling(int velocityY) {
        mFlingOverSent = false;
        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            scrollTo(0, y);
            if (y >= mMaxScrollY && mScroller.getFinalY() > mMaxScrollY && !mFlingOverSent) {
                // The header is gone; what is left of the fling belongs to the content.
                mFlingOverSent = true;
                int velocity = (int) mScroller.getCurrVelocity();
                long duration = Math.max(0, mScroller.getDuration() - mScroller.timePassed());
                mScroller.abortAnimation();
                if (mOnFlingOverListener != null) {
                    mOnFlingOverListener.onFlingOver(velocity, duration);
                }
                return;
            }
            if (y <= 0 && mScroller.getFinalY() < 0) {
                mScroller.abortAnimation();
                return;
            }
            postInvalidateOnAnimation();
        }
    }
}
