package sg.bigo.hello.room.impl.model;

import android.content.Context;

import sg.bigo.hello.room.impl.controllers.join.RoomState;

/**
 * What the room service and its controllers share: the user, the room entity, the join state
 * machine and the mic seats. "In room" and "in channel" are read from the state machine.
 */
public final class RoomSession {
    public static final int SEAT_COUNT = 9;

    public Context context;
    public int myUid;
    public final RoomEntity roomEntity = new RoomEntity();
    public RoomState stateMachine;
    public final MicSeat[] seats = new MicSeat[SEAT_COUNT];
    /** Elapsed-realtime of the last login start; 0 before any. */
    public long loginStartTime;

    /** Marks the start of a room login. */
    public void onLoginStart() {
        loginStartTime = android.os.SystemClock.elapsedRealtime();
        roomEntity.myUid = myUid;
    }

    private String currentState() {
        return stateMachine == null ? null : stateMachine.getCurrentState();
    }

    /** In a room: from the room login request until leaving or failing. */
    public boolean isInRoom() {
        String s = currentState();
        return RoomState.STATE.LoginingRoom.id.equals(s)
                || RoomState.STATE.LoginedRoom.id.equals(s)
                || RoomState.STATE.JoiningMedia.id.equals(s)
                || RoomState.STATE.ChannelButNotGroup.id.equals(s)
                || RoomState.STATE.GroupButNotChannel.id.equals(s)
                || RoomState.STATE.InRoom.id.equals(s);
    }

    /** In a game channel (media channel without room): joining or joined. */
    public boolean isInChannel() {
        String s = currentState();
        return RoomState.STATE.JoiningMediaChannelForGame.id.equals(s)
                || RoomState.STATE.InRoomForGame.id.equals(s);
    }

    /** In a room or in a game channel. */
    public boolean isRoomActive() {
        return isInRoom() || isInChannel();
    }
}
