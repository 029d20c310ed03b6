/*
 * A callback contract for a room join flow. It receives login, join and media-server results for a
 * room and uid, leaving, entering a game, group-call results and their end, and room and media
 * errors, and it answers the current room state as an int. GroupCallEnd enumerates ten end kinds,
 * from NORMAL to START_SDK_FAIL.
 */
package sg.bigo.hello.room.impl.controllers.join;

import com.yy.sdk.proto.call.PYYMediaServerInfo;

public interface IJoinCallback {

    void onLoginResult(boolean success, long roomId);
    void onJoinSuccess(boolean success, long roomId, int uid, PYYMediaServerInfo info);
    void onJoinMediaServer(boolean success, long roomId, int uid, PYYMediaServerInfo info);

    void onLeaveRoom();

    void onEnterGame();

    void onGroupCallEnd();

    int getRoomState();
    void onRoomError(int configVer, long info);
    void onMediaError(int errorType, int code, String msg);
    void onGroupCallResult(boolean success, int uid, long groupId, boolean hasVideo);

    enum GroupCallEnd {
        NORMAL,
        JOIN_FAIL,
        CHANNEL_ERR,
        DEVICE_ERR,
        SYSTEM_BUSY,
        GROUP_NO_MATCH,
        MS_DISCONNECT,
        NET_WORK_CHANGE,
        UI_NOT_ALIVE,
        START_SDK_FAIL,
    }
}
