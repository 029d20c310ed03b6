/*
 * Response message with seqId, a short resCode and the map of granted modes, in that order on the
 * wire. unmarshall reads the same order and reports a truncated buffer as a protocol error, and
 * size adds the map to 6 fixed bytes.
 */
package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * Answer to {@link ChannelConfigReq}: the extra call modes (config id to value) the server grants.
 */
public final class ChannelConfigRes implements ProtoMessage {
    public static final int uriCode = 0x19c8;

    public int seqId;
    /**
     * This is a short, 2 bytes on the wire, unlike the 4-byte int result codes of the other
     * messages.
     */
    public short resCode;
    /**
     * The map starts empty, and unmarshall fills this same instance.
     */
    public HashMap<Integer, Integer> extraModes = new HashMap<>();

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
        out.putShort(resCode);
        ProtoCodec.marshall(out, extraModes, Integer.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            resCode = in.getShort();
            ProtoCodec.unMarshall(in, extraModes, Integer.class, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        // 6 is the 4-byte seqId plus the 2-byte resCode.
        return 6 + ProtoCodec.calcMarshallSize(extraModes);
    }

    @Override
    public String toString() {
        // seqId prints unsigned, while resCode prints as a signed short.
        return "ChannelConfigRes{seqId=" + (seqId & 0xFFFFFFFFL) + ", resCode=" + resCode
                + ", extraModes=" + extraModes + "}";
    }
}
