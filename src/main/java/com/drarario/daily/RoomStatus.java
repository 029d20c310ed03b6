/*
 * Room presence contract: whether inside a room, and leaving it.
 */
package com.drarario.daily;

public interface RoomStatus {
    boolean isInRoom();

    void leaveRoom();
}
