package com.drarario.daily.ui.home.optimize;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Item decoration for a three-span staggered grid. Each item's horizontal insets come from its
 * span index. The gap between any two adjacent spans then adds up to horizontalSpacing, while the
 * outer edges get none. Vertically, each item gets half the vertical spacing above and below.
 */
public final class StaggeredSpacingDecoration extends RecyclerView.ItemDecoration {

	private int horizontalSpacing;
	private int verticalSpacing;

	private StaggeredSpacingDecoration(int horizontalSpacing, int verticalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
		this.verticalSpacing = verticalSpacing;
	}

	@Override
	public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// The cast only succeeds when the list uses a StaggeredGridLayoutManager; another layout
		// manager's params would throw ClassCastException.
		StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
		outRect.bottom = verticalSpacing / 2;
		outRect.top = verticalSpacing / 2;
		// Example with horizontal spacing 30: span 0 gets (0, 20), span 1 gets (10, 10), span 2
		// gets (20, 0). Both inner gaps are then 20 + 10 = 30.
		if (params.getSpanIndex() % 3 == 1) {
			outRect.left = horizontalSpacing / 3;
			outRect.right = horizontalSpacing / 3;
		} else if (params.getSpanIndex() % 3 == 2) {
			outRect.left = horizontalSpacing * 2 / 3;
			outRect.right = 0;
		} else {
			outRect.left = 0;
			outRect.right = horizontalSpacing * 2 / 3;
		}
	}
}
