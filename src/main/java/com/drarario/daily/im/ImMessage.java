/*
 * Plain holder for a message's two user ids, content and extra text.
 */
package com.drarario.daily.im;

public final class ImMessage {
	public long fromUid;
	public long toUid;
	public String content;
	public String extra;
}
