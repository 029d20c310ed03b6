/*
 * Notification that is only decoded on this side and never encoded: marshall throws. It is a fixed
 * record of seqId, room_id, order_id, four int counters and a short mvp_type, read in that order.
 * The class also implements Serializable, so a decoded instance can be passed on as a serializable
 * object.
 */
package com.yy.sdk.protocol.yuanbao;

import java.io.Serializable;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SnatchGiftMvpNotification implements Serializable, ProtoMessage {
    public static final int URI = 780420;
    public int diamond;
    public int gold;
    public short mvp_type;
    public int order_id;
    public long room_id;
    public int seqId;
    public int total;
    public int yuanbao;

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seqId) {
        this.seqId = seqId;
    }

    @Override
    public int size() {
        // The size is seqId (4) plus room_id (8) plus order_id, yuanbao, gold, diamond and total
        // (5 × 4 = 20), plus mvp_type (2), giving 34.
        return 34;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The message only flows inbound, so any attempt to encode it fails immediately with
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.seqId = in.getInt();
        this.room_id = in.getLong();
        this.order_id = in.getInt();
        this.yuanbao = in.getInt();
        this.gold = in.getInt();
        this.diamond = in.getInt();
        this.total = in.getInt();
        // mvp_type is the only 2-byte field, and it comes last.
        this.mvp_type = in.getShort();
    }

    @Override
    public String toString() {
        return "PCS_SnatchGiftMvpNotification{seqId=" + this.seqId + ", room_id=" + this.room_id + ", order_id=" + this.order_id + ", yuanbao=" + this.yuanbao + ", gold=" + this.gold + ", diamond=" + this.diamond + ", total=" + this.total + ", mvp_type=" + this.mvp_type + '}';
    }
}
