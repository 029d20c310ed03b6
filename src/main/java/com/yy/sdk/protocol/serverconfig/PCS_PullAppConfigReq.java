/*
 * Encodes a request made of an app id, a sequence id, a user id, a channel string, a platform
 * code, a client version string and a list of integer config items. A caller uses size() to get
 * the byte count for a buffer, and marshall() then writes the fields into it in a fixed order.
 * Decoding is not supported and throws UnsupportedOperationException. seq() and setSeq() read and
 * write seqId.
 */
package com.yy.sdk.protocol.serverconfig;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_PullAppConfigReq implements ProtoMessage {
    public static final int URI = 243595;
    /**
     * Defaults to 1 and is written as a 2-byte short.
     */
    public short platform = 1;
    public String clientVer;
    public int appId;
    public int seqId;
    public int uid;
    public List<Integer> config_items = new ArrayList();
    public String channel;

    public int size() {
        // 14 covers the fixed fields: appId, seqId and uid at 4 bytes each, plus the 2-byte
        // platform. IProtoHelper adds the sizes of channel, clientVer and config_items.
        return ((((14 + IProtoHelper.calcMarshallSize(this.clientVer)) + IProtoHelper.calcMarshallSize(this.channel)) + IProtoHelper.calcMarshallSize(this.config_items)));
    }

    public ByteBuffer marshall(ByteBuffer output) {
        // The write order here is appId, seqId, uid, channel, platform, clientVer, then
        // config_items, and it defines the byte layout. Reordering these calls changes the wire
        // format even though size() returns the same number.
        output.putInt(this.appId);
        output.putInt(this.seqId);
        output.putInt(this.uid);
        IProtoHelper.marshall(output, this.channel);
        output.putShort(this.platform);
        IProtoHelper.marshall(output, this.clientVer);
        IProtoHelper.marshall(output, this.config_items, Integer.class);
        return (output);
    }

    public void unmarshall(ByteBuffer input) throws InvalidProtocolData {
        throw (new UnsupportedOperationException());
    }

    public String toString() {
        return ("PCS_pullAppModuleEntryReq{appId=" + this.appId + ", seqId=" + this.seqId + ", uid=" + this.uid + ", platform=" + this.platform + ", clientVer='" + this.clientVer + '\'' + ", config_items=" + this.config_items + ", channel='" + this.channel + '\'' + '}');
    }

    public int seq() {
        return (this.seqId);
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int uri() {
        return (243595);
    }
}
