/*
 * Result message made of seqId, resCode and billId, in that order on the wire, with truncated
 * input reported as a protocol error.
 */
package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * Answer to {@link Pstn2Pstn3rdRequest}: a result code and, on success, the bill id of the call.
 */
public final class CallProtoInfo implements ProtoMessage {
    public static final int uriCode = 0x1bc8;
    /**
     * resCode is compared with this value; anything else counts as a failure.
     */
    public static final int RES_SUCCESS = 0;

    public int seqId;
    public int resCode;
    public byte[] billId;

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
        out.putInt(seqId);
        out.putInt(resCode);
        // billId comes last, so it is the only variable-length part; it must stay in step with
        // unmarshall.
        ProtoCodec.marshall(out, billId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            resCode = in.getInt();
            billId = ProtoCodec.unMarshallByteArray(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        // 8 is seqId plus resCode, 4 bytes each.
        return 8 + ProtoCodec.calcMarshallSize(billId);
    }

    @Override
    public String toString() {
        // seqId is masked so it prints unsigned, for example -2 shows as 4294967294.
        return "CallProtoInfo{seqId=" + (seqId & 0xFFFFFFFFL) + ", resCode=" + resCode
                + ", billId=" + (billId == null ? "" : new String(billId)) + "}";
    }
}
