/*
 * GridView that lets the user drag an item into a new slot. startEditMode marks the child at the
 * given position and turns on edit mode. onTouchEvent then moves that child with the finger, and
 * whenever the finger is over another reorderable position it asks the adapter to reorder and
 * picks up the child now in that slot. On lift or cancel it leaves edit mode, then reports the
 * start and final positions and the drop. Reordering needs an adapter that implements
 * DynamicGridAdapterInterface; with any other adapter startEditMode does nothing.
 */
package com.yy.huanju.widget.gridview.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可拖动排序的 GridView：startEditMode(position) 后按住的条目跟随手指移动，经过可排序的位置时与之交换；
 * 松手时结束拖动并回调 OnDropListener。
 */
public class DynamicGridView extends GridView {

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public interface OnDropListener {
        void onActionDrop();
    }

    private OnDragListener mDragListener;
    private OnDropListener mDropListener;
    private boolean mEditMode;
    /**
     * Current slot of the dragged item, updated after each swap, while mStartPosition keeps where
     * the drag began so the drop can report the whole move.
     */
    private int mDragPosition = INVALID_POSITION;
    private int mStartPosition = INVALID_POSITION;
    private View mDragView;
    /**
     * Finger position at the last down event or swap; the drag view's translation is measured from
     * this point.
     */
    private float mDownX;
    private float mDownY;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDragListener(OnDragListener listener) {
        mDragListener = listener;
    }

    public void setOnDropListener(OnDropListener listener) {
        mDropListener = listener;
    }

    /**
     * Returns null when no adapter is set or when the adapter lacks the reorder interface.
     */
    private DynamicGridAdapterInterface dynamicAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof DynamicGridAdapterInterface ? (DynamicGridAdapterInterface) adapter : null;
    }

    /**
     * 开始拖动 position 处的条目（该条目必须可排序）。
     */
    public void startEditMode(int position) {
        DynamicGridAdapterInterface adapter = dynamicAdapter();
        if (adapter == null || !adapter.canReorder(position)) {
            return;
        }
        mEditMode = true;
        mDragPosition = position;
        mStartPosition = position;
        // getChildAt takes an index among the visible children, so the adapter position is shifted
        // by the first visible position; an off-screen position yields null, and the drag then
        // runs with no visual feedback.
        mDragView = getChildAt(position - getFirstVisiblePosition());
        if (mDragView != null) {
            mDragView.setAlpha(0.6f);
            mDragView.setScaleX(1.1f);
            mDragView.setScaleY(1.1f);
        }
        // Stops parent views from intercepting the gesture while an item is being dragged.
        requestDisallowInterceptTouchEvent(true);
        if (mDragListener != null) {
            mDragListener.onDragStarted(position);
        }
    }

    public void stopEditMode() {
        mEditMode = false;
        resetDragView();
        mDragPosition = INVALID_POSITION;
        mStartPosition = INVALID_POSITION;
        requestDisallowInterceptTouchEvent(false);
    }

    private void resetDragView() {
        if (mDragView != null) {
            mDragView.setAlpha(1f);
            mDragView.setScaleX(1f);
            mDragView.setScaleY(1f);
            mDragView.setTranslationX(0);
            mDragView.setTranslationY(0);
            mDragView = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // The down point is recorded and then still passed to GridView, so normal taps and
            // scrolling keep working outside edit mode.
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mEditMode && mDragPosition != INVALID_POSITION) {
                    if (mDragView != null) {
                        mDragView.setTranslationX(ev.getX() - mDownX);
                        mDragView.setTranslationY(ev.getY() - mDownY);
                    }
                    // pointToPosition gives INVALID_POSITION when the finger is between or outside
                    // items, and no swap happens then.
                    int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                    DynamicGridAdapterInterface adapter = dynamicAdapter();
                    if (adapter != null && target != INVALID_POSITION && target != mDragPosition
                            && adapter.canReorder(target)) {
                        int old = mDragPosition;
                        // The old view is restored first, because after the reorder and relayout
                        // the child at that index may show a different item.
                        resetDragView();
                        adapter.reorderItems(old, target);
                        mDragPosition = target;
                        // Moving the reference point to the current finger makes the new drag view
                        // start at zero translation instead of jumping by the distance already
                        // covered.
                        mDownX = ev.getX();
                        mDownY = ev.getY();
                        // Forces the children to rebind now, so getChildAt below returns the view
                        // that shows the dragged item.
                        layoutChildren();
                        mDragView = getChildAt(target - getFirstVisiblePosition());
                        if (mDragView != null) {
                            mDragView.setAlpha(0.6f);
                            mDragView.setScaleX(1.1f);
                            mDragView.setScaleY(1.1f);
                        }
                    }
                    // Consuming moves while in edit mode keeps GridView from scrolling under the
                    // drag.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mEditMode) {
                    // Both positions are read before stopEditMode resets them to INVALID_POSITION.
                    int start = mStartPosition;
                    int end = mDragPosition;
                    stopEditMode();
                    // Fires even when start equals end, such as a drag that never crossed another
                    // slot.
                    if (mDragListener != null && start != INVALID_POSITION && end != INVALID_POSITION) {
                        mDragListener.onDragPositionsChanged(start, end);
                    }
                    if (mDropListener != null) {
                        mDropListener.onActionDrop();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
