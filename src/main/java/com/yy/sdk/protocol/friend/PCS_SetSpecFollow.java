/*
 * Builds a 14-byte request to follow or unfollow one contact. It writes app id, sequence id, the
 * contact's uid and a 2-byte operation in the order the class comment lists. seq and setSeq share
 * seqid, and toString renders all four fields as text.
 */
package com.yy.sdk.protocol.friend;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 关注指定的人或取消关注。
 * APPID（明文）、SEQID（明文）、FOLLOWID、TYPE
参数说明：
FOLLOWID	4字节	联系人的uid
TYPE	2 字节	增加关注(OP_ADD)，删除关注(OP_REMOVE)
 *
 */
public class PCS_SetSpecFollow implements ProtoMessage {

    public static final int URI = 0xf11d;
    
    public static final short OP_ADD = 1;
    public static final short OP_REMOVE = 2;

    public int appid;
    public int seqid;
    public int followid;
    /**
     * Sent with putShort as two bytes; its named values are OP_ADD and OP_REMOVE.
     */
    public short type;

    @Override
    public int seq() {
        return seqid;
    }

    @Override
    public void setSeq(int seq) {
        this.seqid = seq;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(appid);
        buf.putInt(seqid);
        buf.putInt(followid);
        buf.putShort(type);
        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer inBuf) throws InvalidProtocolData {
    }

    @Override
    public int uri() {
        return PCS_SetSpecFollow.URI;
    }

    @Override
    public int size() {
        // 4 + 4 + 4 for the three ints and 2 for the short type make 14.
        return 4 + 4 + 4 + 2;
    }

    @Override
    public String toString() {
        return "appid=" + appid + ", seqid=" + seqid + ", followid=" + followid + ", type=" + type;
    }

}
