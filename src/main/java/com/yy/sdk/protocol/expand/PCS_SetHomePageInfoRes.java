/*
 * Decodes the reply to setting the home page; it only reads, because marshall and size throw. It
 * takes four ints (appId, seqId, uid, resCode), then the information short string, the same layout
 * as PCS_ReportUrlInviteRes.
 */
package com.yy.sdk.protocol.expand;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SetHomePageInfoRes implements ProtoMessage {
    public static final int URI = 769924;
    public int appId;
    public String information;
    public int resCode;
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
     * Counting from buf's position on entry, resCode is the fourth int at byte offset 12, and
     * information starts at offset 16.
     */
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        this.appId = buf.getInt();
        this.seqId = buf.getInt();
        this.uid = buf.getInt();
        this.resCode = buf.getInt();
        this.information = IProtoHelper.unMarshallShortString(buf);
    }

    public int size() {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        return "PCS_SetHomePageInfoRes{appId=" + this.appId + ", seqId=" + this.seqId + ", uid=" + this.uid + ", resCode=" + this.resCode + ", information='" + this.information + '\'' + '}';
    }
}
