/*
 * Salt request that can only be sent. marshall writes appId, appSecret, seqId, deviceId, a
 * reGenerate byte, telNo, uid and userName in that order, and unmarshall throws
 * UnsupportedOperationException. size() counts the same fields so the caller can allocate the
 * buffer before marshall.
 */
package sg.bigo.sdk.network.hello.proto.lbs;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class PGetSaltV2 implements ProtoMessage {

    public static int URI = 0x00040C01;

    public String appId;
    public String appSecret;
    public int seqId;
    public String deviceId;
    public boolean reGenerate;
    public long telNo;
    public int uid;

    public String userName;

    @Override
    public int uri() {
        return URI;
    }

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
        // Fixed widths are 4 for seqId, 1 for the reGenerate byte, 8 for telNo and 4 for uid; the
        // four strings are sized by ProtoCodec.
        return ProtoCodec.calcMarshallSize(appId)
                + ProtoCodec.calcMarshallSize(appSecret)
                + 4 + ProtoCodec.calcMarshallSize(deviceId)
                + 1 + 8 + 4 + ProtoCodec.calcMarshallSize(userName);
    }


    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        ProtoCodec.marshall(out, appId);
        ProtoCodec.marshall(out, appSecret);
        out.putInt(seqId);
        ProtoCodec.marshall(out, deviceId);
        // The flag is encoded as one byte, 1 for true and 0 for false.
        out.put((byte) (this.reGenerate ? 1 : 0));
        out.putLong(this.telNo);
        out.putInt(this.uid);
        ProtoCodec.marshall(out, userName);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        // seqId and uid are printed as signed ints here, so values at or above 2^31 appear
        // negative.
        return "PCS_GetSaltV2{" +
                "appId='" + appId + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", seqId=" + seqId +
                ", deviceId='" + deviceId + '\'' +
                ", reGenerate=" + reGenerate +
                ", telNo=" + telNo +
                ", uid=" + uid +
                ", userName='" + userName + '\'' +
                '}';
    }
}
