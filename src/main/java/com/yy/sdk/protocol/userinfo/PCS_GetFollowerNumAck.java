/*
 * Reply carrying a follower count: appid, an 8-byte seqid, uid, rescode, an information string and
 * follower_num. The fixed part is 4 + 8 + 4 + 4 + 4 = 24 bytes, to which size() adds the string's
 * encoded size; unmarshall reads the same order as marshall.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetFollowerNumAck implements ProtoMessage {
    public int appid;
    public int rescode;
    /**
     * Eight bytes on the wire, but seq() truncates it to int and setSeq widens an int, so only the
     * low 32 bits pass through the seq interface.
     */
    public long seqid;
    public int uid;
    public String information = "";
    public int follower_num = 0;

    public static final int URI = 14724;

    public int size() {
        return 24 + IProtoHelper.calcMarshallSize(this.information);
    }

    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(this.appid);
        buffer.putLong(this.seqid);
        buffer.putInt(this.uid);
        buffer.putInt(this.rescode);
        IProtoHelper.marshall(buffer, this.information);
        buffer.putInt(this.follower_num);
        return null;
    }

    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        this.appid = buffer.getInt();
        this.seqid = buffer.getLong();
        this.uid = buffer.getInt();
        this.rescode = buffer.getInt();
        this.information = IProtoHelper.unMarshallShortString(buffer);
        // follower_num sits after the variable-length string, so it is found only once the
        // string's length has been decoded.
        this.follower_num = buffer.getInt();
    }

    public int seq() {
        return (int) this.seqid;
    }

    public void setSeq(int seq) {
        this.seqid = seq;
    }

    public int uri() {
        return URI;
    }
}
