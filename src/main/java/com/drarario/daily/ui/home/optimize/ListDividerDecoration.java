/*
 * Item decoration that reserves room after each RecyclerView item and paints a divider line in
 * that space. A constructor picks the line's look: the theme's listDivider drawable, a drawable
 * resource whose intrinsic height sets the thickness, or a solid color rectangle of a given size.
 * getItemOffsets reserves dividerSize pixels, and onDraw paints into exactly that strip for each
 * attached child. The orientation field chooses between a horizontal line under each item and a
 * vertical line to its right. getItemOffsets and onDraw must agree on that choice.
 */
package com.drarario.daily.ui.home.optimize;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class ListDividerDecoration extends RecyclerView.ItemDecoration {

	/**
	 * Theme attribute array used to read the platform list divider drawable.
	 */
	private static final int[] ATTRS = { android.R.attr.listDivider };

	/**
	 * May be null when the theme defines no listDivider; drawing then relies on paint alone.
	 */
	private Drawable divider;
	/**
	 * Line thickness in pixels; 2 unless a constructor replaces it.
	 */
	private int dividerSize = 2;
	private int orientation;
	/**
	 * Set only by the color constructor; while null, no rectangle is filled.
	 */
	private Paint paint;

	private ListDividerDecoration(Context context, int orientation) {
		// Only the two LinearLayoutManager orientation constants are accepted; anything else
		// throws IllegalArgumentException before any state is set.
		if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
			throw new IllegalArgumentException("请输入正确的参数！");
		}
		this.orientation = orientation;
		// The styled attributes are released right after the drawable is read, as TypedArray
		// requires.
		TypedArray a = context.obtainStyledAttributes(ATTRS);
		divider = a.getDrawable(0);
		a.recycle();
	}

	private ListDividerDecoration(Context context, int orientation, int dividerResId) {
		this(context, orientation);
		// Replaces the theme drawable loaded by the chained constructor. Its intrinsic height is
		// used as the thickness for both orientations.
		divider = ContextCompat.getDrawable(context, dividerResId);
		// getIntrinsicHeight is -1 for drawables without an intrinsic size, so the default size is
		// kept in that case.
		if (divider.getIntrinsicHeight() >= 0) {
			dividerSize = divider.getIntrinsicHeight();
		}
	}

	private ListDividerDecoration(Context context, int orientation, int dividerSize, int dividerColor) {
		// The chained constructor still loads the theme drawable, so both that drawable and the
		// colored rectangle may be painted.
		this(context, orientation);
		this.dividerSize = dividerSize;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(dividerColor);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		// The full dividerSize is reserved below (or, for vertical lines, right of) every item, the last one included.
		if (orientation == LinearLayoutManager.VERTICAL) {
			// VERTICAL reserves space on the right and HORIZONTAL reserves space at the bottom.
			// This matches the lines onDraw paints for each orientation.
			outRect.set(0, 0, dividerSize, 0);
		} else {
			outRect.set(0, 0, 0, dividerSize);
		}
	}

	@Override
	public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);

		int left, right, top, bottom;
		if (orientation == LinearLayoutManager.HORIZONTAL) { //画横线，就是往下跑
			left = parent.getPaddingLeft();
			// The line spans the parent's content width, from its left padding to its width minus
			// right padding.
			right = parent.getMeasuredWidth() - parent.getPaddingRight();
			int childSize = parent.getChildCount();
			for (int i = 0; i < childSize; i++) {
				View child = parent.getChildAt(i);
				RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
				// The line starts just past the child's bottom margin. Example: bottom 300, margin
				// 4, size 2 gives a line from y 304 to 306.
				top = child.getBottom() + layoutParams.bottomMargin;
				bottom = top + dividerSize;
				if (divider != null) {
					divider.setBounds(left, top, right, bottom);
					divider.draw(c);
				}
				// Drawn after the drawable, so when both exist the color rectangle covers it.
				if (paint != null) {
					c.drawRect(left, top, right, bottom, paint);
				}
			}
		} else { //画竖线,就是往右边排列
			top = parent.getPaddingTop();
			bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
			int childSize = parent.getChildCount();
			for (int i = 0; i < childSize; i++) {
				View child = parent.getChildAt(i);
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				// The vertical line starts past the child's right margin and runs the parent's
				// padded height.
				left = child.getRight() + params.rightMargin;
				right = left + dividerSize;
				if (divider != null) {
					divider.setBounds(left, top, right, bottom);
					divider.draw(c);
				}
				if (paint != null) {
					c.drawRect(left, top, right, bottom, paint);
				}
			}
		}
	}

	/**
	 * 绘制横向 item 分切割线
	 */
	private void drawHorizontalDividers(Canvas c, RecyclerView parent) {
		int left = parent.getPaddingLeft();
		int right = parent.getMeasuredWidth() - parent.getPaddingRight();

		int childSize = parent.getChildCount();
		for (int i = 0; i < childSize; i++) {
			final View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			int top = child.getBottom() + params.bottomMargin;
			int bottom = top + dividerSize;
			if (divider != null) {
				divider.setBounds(left, top, right, bottom);
				divider.draw(c);
			}

			if (paint != null) {
				c.drawRect(left, top, right, bottom, paint);
			}
		}
	}

	/**
	 * 绘制纵向 item 分切割线
	 */
	private void drawVerticalDividers(Canvas c, RecyclerView parent) {
		int top = parent.getPaddingTop();
		int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			final int left = child.getRight() + params.rightMargin;
			final int right = left + dividerSize;
			if (divider != null) {
				divider.setBounds(left, top, right, bottom);
				divider.draw(c);
			}

			if (paint != null) {
				c.drawRect(left, top, right, bottom, paint);
			}
		}
	}
}
