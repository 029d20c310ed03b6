/*
 * Item decoration that gives each RecyclerView item a fixed bottom gap and equal left and right
 * insets. When includeEdge is set, the item at layout position 0 gets negative side insets
 * instead. That widens it past the other items by spacing on each side.
 */
package com.drarario.daily.ui.home.optimize;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class FirstItemSpacingDecoration extends RecyclerView.ItemDecoration {

	private int spacing;
	private int bottomSpacing;
	private boolean includeEdge;

	public FirstItemSpacingDecoration(int spacing, int bottomSpacing, boolean includeEdge) {
		this.spacing = spacing;
		this.bottomSpacing = bottomSpacing;
		this.includeEdge = includeEdge;
	}

	@Override
	public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// The layout position decides the case; a position that is not position 0 takes the
		// ordinary branch.
		int position = parent.getChildLayoutPosition(view);
		outRect.bottom = bottomSpacing;
		if (includeEdge) {
			// Example with spacing 8: item 0 gets left and right of -8, pulling it 8 px outward on
			// both sides, while every later item is inset by 8 on both sides.
			if (position == 0) {
				outRect.left = -spacing;
				outRect.right = -spacing;
			} else {
				outRect.left = spacing;
				outRect.right = spacing;
			}
		} else {
			outRect.left = spacing;
			outRect.right = spacing;
		}
	}

}
