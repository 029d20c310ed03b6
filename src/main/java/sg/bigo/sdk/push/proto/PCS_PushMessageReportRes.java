/*
 * Decode-only reply carrying a 1-byte resCode followed by a 4-byte seqId, and seq() returns that
 * decoded seqId. size and marshall throw UnsupportedOperationException.
 */
package sg.bigo.sdk.push.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class PCS_PushMessageReportRes implements ProtoMessage {

    public static final int URI = PushUriConstants.PUSH_MESSAGE_REPORT_RES_URI;

    public byte resCode;
    public int seqId;

    @Override
    public final int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // resCode comes first on the wire, before seqId. These reads are not wrapped, so a short
        // buffer raises BufferUnderflowException rather than InvalidProtocolData.
        resCode = byteBuffer.get();
        seqId = byteBuffer.getInt();
    }

    @Override
    public final String toString() {
        return "PCS_PushMessageReportRes{" + "resCode=" + resCode + ", seqId=" + seqId + '}';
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
