/*
 * A horizontally scrolling list row that lays out an optional left view, a screen-wide content
 * view and an optional right view side by side in one horizontal LinearLayout. When a drag ends,
 * it snaps to one of those panels. The setters measure each side view, insert it at its slot in
 * the container, and record its width for the snap arithmetic. Touch handling lets the scroll view
 * take a gesture only after the finger moves horizontally past a fixed slop. On release,
 * handleTouchUp picks a resting scroll position and reports it to a weakly held OnActionListener.
 * Set the left view before the content view, because the content's index depends on whether a left
 * view already exists.
 */
package com.yy.huanju.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.yy.huanju.util.Log;

import java.lang.ref.WeakReference;

public class SlidableItemView extends HorizontalScrollView {
    /**
     * X of the finger at ACTION_DOWN in onTouchEvent; ACTION_MOVE measures the drag distance from
     * it.
     */
    private float mFirstX = 0f;         // could be used only after ACTION_DOWN

    /**
     * mLeftView mRightView 和 mContentView的位置
     * ---------------------------------
     * |mLeftView|mContentView|mRightView |-> add to mContainerLayout
     * ---------------------------------
     * |             ^ mContainerLayout | -> add to SlidableItemView
     * ---------------------------------
     */
    private View mLeftView;
    private View mRightView;
    private View mContentView;
    private LinearLayout mContainerLayout;

    /**
     * Fixed in initView at 20 and compared directly against differences of MotionEvent.getX(), so
     * it is in raw pixels, not density-scaled.
     */
    private int mTouchSlop;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private int mPosition;
    /**
     * Measured widths of the side views; getLeftWidth and getRightWidth report them as 0 when that
     * side is absent or GONE.
     */
    private int mLeftViewWidth;
    private int mRightViewWidth;
    private int mContentItemWidth;        // content view width

    /**
     * Becomes true once the current gesture has moved past mTouchSlop, and stays true until the
     * next down, up or cancel. While true, onInterceptTouchEvent keeps taking events from the
     * children.
     */
    private boolean mHasIntercept = false;

    /**
     * Held weakly so this row never keeps its listener alive; getOnActionListener may therefore
     * return null at any time.
     */
    private WeakReference<OnActionListener> mOnActionListener;

    public SlidableItemView(Context context) {
        super(context);
        initView(context);
    }

    public SlidableItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SlidableItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Does nothing when the same view is passed again. Passing null only removes the current left
     * view.
     */
    void setItemLeftView(View view) {
        if (mLeftView != view) {
            if (containsView(mContainerLayout, mLeftView)) {
                mContainerLayout.removeView(mLeftView);
            }

            this.mLeftView = view;
            if (null != mLeftView) {
                int widthMeasureSpec;
                int heightMeasureSpec;
                if (mLeftView.getLayoutParams() != null) {
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                            mLeftView.getLayoutParams().width, MeasureSpec.EXACTLY);
                    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                } else {
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                }

                // The spec held in heightMeasureSpec is passed as the first, width, argument. The
                // view is therefore measured at exactly its layout-param width, or unconstrained
                // when it has no params, and that measured width becomes its slot width.
                mLeftView.measure(heightMeasureSpec, widthMeasureSpec);
                mLeftViewWidth = mLeftView.getMeasuredWidth();

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (mLeftViewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                // Index 0 keeps the left view first, so scrolling by its width hides it.
                mContainerLayout.addView(mLeftView, 0, params);
            }
        }
    }

    void setItemRightView(View view) {
        if (mRightView != view) {
            if (containsView(mContainerLayout, mRightView)) {
                mContainerLayout.removeView(mRightView);
            }

            this.mRightView = view;
            if (null != mRightView) {

                int widthMeasureSpec;
                int heightMeasureSpec;
                if (mRightView.getLayoutParams() != null) {
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                            mRightView.getLayoutParams().width, MeasureSpec.EXACTLY);
                    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                } else {
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                }

                mRightView.measure(heightMeasureSpec, widthMeasureSpec);
                mRightViewWidth = mRightView.getMeasuredWidth();

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (mRightViewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                // Appended last, so it sits beyond the content and shows only when scrolled past
                // the left width.
                mContainerLayout.addView(mRightView, mContainerLayout.getChildCount(), params);
            }
        }
    }

