/*
 * Request asking the server for pending push notifications. It is encode-only, and unmarshall
 * throws UnsupportedOperationException. marshall writes appId, uid, seqId and count as ints, then
 * the lang string through ProtoCodec, and size mirrors that layout.
 */
package sg.bigo.sdk.push.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class PCS_GetPushNotifyReq implements ProtoMessage {

    public static final int URI = PushUriConstants.GET_PUSH_NOTIFY_REQ_URI;

    public int appId;
    public int uid;
    public int seqId;
    public int count;
    public String lang;

    @Override
    public final int size() {
        // Four 4-byte ints give 16 bytes, plus ProtoCodec's encoded size of lang. This method and
        // marshall must change together if a field is added.
        return 16 + ProtoCodec.calcMarshallSize(lang);
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(uid);
        out.putInt(seqId);
        out.putInt(count);
        ProtoCodec.marshall(out, lang);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException("PCS_GetPushNotifyReq unsupport unmarshall.");
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("appId=").append(appId).append(", ");
        // uid is printed unsigned through the 0xFFFFFFFFL mask, while seqId and count are printed
        // as signed ints.
        sb.append("uid=").append(uid & 0xFFFFFFFFL).append(", ");
        sb.append("seqId=").append(seqId).append(", ");
        sb.append("count=").append(count).append(", ");
        sb.append("lang=").append(lang);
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
        return   URI;
    }
}
