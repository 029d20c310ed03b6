/*
 * Gives every RecyclerView item the same left and right inset and a bottom gap, both fixed by the
 * constructor.
 */
package com.drarario.daily.ui.home.optimize.viewbinder;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpacing;
    private int bottomSpacing;

    private ItemSpacingDecoration(int horizontalSpacing, int bottomSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    /**
     * Ignores position and state, so the first and last items get the same offsets as the rest;
     * top is left as passed in.
     */
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = this.bottomSpacing;
        outRect.right = horizontalSpacing;
        outRect.left = horizontalSpacing;
    }
}
