/*
 * Horizontal layout manager that gives a cover-flow effect and reports the card that settles at
 * the centre. After each layout pass and each horizontal scroll step, it scales and fades every
 * attached child by its distance from the centre. When scrolling goes idle, it finds the child
 * nearest the centre. If that child's adapter position differs from the stored selection, it
 * stores the position and notifies the listener.
 */
package com.drarario.daily.match;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 卡片匹配的横向卡片流布局：居中的卡片原大小，两侧的卡片按离中心的距离缩小、变淡。
 * 滚动停下后把居中的卡片位置报给 OnItemSelectedListener（位置变化时才报）。
 */
public class MatchLayoutManger extends LinearLayoutManager {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    /** 两侧卡片的最小缩放比例 */
    private static final float MIN_SCALE = 0.85f;
    /** 两侧卡片的最小透明度 */
    private static final float MIN_ALPHA = 0.6f;

    private OnItemSelectedListener mListener;
    /**
     * Last position reported to the listener. It starts at 0, so settling on the first card at
     * startup sends no callback.
     */
    private int mSelectedPosition = 0;

    public MatchLayoutManger(Context context) {
        super(context, HORIZONTAL, false);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * 回到第一张卡片，选中位置归 0（不回调）
     */
    public void reset() {
        mSelectedPosition = 0;
        scrollToPosition(0);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        transformChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformChildren();
        return scrolled;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            int position = findCenterPosition();
            // NO_POSITION comes back when no child is attached. A repeat of the stored position is
            // dropped, so each change is reported once.
            if (position != RecyclerView.NO_POSITION && position != mSelectedPosition) {
                mSelectedPosition = position;
                if (mListener != null) {
                    mListener.onItemSelected(position);
                }
            }
        }
    }

    /**
     * 离横向中心最近的子 View 的位置，没有子 View 时为 NO_POSITION
     */
    private int findCenterPosition() {
        int center = getWidth() / 2;
        int best = RecyclerView.NO_POSITION;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            // Decorated edges include item decorations, so the whole slot is measured. On a tie
            // the first child found is kept, because only a strictly smaller distance replaces it.
            int childCenter = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2;
            int distance = Math.abs(childCenter - center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = getPosition(child);
            }
        }
        return best;
    }

    private void transformChildren() {
        float center = getWidth() / 2f;
        // Before the view has a width the centre is 0, and the division below would then give
        // invalid scale and alpha values.
        if (center <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            float childCenter = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            // Example: width 1000 gives centre 500. A child centred at 750 gets fraction 0.5,
            // scale 1 - 0.15*0.5 = 0.925 and alpha 1 - 0.4*0.5 = 0.8. Children half a width or
            // more away are capped at fraction 1, which gives 0.85 and 0.6.
            float fraction = Math.min(1f, Math.abs(childCenter - center) / center);
            float scale = 1f - (1f - MIN_SCALE) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(1f - (1f - MIN_ALPHA) * fraction);
        }
    }
}
