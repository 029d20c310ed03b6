/*
 * Encodes and decodes a request carrying the caller's uid, an app id, a sequence id and a list of
 * string attributes. marshall and unmarshall use one fixed order: three 4-byte ints, then the list
 * through IProtoHelper. size reports that byte count so a buffer can be sized before marshall.
 * seqId is also the message sequence read and written through seq and setSeq.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_AppGetBuddyReq implements ProtoMessage {

    public static final int URI = 0x7e41d;

    public int myUid;
    public int appId;
    public int seqId;
    /**
     * Initialised empty, so a new object can be marshalled without setting it.
     */
    public ArrayList<String> otherAttr = new ArrayList<String>();

    @Override
    public int size() {
        // 12 covers myUid, appId and seqId at 4 bytes each, and IProtoHelper adds the list's
        // encoded length.
        return 12 + IProtoHelper.calcMarshallSize(otherAttr);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(myUid);
        buf.putInt(appId);
        buf.putInt(seqId);
        IProtoHelper.marshall(buf, otherAttr, String.class);
        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer inBuf) throws InvalidProtocolData
    {
        try {
            myUid = inBuf.getInt();
            appId = inBuf.getInt();
            seqId = inBuf.getInt();
            IProtoHelper.unMarshall(inBuf, otherAttr, String.class);
        } catch (BufferUnderflowException e) {
            // A short buffer is reported as InvalidProtocolData, the checked error unmarshall
            // declares, rather than as an unchecked underflow.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return URI;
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
