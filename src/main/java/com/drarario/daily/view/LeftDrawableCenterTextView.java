/*
 * Draws a text view's left drawable and text as one block centred horizontally, by shifting the
 * canvas before the normal drawing.
 */
package com.drarario.daily.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class LeftDrawableCenterTextView extends AppCompatTextView {

	public LeftDrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public LeftDrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LeftDrawableCenterTextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		if (drawables != null) {
			// Index 0 is the left drawable; without one the text draws unshifted.
			Drawable drawableLeft = drawables[0];
			if (drawableLeft != null) {
				float textWidth = getPaint().measureText(getText().toString());
				int drawablePadding = getCompoundDrawablePadding();
				int drawableWidth = 0;
				drawableWidth = drawableLeft.getIntrinsicWidth();
				float bodyWidth = textWidth + drawableWidth + drawablePadding;
				// Shifts by half the unused width; for example width 200, text 80, drawable 24 and
				// padding 8 give a body of 112 and a shift of 44.
				canvas.translate((getWidth() - bodyWidth) / 2.0f, 0);
			}
		}
		super.onDraw(canvas);
	}

}
