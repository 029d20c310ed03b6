/*
 * Request message carrying an application id, a user id, a type code and a validation string.
 * marshall() and unmarshall() write and read the fields in the same order, and size() gives the
 * matching byte count.
 */
package sg.bigo.sdk.network.hello.proto.lbs;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class GeeValidateReq implements ProtoMessage {
    public static int URI = 0x40101;

    public String appId;
    public String userId;
    public int seqId;
    public int geeType;
    public String validateStr;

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
        this.seqId = seq;
    }

    @Override
    public int size() {
        // 8 fixed bytes for seqId and geeType, which sit between the two leading strings and
        // validateStr on the wire.
        return ProtoCodec.calcMarshallSize(appId) +
                ProtoCodec.calcMarshallSize(userId) +
                4 +
                4 +
                ProtoCodec.calcMarshallSize(validateStr);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        ProtoCodec.marshall(out, appId);
        ProtoCodec.marshall(out, userId);
        out.putInt(seqId);
        out.putInt(geeType);
        ProtoCodec.marshall(out, validateStr);
        return out;
    }

    /**
     * There is no BufferUnderflowException handler here, so a short buffer escapes as that
     * unchecked exception rather than as InvalidProtocolData.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        appId = ProtoCodec.readString(in);
        userId = ProtoCodec.readString(in);
        seqId = in.getInt();
        geeType = in.getInt();
        validateStr = ProtoCodec.readString(in);
    }

    @Override
    public String toString() {
        return "PGeeValidate{" +
                "appId='" + appId + '\'' +
                ", userId='" + userId + '\'' +
                ", seqId=" + seqId +
                ", geeType=" + geeType +
                ", validateStr='" + validateStr + '\'' +
                '}';
    }
}
