/*
 * A LinearLayout with a switchable intercept flag. While the flag is set it claims every touch
 * event before its children see it. While clear, normal LinearLayout interception applies.
 */
package com.drarario.daily.ui.post.richeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptLinearLayout extends LinearLayout {
	private boolean intercept = false;

	public InterceptLinearLayout(Context context) {
		super(context);
	}

	public InterceptLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterceptLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIntercept(boolean value) {
		intercept = value;
	}

	public boolean isIntercept() {
		return intercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true sends the rest of the gesture to this layout's own onTouchEvent, so
		// children stop getting events while the flag is on.
		if (intercept) {
			return true;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}
}
