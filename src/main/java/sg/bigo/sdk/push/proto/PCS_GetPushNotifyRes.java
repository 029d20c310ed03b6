/*
 * Decodes the server's reply to a notification fetch: a header of appId, uid, seqId and resCode,
 * followed by a list of notifications. unmarshall reads the four ints, then has ProtoCodec fill
 * the notifies Vector, with SinglePushNotify as the element class whose own unmarshall decodes
 * each item. The message and its items are decode-only, so size and marshall throw
 * UnsupportedOperationException. Underflow in the header reads, or inside an item's unmarshall,
 * becomes InvalidProtocolData.
 */
package sg.bigo.sdk.push.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class PCS_GetPushNotifyRes implements ProtoMessage {

    public static final int URI = PushUriConstants.GET_PUSH_NOTIFY_RES_URI;

    public int appId;
    public int uid;
    public int seqId;
    public int resCode;
    /**
     * Initialized empty so the decode has a Vector to fill and toString can read its size without
     * a null check.
     */
    public Vector<SinglePushNotify> notifies = new Vector<SinglePushNotify>();

    @Override
    public final int size() {
        throw new UnsupportedOperationException("PCS_GetPushNotifyRes unsupport size.");
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException("PCS_GetPushNotifyRes unsupport marshall.");
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            uid = in.getInt();
            seqId = in.getInt();
            resCode = in.getInt();
            ProtoCodec.unMarshall(in, notifies, SinglePushNotify.class);
        } catch (BufferUnderflowException e) { // NOTE: java nio 异常
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("appId=").append(appId).append(", ");
        sb.append("uid=").append(uid & 0xFFFFFFFFL).append(", ");
        sb.append("seqId=").append(seqId).append(", ");
        sb.append("rescode=").append(resCode).append(", ");
        sb.append("size=").append(notifies.size()).append(", ");
        sb.append("notify:{").append(notifies).append("}");
        return sb.toString();
    }

    @Override
    public final int seq() {
        return seqId;
    }

    @Override
    public final void setSeq(int seq) {
        this.seqId = seq;
    }


    @Override
    public final int uri() {
        return URI;
    }

    /**
     * One fetched notification: an encoded payload byte array, a 4-byte sendTime and an optional
     * sign byte.
     */
    public static class SinglePushNotify implements Marshallable {

        public byte[] payload;
        public int sendTime;
        public byte signType;

        @Override
        public int size() {
            throw new UnsupportedOperationException("SinglePushNotify unsupport size.");
        }

        @Override
        public ByteBuffer marshall(ByteBuffer out) {
            throw new UnsupportedOperationException("SinglePushNotify unsupport marshall.");
        }

        @Override
        public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
            try {
                payload = ProtoCodec.unMarshallByteArray(in);
                sendTime = in.getInt();
                // The sign byte is read only when bytes remain. Otherwise signType keeps its
                // current value, which is 0 on a fresh instance.
                if (in.remaining() > 0) {
                    signType = in.get();
                }
            } catch (BufferUnderflowException e) { // NOTE: java nio 异常
                throw new InvalidProtocolData(e);
            }
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            // The payload is left out of the printed form; only sendTime and signType appear.
            sb.append("[sendtime=").append(sendTime);
            sb.append(", signType=").append(signType);
            sb.append("]");
            return sb.toString();
        }
    }
}
