package com.drarario.daily.ui.home.optimize;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration for a three-column grid that follows a leading item at position 0. Every item
 * gets topSpacing above and below. Without includeEdge, each item is inset by spacing on both
 * sides. With includeEdge, the outer columns get a double inset on their outer side only.
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

	private int spacing;
	private int topSpacing;
	private boolean includeEdge;

	public GridSpacingDecoration(int spacing, int topSpacing, boolean includeEdge) {
		this.spacing = spacing;
		this.topSpacing = topSpacing;
		this.includeEdge = includeEdge;
	}

	@Override
	public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildLayoutPosition(view);
		// The same value is used for top and bottom, so two stacked rows are separated by twice
		// topSpacing.
		outRect.top = topSpacing;
		outRect.bottom = topSpacing;

		if (!includeEdge) {
			outRect.left = spacing;
			outRect.right = spacing;
		} else {
			// Position 0 and an unknown position (-1) skip this block, so no left or right value
			// is assigned to them here.
			if (position > 0) {
				// Positions count from 1 after the leading item. With spacing 10: positions 1, 4,
				// 7 get left 20; positions 3, 6, 9 get right 20; positions 2, 5, 8 get no side
				// inset.
				if ((position - 1) % 3 == 0) {
					outRect.left = spacing * 2;
					outRect.right = 0;
				} else if (position % 3 == 0) {
					outRect.left = 0;
					outRect.right = spacing * 2;
				} else {
					outRect.left = 0;
					outRect.right = 0;
				}
			}
		}
	}
}
