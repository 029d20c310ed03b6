/*
 * Encode-only acknowledgement that carries appId, seqId, routeId, uid and pushId as ints, followed
 * by a one-byte ackFlag. unmarshall throws UnsupportedOperationException.
 */
package sg.bigo.sdk.push.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;

public final class PCS_ThirdPartyAppPushMsgAck implements ProtoMessage {

    public static final int URI = PushUriConstants.THIRD_PARTY_APP_PUSH_ACK_URI;

    public int appId;
    public int seqId;
    public int routeId;
    public int uid;
    public int pushId;
    public byte ackFlag;

    @Override
    public final int size() {
        // Five 4-byte ints plus the ackFlag byte: 5 * 4 + 1 = 21.
        return 21;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(appId);
        byteBuffer.putInt(seqId);
        byteBuffer.putInt(routeId);
        byteBuffer.putInt(uid);
        byteBuffer.putInt(pushId);
        byteBuffer.put(ackFlag);
        return byteBuffer;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final String toString() {
        // uid is printed signed here, unlike the 0xFFFFFFFFL-masked output in other messages of
        // this package.
        return "PCS_ThirdPartyAppPushMsgAck{" + "appId=" + appId + ", seqId=" + seqId + ", routeId=" + routeId + ", uid=" + uid + ", pushId=" + pushId + ", ackFlag=" + ackFlag + '}';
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
}
