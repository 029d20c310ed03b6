/*
 * Batched acknowledgement for notifications fetched from the server, keyed by message id with a
 * receive time and an ack type for each entry. It is encode-only: size and marshall are
 * implemented, while unmarshall on both the message and SinglePushAck throws
 * UnsupportedOperationException. marshall writes appId, uid and seqId, then hands the map to
 * ProtoCodec with SinglePushAck as the value type, and each entry's own marshall writes that
 * value.
 */
package sg.bigo.sdk.push.proto;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class PCS_GetPushNotifyAck implements ProtoMessage {

    public static final int URI = PushUriConstants.GET_PUSH_NOTIFY_ACK_URI;

    public int appId;
    public int uid;
    public int seqId;
    public Map<Long, SinglePushAck> msgid2recvTime = new HashMap<Long, SinglePushAck>();

    @Override
    public final int size() {
        // Three 4-byte ints come before the map, plus whatever ProtoCodec reports for the map's
        // encoded form.
        return 12 + ProtoCodec.calcMarshallSize(msgid2recvTime);
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(uid);
        out.putInt(seqId);
        // Field order here must match the wire layout, and size() assumes the three ints come
        // first.
        ProtoCodec.marshall(out, msgid2recvTime, SinglePushAck.class);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException("PCS_GetPushNotifyAck unsupport unmarshall.");
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("appId=").append(appId).append(", ");
        sb.append("uid=").append(uid & 0xFFFFFFFFL).append(", ");
        // Unlike uid, seqId is printed signed here.
        sb.append("seqId=").append(seqId).append(", ");
        sb.append("msgid2recvTime{").append(msgid2recvTime.toString()).append("}");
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
     * One map value: a 4-byte recvTime followed by a 1-byte ackType, 5 bytes in total, which is
     * what size() reports.
     */
    public static class SinglePushAck implements Marshallable {
        public int recvTime;
        public byte ackType;

        @Override
        public int size() {
            return 4 + 1;
        }

        @Override
        public ByteBuffer marshall(ByteBuffer out) {
            out.putInt(recvTime);
            out.put(ackType);
            return out;
        }

        @Override
        public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
            throw new UnsupportedOperationException("SinglePushAck unsupport unmarshall.");
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("[recvTime=").append(recvTime);
            sb.append(", ackType=").append(ackType);
            sb.append("]");
            return sb.toString();
        }
    }
}
