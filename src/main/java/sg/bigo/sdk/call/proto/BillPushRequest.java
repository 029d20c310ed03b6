/*
 * Acknowledgement message written as seqId, callId, uid, appId. unmarshall reads the same order
 * and turns a short buffer into a protocol error.
 */
package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * Acknowledges a {@link BillPush}: names the billed call and who received it.
 */
public final class BillPushRequest implements ProtoMessage {
    public static final int uriCode = 0x1dc8;

    public int seqId;
    public byte[] callId;
    public int uid;
    public int appId;

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public int uri() {
        return uriCode;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // unmarshall relies on this exact order, and size relies on it too.
        out.putInt(seqId);
        ProtoCodec.marshall(out, callId);
        out.putInt(uid);
        out.putInt(appId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            callId = ProtoCodec.unMarshallByteArray(in);
            uid = in.getInt();
            appId = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        // 12 is the three ints seqId, uid and appId; callId adds its own encoded size.
        return 12 + ProtoCodec.calcMarshallSize(callId);
    }

    @Override
    public String toString() {
        // uid is masked to print unsigned. appId prints signed, and seqId is omitted.
        return "BillPushRequest{callId=" + (callId == null ? "" : new String(callId))
                + ", uid=" + (uid & 0xFFFFFFFFL) + ", appId=" + appId + "}";
    }
}
