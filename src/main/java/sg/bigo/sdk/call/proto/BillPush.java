/*
 * Carries the bill of a finished call as a protocol message with one wire layout. marshall and
 * unmarshall walk the fields in the same order, and size must add up the bytes that order
 * produces. When a packet ends too early, the decoder raises a protocol error instead of a buffer
 * exception.
 */
package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * Bill of a finished phone-to-phone call, pushed by the server; acknowledged with
 * {@link BillPushRequest}. Times are server timestamps in seconds.
 */
public final class BillPush implements ProtoMessage {
    /**
     * uri() returns this code so that the message can be matched to this class.
     */
    public static final int uriCode = 0x1cc8;

    public int seqId;
    public byte[] callId;
    public int callerUid;
    public byte[] callerPhone;
    public int calleeUid;
    public byte[] calleePhone;
    public int startTs;
    public int answerTs;
    public int endTs;
    public int state;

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
        // Field order here is the wire layout, and unmarshall reads in exactly this order, so any
        // field added or moved must change both methods and size.
        out.putInt(seqId);
        ProtoCodec.marshall(out, callId);
        out.putInt(callerUid);
        ProtoCodec.marshall(out, callerPhone);
        out.putInt(calleeUid);
        ProtoCodec.marshall(out, calleePhone);
        out.putInt(startTs);
        out.putInt(answerTs);
        out.putInt(endTs);
        out.putInt(state);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            callId = ProtoCodec.unMarshallByteArray(in);
            callerUid = in.getInt();
            callerPhone = ProtoCodec.unMarshallByteArray(in);
            calleeUid = in.getInt();
            calleePhone = ProtoCodec.unMarshallByteArray(in);
            startTs = in.getInt();
            answerTs = in.getInt();
            endTs = in.getInt();
            state = in.getInt();
        } catch (BufferUnderflowException e) {
            // A truncated packet surfaces as a protocol error; fields read before the cut keep
            // their decoded values.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        // The three fixed 4s are seqId, callerUid and calleeUid, and 16 covers the four trailing
        // ints startTs, answerTs, endTs and state.
        return 4 + ProtoCodec.calcMarshallSize(callId) + 4 + ProtoCodec.calcMarshallSize(callerPhone)
                + 4 + ProtoCodec.calcMarshallSize(calleePhone) + 16;
    }

    @Override
    public String toString() {
        // The uids are masked to print as unsigned, so -1 shows as 4294967295. seqId is left out,
        // and the byte arrays are turned into text with the platform default charset.
        return "BillPush{callId=" + (callId == null ? "" : new String(callId))
                + ", callerUid=" + (callerUid & 0xFFFFFFFFL)
                + ", callerPhone=" + (callerPhone == null ? "" : new String(callerPhone))
                + ", calleeUid=" + (calleeUid & 0xFFFFFFFFL)
                + ", calleePhone=" + (calleePhone == null ? "" : new String(calleePhone))
                + ", startTs=" + startTs + ", answerTs=" + answerTs + ", endTs=" + endTs
                + ", state=" + state + "}";
    }
}
