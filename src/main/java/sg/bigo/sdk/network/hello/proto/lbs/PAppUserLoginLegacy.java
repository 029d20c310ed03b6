/*
 * Deprecated login request that serializes app id, seqId, device id, a regenerate flag, phone
 * number, uid and user name in one fixed order. unmarshall reads them back in the same order.
 * size() sums the same fields, so a buffer of that length fits exactly what marshall writes.
 */
package sg.bigo.sdk.network.hello.proto.lbs;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * 登录
 */

@Deprecated
public final class PAppUserLoginLegacy implements ProtoMessage {
    public static int URI = 0x0003FA01;
    public String appId;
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
        // Fixed widths are 4 for seqId, 1 for the reGenerate byte, 8 for telNo and 4 for uid;
        // ProtoCodec sizes the three strings.
        return ProtoCodec.calcMarshallSize(appId) + 4 + ProtoCodec.calcMarshallSize(deviceId) + 1 + 8 + 4 + ProtoCodec.calcMarshallSize(
                userName);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        ProtoCodec.marshall(out, this.appId);
        out.putInt(this.seqId);
        ProtoCodec.marshall(out, this.deviceId);
        // The boolean goes out as a single byte, 1 or 0. unmarshall treats only byte 1 as true, so
        // any other value reads back as false.
        out.put((byte) (this.reGenerate ? 1 : 0));
        out.putLong(this.telNo);
        out.putInt(this.uid);
        ProtoCodec.marshall(out, this.userName);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // No underflow handling here: a truncated buffer throws BufferUnderflowException straight
        // to the caller.
        this.appId = ProtoCodec.readString(in);
        this.seqId = in.getInt();
        this.deviceId = ProtoCodec.readString(in);
        this.reGenerate = in.get() == (byte) 1;
        this.telNo = in.getLong();
        this.uid = in.getInt();
        this.userName = ProtoCodec.readString(in);
    }

    @Override
    public String toString() {
        // Masking with 0xFFFFFFFFL prints seqId and uid as unsigned values; for example, an int of
        // -1 shows as 4294967295.
        return "appId=" + appId + ", seqId=" + (seqId & 0xFFFFFFFFL) + ", deviceId=" + deviceId + ", reGenerate=" + reGenerate + ", telNo=" + telNo + ", uid=" + (
                uid & 0xFFFFFFFFL) + ", userName=" + userName;
    }
}
