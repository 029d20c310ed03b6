/*
 * Click span that reports its fixed text, and whether that text is non-empty, to an optional
 * listener.
 */
package com.drarario.daily.util;

import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 点击文字内容的回调
 * 
 */
public final class TextClickSpan extends ClickableSpan {

	private String text;
	public SpanClickListener listener;

	public interface SpanClickListener {
		/**
		 * 点击的文字是什么
		 * 
		 * @param text
		 */
		void onTextClicked(String text);

		/**
		 * 点击的文字是否非空
		 * 
		 * @param isValid
		 */
		void onValidityChanged(boolean isValid);
	}

	public TextClickSpan(String text) {
		this.text = text;
	}

	@Override
	public void onClick(View widget) {
		// On each click the listener gets two callbacks in order, the text first and then its
		// validity; with no listener, a click does nothing.
		if (listener != null) {
			listener.onTextClicked(text);
		}

		// 回调文字是否非空
		if (listener != null) {
			// Null or empty text reports false.
			listener.onValidityChanged(!TextUtils.isEmpty(text));
		}
	}

	public void setListener(SpanClickListener l) {
		listener = l;
	}
}
