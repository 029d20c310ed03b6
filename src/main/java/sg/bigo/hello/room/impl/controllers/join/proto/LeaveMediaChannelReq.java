/*
 * Outgoing request that writes four ints (seqId, srcId, uid, sid) as a fixed 16-byte body under
 * URI 1480. It can only be sent, since decoding is not supported.
 */
package sg.bigo.hello.room.impl.controllers.join.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;

public final class LeaveMediaChannelReq implements ProtoMessage {
    public static final int URI = 1480;
    /**
     * Four 4-byte ints, matching the four puts in marshall.
     */
    static int HEADER_SIZE = 16;
    public int seqId;
    public int srcId;
    public int uid;
    public int sid;

    @Override
    public final String toString() {
        String res = "mReqId:" + this.seqId;
        res = res + " mSrcId:" + this.srcId;
        res = res + " mUid:" + this.uid;
        return res + " mSid:" + this.sid;
    }

    @Override
    public final int size() {
        return HEADER_SIZE;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        // The write order is the wire order, so reordering these puts changes the message layout.
        out.putInt(this.seqId);
        out.putInt(this.srcId);
        out.putInt(this.uid);
        out.putInt(this.sid);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) {
        // Decoding always throws, so this type must never be registered as a message to parse.
        throw new UnsupportedOperationException();
    }

    @Override
    public final int seq() {
        return this.seqId;
    }

    @Override
    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public final int uri() {
        return URI;
    }
}
