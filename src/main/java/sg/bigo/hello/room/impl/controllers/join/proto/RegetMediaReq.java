/*
 * Request under URI 5576 carrying ids, an IP, a flag, an app id, the strings cc and token, and a
 * version. size predicts the byte count that marshall writes, and unmarshall reads the same
 * sequence back. Strings are length-encoded through ProtoCodec, so their size depends on their
 * content.
 */
package sg.bigo.hello.room.impl.controllers.join.proto;

import com.yy.sdk.proto.IpInfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class RegetMediaReq implements ProtoMessage {
    public static final int URI = 5576;
    public int appId;
    public String cc;
    public short flag;
    public int ip;
    public int seqId;
    public int sid;
    public int srcId;
    public String token;
    public int uid;
    public int version;

    @Override
    public final int size() {
        // 26 counts five ints (20), the flag short (2) and appId (4), which are written before cc.
        // The trailing 4 is version. With two strings each costing s bytes, the total is 30 + 2s.
        return ((ProtoCodec.calcMarshallSize(this.cc) + 26) + ProtoCodec.calcMarshallSize(this.token)) + 4;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        // Adding or moving a field means updating marshall, unmarshall and size together.
        out.putInt(this.seqId);
        out.putInt(this.srcId);
        out.putInt(this.uid);
        out.putInt(this.ip);
        out.putInt(this.sid);
        out.putShort(this.flag);
        out.putInt(this.appId);
        ProtoCodec.marshall(out, this.cc);
        ProtoCodec.marshall(out, this.token);
        out.putInt(this.version);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.seqId = in.getInt();
            this.srcId = in.getInt();
            this.uid = in.getInt();
            this.ip = in.getInt();
            this.sid = in.getInt();
            this.flag = in.getShort();
            this.appId = in.getInt();
            // The strings are read with the same ProtoCodec encoding that marshall uses, so both
            // sides must agree on the string format.
            this.cc = ProtoCodec.readString(in);
            this.token = ProtoCodec.readString(in);
            this.version = in.getInt();
        } catch (BufferUnderflowException e) {
            // The stack trace is printed before the underflow is rewrapped for the caller.
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public final int seq() {
        return this.seqId;
    }

    @Override
    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public final int uri() {
        return URI;
    }

    @Override
    public final String toString() {
        // The ids are shown unsigned and ip is rendered through IpInfo.getIpString. sid and the
        // other small fields are printed as signed values.
        return "PReGetMediaServer{mReqId=" + (this.seqId & 4294967295L) + ", mSrcId=" + (this.srcId & 4294967295L) + ", mUid=" + (this.uid & 4294967295L) + ", mIp=" + IpInfo.getIpString(this.ip) + ", mSid=" + this.sid + ", mFlag=" + this.flag + ", mAppId=" + this.appId + ", cc=" + this.cc + ", token=" + this.token + ", version=" + this.version + '}';
    }
}
