/*
 * Gift notification that is only decoded, never encoded: marshall throws. unmarshall reads fixed
 * fields (seqId, id, the 8-byte room_id, order_id, from_uid and animation_tss), then a msg string,
 * then two lists of YuanBaoInfo, candy first and bomb second. size adds the fixed 28 bytes to the
 * helper-computed sizes of the string and both lists. The class is Serializable, so a decoded
 * instance can be handed on as a serializable object.
 */
package com.yy.sdk.protocol.yuanbao;

import com.yy.sdk.proto.IProtoHelper;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_YuanBaoGiftNotification implements Serializable, ProtoMessage {
    public static final int URI = 779396;
    public int animation_tss;
    /**
     * Both lists exist from construction, so unmarshall can pass them to the helper to fill, and
     * size works even before decoding.
     */
    public List<YuanBaoInfo> bomb_info = new ArrayList();
    public List<YuanBaoInfo> candy_info = new ArrayList();
    public int from_uid;
    public int id;
    public String msg;
    public int order_id;
    public long room_id;
    public int seqId;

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
        // The 28 comes from five 4-byte ints (seqId, id, order_id, from_uid and animation_tss)
        // plus the 8-byte room_id; the + 0 adds nothing.
        return ((28 + IProtoHelper.calcMarshallSize(this.msg)) + 0 + IProtoHelper.calcMarshallSize(this.candy_info) + IProtoHelper.calcMarshallSize(this.bomb_info));
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The message is inbound only, so encoding is rejected with UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.seqId = in.getInt();
            this.id = in.getInt();
            this.room_id = in.getLong();
            this.order_id = in.getInt();
            this.from_uid = in.getInt();
            this.animation_tss = in.getInt();
            this.msg = IProtoHelper.unMarshallShortString(in);
            // candy_info is decoded before bomb_info, matching their order in the incoming bytes;
            // swapping the two calls would put each entry in the wrong list.
            IProtoHelper.unMarshall(in, this.candy_info, YuanBaoInfo.class);
            IProtoHelper.unMarshall(in, this.bomb_info, YuanBaoInfo.class);
        } catch (BufferUnderflowException e) {
            // Truncated input in any field, string or list is reported as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_YuanBaoGiftNotification{seqId=" + this.seqId + ", id=" + this.id + ", room_id=" + this.room_id + ", order_id=" + this.order_id + ", from_uid=" + this.from_uid + ", animation_tss=" + this.animation_tss + ", msg='" + this.msg + '\'' + ", candy_info=" + this.candy_info + ", bomb_info=" + this.bomb_info + '}';
    }
}
