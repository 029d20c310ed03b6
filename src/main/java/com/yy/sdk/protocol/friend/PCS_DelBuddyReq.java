/*
 * Fixed 16-byte message naming one buddy to remove. It holds four ints, the requester, the app id,
 * the sequence id and the buddy's uid, written and read in that order. size is a constant because
 * no field has variable length, and seq and setSeq share seqId.
 */
package com.yy.sdk.protocol.friend;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_DelBuddyReq implements ProtoMessage {

    public static final int mUri = 0x7DD1D;

    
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
    /**
     * 删除的好友id
     */
    public int buddyUid;

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(myUid);
        buf.putInt(appId);
        buf.putInt(seqId);
        buf.putInt(buddyUid);
        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer inBuf) throws InvalidProtocolData {
        try {
            myUid = inBuf.getInt();
            appId = inBuf.getInt();
            seqId = inBuf.getInt();
            buddyUid = inBuf.getInt();
        } catch(BufferUnderflowException e){
            e.printStackTrace();
            // The underflow's stack trace is printed before it is wrapped and rethrown as
            // InvalidProtocolData.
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
        // Four ints of 4 bytes make 16, so this must change together with marshall if a field is
        // added.
        return 16;
    }
}
