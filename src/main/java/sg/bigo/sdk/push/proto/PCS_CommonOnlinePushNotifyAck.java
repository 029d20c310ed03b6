/*
 * Acknowledgement for an online push notification, sent back to the server. It can only be
 * encoded, and unmarshall throws UnsupportedOperationException. marshall writes five ints and one
 * long in the order below, and size must stay equal to that byte count.
 */
package sg.bigo.sdk.push.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class PCS_CommonOnlinePushNotifyAck implements ProtoMessage {
    public static final int URI = PushUriConstants.COMMON_ONLINE_PUSH_ACK_URI;

    public int appId;
    public int seqId;
    public int routeId;
    public int uid;
    public long msgId;
    public int recvTime;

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
        // Five 4-byte ints (appId, seqId, routeId, uid, recvTime) plus the 8-byte msgId: 5 * 4 + 8
        // = 28.
        return 28;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(seqId);
        out.putInt(routeId);
        out.putInt(uid);
        out.putLong(msgId);
        out.putInt(recvTime);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException("PCS_CommonOnlinePushNotifyAck unsupport unmarshall.");
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // seqId and uid are printed as unsigned values; appId and routeId are left out of this
        // string.
        sb.append("seqId=").append(seqId & 0xFFFFFFFFL).append(", ");
        sb.append("uid=").append(uid & 0xFFFFFFFFL).append(", ");
        sb.append("msgId=").append(msgId).append(", ");
        sb.append("recvTime=").append(recvTime);
        return sb.toString();
    }

    @Override
    public final int uri() {
        return URI;
    }
}
