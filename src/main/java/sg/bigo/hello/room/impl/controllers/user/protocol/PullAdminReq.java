package sg.bigo.hello.room.impl.controllers.user.protocol;

import sg.bigo.hello.room.impl.controllers.seat.proto.PullSeatStatusReq;

/**
 * Asks for the room's admins. Answered by PullAdminRes.
 * The same body as the seat pull (seqId, roomId, uid) under its own uri.
 */
public final class PullAdminReq extends PullSeatStatusReq {
    public static final int URI = 14473;

    @Override
    public int uri() {
        return URI;
    }
}
