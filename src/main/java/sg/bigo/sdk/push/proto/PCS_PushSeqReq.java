/*
 * Encode-only request of three ints, appId, uid and seqId, written in that order. unmarshall
 * throws UnsupportedOperationException.
 */
package sg.bigo.sdk.push.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;

public final class PCS_PushSeqReq implements ProtoMessage {

    public static final int URI = PushUriConstants.PUSH_SEQ_REQ_URI;

    public int appId;
    public int uid;
    public int seqId;

    @Override
    public final int size() {
        // Three 4-byte ints: 3 * 4 = 12 bytes, matching marshall.
        return 12;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(appId);
        byteBuffer.putInt(uid);
        byteBuffer.putInt(seqId);
        return byteBuffer;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int seq() {
        return seqId;
    }

    @Override
    public final void setSeq(int seq) {
        // setSeq writes the same seqId field that marshall sends, so a sequence number assigned
        // here goes on the wire.
        this.seqId = seq;
    }

    @Override
    public final int uri() {
        return URI;
    }
}