    void setItemContentView(View view, final boolean canSlideLeft) {
        if (mContentView != view) {
            if (containsView(mContainerLayout, mContentView)) {
                mContainerLayout.removeView(mContentView);
            }

            this.mContentView = view;
            if (null != mContentView) {
                // Content is as wide as the screen, so at rest it fills the row and both side
                // views lie off-screen.
                mContentItemWidth = getContext().getResources().getDisplayMetrics().widthPixels;

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (mContentItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                // content view goes right after the left view when there is one
                if (null != mLeftView) {
                    mContainerLayout.addView(mContentView, 1, params);
                } else {
                    mContainerLayout.addView(mContentView, 0, params);
                }
            }
        }

        // Registered on every call, even when the view is unchanged, and removed after its first
        // run, so it fires once before the next draw. With canSlideLeft true and a left width of
        // 120, it scrolls to x=120 to hide the left view; otherwise it scrolls to 0.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (canSlideLeft) {
                    scrollTo(mLeftViewWidth, 0);
                } else {
                    scrollTo(0, 0);
                }
                if (mContainerLayout != null) {
                    mContainerLayout.setPressed(false);
                }

                getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    View getItemLeftView() {
        return this.mLeftView;
    }

    View getItemRightView() {
        return this.mRightView;
    }

    View getItemContentView() {
        return this.mContentView;
    }

    ViewGroup getItemsContainer() {
        return this.mContainerLayout;
    }

    int getPosition() {
        return mPosition;
    }

    void setPosition(int P) {
        this.mPosition = P;
    }

    /**
     * A GONE side view is treated as absent, so it contributes no width to the snap positions.
     */
    private boolean canSlideLeft() {
        return mLeftView != null && mLeftView.getVisibility() != GONE;
    }

    private boolean canSlideRight() {
        return mRightView != null && mRightView.getVisibility() != GONE;
    }

    private int getLeftWidth() {
        return (canSlideLeft() ? mLeftViewWidth : 0);
    }

    private int getRightWidth() {
        return (canSlideRight() ? mRightViewWidth : 0);
    }

    /**
     * The rest position is scrollX equal to the left width; this animates there, while
     * resetLeftAndRight jumps there at once.
     */
    void closeLeftAndRight() {
        smoothScrollTo(getLeftWidth(), 0);
    }

    public void resetLeftAndRight() {
        scrollTo(getLeftWidth(), 0);
    }

    /**
     * Compares by identity against direct children only; a null view never matches.
     */
    private boolean containsView(ViewGroup parent, View view) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) == view) {
                return true;
            }
        }
        return false;
    }

    private void initView(Context context) {
        setFadingEdgeLength(0);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setScrollbarFadingEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setClickable(false);
        mTouchSlop = 20;
        mContainerLayout = new LinearLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The container is the scroll view's only child, holding all three panels.
        addView(mContainerLayout, params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A first pointer with an id other than 0 means the original finger has lifted while
        // another remains; such events are consumed and go no further.
        if (ev.getPointerId(0) > 0) {
            return true;
        }

        // The superclass is called on every event so its own drag tracking stays in step, even
        // when its answer is overridden below.
        boolean intercept = super.onInterceptTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            SlidableItemView.OnActionListener onActionListener = getOnActionListener();
            if (onActionListener != null) {
                // The listener may claim the gesture on down; the parent is then stopped from
                // intercepting, and this row takes the events from its children.
                if (onActionListener.onTouchDown(this)) {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
            }
        }

        if (mHasIntercept) {
            return true;
        } else {
            return intercept;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getPointerId(0) > 0) {
            return true;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down keeps the move and up events coming to this view.
                super.onTouchEvent(ev);
                mFirstX = ev.getX();
                mHasIntercept = false;
                return true;

            case MotionEvent.ACTION_MOVE:
                // Example: down at x=100, a move to 115 is 15 < 20 and is ignored, a move to 121
                // starts the drag. From then on, the flag stays set for the rest of the gesture.
                mHasIntercept = mHasIntercept || Math.abs(ev.getX() - mFirstX) >= mTouchSlop;
                if (mHasIntercept) {
                    mContainerLayout.setPressed(false);
                    // Exceptions thrown by the superclass during a move are logged and swallowed,
                    // so the gesture continues.
                    try {
                        super.onTouchEvent(ev);
                    } catch (IllegalArgumentException e) {
                        Log.w("SlidableItemView", "Exception when action move: " + e.getMessage());
                    }
                }
                return mHasIntercept;

            case MotionEvent.ACTION_UP:
                super.onTouchEvent(ev);
                mHasIntercept = false;
                // handleTouchUp reads getScrollX only after the superclass has handled the up
                // event.
                handleTouchUp(ev);
                mContainerLayout.setPressed(false);
                return true;

            case MotionEvent.ACTION_CANCEL:
                // Cancel snaps back to rest without any listener callback.
                mHasIntercept = false;
                closeLeftAndRight();
                mContainerLayout.setPressed(false);
                return false;
        }
        return false;
    }

    /**
     * Example with leftW=120 and rightW=200: scrollX 50 ≤ 60 scrolls to 0 and calls onLeftOpened,
     * and 90 returns to 120 with onLeftClosed. 230 ≥ 220 scrolls to 320 with onRightOpened, and
     * 150 returns to 120 with onRightClosed. Exactly 120 does nothing.
     */
    private void handleTouchUp(MotionEvent ev) {
        int scrollX = getScrollX();
        int leftW = getLeftWidth();
        OnActionListener actionListener = getOnActionListener();

        if (scrollX < leftW) {

            if (scrollX <= (leftW / 2)) {
                smoothScrollTo(0, 0);
                if (null != actionListener) {
                    actionListener.onLeftOpened(this);
                }
            } else {
                smoothScrollTo(leftW, 0);
                if (null != actionListener) {
                    actionListener.onLeftClosed(this);
                }
            }
        } else if (scrollX > leftW) {
            int rightW = getRightWidth();
            if (scrollX >= (leftW + rightW / 2)) {
                smoothScrollTo(leftW + rightW, 0);
                if (null != actionListener) {
                    actionListener.onRightOpened(this);
                }
            } else {
                smoothScrollTo(leftW, 0);
                if (null != actionListener) {
                    actionListener.onRightClosed(this);
                }
            }
        }
    }

    /**
     * Attached to the container, so it covers the whole row wherever a child does not take the
     * click itself.
     */
    public void setContentOnClickListener(View.OnClickListener listener) {
        if (mContainerLayout != null) {
            mContainerLayout.setOnClickListener(listener);
        }
    }

    public void setContentOnLongClickListener(View.OnLongClickListener listener) {
        if (mContainerLayout != null) {
            mContainerLayout.setOnLongClickListener(listener);
            // Long-press is enabled only while a listener is set, so passing null turns it off.
            mContainerLayout.setLongClickable(listener != null);
        }
    }

    /**
     * onTouchDown returns true to claim a gesture at its start. The other four callbacks come from
     * handleTouchUp after it chooses where to snap.
     */
    public interface OnActionListener {
        boolean onTouchDown(SlidableItemView view);

        void onLeftOpened(SlidableItemView view);

        void onLeftClosed(SlidableItemView view);

        void onRightOpened(SlidableItemView view);

        void onRightClosed(SlidableItemView view);
    }

    public void setOnActionListener(OnActionListener listener) {
        // A null listener is wrapped as well, and getOnActionListener then returns null.
        mOnActionListener = new WeakReference<>(listener);
    }

    private OnActionListener getOnActionListener() {
        if (mOnActionListener != null) {
            return mOnActionListener.get();
        }
        return null;
    }
}
