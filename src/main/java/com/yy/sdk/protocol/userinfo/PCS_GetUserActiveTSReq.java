/*
 * Fixed 40-byte paged request: appid, 8-byte seqid, uid, page number, page size, sex, direction
 * and an 8-byte timestamp, in that order for both marshall and unmarshall. seq() exposes only the
 * low 32 bits of seqid.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetUserActiveTSReq implements ProtoMessage {
    public int appid;
    public int direction;
    public int page_no;
    public int page_size;
    public long seqid;
    public int sex;
    public long timestamp;
    public int uid;

    public static final int URI = 9092;

    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(this.appid);
        buffer.putLong(this.seqid);
        buffer.putInt(this.uid);
        buffer.putInt(this.page_no);
        buffer.putInt(this.page_size);
        buffer.putInt(this.sex);
        buffer.putInt(this.direction);
        buffer.putLong(this.timestamp);
        return buffer;
    }

    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        this.appid = buffer.getInt();
        this.seqid = buffer.getLong();
        this.uid = buffer.getInt();
        this.page_no = buffer.getInt();
        this.page_size = buffer.getInt();
        this.sex = buffer.getInt();
        this.direction = buffer.getInt();
        this.timestamp = buffer.getLong();
    }

    public int seq() {
        return (int) this.seqid;
    }

    public void setSeq(int seq) {
        this.seqid = seq;
    }

    public int size() {
        // 40 = appid 4 + seqid 8 + uid 4 + page_no 4 + page_size 4 + sex 4 + direction 4 +
        // timestamp 8.
        return 40;
    }

    public int uri() {
        return URI;
    }
}
