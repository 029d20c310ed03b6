/*
 * Outgoing request that carries a uid, an app id and a sequence id, followed by a list of names.
 * marshall writes them in that order and decoding throws. PCS_GetUidByAppUserNameRes reads the
 * same three ints in the same order.
 */
package com.yy.sdk.protocol.contacts;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetUidByAppUserName implements ProtoMessage {
    public static final int URI = 514845;
    public int appId;
    public int seqId;
    public int uid;
    public ArrayList<String> unknownNames = new ArrayList<>();

    @Override
    public int size() {
        // 12 for the three ints plus the encoded size of the name list.
        return 12 + IProtoHelper.calcMarshallSize(unknownNames);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        // The wire order is uid, appId, seqId, which differs from the field declaration order.
        buffer.putInt(this.uid);
        buffer.putInt(this.appId);
        buffer.putInt(this.seqId);
        IProtoHelper.marshall(buffer, this.unknownNames, String.class);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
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
