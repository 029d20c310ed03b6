/*
 * Applies color, size and style spans to parts of a string through chained calls. indexRange sets
 * the current range, and each later styling call applies to that range until it changes. Both ends
 * start at 0, so styling before any indexRange covers an empty span. build returns the live
 * builder.
 */
package com.yy.huanju.commonModel;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class TextSpanBuilder {

    public TextSpanBuilder(String content) {
        mSpannableBuilder = new SpannableStringBuilder(content);
    }

    public TextSpanBuilder foreColor(int color) {
        // EXCLUSIVE_EXCLUSIVE means text inserted at either edge of the range does not take on the
        // span.
        mSpannableBuilder.setSpan(new ForegroundColorSpan(color), mIndexStart, mIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public TextSpanBuilder fontSize(int size) {
        // The size is passed through OsUtil.spToPt and truncated to an int before it becomes an
        // absolute size.
        mSpannableBuilder.setSpan(new AbsoluteSizeSpan((int) OsUtil.spToPt(size)), mIndexStart, mIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Only stores the bounds; the spans set afterwards check them against the content length.
     */
    public TextSpanBuilder indexRange(int start, int end) {
        mIndexStart = start;
        mIndexEnd = end;
        return this;
    }

    public TextSpanBuilder typeface(int type) {
        mSpannableBuilder.setSpan(new StyleSpan(type), mIndexStart, mIndexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Returns the same builder, not a copy, so later calls on this object still change the
     * returned text.
     */
    public SpannableStringBuilder build() {
        return mSpannableBuilder;
    }

    private int mIndexStart;
    private int mIndexEnd;
    SpannableStringBuilder mSpannableBuilder;
}
