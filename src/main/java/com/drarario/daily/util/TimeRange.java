/*
 * A mutable pair of long start and end values; the public fields are read and written directly by
 * the accessors.
 */
package com.drarario.daily.util;

/**
 * start-end时间范围
 */
public final class TimeRange {
	public long start;
	public long end;

	public final long getStart() {
		return start;
	}

	public final void setStart(long start) {
		this.start = start;
	}

	public final long getEnd() {
		return end;
	}

	public final void setEnd(long end) {
		this.end = end;
	}

}
