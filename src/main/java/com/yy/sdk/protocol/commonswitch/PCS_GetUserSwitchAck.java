/*
 * A reply decoded as three ints (appid, sequence id and result code) followed by a map from byte
 * keys to byte values. IProtoHelper reads that map into switchInfo. The map starts empty, so it
 * has a target to fill and toString prints {} rather than null before decoding.
 */
package com.yy.sdk.protocol.commonswitch;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetUserSwitchAck implements ProtoMessage {
    public static final int URI = 63005;
    public int appid;
    public int rescode;
    public int seqid;
    /**
     * Created up front because unmarshall hands this existing map to IProtoHelper instead of
     * assigning a new one. Repeated unmarshall calls on one instance reuse the same map.
     */
    public Map<Byte, Byte> switchInfo = new HashMap<>();

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // The three ints take 12 bytes, plus the map's size as reported by IProtoHelper.
        return IProtoHelper.calcMarshallSize(this.switchInfo) + 12;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        return URI;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int seq() {
        return this.seqid;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int seq) {
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer out) {
        return null;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.appid = in.getInt();
        this.seqid = in.getInt();
        this.rescode = in.getInt();
        // The two Byte.class arguments tell the helper the key and value types to read. They must
        // match the one-byte keys and values the sender wrote.
        IProtoHelper.unMarshall(in, this.switchInfo, Byte.class, Byte.class);
    }

    @Override
    public String toString() {
        return "PCS_GetUserSwitchAck appid=" + this.appid + ", seqid=" + this.seqid + ", rescode=" + this.rescode + ", rescodes" + this.switchInfo;
    }
}
