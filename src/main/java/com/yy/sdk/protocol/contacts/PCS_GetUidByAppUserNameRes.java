/*
 * Incoming reply that pairs with PCS_GetUidByAppUserName. unmarshall reads uid, appId and seqId,
 * then a map from name to uid that IProtoHelper fills. size and marshall throw, so the message can
 * only be decoded.
 */
package com.yy.sdk.protocol.contacts;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetUidByAppUserNameRes implements ProtoMessage {
    public static final int URI = 515101;
    public int appId;
    public int seqId;
    public int uid;
    /**
     * Filled in place by unmarshall. Keys are read as String and values as Integer.
     */
    public HashMap<String, Integer> resultUids = new HashMap<>();

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            this.uid = buffer.getInt();
            // The three ints are read in the same uid, appId, seqId order that the request writes.
            this.appId = buffer.getInt();
            this.seqId = buffer.getInt();
            // A BufferUnderflowException from the ints or from the map is wrapped in
            // InvalidProtocolData.
            IProtoHelper.unMarshall(buffer, this.resultUids, String.class, Integer.class);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int uri() {
        return URI;
    }
}
