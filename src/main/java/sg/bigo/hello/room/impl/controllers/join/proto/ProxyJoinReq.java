/*
 * Proxy join request that is encoded and decoded symmetrically. Its fields are ids, a flag, an IP
 * held as an int, client type, app id, two strings and a version, always in that order. size adds
 * the fixed header, the ProtoCodec sizes of both strings and 4 for the trailing version, so a
 * buffer allocated from it fits marshall's output. seq and setSeq map to reqId.
 */
package sg.bigo.hello.room.impl.controllers.join.proto;

import com.yy.sdk.proto.IpInfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class ProxyJoinReq implements ProtoMessage {
    public static final int URI = 5064;

    /**
     * Fixed bytes before the strings: reqId 4 + srcId 4 + sid 4 + flag 2 + ip 4 + clientType 1 +
     * appId 4 = 23.
     */
    static final int HEADER_SIZE = 23;
    public int reqId;
    public int srcId;
    public int sid;
    public short flag;
    public int ip;
    public byte clientType;
    public int appId;
    public String cc;
    public String token;
    public int version;

    public final String toString() {
        String str = "";
        // reqId and srcId are masked to print as unsigned, while sid prints signed.
        str = (str + "mReqId:" + (this.reqId & 4294967295L));
        str = (str + " mSrcId:" + (this.srcId & 4294967295L));
        str = (str + " mSid:" + this.sid);
        str = (str + " mFlag:" + this.flag);
        // The int ip is turned into readable text by IpInfo.getIpString for display only.
        str = (str + " mIp:" + IpInfo.getIpString(this.ip));
        str = (str + " mClientType:" + this.clientType);
        str = (str + " mAppId:" + this.appId);
        str = (str + " cc:" + this.cc);
        str = (str + " token:" + this.token);
        return str + " version:" + this.version;
    }

    @Override
    public final int size() {
        // If cc encodes to s1 bytes and token to s2 bytes, the total is 23 + s1 + s2 + 4.
        return ((HEADER_SIZE + ProtoCodec.calcMarshallSize(this.cc)) + ProtoCodec.calcMarshallSize(this.token)) + 4;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(this.reqId);
        buf.putInt(this.srcId);
        buf.putInt(this.sid);
        buf.putShort(this.flag);
        buf.putInt(this.ip);
        buf.put(this.clientType);
        buf.putInt(this.appId);
        ProtoCodec.marshall(buf, this.cc);
        ProtoCodec.marshall(buf, this.token);
        buf.putInt(this.version);
        return buf;
    }

    @Override
    public final void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            this.reqId = buf.getInt();
            this.srcId = buf.getInt();
            this.sid = buf.getInt();
            this.flag = buf.getShort();
            this.ip = buf.getInt();
            this.clientType = buf.get();
            this.appId = buf.getInt();
            // The strings are read with readString in the same order that marshall writes them, cc
            // before token.
            this.cc = ProtoCodec.readString(buf);
            this.token = ProtoCodec.readString(buf);
            this.version = buf.getInt();
        } catch (BufferUnderflowException e) {
            // The stack trace is printed before the underflow is rethrown as InvalidProtocolData.
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public final int seq() {
        return this.reqId;
    }

    @Override
    public final void setSeq(int seq) {
        this.reqId = seq;
    }

    @Override
    public final int uri() {
        return URI;
    }
}
