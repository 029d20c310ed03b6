/*
 * Encodes a request that lists integer module ids along with an app id, a sequence id, a user id,
 * a platform code, a client version string and a free-form externalData string. size() gives the
 * byte count for marshall(), which writes the fields in a fixed order. unmarshall() is unsupported
 * and throws.
 */
package com.yy.sdk.protocol.serverconfig;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_PullAppModuleEntryReq implements ProtoMessage {
    public static final int URI = 235659;
    /**
     * Sent as a 2-byte short; defaults to 1.
     */
    public short platform = 1;
    public String clientVer;
    public int appId;
    public String externalData;
    public int seqId;
    public int uid;
    public List<Integer> modules = new ArrayList();

    public int size() {
        // 14 = appId, seqId and uid at 4 bytes each, plus the 2-byte platform. The helper sizes
        // the two strings and the module list.
        return (((((14 + IProtoHelper.calcMarshallSize(this.clientVer)) + IProtoHelper.calcMarshallSize(this.externalData)) + IProtoHelper.calcMarshallSize(this.modules))));
    }

    public ByteBuffer marshall(ByteBuffer output) {
        // Unlike the config request, no channel is sent, and externalData goes last, after the
        // module list. The order of these calls is the wire layout.
        output.putInt(this.appId);
        output.putInt(this.seqId);
        output.putInt(this.uid);
        output.putShort(this.platform);
        IProtoHelper.marshall(output, this.clientVer);
        IProtoHelper.marshall(output, this.modules, Integer.class);
        IProtoHelper.marshall(output, this.externalData);
        return (output);
    }

    public void unmarshall(ByteBuffer input) throws InvalidProtocolData {
        throw (new UnsupportedOperationException());
    }

    public String toString() {
        return ("PCS_pullAppModuleEntryReq{appId=" + this.appId + ", seqId=" + this.seqId + ", uid=" + this.uid + ", platform=" + this.platform + ", clientVer='" + this.clientVer + '\'' + ", modules=" + this.modules + ", externalData='" + this.externalData + '\'' + '}');
    }

    public int seq() {
        return (this.seqId);
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int uri() {
        return (235659);
    }
}
