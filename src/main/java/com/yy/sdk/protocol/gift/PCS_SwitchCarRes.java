/*
 * Decodes an inbound reply that holds uid, appId, seqId and resCode ints, then a string read by
 * IProtoHelper.unMarshallShortString, then a carId int. Apart from the accessors, only the decode
 * path does anything. seq() returns the decoded seqId.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SwitchCarRes implements ProtoMessage {
    public static final int uri = 738953;
    public int appId;
    public int carId;
    public String information;
    public int resCode;
    public int seqId;
    public int uid;

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        return null;
    }

    /**
     * The string sits between resCode and carId, so the position of carId depends on the string's
     * encoded length. Reading these in any other order would misalign every field after the
     * string. A truncated buffer is printed and rethrown as InvalidProtocolData, and fields read
     * before the failure stay set.
     */
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            this.uid = byteBuffer.getInt();
            this.appId = byteBuffer.getInt();
            this.seqId = byteBuffer.getInt();
            this.resCode = byteBuffer.getInt();
            this.information = IProtoHelper.unMarshallShortString(byteBuffer);
            this.carId = byteBuffer.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        return "PCS_SwitchCarRes{uid=" + this.uid + ", appId=" + this.appId + ", seqId=" + this.seqId + ", resCode=" + this.resCode + ", information='" + this.information + '\'' + ", carId=" + this.carId + '}';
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
        return 738953;
    }
}
