/*
 * Request to enter a room. marshall writes uid, seqId, room_id, passwd, srcFlag, deviceId and
 * from, while unmarshall reads nothing. The wire order interleaves ints and strings differently
 * from the field declarations. size counts 24 fixed bytes plus both strings.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_HelloLoginRoomReq implements ProtoMessage {
    public static final int URI = 2953;

    public int uid;
    public int seqId;
    public int srcFlag = 0;
    public long room_id;

    public String passwd;      //门票口令
    public String deviceId;       //设备ID

    public int from;

    @Override public int seq() {
        return seqId;
    }

    @Override public void setSeq(int seq) {
        seqId = seq;
    }

    @Override public int size() {
        // uid 4 + seqId 4 + room_id 8 + srcFlag 4 + from 4 = 24 bytes.
        int size = 4 + 4 + 8 + 4 + 4;
        size += IProtoHelper.calcMarshallSize(passwd);
        size += IProtoHelper.calcMarshallSize(deviceId);
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);

        out.putLong(room_id);

        // passwd sits between room_id and srcFlag, and the byte layout depends on that exact
        // position.
        IProtoHelper.marshall(out, passwd);

        out.putInt(srcFlag);
        IProtoHelper.marshall(out, deviceId);
        out.putInt(from);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // do nothing
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public String toString() {
        // uid prints as unsigned, and passwd is left out of this text.
        return "uid:" + (uid & 0xFFFFFFFFL) + ", " +
                "seqId:" + seqId + ", " +
                "roomId:" + room_id + ", " +
                "srcFlag:" + srcFlag + ", " +
                "deviceId:" + deviceId + ", " +
                "from:" + from;
    }
}
