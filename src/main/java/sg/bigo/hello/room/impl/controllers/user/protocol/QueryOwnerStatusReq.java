package sg.bigo.hello.room.impl.controllers.user.protocol;

import sg.bigo.hello.room.impl.controllers.seat.proto.PullSeatStatusReq;

/**
 * Asks whether the room owner is on mic. Answered by QueryOwnerStatusRes.
 * The same body as the seat pull (seqId, roomId, uid) under its own uri.
 */
public final class QueryOwnerStatusReq extends PullSeatStatusReq {
    public static final int URI = 13961;

    @Override
    public int uri() {
        return URI;
    }
}
