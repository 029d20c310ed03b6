/*
 * Request carrying a collection of user ids, followed by an app id and a sequence id. setUids
 * turns a plain int array into that collection, and marshall writes it first, so its variable
 * length comes before the two fixed ints.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetCarReqV2 implements ProtoMessage {
    public static final int uri = 742793;
    public int appId;
    public int seqId;
    /**
     * Not initialised: it stays null until setUids receives a non-null array or the field is
     * assigned directly.
     */
    public Collection<Integer> uids;

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        Collection<Integer> collection = this.uids;
        int appId = this.appId;
        int seqId = this.seqId;
        IProtoHelper.marshall(byteBuffer, collection, Integer.class);
        byteBuffer.putInt(appId);
        byteBuffer.putInt(seqId);
        return byteBuffer;
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PCS_GetCarReqV2{");
        builder.append("uids=").append(this.uids);
        builder.append(", appId=").append(this.appId);
        builder.append(", seqId=").append(this.seqId);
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
        // Two 4-byte ints after the encoded collection; a collection sized at 16 bytes gives 24.
        return (IProtoHelper.calcMarshallSize(this.uids) + 4) + 4;
    }

    public int uri() {
        return uri;
    }

    public void setUids(int[] values) {
        // A null array leaves the current uids unchanged, including any earlier collection.
        if (values != null) {
            // A fresh list replaces any earlier one, so repeated calls do not accumulate;
            // duplicate values in the array are kept.
            this.uids = new ArrayList();
            for (int value : values) {
                this.uids.add(Integer.valueOf(value));
            }
        }
    }
}
