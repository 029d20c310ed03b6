package com.drarario.daily.im;

/**
 * Public mutable holder for sender uid, receiver uid, content and extra.
 */
public final class ImMessage extends sg.bigo.sdk.message.datatype.a_2 {
	public long fromUid;
	public long toUid;
	public String content;
	public String extra;
}
