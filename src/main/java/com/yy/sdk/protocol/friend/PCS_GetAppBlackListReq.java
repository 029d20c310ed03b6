/*
 * Fixed 12-byte request made of the caller's uid, the app id and a sequence id, with nothing after
 * these three ints. marshall and unmarshall use the same order, and setSeq writes the seqId that
 * marshall sends.
 */
package com.yy.sdk.protocol.friend;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetAppBlackListReq implements ProtoMessage {

    public static final int mUri = 0x7F31D;

    @Override
    public int uri() {
        return mUri;
    }
    
    public int myUid;
    public int appId;
    public int seqId;
    
    @Override
    public int size() {
        // Three 4-byte ints.
        return 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(myUid);
        buf.putInt(appId);
        buf.putInt(seqId);
        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer inBuf) throws InvalidProtocolData {
        try {
            myUid = inBuf.getInt();
            appId = inBuf.getInt();
            seqId = inBuf.getInt();
        }catch(BufferUnderflowException e){
            // The underflow is printed first, then wrapped in InvalidProtocolData.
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

}
