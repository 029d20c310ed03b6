/*
 * Decodes an online push notification received from the server; only unmarshall is usable, while
 * size and marshall throw UnsupportedOperationException. unmarshall reads appId, seqId, routeId, a
 * payload byte array, msgType, a string-to-string map and an optional trailing sign byte, in that
 * fixed order. A short read is rethrown as InvalidProtocolData, and the seqId read here is what
 * seq() returns.
 */
package sg.bigo.sdk.push.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class PCS_CommonOnlinePushNotify implements ProtoMessage {
    public static final int URI = PushUriConstants.COMMON_ONLINE_PUSH_URI;

    /**
     * Sign type values. SIGN_TYPE_UNKNOWN is assigned when the message ends before the sign byte,
     * so callers can tell an absent byte from an explicit zero.
     */
    public static final byte SIGN_TYPE_UNKNOWN = -1;
    public static final byte SIGN_TYPE_NONE = 0;
    public static final byte SIGN_TYPE_SIGNED = 1;

    public int appId;
    public int seqId;
    public int routeId;
    public byte[] payload;
    public int msgType;
    public byte signType;
    public Map<String, String> paramMap = new HashMap<String, String>();

    @Override
    public final int seq() {
        return seqId;
    }

    @Override
    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public final int size() {
        throw new UnsupportedOperationException("PCS_CommonOnlinePushNotify unsupport size.");
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException("PCS_CommonOnlinePushNotify unsupport marshall.");
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            seqId = in.getInt();
            routeId = in.getInt();
            payload = ProtoCodec.unMarshallByteArray(in);
            msgType = in.getInt();
            // Decodes the map into paramMap, which the field initializer keeps non-null so this
            // call always has a map to fill.
            ProtoCodec.unMarshall(in, paramMap, String.class, String.class);
            if (in.remaining() > 0) {
                signType = in.get();
            } else {
                signType = SIGN_TYPE_UNKNOWN;
            }
        } catch (BufferUnderflowException e) { // NOTE: java nio 异常
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("appId=").append(appId).append(", ");
        // Masking with 0xFFFFFFFFL prints the int as unsigned: a seqId of -1 shows as 4294967295.
        sb.append("seqId=").append(seqId & 0xFFFFFFFFL).append(", ");
        sb.append("routeId=").append(routeId & 0xFFFFFFFFL).append(", ");
        sb.append("msgType=").append(msgType).append(", ");
        sb.append("paramMap.size=").append(paramMap.size()).append(", ");
        sb.append("signType=").append(signType);
        return sb.toString();
    }

    @Override
    public final int uri() {
        return URI;
    }
}
