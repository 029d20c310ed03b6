/*
 * Decodes a reply of uid, app id, sequence id, result code, a short string and a list of
 * CBPurchasedCarInfoV2 entries, read in that order. The fixed ints come first, and the string and
 * list follow back to back, so each variable part must be fully consumed before the next one
 * starts.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.module.gift.CBPurchasedCarInfoV2;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetCBPurchasedCarListResV2 implements ProtoMessage {
    public static final int uri = 742025;
    public int appId;
    public String information;
    /**
     * Allocated up front so unmarshall has a list to decode into instead of a null.
     */
    public List<CBPurchasedCarInfoV2> mCarInfos = new ArrayList();
    public int resCode;
    public int seqId;
    public int uid;

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        return null;
    }

    public int size() {
        return 0;
    }

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            // The leading order uid, appId, seqId matches what PCS_GetCBPurchasedCarListReqV2
            // writes, and resCode follows.
            this.uid = byteBuffer.getInt();
            this.appId = byteBuffer.getInt();
            this.seqId = byteBuffer.getInt();
            this.resCode = byteBuffer.getInt();
            // The string must be read before the list because the list bytes begin where the
            // string ends.
            this.information = IProtoHelper.unMarshallShortString(byteBuffer);
            IProtoHelper.unMarshall(byteBuffer, this.mCarInfos, CBPurchasedCarInfoV2.class);
        } catch (BufferUnderflowException e) {
            // Catches any BufferUnderflowException raised in the block, including one thrown from
            // the IProtoHelper calls, then prints it and rethrows it as InvalidProtocolData.
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public int uri() {
        return uri;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PCS_GetCBPurchasedCarListResV2{");
        builder.append("uid=").append(this.uid);
        builder.append(", appId=").append(this.appId);
        builder.append(", seqId=").append(this.seqId);
        builder.append(", resCode=").append(this.resCode);
        builder.append(", information='").append(this.information).append('\'');
        // The list is printed through its own toString, so the output grows with the number of
        // entries.
        builder.append(", mCarInfos=").append(this.mCarInfos);
        builder.append('}');
        return builder.toString();
    }
}
