/*
 * Item decoration that puts a fixed gap before every item except the first, so the row starts
 * flush with its parent. Only the left inset is ever set.
 */
package com.drarario.daily.ui.home.optimize;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class LeadingSpacingDecoration extends RecyclerView.ItemDecoration {

	private int spacing;

	public LeadingSpacingDecoration(int spacing) {
		this.spacing = spacing;
	}

	@Override
	public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Position 0 gets no leading gap; with spacing 12, every later item is shifted 12 px to
		// the right of its predecessor.
		int position = parent.getChildPosition(view);
		if (position == 0) {
			outRect.left = 0;
		} else {
			outRect.left = spacing; //item左间隔
		}
	}

}
