/*
 * A listener for join state with uid and ip, retries, room-creation requests, leave success or
 * error, and reset.
 */
package sg.bigo.hello.room.impl.controllers.join;

public interface JoinEventListener {

    void onJoinState(long roomId, int uid, boolean isLogined, String ip);

    void onRetry();

    void createRoom(int ownerId, String roomName);

    void onLeaveSuccess();

    void onLeaveError(int errorType, String reason);

    void onReset();
}
