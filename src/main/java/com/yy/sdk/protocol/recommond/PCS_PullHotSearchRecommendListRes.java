/*
 * Response to the hot-search request, holding a sequence id, a result code and a list of
 * HotSearchConfigEntry. Unlike the request, this message writes the sequence id first. unmarshall
 * accepts a buffer that ends after any whole field and leaves the later fields unchanged.
 */
package com.yy.sdk.protocol.recommond;

import com.yy.sdk.module.recommond.HotSearchConfigEntry;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_PullHotSearchRecommendListRes implements ProtoMessage {
    public List<HotSearchConfigEntry> hotSearchList = new ArrayList();
    public int resCode = 0;
    public int seqId = 0;
    public static final int URI = 190601;

    public int uri() {
        return URI;
    }

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int size() {
        // Adds 4 bytes for seqId and 4 bytes for resCode to the encoded size of the list.
        return (IProtoHelper.calcMarshallSize(this.hotSearchList) + 4) + 4;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putInt(this.resCode);
        IProtoHelper.marshall(out, this.hotSearchList, HotSearchConfigEntry.class);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // With exactly 8 bytes left, both ints are read and the list step is skipped, so
            // hotSearchList stays as it was. With 3 bytes left, getInt underflows.
            if (in.remaining() > 0) {
                this.seqId = in.getInt();
            }
            if (in.remaining() > 0) {
                this.resCode = in.getInt();
            }
            if (in.remaining() > 0) {
                IProtoHelper.unMarshall(in, this.hotSearchList, HotSearchConfigEntry.class);
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("PCS_PullHotSearchRecommendListRes seqId=" + this.seqId);
        stringBuilder.append("  resCode=" + this.resCode);
        // The field is public and could be set to null, so its size is logged only when the list
        // is present.
        if (this.hotSearchList != null) {
            stringBuilder.append("  hotSearchList size=" + this.hotSearchList.size());
        }
        return stringBuilder.toString();
    }
}
