/*
 * Request message that carries an app id, an app secret and a phone number. marshall writes the
 * fields in one fixed order: appId, appSecret, telNo, and seqId last. unmarshall reads them back
 * in that same order, and size() must agree with marshall so the caller can size the buffer before
 * writing.
 */
package sg.bigo.sdk.network.hello.proto.lbs;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * 验证appId、 secret
 */
public final class PAppLoginCheck implements ProtoMessage {
    public static final int URI = 0x000BEA01;
    public int seqId;

    public String appId;
    public String appSecret;
    public long telNo;

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public int size() {
        // Two strings sized by ProtoCodec, plus 8 bytes for the long telNo and 4 for the int
        // seqId, matching the four writes in marshall.
        return ProtoCodec.calcMarshallSize(appId) + ProtoCodec.calcMarshallSize(appSecret) + 8 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        ProtoCodec.marshall(out, appId);
        ProtoCodec.marshall(out, appSecret);
        out.putLong(telNo);
        out.putInt(seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Reads follow marshall's order exactly. Nothing here catches a short buffer, so it
        // surfaces as ByteBuffer's BufferUnderflowException rather than InvalidProtocolData.
        appId = ProtoCodec.readString(in);
        appSecret = ProtoCodec.readString(in);
        telNo = in.getLong();
        seqId = in.getInt();
    }

    @Override
    public String toString() {
        return "appId=" + appId + "appSecret" + appSecret + ", telNo=" + telNo + ", seqId=" + seqId;
    }

    @Override
    public int uri() {
        return URI;
    }
}
