/*
 * Acknowledgement carrying a uid, an app id, a sequence id and a list of integer ids, written in
 * that order. Only the three ints have a fixed width; the list length comes from IProtoHelper.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetCarReceivedAck implements ProtoMessage {
    public static final int uri = 740745;
    public int appId;
    /**
     * Empty by default, so an acknowledgement with no ids still has a list to encode.
     */
    public List<Integer> ids = new ArrayList();
    public int seqId;
    public int uid;

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        int uid = this.uid;
        int appId = this.appId;
        int seqId = this.seqId;
        List<Integer> list = this.ids;
        byteBuffer.putInt(uid);
        byteBuffer.putInt(appId);
        byteBuffer.putInt(seqId);
        // The id list is written last, after the three fixed ints, so its length changes no other
        // field's offset.
        IProtoHelper.marshall(byteBuffer, list, Integer.class);
        return byteBuffer;
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PCS_GetCarReceivedAck{");
        builder.append("uid=").append(this.uid);
        builder.append(", appId=").append(this.appId);
        builder.append(", seqId=").append(this.seqId);
        builder.append(", ids=").append(this.ids);
        builder.append('}');
        return builder.toString();
    }

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int size() {
        // The 12 covers uid, appId and seqId at 4 bytes each; a list sized at 8 bytes gives 20.
        return IProtoHelper.calcMarshallSize(this.ids) + 12;
    }

    public int uri() {
        return uri;
    }
}
