/*
 * Keeps special spans in an EditText in step with its text. On each change it clears the e_2 spans
 * from the changed offset to the end. It then scans that tail with the matcher from a_2.a and
 * hands each match's whole-text range to a_2.a, along with a start index taken once from the
 * EditText.
 */
package com.drarario.daily.comment.keyboard.emoji;

import android.text.Spannable;
import android.widget.EditText;
import android.widget.TextView;

import io.github.rockerhieu.emojicon.emojicon.a_2;
import io.github.rockerhieu.emojicon.emojicon.e_2;

import java.util.regex.Matcher;

import sj.keyboard.b.c_2;

public final class EmoticonSpanTextWatcher extends c_2 {
	private int startIndex = -1;

	@Override
	public final void a(EditText editText, CharSequence text, int start) {
		// -1 marks the start index as not yet computed; it is fetched on the first call and reused
		// after that.
		if (this.startIndex == -1) {
			this.startIndex = sj.keyboard.utils.a_2.a((TextView) editText);
		}

		Spannable spannable = editText.getText();
		String value = text.toString();
		int length = value.length();
		if (start != length) {
			e_2[] spans = spannable.getSpans(start, length, e_2.class);

			for (length = 0; length < spans.length; ++length) {
				spannable.removeSpan(spans[length]);
			}
		}

		value = text.toString();
		String part = text.toString();
		// Only the tail from start is scanned. For example, with text of length 10 and start 6,
		// part covers indexes 6 to 9, and each match offset gets 6 added back before it is passed
		// on.
		part = value.substring(start, part.length());
		Matcher matcher = a_2.a(part);
		if (matcher != null) {
			// each match is turned into a span named by the hex code point of its first character
			for (; matcher.find(); a_2.a(editText.getContext(), editText.getText(), value, this.startIndex, start + matcher.start(), start + matcher
							.end())) {
				part = matcher.group();
				value = Integer.toHexString(Character.codePointAt(part, 0));
			}
		}

	}

	private static void removeEmoticonSpans(Spannable spannable, int start, int end) {
		if (start != end) {
			e_2[] spans = spannable.getSpans(start, end, e_2.class);

			for (int i = 0; i < spans.length; ++i) {
				spannable.removeSpan(spans[i]);
			}
		}

	}
}
