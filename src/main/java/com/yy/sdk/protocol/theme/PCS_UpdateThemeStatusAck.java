/*
 * Carries the server's answer to a theme status update: a result code, a message, and the theme,
 * user and room it concerns. On the wire the order is seqId, resCode, message, uid, themeId,
 * roomId, and size, marshall and unmarshall must all keep that order.
 */
package com.yy.sdk.protocol.theme;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_UpdateThemeStatusAck implements ProtoMessage {
    public static final int uri = 7308;
    public int resCode = -1;
    public long roomId = 0;
    public long seqId = 0;
    public int themeId = 0;
    public String message = "";
    public int uid = 0;

    @Override
    public int size() {
        // 12 is seqId (8) plus resCode (4), the two 4s are uid and themeId, and the 8 is roomId,
        // so the total is 28 fixed bytes plus the encoded message, matching what marshall writes.
        return 12 + 4 + 4 + IProtoHelper.calcMarshallSize(message) + 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putLong(seqId);
        buffer.putInt(resCode);
        IProtoHelper.marshall(buffer, message);
        buffer.putInt(uid);
        buffer.putInt(themeId);
        buffer.putLong(roomId);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        seqId = buffer.getLong();
        resCode = buffer.getInt();
        message = IProtoHelper.unMarshallShortString(buffer);
        uid = buffer.getInt();
        themeId = buffer.getInt();
        roomId = buffer.getLong();
    }

    @Override
    public String toString() {
        return "PCS_UpdateThemeStatusAck seqId=" + seqId + ", themeId=" + themeId + ", uid=" + uid + ", roomId=" + roomId;
    }

    @Override
    public int seq() {
        // The cast keeps only the low 32 bits of seqId; setSeq sign-extends an int back, so a
        // value set through setSeq round-trips, e.g. -1 stays -1.
        return (int) seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int uri() {
        return uri;
    }
}
