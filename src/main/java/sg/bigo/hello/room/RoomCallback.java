package sg.bigo.hello.room;

/**
 * Receives the results of creating, entering and leaving a room, and server-side kicks.
 */
public interface RoomCallback {
    void onMSStateChange(int state);

    void onCreateRoom(int res, long roomId);

    void onLoginRoom(int res, long roomId, boolean isMs);

    void onLogoutRoom(boolean isMs, long roomId);

    void onKickOut(int reason, int roomId, String reasonMsg);

    void onIllegalReport();
}
