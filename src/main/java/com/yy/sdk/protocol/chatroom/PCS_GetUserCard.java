/*
 * Asks for another user's card by sending seqId and the target uid mUid as two 4-byte ints. size
 * is fixed at 8, and unmarshall reads the same two ints in the same order.
 */
package com.yy.sdk.protocol.chatroom;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetUserCard implements ProtoMessage {
    public static final int URI = 588829;
    public int seqId;//序列Id
    public int mUid;//对方的uid

    @Override public int seq() {
        return seqId;
    }

    @Override public void setSeq(int seq) {
        seqId = seq;
    }

    @Override public int size() {
        return 8;
    }

    @Override public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(mUid);
        return out;
    }

    @Override public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // This read has no try block, so a buffer shorter than 8 bytes surfaces as
        // BufferUnderflowException rather than InvalidProtocolData.
        seqId = in.getInt();
        mUid = in.getInt();
    }

    @Override public int uri() {
        return URI;
    }


    @Override public String toString() {
        // Output looks like PCS_GetUserCard{seqId:5, mUid:42}.
        final StringBuilder sb = new StringBuilder("PCS_GetUserCard{");
        sb.append("seqId:").append(seqId);
        sb.append(", mUid:").append(mUid);
        sb.append("}");
        return sb.toString();
    }
}
