/*
 * Notification carrying a seqId, a roomId and one flag byte, 13 bytes in all (4 + 8 + 1), written
 * and read in that order. unmarshall logs the incoming buffer at error level before decoding, then
 * maps a buffer underflow to InvalidProtocolData.
 */
package sg.bigo.hello.room.impl.controllers.attr.messages;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.log.Logger;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class RoomFlagChangeNotify implements ProtoMessage {
    public static final int URI = 182153;
    public byte roomFlag;
    public int seqId;
    public long roomId = 0;

    @Override // sg.bigo.svcapi.ProtoMessage
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putLong(this.roomId);
        out.put(this.roomFlag);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // The buffer is logged before any read, so the log entry appears even when the
            // decoding that follows fails.
            Logger.error("##mark", "isNull:" + (in == null) + ", ByteBuffer:" + in);
            this.seqId = in.getInt();
            this.roomId = in.getLong();
            this.roomFlag = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int seq() {
        return this.seqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public final String toString() {
        // roomFlag is a signed byte, so a wire byte of 255 prints here as -1.
        return "PCS_RoomFlagChangeNotify{seqId=" + this.seqId + ", roomId=" + this.roomId + ", roomFlag=" + ((int) this.roomFlag) + '}';
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int size() {
        return 13;
    }

    @Override
    public final int uri() {
        return URI;
    }
}
