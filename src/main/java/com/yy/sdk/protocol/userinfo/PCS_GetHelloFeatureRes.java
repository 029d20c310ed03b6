/*
 * Receive-only reply: app id, 8-byte sequence id, result code and then a list of feature strings.
 * size() and marshall() throw UnsupportedOperationException, so an instance can only be filled
 * through unmarshall().
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetHelloFeatureRes implements ProtoMessage {
    public static final int URI = 16772;
    public int appId;
    public List<String> features = new ArrayList();
    public int resCode;
    public long seqId;

    @Override
    public int seq() {
        return (int) this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer it) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer it) throws InvalidProtocolData {
        this.appId = it.getInt();
        this.seqId = it.getLong();
        this.resCode = it.getInt();
        // String.class tells IProtoHelper to decode each element as a string; a short buffer here
        // is not caught, so any BufferUnderflowException reaches the caller as it is.
        IProtoHelper.unMarshall(it, this.features, String.class);
    }

    public String toString() {
        return "PCS_GetHelloFeatureRes{appId=" + this.appId + ", seqId=" + this.seqId + ", resCode=" + this.resCode + ", features=" + this.features + '}';
    }

    @Override
    public int uri() {
        return 16772;
    }
}
