/*
 * A fixed 24-byte request to set a theme's open flag for a room: a long sequence id, an int
 * themeId, a long roomId and an int open, written and read in that order.
 */
package com.yy.sdk.protocol.theme;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_OpenThemeReq implements ProtoMessage {
    public static final int uri = 5772;
    public long mSeqId = 0L;
    public int themeId = 0;
    public long roomId = 0L;
    /**
     * Defaults to -1 and is sent as given; the class places no range on it.
     */
    public int open = -1;

    public int size() {
        // 24 = 8 + 4 + 8 + 4, the same layout as the notify message without its status string.
        return (24);
    }

    public ByteBuffer marshall(ByteBuffer output) {
        output.putLong(this.mSeqId);
        output.putInt(this.themeId);
        output.putLong(this.roomId);
        output.putInt(this.open);
        return (output);
    }

    public void unmarshall(ByteBuffer input) throws InvalidProtocolData {
        try {
            this.mSeqId = input.getLong();
            this.themeId = input.getInt();
            this.roomId = input.getLong();
            this.open = input.getInt();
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
        return (5772);
    }
}
