/*
 * Draws a 2-pixel line in the divider color across the top edge, after the children, so it covers
 * whatever they draw there. The line is off by default.
 */
package com.yy.huanju.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.yy.huanju.R;

/**
 * 顶部有个横线
 */
public class TopLineLinearLayout extends LinearLayout {

	private boolean draw = false;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TopLineLinearLayout(Context context) {
		super(context);
		init();
	}

	public TopLineLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint.setStrokeWidth(2);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(getResources().getColor(R.color.default_divider_color));
	}

	public boolean isDraw() {
		return draw;
	}

	/**
	 * This does not invalidate the view, so the change shows only on the next redraw.
	 */
	public void setDraw(boolean draw) {
		this.draw = draw;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (draw) {
			canvas.drawRect(0, 0, getWidth(), 2, mPaint);
		}
	}

}
