/*
 * Callback for starting entry into a room, given a type and a position.
 */
package com.yy.huanju.chatroom;

public interface StartEntryRoomListener {

	public void startEntryRoom(int type, int position);

}
