/*
 * Fixed 17-byte reply to a buddy removal: the request's four ints followed by one byte holding an
 * ENUM_ADD_BUDDY_SERVER_OP result. marshall turns the enum into a byte with byteValue, and
 * unmarshall rebuilds it with fromByte, so both directions rely on that enum's byte mapping. seq
 * and setSeq share seqId.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.appserver.ENUM_ADD_BUDDY_SERVER_OP;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_DelBuddyRes implements ProtoMessage {

    public static final int mUri = 0x7DE1D;

    @Override
    public int uri() {
        return mUri;
    }
    
    /**
     * 请求人
     */
    public int myUid;
    public int appId;
    public int seqId;
    public int buddyUid;
    /**
     * Must be set before marshall, because its byteValue is written with no null check.
     */
    public ENUM_ADD_BUDDY_SERVER_OP ack;

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(myUid);
        buf.putInt(appId);
        buf.putInt(seqId);
        buf.putInt(buddyUid);
        buf.put(ack.byteValue());
        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer inBuf) throws InvalidProtocolData {
        try {
            myUid = inBuf.getInt();
            appId = inBuf.getInt();
            seqId = inBuf.getInt();
            buddyUid = inBuf.getInt();
            // The result byte comes last, after all four ints.
            ack = ENUM_ADD_BUDDY_SERVER_OP.fromByte(inBuf.get());
        }  catch(BufferUnderflowException e){
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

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
        // 16 bytes for the four ints plus 1 for the ack byte.
        return 17;
    }
}
