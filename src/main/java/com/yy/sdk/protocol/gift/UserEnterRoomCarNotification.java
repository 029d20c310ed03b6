/*
 * Handles a room notification with a sequence id, a 64-bit room id, and two Integer-keyed maps:
 * one of car info and one of user entry info. marshall and unmarshall use the same order. After
 * decoding, each UserEnterInfo gets its uid from its map key.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.module.gift.GarageCarInfoV2;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class UserEnterRoomCarNotification implements ProtoMessage {
    public static final int URI = 745609;
    /**
     * unMarshall fills both maps in place, so each starts as an empty HashMap.
     */
    public Map<Integer, GarageCarInfoV2> mapCarInfo = new HashMap();
    public Map<Integer, UserEnterInfo> mapUserInfo = new HashMap();
    public long roomid;
    public int seqid;

    public int seq() {
        return this.seqid;
    }

    public void setSeq(int seq) {
        this.seqid = seq;
    }

    public int size() {
        // 12 is seqid (4) plus roomid (8), to which the encoded sizes of both maps are added.
        return (IProtoHelper.calcMarshallSize(this.mapCarInfo) + 12) + IProtoHelper.calcMarshallSize(this.mapUserInfo);
    }

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        // seqid goes first on the wire, ahead of the long roomid; the decode below reads them in
        // the same order.
        byteBuffer.putInt(this.seqid);
        byteBuffer.putLong(this.roomid);
        IProtoHelper.marshall(byteBuffer, this.mapCarInfo, GarageCarInfoV2.class);
        IProtoHelper.marshall(byteBuffer, this.mapUserInfo, UserEnterInfo.class);
        return byteBuffer;
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        this.seqid = byteBuffer.getInt();
        this.roomid = byteBuffer.getLong();
        IProtoHelper.unMarshall(byteBuffer, this.mapCarInfo, Integer.class, GarageCarInfoV2.class);
        IProtoHelper.unMarshall(byteBuffer, this.mapUserInfo, Integer.class, UserEnterInfo.class);
        // The uid is only sent as the map key, so copy it into each entry.
        Set<Integer> keySet = this.mapUserInfo.keySet();
        if (keySet != null) {
            for (Integer key : keySet) {
                // For example, an entry stored under key 1001 gets uid 1001, and equals and
                // hashCode on that UserEnterInfo then use this value.
                this.mapUserInfo.get(key).uid = key.intValue();
            }
        }
    }

    public String toString() {
        return "UserEnterRoomCarNotification{roomid=" + this.roomid + ", mapCarInfo=" + this.mapCarInfo + ", mapUserInfo=" + this.mapUserInfo + '}';
    }

    public int uri() {
        return URI;
    }
}
