/*
 * A plain mutable holder for a start offset, an end offset and their text.
 */
package com.drarario.widget.texthelper;

public final class TextSelection {
	public int start;
	public int end;
	public String text;
}
