/*
 * Estimates how far an AbsListView has scrolled, as a fraction clamped to 1. It records the height
 * and top offset of the top visible item for each position in a static map. Earlier positions
 * never seen are filled with the last measured height, so the distance is a sum of known or
 * guessed heights minus the top item's offset. All state is static and shared by every caller and
 * list.
 */
package com.drarario.daily.logic.interaction;

import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;

/**
 * 滚动位置跟踪器
 */
public final class ScrollPositionTracker {
    /**
     * Keyed by position; entries are never removed, so heights recorded for one list remain when
     * another list calls in.
     */
    private static SparseArray<ItemInfo> itemInfos = new SparseArray<ItemInfo>();
    /**
     * Set by each ratio call before computeScrollDistance reads it, so that call order must be
     * kept.
     */
    private static int currentPosition = 0;
    /**
     * Height of the most recently measured top child, reused as the guessed height for positions
     * that were skipped.
     */
    private static int lastItemHeight = 0;

    public static final class ItemInfo {
        int height;
        int top;

        private int getHeight() {
            return height;
        }

        public final void setHeight(int height) {
            this.height = height;
        }

        private int getTop() {
            return top;
        }

        public final void setTop(int top) {
            this.top = top;
        }
    }

    /**
     * The span is fixed at 700. For example, items of height 300 at positions 0 and 1 and a top of
     * -50 at position 2 give (600 + 50) / 700 ≈ 0.93; anything past 700 returns 1.
     */
    public static float getScrollRatio(AbsListView listView, int position) {
        currentPosition = position;
        View topChild = listView.getChildAt(0);
        if (topChild != null) {
            ItemInfo itemInfo = itemInfos.get(position);
            if (itemInfo == null) {
                // Fills gaps so that jumping straight to a later position still counts the rows
                // before it, each guessed at the last measured height.
                for (int i = 0; i < position; i++) {
                    if (itemInfos.get(i) == null) {
                        ItemInfo itemInfo0 = new ItemInfo();
                        itemInfo0.height = lastItemHeight;
                        itemInfos.append(i, itemInfo0);
                    }
                }
                itemInfo = new ItemInfo();
            }
            itemInfo.height = lastItemHeight = topChild.getHeight();
            itemInfo.top = topChild.getTop();
            // On an existing key append replaces the value, so the record for this position is
            // refreshed on every call.
            itemInfos.append(position, itemInfo);
        }
        // With no visible child nothing is recorded, and the ratio comes from stored data alone.
        float ratio = (float) computeScrollDistance() / 700;
        return (ratio > 1) ? 1.0F : ratio;
    }

    /**
     * Same as getScrollRatio but divides by the given height instead of 700. A zero height gives
     * infinity, clamped to 1, for a positive distance, and NaN for a distance of 0.
     */
    private static float getScrollRatioWithHeight(AbsListView listView, int position, int height) {
        currentPosition = position;
        View topChild = listView.getChildAt(0);
        if (topChild != null) {
            ItemInfo itemInfo = itemInfos.get(position);
            if (itemInfo == null) {
                for (int i = 0; i < position; i++) {
                    if (itemInfos.get(i) == null) {
                        ItemInfo itemInfo0 = new ItemInfo();
                        itemInfo0.height = lastItemHeight;
                        itemInfos.append(i, itemInfo0);
                    }
                }
                itemInfo = new ItemInfo();
            }
            itemInfo.height = lastItemHeight = topChild.getHeight();
            itemInfo.top = topChild.getTop();
            itemInfos.append(position, itemInfo);
        }
        float ratio = (float) computeScrollDistance() / (float) height;
        return (ratio > 1) ? 1.0F : ratio;
    }

    /**
     * Sums stored heights of every position before the current one, then subtracts the current
     * top. The top turns negative as the item scrolls up, so the result grows. A missing current
     * entry counts as top 0.
     */
    private static int computeScrollDistance() {
        int distance = 0;

        for (int i = 0; i < currentPosition; i++) {
            ItemInfo itemInfo = itemInfos.get(i);
            if (itemInfo != null) {
                distance += itemInfo.getHeight();
            }
        }

        ItemInfo itemInfo = itemInfos.get(currentPosition);
        if (itemInfo == null) {
            itemInfo = new ItemInfo();
        }
        distance -= itemInfo.getTop();

        return distance;
    }
}
