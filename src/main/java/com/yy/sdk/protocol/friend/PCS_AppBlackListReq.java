/*
 * Blacklist request for a Vector of peer uids, with an opType byte after the list that selects the
 * operation. myUid, appId and seqId lead as ints, and seqId is the exposed sequence.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_AppBlackListReq implements ProtoMessage {
    public static final int mUri = 515869;
    public int appId;
    public int myUid;
    public byte opType;
    public Vector<Integer> peerUids = new Vector();
    public int seqId;

    public int uri() {
        return mUri;
    }

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int size() {
        // 12 for the three ints, plus the list's encoded length, plus 1 for opType.
        return ((12 + IProtoHelper.calcMarshallSize(this.peerUids)) + 1);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.myUid);
        out.putInt(this.appId);
        out.putInt(this.seqId);
        IProtoHelper.marshall(out, this.peerUids, Integer.class);
        // opType comes after the variable-length list, so it can only be read once the whole list
        // has been decoded.
        out.put(this.opType);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.myUid = in.getInt();
            this.appId = in.getInt();
            this.seqId = in.getInt();
            IProtoHelper.unMarshall(in, this.peerUids, Integer.class);
            this.opType = in.get();
        } catch (BufferUnderflowException bue) {
            bue.printStackTrace();
            throw new InvalidProtocolData(bue);
        }
    }
}
