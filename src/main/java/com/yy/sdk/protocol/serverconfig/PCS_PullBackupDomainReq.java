/*
 * Encodes a request that names a domain that failed, tagged with a sequence id. size() is 4 bytes
 * for seqId plus what IProtoHelper reports for the string, matching the two writes in marshall().
 * Decoding throws.
 */
package com.yy.sdk.protocol.serverconfig;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_PullBackupDomainReq implements ProtoMessage {
    public static final int URI = 244107;
    public String failDomainName;
    public int seqId;

    public int seq() {
        return (this.seqId);
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int size() {
        return (IProtoHelper.calcMarshallSize(this.failDomainName) + 4);
    }

    public ByteBuffer marshall(ByteBuffer output) {
        // seqId is written first here, whereas the config requests lead with appId.
        output.putInt(this.seqId);
        IProtoHelper.marshall(output, this.failDomainName);
        return (output);
    }

    public void unmarshall(ByteBuffer input) throws InvalidProtocolData {
        throw (new UnsupportedOperationException());
    }

    public String toString() {
        return ("PCS_PullBackupDomainReq{seqId=" + this.seqId + ", failDomainName='" + this.failDomainName + '\'' + '}');
    }

    public int uri() {
        return (244107);
    }
}
