/*
 * Plain holder for a code, name, flags, level, detail and index range.
 */
package com.drarario.daily.im;

public final class ImStatus {
	public int    code;
	public String name;
	public int flags;
	public int level;
	public String detail;
	public int startIndex;
	public int endIndex;
}
