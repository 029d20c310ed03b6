/*
 * A notification carrying a long sequence id, a themeId, a roomId, an int open flag and a
 * themeStatus string. size(), marshall() and unmarshall() agree on that order, and decoding wraps
 * buffer underflow in InvalidProtocolData.
 */
package com.yy.sdk.protocol.theme;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_OpenThemeNotify implements ProtoMessage {
    public static final int uri = 6284;
    public long mSeqId = 0L;
    public int themeId = 0;
    public long roomId = 0L;
    /**
     * Defaults to 0 here, whereas the open request and its ack start it at -1.
     */
    public int open = 0;
    public String themeStatus = "";

    public int size() {
        // 24 = mSeqId (8) + themeId (4) + roomId (8) + open (4); only the trailing status string
        // varies in size.
        return ((24 + IProtoHelper.calcMarshallSize(this.themeStatus)));
    }

    public ByteBuffer marshall(ByteBuffer output) {
        output.putLong(this.mSeqId);
        output.putInt(this.themeId);
        output.putLong(this.roomId);
        output.putInt(this.open);
        IProtoHelper.marshall(output, this.themeStatus);
        return (output);
    }

    public void unmarshall(ByteBuffer input) throws InvalidProtocolData {
        try {
            this.mSeqId = input.getLong();
            this.themeId = input.getInt();
            this.roomId = input.getLong();
            this.open = input.getInt();
            this.themeStatus = IProtoHelper.unMarshallShortString(input);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw (new InvalidProtocolData(e));
        }
    }

    public int seq() {
        return ((int) this.mSeqId);
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    public int uri() {
        return (6284);
    }
}
