/*
 * Decodes the reply to the URL-invite gift info request; it only reads, because marshall and size
 * throw. unmarshall reads six ints, then two short strings (vGiftName, imgUrl), two counts,
 * downloadUrl, resCode and finally information. Ints and strings interleave, so changing the order
 * would misread everything after the change.
 */
package com.yy.sdk.protocol.expand;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GerUserUrlInviteGiftInfoRes implements ProtoMessage {
    public static final int URI = 768900;
    public int appId;
    public String downloadUrl;
    public String imgUrl;
    public String information;
    public int resCode;
    public int seqId;
    public int todayGiftNum;
    public int totalGiftNum;
    public int uid;
    public String vGiftName;
    public int vGiftTypeId;
    public int vmExchangeRate;
    public int vmTypeId;

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int uri() {
        return URI;
    }

    public ByteBuffer marshall(ByteBuffer buf) {
        throw new UnsupportedOperationException();
    }

    /**
     * If the buffer is truncated, getInt throws BufferUnderflowException straight out of this
     * method; fields read before that point are already assigned and later ones keep their
     * previous values.
     */
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        this.appId = buf.getInt();
        this.seqId = buf.getInt();
        this.uid = buf.getInt();
        this.vGiftTypeId = buf.getInt();
        this.vmTypeId = buf.getInt();
        this.vmExchangeRate = buf.getInt();
        // unMarshallShortString advances buf past the string, so the next getInt starts right
        // after it.
        this.vGiftName = IProtoHelper.unMarshallShortString(buf);
        this.imgUrl = IProtoHelper.unMarshallShortString(buf);
        this.todayGiftNum = buf.getInt();
        this.totalGiftNum = buf.getInt();
        this.downloadUrl = IProtoHelper.unMarshallShortString(buf);
        // resCode comes after the payload fields, so the gift fields are parsed whatever resCode
        // holds.
        this.resCode = buf.getInt();
        this.information = IProtoHelper.unMarshallShortString(buf);
    }

    public int size() {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        return "PCS_GerUserUrlInviteGiftInfoRes{appId=" + this.appId + ", seqId=" + this.seqId + ", uid=" + this.uid + ", vGiftTypeId=" + this.vGiftTypeId + ", vmTypeId=" + this.vmTypeId + ", vmExchangeRate=" + this.vmExchangeRate + ", vGiftName='" + this.vGiftName + '\'' + ", imgUrl='" + this.imgUrl + '\'' + ", todayGiftNum=" + this.todayGiftNum + ", totalGiftNum=" + this.totalGiftNum + ", downloadUrl='" + this.downloadUrl + '\'' + ", resCode=" + this.resCode + ", information='" + this.information + '\'' + '}';
    }
}
