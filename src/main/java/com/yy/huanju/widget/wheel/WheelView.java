/*
 * Vertical picker that lays out visibleItems + 2 adapter views as children, with the current item
 * centered and one hidden spare above and below. Dragging and flinging feed pixel deltas into
 * doScroll, which adds them to mScrollOffset. Each time the offset passes a whole item height,
 * doScroll advances mCurrentItem, rebinds the children to the new window, and notifies change
 * listeners. A Scroller drives flings and the final snap, posted one frame at a time through
 * mScrollRunnable. When the motion ends, finishScrolling animates any leftover offset to the
 * nearest item before telling scroll listeners that scrolling finished.
 */
package com.yy.huanju.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器：显示 visibleItems 个条目，当前项居中；拖动或快速滑动后停在最近的一项。
 * 当前项变化时通知 OnWheelChangedListener，滚动开始/结束时通知 OnWheelScrollListener。
 */
public class WheelView extends ViewGroup {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

    private WheelViewAdapter mAdapter;
    private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
    private int mCurrentItem;
    /** 相对当前项的滚动偏移（像素），向上为正 */
    private int mScrollOffset;
    /**
     * Starts at 40 dp in pixels and is replaced by the tallest child's height on each measure that
     * has children.
     */
    private int mItemHeight;

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();

    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mLastY;
    /**
     * True from the first drag or fling until snapping ends, so the scroll-start and scroll-finish
     * callbacks fire once per gesture.
     */
    private boolean mIsScrollingPerformed;
    /**
     * Scroller reports absolute positions from 0, so this holds the previous position and is reset
     * to 0 before every startScroll or fling.
     */
    private int mLastScrollerY;

    /**
     * A plain change rebinds the existing child views, while invalidation discards them and
     * inflates new ones.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                int y = mScroller.getCurrY();
                // Only the difference since the last frame goes to doScroll, which keeps the fling
                // in step with mScrollOffset.
                int delta = y - mLastScrollerY;
                mLastScrollerY = y;
                if (delta != 0) {
                    doScroll(delta);
                }
                post(this);
            } else {
                // Once the animation ends, finishScrolling may start a snap animation and repost
                // this runnable, so the two alternate until the offset is 0.
                finishScrolling();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mItemHeight = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setVisibleItems(int count) {
        // Values below 1 are raised to 1, so measuring and layout always have at least one row.
        mVisibleItems = Math.max(1, count);
        requestLayout();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // The selection resets to the first item without calling change listeners.
        mCurrentItem = 0;
        mScrollOffset = 0;
        invalidateWheel(true);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        // Clamps into range; for example, with 10 items, 12 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(index, count - 1));
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            // Dropping any partial scroll makes the new item sit exactly centered.
            mScrollOffset = 0;
            notifyChanged(old, index);
            invalidateWheel(false);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    /**
     * 重新生成条目视图；clearCaches 为 true 时丢弃旧的子视图重新创建。
     */
    public void invalidateWheel(boolean clearCaches) {
        // With false, the existing children are passed back to the adapter as views to reuse.
        if (clearCaches) {
            removeAllViews();
        }
        rebuildItems();
        requestLayout();
        invalidate();
    }

    private int itemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private void notifyChanged(int oldValue, int newValue) {
        // Iterates over a copy, so a listener can add listeners during the callback without
        // breaking the loop.
        for (OnWheelChangedListener l : new ArrayList<>(mChangingListeners)) {
            l.onChanged(this, oldValue, newValue);
        }
    }

