/*
 * Fixed 20-byte request: appid (4 bytes), seqid (8), uid (4) and type (4), written and read in the
 * same order.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetFollowerNumReq implements ProtoMessage {
    public int appid;
    public long seqid;
    public int type;
    public int uid;

    public static final int URI = 14468;

    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(this.appid);
        buffer.putLong(this.seqid);
        buffer.putInt(this.uid);
        buffer.putInt(this.type);
        return buffer;
    }

    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        this.appid = buffer.getInt();
        this.seqid = buffer.getLong();
        this.uid = buffer.getInt();
        this.type = buffer.getInt();
    }

    public int seq() {
        return (int) this.seqid;
    }

    public void setSeq(int seq) {
        // The int is sign-extended, so a negative seq such as -1 becomes the long -1, and seq()
        // casts it back to the same int.
        this.seqid = seq;
    }

    public int size() {
        return 20;
    }

    public int uri() {
        return URI;
    }
}
