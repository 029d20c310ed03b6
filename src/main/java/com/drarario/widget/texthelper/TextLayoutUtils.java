package com.drarario.widget.texthelper;

import android.content.Context;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.widget.TextView;

public final class TextLayoutUtils {

	public static int getScreenWidth(Context context) {
		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		return metric.widthPixels;
	}

	/**
	 * Adds 0.5 before truncating, so it rounds to the nearest pixel. For example, 3dp at density
	 * 1.5 gives 4.5 + 0.5, which becomes 5.
	 */
	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Called to get the nearest character offset which corresponds to rendered
	 * text at (x, y) location on the view.<br/>
	 * 
	 * @return offset of the character nearest the touched location, or -1 if
	 *         the view has no layout.
	 */
	public static int getOffsetAtPoint(TextView textView, int x, int y) {
		int offset = -1;
		Layout layout = textView.getLayout();
		if (layout != null) {
			int line = layout.getLineForVertical(y);
			offset = layout.getOffsetForHorizontal(line, x);

			// Step back one character if the offset is drawn to the right of x
			if ((int) layout.getPrimaryHorizontal(offset) > x) {
				offset = layout.getOffsetToLeftOf(offset);
			}
		}
		return offset;
	}

	/**
	 * Gets the offset for the given character, but corrects for some overshoot
	 * at the beginning edge of the line.
	 */
	public static int getNearestOffsetAtPoint(TextView textView, int x, int y, int defaultValue) {
		// With no layout this returns -1 whatever defaultValue is.
		Layout layout = textView.getLayout();
		if (layout == null) {
			return -1;
		}

		int line = layout.getLineForVertical(y);

		// If the position is in the overshoot area, figure out if the user is
		// intending to target the start of the given line ("favoring" the
		// start) or
		// the previous line at the end. We set an initial offset and will then
		// continue to refine it
		int offset = defaultValue;

		// An offset at a line start can also mean the end of the previous line. Stepping back one
		// character happens only when x is past the midpoint between that previous character and
		// the right edge of the touched line. For example, with the character at 100 and the right
		// edge at 300, x must exceed 200.
		if (isOffsetAtLineStart(layout, offset)) {
			int currentLineStart = (int) layout.getPrimaryHorizontal(offset - 1);
			int currentLineRight = (int) layout.getLineRight(line);
			final int distToCurrentLineEnd = (currentLineRight - currentLineStart) / 2;

			if (x > (currentLineRight - distToCurrentLineEnd)) {
				offset--;
			}
		}

		// Stay on the offset's line when the touch is within half a line
		// height just below or above it; otherwise use the touched line.
		int offsetLine = layout.getLineForOffset(offset);
		int lineTop = layout.getLineTop(offsetLine);
		int lineBottom = layout.getLineBottom(offsetLine);
		int halfLineHeight = (lineBottom - lineTop) / 2;

		// For example, with lineTop 40 and lineBottom 80 the half height is 20, so y = 95 on the
		// next line stays on offsetLine. Only lines directly above or below are snapped.
		if ((line == offsetLine + 1 && (y - lineBottom) < halfLineHeight)
				|| (line == offsetLine - 1 && (lineTop - y) < halfLineHeight)) {
			line = offsetLine;
		}

		// Find the offset for the position on the chosen line
		offset = layout.getOffsetForHorizontal(line, x);

		// If the next character starts a new line, move to it when the touch
		// is past the middle of the remaining space on this line.
		if (offset < (textView.getText().length() - 1)) {
			int nextOffset = offset;
			nextOffset++;
			if (isOffsetAtLineStart(layout, nextOffset)) {
				int nextLineStart = (int) layout.getPrimaryHorizontal(offset);
				int lineRight = (int) layout.getLineRight(line);
				final int distToCurrentLineEnd = (lineRight - nextLineStart) / 2;

				if (x > (lineRight - distToCurrentLineEnd)) {
					offset = nextOffset;
				}
			}
		}

		return offset;
	}

	/**
	 * Checks if the given offset in the text is at line start.
	 * 
	 * @param layout
	 *            Layout of the text
	 * @param offset
	 *            Offset in text
	 * @return boolean True if offset is at line start, false otherwise.
	 */
	static boolean isOffsetAtLineStart(Layout layout, int offset) {
		// Offset 0 always returns false, even though it starts the first line. Otherwise it is
		// true only when offset - 1 lies on the line directly before offset's line.
		if (offset > 0) {
			int previousLineEndOffset = layout.getLineForOffset(offset - 1);
			int currentLineStartOffset = layout.getLineForOffset(offset);

			if (currentLineStartOffset == previousLineEndOffset + 1) {
				return true;
			}
		}
		return false;
	}
}
