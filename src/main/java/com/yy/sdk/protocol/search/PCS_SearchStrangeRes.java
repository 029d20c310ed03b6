/*
 * Decodes a search reply made of three ints, appId, seqId and resCode, followed by a list of
 * SearchStrangeInfo entries. Only decoding is supported, and seq() returns the decoded seqId.
 */
package com.yy.sdk.protocol.search;

import com.yy.sdk.module.search.SearchStrangeInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SearchStrangeRes implements ProtoMessage {
    public static final int URI = 529181;
    public int appId;
    public int resCode;
    public int seqId;
    public List<SearchStrangeInfo> userInfos = new ArrayList();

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
        // No encoding exists for this message, so neither its size nor its bytes can be produced
        // and both methods throw UnsupportedOperationException.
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
        // Entries are decoded into the list already held in userInfos, each one as a
        // SearchStrangeInfo.
        IProtoHelper.unMarshall(in, this.userInfos, SearchStrangeInfo.class);
    }

    @Override
    public String toString() {
        return "PCS_SearchStrangeRes{appId=" + this.appId + ", seqId=" + this.seqId + ", resCode=" + this.resCode + ", userInfos=" + this.userInfos + '}';
    }
}
