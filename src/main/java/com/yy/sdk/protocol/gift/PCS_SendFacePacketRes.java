/*
 * Decodes the reply to a face packet request. unmarshall reads uid, appid, seqId and resCode as
 * 4-byte ints, then the information string. seq() and setSeq() read and write that same int seqId.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SendFacePacketRes implements ProtoMessage {
    public final static int uri = 0x000B3689;

    public int uid;
    public int appid;
    public int seqId;
    public int resCode;
    public String information;


    @Override
    public int size() {
        // 16 = four ints × 4 bytes, plus the marshalled size of information.
        return 16 + IProtoHelper.calcMarshallSize(information);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return null;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // The order is uid first, then appid, unlike the request, which starts with fromUid; a
        // short body throws BufferUnderflowException unconverted.
        uid = in.getInt();
        appid = in.getInt();
        seqId = in.getInt();
        resCode = in.getInt();
        information = IProtoHelper.unMarshallShortString(in);
    }

    @Override
    public String toString() {
        return "PCS_SendFacePacketRes{" +
                "uid=" + uid +
                ", appid=" + appid +
                ", seqId=" + seqId +
                ", resCode=" + resCode +
                ", information='" + information + '\'' +
                '}';
    }

    @Override
    public int uri() {
        return uri;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }
}
