/*
 * Gives access to the stat manager and sends chat room stat packets by type, returning a boolean
 * result.
 */
package sg.bigo.hello.room.app;

import com.yy.sdk.protocol.roomstat.PChatRoomStat;

public interface RoomStatProvider {
    RoomStatManager getStatManager();

    boolean sendChatRoomStats(PChatRoomStat pChatRoomStat, int type);
}
