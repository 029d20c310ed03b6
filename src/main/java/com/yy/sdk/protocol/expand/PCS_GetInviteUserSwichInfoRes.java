/*
 * Decodes the reply that holds the invite-user switch state; it only reads, because marshall and
 * size throw. It reads five ints (appId, seqId, uid, switchOpen, resCode), then the information
 * short string.
 */
package com.yy.sdk.protocol.expand;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetInviteUserSwichInfoRes implements ProtoMessage {
    public static final int URI = 770692;
    public int appId;
    public String information;
    public int resCode;
    public int seqId;
    public int switchOpen;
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

    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        this.appId = buf.getInt();
        this.seqId = buf.getInt();
        this.uid = buf.getInt();
        // switchOpen comes before resCode on the wire; since both are 4-byte ints, swapping these
        // two reads would silently exchange their values.
        this.switchOpen = buf.getInt();
        this.resCode = buf.getInt();
        // The string is read last, so anything after it in buf is left unread.
        this.information = IProtoHelper.unMarshallShortString(buf);
    }

    public int size() {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        return "PCS_GetInviteUserSwichInfoRes{appId=" + this.appId + ", seqId=" + this.seqId + ", uid=" + this.uid + ", switchOpen=" + this.switchOpen + ", resCode=" + this.resCode + ", information='" + this.information + '\'' + '}';
    }
}
