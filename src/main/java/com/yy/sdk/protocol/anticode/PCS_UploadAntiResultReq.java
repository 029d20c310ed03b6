/*
 * Sends a seqId followed by the byte array antiResult. marshall writes them in that order and
 * unmarshall reads them in the same order. size is 4 for seqId plus the helper's encoded size of
 * the array. seq and setSeq read and write seqId.
 */
package com.yy.sdk.protocol.anticode;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_UploadAntiResultReq implements ProtoMessage {
    public final static int URI = 532509;

    public int seqId;
    public byte[] antiResult;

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
        // 4 bytes for seqId. The array's share, including any framing the helper adds, comes from
        // calcMarshallSize.
        int size = 4;
        size += IProtoHelper.calcMarshallSize(antiResult);
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        IProtoHelper.marshall(out, antiResult);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            // A truncated array or a missing seqId raises BufferUnderflowException, which is
            // rethrown below as InvalidProtocolData.
            antiResult = IProtoHelper.unMarshallByteArray(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public String toString() {
        // Prints the bytes as signed decimal values in brackets, or null when antiResult is null.
        return "PCS_UploadAntiResultReq{" +
                "seqId=" + seqId +
                ", antiResult='" + Arrays.toString(antiResult) + '\'' +
                '}';
    }
}
