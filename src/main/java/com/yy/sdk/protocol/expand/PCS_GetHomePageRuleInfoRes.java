/*
 * Decodes the reply that carries home-page rule info; it only reads, because marshall and size
 * throw. The layout is appId, seqId, uid and resCode, then two short strings (information,
 * ruleMsg), then an 8-byte lastUpdateTime.
 */
package com.yy.sdk.protocol.expand;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetHomePageRuleInfoRes implements ProtoMessage {
    public static final int URI = 769412;
    public int appId;
    public String information;
    public long lastUpdateTime;
    public int resCode;
    public String ruleMsg;
    public int seqId;
    public int uid;

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int uri() {
        return URI;
    }

    public ByteBuffer marshall(ByteBuffer buf) {
        throw new UnsupportedOperationException();
    }

    /**
     * The four ints form a fixed 16-byte head. The strings after them vary in length, so
     * lastUpdateTime can only be reached by reading both strings first.
     */
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        this.appId = buf.getInt();
        this.seqId = buf.getInt();
        this.uid = buf.getInt();
        this.resCode = buf.getInt();
        this.information = IProtoHelper.unMarshallShortString(buf);
        this.ruleMsg = IProtoHelper.unMarshallShortString(buf);
        // getLong throws BufferUnderflowException if fewer than 8 bytes remain after ruleMsg.
        this.lastUpdateTime = buf.getLong();
    }

    public int size() {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        return "PCS_GetHomePageRuleInfoRes{appId=" + this.appId + ", seqId=" + this.seqId + ", uid=" + this.uid + ", resCode=" + this.resCode + ", information='" + this.information + '\'' + ", ruleMsg='" + this.ruleMsg + '\'' + ", lastUpdateTime=" + this.lastUpdateTime + '}';
    }
}
