/*
 * Click span that forwards clicks to a wrapped listener and draws its text in a chosen color with
 * no underline.
 */
package com.drarario.daily.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * ClickableSpan with click listener and text color
 */

public final class ColorClickableSpan extends ClickableSpan implements View.OnClickListener {
	
	private final View.OnClickListener delegate;
	/**
	 * Defaults to 0, which is fully transparent in ARGB, until setTextColor is called.
	 */
	public int textColor;

	public ColorClickableSpan(View.OnClickListener delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onClick(View widget) {
		delegate.onClick(widget);
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(textColor);
		// Overriding updateDrawState replaces the default link color and underline.
		ds.setUnderlineText(false);
	}
	
	
}
