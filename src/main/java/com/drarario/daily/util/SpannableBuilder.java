/*
 * Builds one SpannableStringBuilder from plain and clickable pieces through chained calls. build
 * returns that same live builder, so appends made after build still change the returned Spannable.
 */
package com.drarario.daily.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

/**
 * 类似StringBuilder的SpannableStringBuilderUtils工具类, 支持拼接创建可点击Spannable
 * 
 */
public final class SpannableBuilder {

	public SpannableStringBuilder mBuilder;

	public SpannableBuilder() {
		mBuilder = new SpannableStringBuilder();
	}

	/**
	 * 添加文字内容
	 * 
	 * @param text
	 * @return
	 */
	public SpannableBuilder appendText(String text) {
		// Null or empty text is skipped.
		if (!TextUtils.isEmpty(text)) {
			mBuilder.append(text);
		}
		return this;
	}

	/**
	 * 添加可点击文字内容
	 * 
	 * @param text
	 * @param textColor
	 * @param clickListener
	 * @return
	 */
	public SpannableBuilder appendClickable(String text, int textColor, View.OnClickListener clickListener) {
		SpannableString spannableString = createClickableSpan(text, textColor, clickListener);
		// null means span creation threw, so that piece is left out and the chain continues.
		if (spannableString != null) {
			mBuilder.append(spannableString);
		}
		return this;
	}

	/**
	 * 生成Spannable
	 * 
	 * @return
	 */
	public Spannable build() {
		// Returns the internal builder itself, not a copy.
		return mBuilder;
	}

	/**
	 * 创建可点击Spannable
	 * 
	 * @param text
	 * @param textColor
	 * @param clickListener
	 * @return
	 */
	private static SpannableString createClickableSpan(String text, int textColor, View.OnClickListener clickListener) {
		SpannableString spannableString = null;
		try {
			spannableString = new SpannableString(text);
			int end = spannableString.length();
			ColorClickableSpan clickableSpan = new ColorClickableSpan(clickListener);
			clickableSpan.setTextColor(textColor);
			// The span covers the whole text; EXCLUSIVE_EXCLUSIVE keeps text inserted later at
			// either edge outside the span. Empty text gives a 0..0 span.
			spannableString.setSpan(clickableSpan, 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception ex) {
			ex.printStackTrace();
			spannableString = null;
		}

		return spannableString;
	}
}
