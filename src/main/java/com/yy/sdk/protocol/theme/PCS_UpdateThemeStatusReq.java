/*
 * Builds the request to change a theme's status in a room, and can parse the same layout back. The
 * wire order is mSeqId, uid, themeId, roomId, themeStatus, so uid comes before themeId even though
 * toString lists them the other way round.
 */
package com.yy.sdk.protocol.theme;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_UpdateThemeStatusReq implements ProtoMessage {
    public static final int uri = 7052;

    public long mSeqId = 0;

    public int themeId = 0;
    public int uid = 0;
    public long roomId = 0;
    public String themeStatus = "";

    @Override
    public int size() {
        // There are 24 fixed bytes: mSeqId (8), uid and themeId (4 each) and roomId (8), plus the
        // encoded themeStatus.
        return 8 + 4 + 8 + 4 + IProtoHelper.calcMarshallSize(themeStatus);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putLong(mSeqId);
        buffer.putInt(uid);
        buffer.putInt(themeId);
        buffer.putLong(roomId);
        IProtoHelper.marshall(buffer, themeStatus);
        return buffer;
    }

    @Override
    public String toString(){
        return "PCS_UpdateThemeStatusReq seqId=" + mSeqId + ", themeId=" + themeId + ", uid=" + uid + ", roomId=" + roomId + ", themeStatus=" + themeStatus;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            mSeqId = buffer.getLong();
            // uid is read before themeId to mirror marshall, and since both are ints, swapping the
            // two reads would silently exchange their values.
            uid = buffer.getInt();
            themeId = buffer.getInt();
            roomId = buffer.getLong();
            themeStatus = IProtoHelper.unMarshallShortString(buffer);
        } catch (BufferUnderflowException e){
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int seq() {
        return (int) mSeqId;
    }

    @Override
    public void setSeq(int seq) {
        // The int is sign-extended into the long, so seq() returns exactly the value set here.
        mSeqId = seq;
    }

    @Override
    public int uri() {
        return uri;
    }

}
