/*
 * Report sent to the server listing identification strings for a token type. It is encode-only,
 * and unmarshall throws UnsupportedOperationException. marshall writes appId, uid and seqId as
 * ints, tokenType as a short, then the string list through ProtoCodec.
 */
package sg.bigo.sdk.push.proto;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class PCS_PushMessageReport implements ProtoMessage {

    public static final int URI = PushUriConstants.PUSH_MESSAGE_REPORT_URI;

    public int appId;
    public int uid;
    public int seqId;
    public short tokenType;
    /**
     * Initialized empty so that size() and marshall have a list to encode when no entries are
     * added.
     */
    public List<String> identificationList = new ArrayList<String>();

    @Override
    public final int size() {
        // Three 4-byte ints and a 2-byte short give 14, plus ProtoCodec's size for the list. This
        // must track marshall field for field.
        return 14 + ProtoCodec.calcMarshallSize(identificationList);
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(appId);
        byteBuffer.putInt(uid);
        byteBuffer.putInt(seqId);
        byteBuffer.putShort(tokenType);
        ProtoCodec.marshall(byteBuffer, identificationList, String.class);
        return byteBuffer;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final String toString() {
        return "PCS_PushMessageReport{" +
               "appId=" + appId +
               ", uid=" + (uid & 0xFFFFFFFFL) +
               ", seqId=" + seqId +
               ", tokenType=" + tokenType +
               ", identificationList=" + identificationList +
               '}';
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
