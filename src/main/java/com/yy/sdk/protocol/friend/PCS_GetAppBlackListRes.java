/*
 * Encodes and decodes the blacklist reply: the three-int header, one result byte and a vector of
 * Integer values handled by IProtoHelper. marshall writes the same layout that unmarshall reads,
 * so size, marshall and unmarshall line up byte for byte. seq and setSeq share seqId.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.Vector;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetAppBlackListRes implements ProtoMessage {

    public static final int mUri = 0x7F41D;

    @Override
    public int uri() {
        return mUri;
    }
    
    public int myUid;
    public int appId;
    public int seqId;
    public byte opRes;
    /**
     * Preallocated, so unmarshall can decode into it and marshall works on a new object.
     */
    public Vector<Integer> result = new Vector<Integer>();
    
    @Override
    public int size() {
        // 12 for the three ints, 1 for opRes, then the vector's encoded size from IProtoHelper.
        return 12 + 1 + IProtoHelper.calcMarshallSize(result);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(myUid);
        buf.putInt(appId);
        buf.putInt(seqId);
        buf.put(opRes);
        IProtoHelper.marshall(buf, result, Integer.class);
        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer inBuf) throws InvalidProtocolData {
        myUid = inBuf.getInt();
        appId = inBuf.getInt();
        seqId = inBuf.getInt();
        // The one-byte result sits between the header and the vector, matching marshall.
        opRes = inBuf.get();
        IProtoHelper.unMarshall(inBuf, result, Integer.class);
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
