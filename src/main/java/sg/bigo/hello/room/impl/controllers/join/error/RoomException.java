package sg.bigo.hello.room.impl.controllers.join.error;

/**
 * A failed step of a room request: the error code, the server result code, the room it concerns
 * and the stat stop reason (-1 when the step gives none, as for timeouts).
 */
public final class RoomException extends Exception {
    private final RoomErrorCode errorCode;
    private final int resCode;
    private final long roomId;
    private final int reason;

    public RoomException(RoomErrorCode errorCode, int resCode, long roomId) {
        this(errorCode, resCode, roomId, -1);
    }

    public RoomException(RoomErrorCode errorCode, int resCode, long roomId, int reason) {
        super(errorCode.toString());
        this.errorCode = errorCode;
        this.resCode = resCode;
        this.roomId = roomId;
        this.reason = reason;
    }

    public RoomErrorCode getErrorCode() {
        return errorCode;
    }

    public int getResCode() {
        return resCode;
    }

    public long getRoomId() {
        return roomId;
    }

    public int getReason() {
        return reason;
    }
}
