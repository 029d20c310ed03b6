/*
 * Gift list reply made of three ints (appId, seqId and resCode), then an information string, then
 * a list of YuanBaoGiftInfo entries. size, marshall and unmarshall all follow this same order. The
 * variable-length string and list are sized and encoded through IProtoHelper.
 */
package com.yy.sdk.protocol.yuanbao;

import com.yy.sdk.module.prop.YuanBaoGiftInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetYuanBaoGiftListRes implements ProtoMessage {
    public static final int URI = 778116;
    public int appId;
    public String information;
    public int resCode;
    public int seqId;
    /**
     * The list starts out empty but non-null, so size and marshall work on a reply with no gifts,
     * and unmarshall has an existing list to pass to the helper for filling.
     */
    public List<YuanBaoGiftInfo> yuanbao_gift_vec = new ArrayList();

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
        // The size is 12 bytes for the three ints plus the helper-computed sizes of information
        // and of the gift list.
        return ((12 + IProtoHelper.calcMarshallSize(this.information)) + IProtoHelper.calcMarshallSize(this.yuanbao_gift_vec));
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.seqId);
        out.putInt(this.resCode);
        IProtoHelper.marshall(out, this.information);
        // Passing the element class tells the helper how to encode each YuanBaoGiftInfo entry; the
        // list follows the string, which is the same order unmarshall reads them in.
        IProtoHelper.marshall(out, this.yuanbao_gift_vec, YuanBaoGiftInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.seqId = in.getInt();
            this.resCode = in.getInt();
            this.information = IProtoHelper.unMarshallShortString(in);
            IProtoHelper.unMarshall(in, this.yuanbao_gift_vec, YuanBaoGiftInfo.class);
        } catch (BufferUnderflowException e) {
            // An underflow in the ints, the string or the list is reported as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_GetYuanBaoGiftListRes{appId=" + this.appId + ", seqId=" + this.seqId + ", resCode=" + this.resCode + ", information='" + this.information + '\'' + ", yuanbao_gift_vec=" + this.yuanbao_gift_vec + '}';
    }
}
