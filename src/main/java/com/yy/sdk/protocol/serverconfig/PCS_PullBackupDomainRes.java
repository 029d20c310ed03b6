/*
 * Decodes a list of backup domain strings together with a sequence id and an int result code.
 * size() and marshall() throw UnsupportedOperationException.
 */
package com.yy.sdk.protocol.serverconfig;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_PullBackupDomainRes implements ProtoMessage {
    public static final int URI = 244363;
    /**
     * Starts empty and is filled in place by unmarshall().
     */
    public List<String> backupDomains = new ArrayList();
    public int resCode;
    public int seqId;

    public int seq() {
        return (this.seqId);
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int size() {
        throw (new UnsupportedOperationException());
    }

    public ByteBuffer marshall(ByteBuffer output) {
        throw (new UnsupportedOperationException());
    }

    public void unmarshall(ByteBuffer input) throws InvalidProtocolData {
        // Reads seqId and then resCode as 4-byte ints. The rest of the buffer goes to the helper,
        // which adds String elements to backupDomains.
        this.seqId = input.getInt();
        this.resCode = input.getInt();
        IProtoHelper.unMarshall(input, this.backupDomains, String.class);
    }

    public String toString() {
        return ("PCS_PullBackupDomainRes{seqId=" + this.seqId + ", resCode=" + this.resCode + ", backupDomains=" + this.backupDomains + '}');
    }

    public int uri() {
        return (244363);
    }
}