    /**
     * 子视图依次对应 [当前项 - half, 当前项 + half + 1] 共 visibleItems + 2 个位置（上下各多一个用于滚动）。
     */
    private void rebuildItems() {
        if (mAdapter == null) {
            removeAllViews();
            return;
        }
        // Slot i shows index current - half - 1 + i; for example, with 5 visible items and current
        // 7, the seven slots show 4 to 10, and slot 3 holds item 7.
        int half = mVisibleItems / 2;
        int total = mVisibleItems + 2;
        for (int i = 0; i < total; i++) {
            int index = mCurrentItem - half - 1 + i;
            View convert = i < getChildCount() ? getChildAt(i) : null;
            View view;
            // Positions before the first item or after the last get blank views from getEmptyItem.
            if (index >= 0 && index < itemsCount()) {
                view = mAdapter.getItem(index, convert, this);
            } else {
                view = mAdapter.getEmptyItem(convert, this);
            }
            // A null view leaves this slot unfilled, and later views shift down by one slot.
            if (view == null) {
                continue;
            }
            // The adapter returned a new view rather than reusing the old one, so the new view
            // takes the old one's slot.
            if (view != convert) {
                if (convert != null) {
                    removeViewAt(i);
                }
                // addViewInLayout avoids a layout request per child, and Math.min keeps the index
                // valid when an earlier slot was skipped.
                addViewInLayout(view, Math.min(i, getChildCount()), generateDefaultLayoutParams(), true);
            }
        }
        // Removes leftover slots when visibleItems has been lowered.
        while (getChildCount() > total) {
            removeViewAt(getChildCount() - 1);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Children get the inner width exactly and no height limit, so each reports its natural
        // height.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()),
                MeasureSpec.EXACTLY);
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        // When there are no children, the last known item height is kept.
        if (maxChildHeight > 0) {
            mItemHeight = maxChildHeight;
        }
        // For example, a 120 px item height with 5 visible items gives 600 px plus padding.
        int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int right = r - l - getPaddingRight();
        // The Y value is where the centered row starts; for example, a 600 px view with 120 px
        // items gives 240.
        int centerTop = (b - t) / 2 - mItemHeight / 2;
        int half = mVisibleItems / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Slot half + 1 lands on the center row, and a positive offset moves all rows up; in
            // the 600 px example, slot 0 starts at -120, which is off screen.
            int top = centerTop + (i - half - 1) * mItemHeight - mScrollOffset;
            child.layout(left, top, right, top + mItemHeight);
        }
    }

    private void doScroll(int delta) {
        mScrollOffset += delta;
        int count = itemsCount();
        // Integer division truncates toward zero, so only whole items passed count; for example,
        // an offset of 250 with 120 px items gives 2 steps and leaves 10 px.
        int steps = mScrollOffset / mItemHeight;
        int target = mCurrentItem + steps;
        if (target < 0) {
            // At the top end, this limits the remaining offset to half an item of overscroll; for
            // example, current 1 with offset -300 ends at item 0 with offset -60.
            steps = -mCurrentItem;
            target = 0;
            mScrollOffset = Math.max(mScrollOffset, steps * mItemHeight - mItemHeight / 2);
        } else if (target >= count) {
            // Mirror of the top case: the wheel can pull at most half an item past the last item.
            steps = count - 1 - mCurrentItem;
            target = count - 1;
            mScrollOffset = Math.min(mScrollOffset, (steps) * mItemHeight + mItemHeight / 2);
        }
        if (steps != 0) {
            // Keeps the visual position continuous by moving whole items out of the offset and
            // into mCurrentItem.
            mScrollOffset -= steps * mItemHeight;
            int old = mCurrentItem;
            mCurrentItem = target;
            // The children are rebound to the new window before listeners run, so a listener sees
            // the updated views.
            rebuildItems();
            notifyChanged(old, target);
        }
        // Every scroll repositions children through onLayout, even when no item changed.
        requestLayout();
    }

    private void startScrolling() {
        if (!mIsScrollingPerformed) {
            mIsScrollingPerformed = true;
            for (OnWheelScrollListener l : new ArrayList<>(mScrollingListeners)) {
                l.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        // Snaps to whichever item is nearer; for example, with 120 px items, an offset of 70
        // animates by +50 to the next item, and an offset of 40 animates by -40 back to the
        // current item.
        if (mScrollOffset != 0 && Math.abs(mScrollOffset) < mItemHeight) {
            // 停在最近的一项
            mLastScrollerY = 0;
            mScroller.startScroll(0, 0, 0, -mScrollOffset + (Math.abs(mScrollOffset) > mItemHeight / 2
                    ? Integer.signum(mScrollOffset) * mItemHeight : 0), 200);
            // When the snap ends, the runnable calls this method again with offset 0, and only
            // that call reaches the finish notification.
            post(mScrollRunnable);
            return;
        }
        if (mIsScrollingPerformed) {
            mIsScrollingPerformed = false;
            for (OnWheelScrollListener l : new ArrayList<>(mScrollingListeners)) {
                l.onScrollingFinished(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes every touch away from the item views while the wheel is enabled and not empty.
        return isEnabled() && itemsCount() > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any running fling or snap where it is, and the leftover offset is
                // settled on release.
                mScroller.forceFinished(true);
                removeCallbacks(mScrollRunnable);
                mLastY = event.getY();
                // Keeps an enclosing scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a positive delta, which moves toward later items.
                int delta = (int) (mLastY - event.getY());
                // mLastY is not updated until scrolling starts, so the touch slop is measured from
                // the down point.
                if (mIsScrollingPerformed || Math.abs(delta) > mTouchSlop) {
                    startScrolling();
                    mLastY = event.getY();
                    doScroll(delta);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                // The velocity is in pixels per second and is negated to match the sign of the
                // offset, so an upward fling is positive.
                int velocity = (int) -mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    startScrolling();
                    mLastScrollerY = 0;
                    // The bounds are effectively unlimited, because doScroll applies the real
                    // clamping at the first and last items.
                    mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    post(mScrollRunnable);
                } else if (mIsScrollingPerformed || mScrollOffset != 0) {
                    startScrolling();
                    finishScrolling();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // 点击上/下方的条目时滚到该项
                    int half = mVisibleItems / 2;
                    // For example, with 120 px items and half = 2, a tap at y = 370 gives row 3 -
                    // 2 = 1, which selects the next item; a tap on the center row does nothing.
                    int row = (int) (event.getY() / Math.max(1, mItemHeight)) - half;
                    if (row != 0) {
                        setCurrentItem(mCurrentItem + row);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }
}
