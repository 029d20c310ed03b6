/*
 * Holds a single int constant, OWNER_IN_ROOM, set to 1, and no other members.
 */
package com.yy.sdk.protocol.chatroom;

public class RoomStatus {
    public static final int OWNER_IN_ROOM = 1;
}
