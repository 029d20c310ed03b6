/*
 * Encodes a report of a URL invite. It writes four ints (appId, seqId, uid, inviteFromHelloId),
 * the 8-byte installTime, then deviceId and the extraMap string map through IProtoHelper. size
 * adds the fixed 24 bytes to IProtoHelper's sizes for the two variable parts. Decoding is
 * unsupported.
 */
package com.yy.sdk.protocol.expand;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_ReportUrlInviteReq implements ProtoMessage {
    public static final int URI = 768132;
    public int appId;
    public String deviceId;
    /**
     * Starts as an empty map, so callers can put entries into it directly without creating one.
     */
    public Map<String, String> extraMap = new HashMap();
    public long installTime;
    public int inviteFromHelloId;
    public int seqId;
    public int uid;

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int uri() {
        return URI;
    }

    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(this.appId);
        buf.putInt(this.seqId);
        buf.putInt(this.uid);
        buf.putInt(this.inviteFromHelloId);
        buf.putLong(this.installTime);
        IProtoHelper.marshall(buf, this.deviceId);
        IProtoHelper.marshall(buf, this.extraMap, String.class);
        return buf;
    }

    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    public int size() {
        // 4 ints × 4 bytes + 8 for installTime = 24. The deviceId and extraMap sizes come from
        // IProtoHelper and must agree with how marshall encodes them.
        return IProtoHelper.calcMarshallSize(this.deviceId) + 24 + IProtoHelper.calcMarshallSize(this.extraMap);
    }

    public String toString() {
        return "PCS_ReportUrlInviteReq{appId=" + this.appId + ", seqId=" + this.seqId + ", uid=" + this.uid + ", inviteFromHelloId=" + this.inviteFromHelloId + ", installTime=" + this.installTime + ", deviceId='" + this.deviceId + '\'' + ", extraMap=" + this.extraMap + '}';
    }
}
