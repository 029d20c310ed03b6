package com.drarario.daily.ui.home.optimize;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration that splits both spacings in half around every item. Two neighbors together then
 * show the full gap, while the outer edges of the list get only half.
 */
public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

	private int horizontalSpacing;
	private int verticalSpacing;

	public SpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
		this.verticalSpacing = verticalSpacing;
	}

	@Override
	public final void getItemOffsets(Rect outRect, View view,
			RecyclerView parent, RecyclerView.State state) {
		// Integer division drops odd remainders: a vertical spacing of 9 gives 4 above and 4
		// below, so neighbors end up 8 px apart.
		outRect.bottom = verticalSpacing / 2;
		outRect.top = verticalSpacing / 2;
		outRect.left = horizontalSpacing / 2;
		outRect.right = horizontalSpacing / 2;
	}
}
