/*
 * Builds the face packet request. marshall writes fromUid, appId, seqId and giftTypeId as ints,
 * then the 8-byte room id, then the list of target uids, and size() counts the same bytes. The
 * order starts with fromUid, not appId. unmarshall reads nothing, so this type is only sent.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SendFacePacketReq implements ProtoMessage {
    public static final int uri = 0x000B3589;

    public int appId;
    public int seqId;
    public int fromUid;
    public int giftTypeId;
    public long roomId;
    public List<Integer> toUids = new ArrayList<>();

    @Override
    public int size() {
        // 24 = four 4-byte ints + the 8-byte roomId; IProtoHelper adds the marshalled size of the
        // toUids list.
        return 24 + IProtoHelper.calcMarshallSize(toUids);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(fromUid);
        out.putInt(appId);
        out.putInt(seqId);
        out.putInt(giftTypeId);
        out.putLong(roomId);
        // Integer.class is passed as the element type for writing toUids.
        IProtoHelper.marshall(out, toUids, Integer.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    }

    @Override
    public String toString() {
        return "PCS_SendFacePacketReq{" +
                "appId=" + appId +
                ", seqId=" + seqId +
                ", fromUid=" + fromUid +
                ", giftTypeId=" + giftTypeId +
                ", roomId=" + roomId +
                ", toUids=" + toUids +
                '}';
    }

    @Override
    public int uri() {
        return uri;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }
}
