/*
 * Derives a send sequence from a target uid: the card uses the uid itself, the welcome auto-reply
 * uses uid plus one.
 */
package com.yy.huanju.im;

public class IMMessageSeqGenerator {

	public enum MSG_INFO{
		DRARARIO_CARD,
		DRARARIO_AUTO_REPLY_WELCOM,
	}
	
	public static int genSeqFromToHelloUid(int toHelloUid, MSG_INFO i){
		switch(i){
		case DRARARIO_CARD:
			return toHelloUid;
		case DRARARIO_AUTO_REPLY_WELCOM:
			return toHelloUid + 1;
		default:
			return 0;
		}
	}
}
