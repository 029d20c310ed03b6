/*
 * A status reply for a theme in a room. It holds a long sequence id, an int result code and a
 * message string, followed by uid, themeId, roomId and a themeStatus string. marshall() and
 * unmarshall() use the same order, and size() adds up the same parts. toString() leaves out
 * resCode and message.
 */
package com.yy.sdk.protocol.theme;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetThemeStatusAck implements ProtoMessage {
    public static final int uri = 8076;
    public String message = "";
    public long seqId = 0L;
    /**
     * Stays -1 until a reply is decoded.
     */
    public int resCode = -1;
    public int themeId = 0;
    public String themeStatus = "";
    public int uid = 0;
    public long roomId = 0L;

    public int size() {
        // 12 = seqId (8) + resCode (4). After the message come uid (4), themeId (4) and roomId
        // (8), then the status string.
        return (((((12 + IProtoHelper.calcMarshallSize(this.message)) + 4) + 4) + 8) + IProtoHelper.calcMarshallSize(this.themeStatus));
    }

    public ByteBuffer marshall(ByteBuffer output) {
        output.putLong(this.seqId);
        output.putInt(this.resCode);
        IProtoHelper.marshall(output, this.message);
        output.putInt(this.uid);
        output.putInt(this.themeId);
        output.putLong(this.roomId);
        IProtoHelper.marshall(output, this.themeStatus);
        return (output);
    }

    public String toString() {
        return ("PCS_GetThemeStatusAck seqId=" + this.seqId + ", themeId=" + this.themeId + ", uid=" + this.uid + ", roomId=" + this.roomId + ", themeStatus=" + this.themeStatus);
    }

    public void unmarshall(ByteBuffer input) throws InvalidProtocolData {
        // There is no try block here, so a short buffer throws BufferUnderflowException directly.
        this.seqId = input.getLong();
        this.resCode = input.getInt();
        this.message = IProtoHelper.unMarshallShortString(input);
        this.uid = input.getInt();
        this.themeId = input.getInt();
        this.roomId = input.getLong();
        this.themeStatus = IProtoHelper.unMarshallShortString(input);
    }

    public int seq() {
        return ((int) this.seqId);
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int uri() {
        return (8076);
    }
}
