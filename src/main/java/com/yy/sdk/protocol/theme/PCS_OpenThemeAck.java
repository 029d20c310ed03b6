/*
 * A reply to opening a theme: a long sequence id, an int result code and a message string, then
 * themeId, roomId and the open flag. Encoding and decoding use that order, and decoding does not
 * catch buffer underflow.
 */
package com.yy.sdk.protocol.theme;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_OpenThemeAck implements ProtoMessage {
    public static final int uri = 6028;
    public String message = "";
    public long seqId = 0L;
    public int resCode = -1;
    /**
     * open and resCode both start at -1, and an instance that was never decoded keeps that value.
     */
    public int open = -1;
    public int themeId = 0;
    public long roomId = 0L;

    public int size() {
        // 12 = seqId + resCode. Then 4 for themeId, 8 for roomId and 4 for open, matching the
        // writes after the message.
        return (((((12 + IProtoHelper.calcMarshallSize(this.message)) + 4) + 8) + 4));
    }

    public ByteBuffer marshall(ByteBuffer output) {
        output.putLong(this.seqId);
        output.putInt(this.resCode);
        IProtoHelper.marshall(output, this.message);
        output.putInt(this.themeId);
        output.putLong(this.roomId);
        output.putInt(this.open);
        return (output);
    }

    public String toString() {
        return ("PCS_OpenThemeAck seqId=" + this.seqId + ", themeId=" + this.themeId + ", roomId=" + this.roomId + ", open=" + this.open);
    }

    public void unmarshall(ByteBuffer input) throws InvalidProtocolData {
        this.seqId = input.getLong();
        this.resCode = input.getInt();
        this.message = IProtoHelper.unMarshallShortString(input);
        this.themeId = input.getInt();
        this.roomId = input.getLong();
        this.open = input.getInt();
    }

    public int seq() {
        return ((int) this.seqId);
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int uri() {
        return (6028);
    }
}
