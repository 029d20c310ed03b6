/*
 * Decodes the reply to the app config request: three ints followed by a config content string read
 * through IProtoHelper. size() and marshall() throw UnsupportedOperationException, so this type is
 * only filled from an incoming buffer.
 */
package com.yy.sdk.protocol.serverconfig;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_PullAppConfigRes implements ProtoMessage {
    public static final int URI = 243851;
    public int appId;
    public String config_content;
    public int resCode;
    public int seqId;

    public int size() {
        throw (new UnsupportedOperationException());
    }

    public ByteBuffer marshall(ByteBuffer output) {
        throw (new UnsupportedOperationException());
    }

    public void unmarshall(ByteBuffer input) throws InvalidProtocolData {
        // Reads appId, seqId and resCode, then the string, in that order. If the buffer holds
        // fewer bytes than the three ints, getInt throws BufferUnderflowException, which is not
        // caught here.
        this.appId = input.getInt();
        this.seqId = input.getInt();
        this.resCode = input.getInt();
        this.config_content = IProtoHelper.unMarshallShortString(input);
    }

    public String toString() {
        return ("PCS_pullAppModuleEntryRes{appId=" + this.appId + ", seqId=" + this.seqId + ", resCode=" + this.resCode + ", config_content=" + this.config_content + '}');
    }

    public int seq() {
        return (this.seqId);
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int uri() {
        return (243851);
    }
}
