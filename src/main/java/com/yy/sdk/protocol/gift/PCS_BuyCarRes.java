/*
 * Decodes a message that carries the same four ints as PCS_BuyCarReq plus a result code and a
 * message string. It is receive-only: marshall returns null and size returns 0.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_BuyCarRes implements ProtoMessage {
    public static final int uri = 0xB4489;
    public int giveUid;
    public int appId;
    public int  seqId;
    public int carId;
    public int resCode;
    public String information;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return null;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Reads five ints (20 bytes) and then a short string. An underflow is printed and rethrown
        // as InvalidProtocolData.
        try {
            giveUid = in.getInt();
            appId = in.getInt();;
            seqId = in.getInt();;
            carId = in.getInt();;
            resCode = in.getInt();;
            information = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_BuyCarRes{" +
                "giveUid=" + giveUid +
                ", appId=" + appId +
                ", seqId=" + seqId +
                ", carId=" + carId +
                ", resCode=" + resCode +
                ", information='" + information + '\'' +
                '}';
    }

    @Override
    public int uri() {
        return uri;
    }

    /**
     * seqId is filled by unmarshall, so seq returns the decoded value unless setSeq later
     * overwrites it.
     */
    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public int size() {
        return 0;
    }
}
