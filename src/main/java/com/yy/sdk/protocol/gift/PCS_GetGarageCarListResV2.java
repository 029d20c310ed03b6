/*
 * Decodes a response of uid, appId, seqId, result code, an information string and a list of
 * GarageCarInfoV2 entries read by IProtoHelper. The wire layout lives in unmarshall, which reads
 * the four ints in the order uid, appId, seqId, resCode and then the variable-length parts. seq
 * and setSeq work on seqId.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.module.gift.GarageCarInfoV2;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetGarageCarListResV2 implements ProtoMessage {
    public static final int uri = 742537;
    public int appId;
    public String information;
    public List<GarageCarInfoV2> mCarInfos = new ArrayList();
    public int resCode;
    public int seqId;
    public int uid;

    public ByteBuffer marshall(ByteBuffer out) {
        return null;
    }

    /**
     * Four 4-byte ints take the first 16 bytes. The short string comes next, and the car list
     * follows it, with its entries added to mCarInfos.
     */
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.uid = bb.getInt();
            this.appId = bb.getInt();
            this.seqId = bb.getInt();
            this.resCode = bb.getInt();
            this.information = IProtoHelper.unMarshallShortString(bb);
            IProtoHelper.unMarshall(bb, this.mCarInfos, GarageCarInfoV2.class);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        return "PCS_GetGarageCarListResV2{uid=" + this.uid + ", appId=" + this.appId + ", seqId=" + this.seqId + ", resCode=" + this.resCode + ", information='" + this.information + '\'' + ", mCarInfos=" + this.mCarInfos + '}';
    }

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int size() {
        return 0;
    }

    public int uri() {
        return uri;
    }
}
