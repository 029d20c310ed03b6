/*
 * Decodes the reply to the hot keyword request: appId, seqId and resCode as three ints, then a
 * list of keyword strings read by IProtoHelper. Encoding is not supported, and seq() returns the
 * decoded seqId.
 */
package com.yy.sdk.protocol.search;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetHotKeywordRes implements ProtoMessage {
    public static final int URI = 165513;
    public int appId;
    public List<String> keyWords = new ArrayList();
    public int resCode;
    public int seqId;

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int _seq) {
        this.seqId = _seq;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        // This message is only received, so size and marshall both throw
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.appId = in.getInt();
        this.seqId = in.getInt();
        this.resCode = in.getInt();
        // Keywords are decoded into the list already held in keyWords.
        IProtoHelper.unMarshall(in, this.keyWords, String.class);
    }

    @Override
    public String toString() {
        return "PCS_GetHotKeywordRes{appId=" + this.appId + ", seqId=" + this.seqId + ", resCode=" + this.resCode + ", keyWords=" + this.keyWords + '}';
    }
}
