/*
 * Candy snatch reply made of seqId, orderId, the 8-byte room_id and resCode, then a list of
 * SnatchInfo entries. The fixed part is 20 bytes. The list is sized, written and read through
 * IProtoHelper with SnatchInfo as the element class, in the same order as the fixed fields.
 */
package com.yy.sdk.protocol.yuanbao;

import com.yy.sdk.module.prop.SnatchInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SnatchCandyGiftRes implements ProtoMessage {
    public static final int URI = 779908;
    public int orderId;
    public int resCode;
    public long room_id;
    public int seqId;
    /**
     * The list starts empty, so a reply with no entries still sizes and marshalls, and unmarshall
     * has an existing list to fill.
     */
    public List<SnatchInfo> snatch_info = new ArrayList();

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
        // The size is two ints (4 + 4), the 8-byte room_id and resCode (4), giving 20, plus the
        // helper-computed size of snatch_info.
        return (20 + IProtoHelper.calcMarshallSize(this.snatch_info));
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putInt(this.orderId);
        out.putLong(this.room_id);
        out.putInt(this.resCode);
        IProtoHelper.marshall(out, this.snatch_info, SnatchInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.seqId = in.getInt();
            this.orderId = in.getInt();
            this.room_id = in.getLong();
            this.resCode = in.getInt();
            // The list is the last field, so anything left in the buffer after resCode is decoded
            // as SnatchInfo entries.
            IProtoHelper.unMarshall(in, this.snatch_info, SnatchInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_SnatchCandyGiftRes{seqId=" + this.seqId + ", orderId=" + this.orderId + ", room_id=" + this.room_id + ", resCode=" + this.resCode + ", snatch_info=" + this.snatch_info + '}';
    }
}
