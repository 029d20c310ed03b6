/*
 * Encodes and decodes a response carrying seqId, an option byte, a result code and a list of
 * GiftRevAndSendInfo entries, in that order. size counts 4 + 1 + 4 = 9 fixed bytes plus the list
 * size computed by IProtoHelper, and it must keep matching marshall. toString prints only the
 * fixed fields and leaves the list out.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.module.gift.GiftRevAndSendInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetGiftListRes implements ProtoMessage {
    public static final int URI = 1075588;
    public List<GiftRevAndSendInfo> mList = new ArrayList();
    public byte mOption = (byte) 0;
    public int mResCode = 0;
    public int mSeqId = 0;

    public int size() {
        return IProtoHelper.calcMarshallSize(this.mList) + 9;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mSeqId);
        // The option byte sits between the two ints, so the result code starts at offset 5, not 8.
        out.put(this.mOption);
        out.putInt(this.mResCode);
        IProtoHelper.marshall(out, this.mList, GiftRevAndSendInfo.class);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mSeqId = in.getInt();
            this.mOption = in.get();
            this.mResCode = in.getInt();
            // The list is read starting at offset 9, right after the three fixed fields, and its
            // entries go into mList.
            IProtoHelper.unMarshall(in, this.mList, GiftRevAndSendInfo.class);
        } catch (BufferUnderflowException e) {
            // Underflow in any read surfaces as InvalidProtocolData, and fields read so far stay
            // assigned.
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public int seq() {
        return this.mSeqId;
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    public int uri() {
        return URI;
    }

    public String toString() {
        return "PCS_GetGiftListRes{+ mSeqId=" + this.mSeqId + " mOption=" + this.mOption + " mResCode=" + this.mResCode + "}";
    }
}
