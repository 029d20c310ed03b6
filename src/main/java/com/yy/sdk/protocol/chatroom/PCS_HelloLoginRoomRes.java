/*
 * Decodes the reply to a room login. Only uid, seqId and opRes are always read; every later field
 * is read only while bytes remain. The read order is ownerInRoom, room_id, highQuality, roomFlag,
 * token, ownerUid, which is not the declaration order. marshall writes nothing and returns null,
 * so this type is only decoded here.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_HelloLoginRoomRes implements ProtoMessage {
    public static final int URI = 3209;
    public int uid;
    public int seqId;
    public byte opRes;
    public byte ownerInRoom = 1; //房主是否在房间

    public byte[] token;
    public int ownerUid;

    public long room_id;
    public byte roomFlag;//房间标志

    public byte highQuality;//是否高清

    @Override public int seq() {
        return seqId;
    }

    @Override public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public int size() {
        // The sum of every fixed field at full length is 4+4+1+1+8+1+1+4 = 24, plus the token's
        // encoded size.
        int size = 4 + 4 + 1 + 1 + 8 + 1 + 1 + 4;
        return size + IProtoHelper.calcMarshallSize(token);
    }

    @Override public ByteBuffer marshall(ByteBuffer out) {
        return null;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        uid = in.getInt();
        seqId = in.getInt();
        opRes = in.get();
        // 后续字段可能缺省，按剩余长度依次读取
        ownerInRoom = in.remaining() > 0 ? in.get() : 1;
        // Each check only tests that at least one byte remains. So 3 bytes left before room_id
        // throw BufferUnderflowException, which this method does not catch.
        if (in.remaining() > 0) {
            room_id = in.getLong();
        }

        highQuality = in.remaining() > 0 ? in.get() : 1;

        if (in.remaining() > 0) {
            roomFlag = in.get();
        }

        if (in.remaining() > 0) {
            token = IProtoHelper.unMarshallByteArray(in);
        }

        if (in.remaining() > 0) {
            ownerUid = in.getInt();
        }
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public String toString() {
        // token shows only its length, 0 when null. uid and ownerUid print as unsigned.
        return "uid:" + (uid & 0xFFFFFFFFL) + ", " +
                "seqId:" + seqId + ", " +
                "opRes:" + opRes + ", " +
                "ownerInRoom:" + ownerInRoom + ", " +
                "highQuality:" + highQuality + ", " +
                "room_id:" + room_id + ", " +
                "roomFlag:" + roomFlag + ", " +
                "token.length:" + (token != null? token.length : 0) + ", " +
                "ownerUid:" + (ownerUid & 0xFFFFFFFFL);
    }
}
