package sg.bigo.hello.room.impl.controllers.user.protocol;

import sg.bigo.hello.room.impl.controllers.seat.proto.PullSeatStatusReq;

/**
 * Asks for the room's users in the media group with their media info. Answered by PullMicUsersRes.
 * The same body as the seat pull (seqId, roomId, uid) under its own uri.
 */
public final class PullMicUsersReq extends PullSeatStatusReq {
    public static final int URI = 13449;

    @Override
    public int uri() {
        return URI;
    }
}
