/*
 * Candy snatch request. Unlike the other requests here, it puts seqId first, then orderId and the
 * 8-byte roomId, then two lists of Short values encoded through IProtoHelper. size, marshall and
 * unmarshall share this order, and the lists start empty so that a request with no entries still
 * sizes and encodes.
 */
package com.yy.sdk.protocol.yuanbao;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SnatchCandyGiftReq implements ProtoMessage {
    public static final int URI = 779652;
    /**
     * Both lists are non-null from construction; unmarshall hands them to the helper to fill, and
     * marshall encodes them as they are.
     */
    public List<Short> bomb_idx = new ArrayList();
    public List<Short> candy_info = new ArrayList();
    public int orderId;
    public long roomId;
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
        // The size is 16 bytes for seqId, orderId and roomId (4 + 4 + 8), plus the helper-computed
        // size of each short list.
        return ((16 + IProtoHelper.calcMarshallSize(this.candy_info)) + IProtoHelper.calcMarshallSize(this.bomb_idx));
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putInt(this.orderId);
        out.putLong(this.roomId);
        // candy_info has to be written before bomb_idx, because unmarshall decodes the two lists
        // in that order.
        IProtoHelper.marshall(out, this.candy_info, Short.class);
        IProtoHelper.marshall(out, this.bomb_idx, Short.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.seqId = in.getInt();
            this.orderId = in.getInt();
            this.roomId = in.getLong();
            IProtoHelper.unMarshall(in, this.candy_info, Short.class);
            IProtoHelper.unMarshall(in, this.bomb_idx, Short.class);
        } catch (BufferUnderflowException e) {
            // An underflow while reading the fixed fields or either list becomes
            // InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_SnatchCandyGiftReq{seqId=" + this.seqId + ", orderId=" + this.orderId + ", roomId=" + this.roomId + ", candy_info=" + this.candy_info + ", bomb_idx=" + this.bomb_idx + '}';
    }
}
