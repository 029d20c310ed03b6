/*
 * Reply whose body is a long sequence id, an int result code and a list of RequireCallMsg entries,
 * with no app or user id. marshall and unmarshall follow that order. size adds the list's
 * helper-computed length to the 12 fixed bytes.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.module.gift.RequireCallMsg;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetRequireCallMsgAck implements ProtoMessage {
    public static final int uri = 9860;
    public int mResCode = 0;
    public List<RequireCallMsg> mRequireCallMsgs = new ArrayList();
    public long mSeqId = 0;

    @Override
    public int size() {
        // 12 = 8 for the long sequence id + 4 for the result code.
        return IProtoHelper.calcMarshallSize(this.mRequireCallMsgs) + 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(this.mSeqId);
        out.putInt(this.mResCode);
        IProtoHelper.marshall(out, this.mRequireCallMsgs, RequireCallMsg.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mSeqId = in.getLong();
            this.mResCode = in.getInt();
            // Cleared before decoding so the list holds only this buffer's entries, not those from
            // an earlier decode.
            this.mRequireCallMsgs.clear();
            IProtoHelper.unMarshall(in, this.mRequireCallMsgs, RequireCallMsg.class);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return uri;
    }

    @Override
    public int seq() {
        return (int) this.mSeqId;
    }

    @Override
    public void setSeq(int seq) {
        this.mSeqId = seq;
    }
}
