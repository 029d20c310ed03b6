/*
 * Carries one uploaded offline message as uid, sequence id and text bytes, written and read in
 * that order. size counts the two ints plus IProtoHelper's size for the text. seq and setSeq read
 * and write m_uSeqId, so a sequence number set by the sender goes onto the wire with the message.
 */
package com.yy.sdk.protocol.offline;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_OfflineMsgUploadForceV2 implements ProtoMessage {
    /**
     * These are uid and m_uSeqId, two 4-byte ints ahead of the text.
     */
    private static final int FixLength = 8;
    public static final int uri = 180;
    public int m_uSeqId;
    public byte[] text;
    public int uid;

    @Override
    public int size() {
        return FixLength + IProtoHelper.calcMarshallSize(this.text);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putInt(this.m_uSeqId);
        IProtoHelper.marshall(out, this.text);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.uid = in.getInt();
            this.m_uSeqId = in.getInt();
            this.text = IProtoHelper.unMarshallByteArray(in);
        } catch (BufferUnderflowException e) {
            // Underflow from a truncated buffer is rethrown as InvalidProtocolData.
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        } catch (InvalidProtocolData e) {
            throw e;
        }
    }

    @Override
    public int uri() {
        return uri;
    }

    @Override
    public int seq() {
        return this.m_uSeqId;
    }

    @Override
    public void setSeq(int seq) {
        this.m_uSeqId = seq;
    }
}
