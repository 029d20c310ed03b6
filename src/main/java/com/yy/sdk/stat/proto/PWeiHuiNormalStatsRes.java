/*
 * Reply to PWeiHuiNormalStats and decode-only. unmarshall reads mRuri and then mSeqId, and size
 * and marshall throw. StatManager's callback reacts only to the arrival of a reply.
 */
package com.yy.sdk.stat.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PWeiHuiNormalStatsRes implements ProtoMessage {
    /**
     * Equals ProtoURIs.PCS_WeiHuiNormalStatsResURI, which is 0x7DFC8.
     */
    public static int URI = 516040;

    public int mRuri;
    public int mSeqId;

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer buff) throws InvalidProtocolData {
        try {
            mRuri = buff.getInt();
            mSeqId = buff.getInt();
        } catch (BufferUnderflowException e) {
            // Fewer than 8 remaining bytes cause an underflow, which is rethrown as the protocol's
            // checked InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        String result = "";
        result += "ruri(" + mRuri + ")";
        result += "seqId(" + mSeqId + ")";
        return result;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return mSeqId;
    }

    @Override
    public void setSeq(int seqId) {
        mSeqId = seqId;
    }
}
