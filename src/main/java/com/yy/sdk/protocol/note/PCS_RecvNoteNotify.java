/*
 * Decodes an incoming note notification: a sequence id, a sender int, a long room id and a string
 * read in short-string form. It is receive-only: size() and marshall() throw
 * UnsupportedOperationException, so it must not reach code that serializes messages.
 */
package com.yy.sdk.protocol.note;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_RecvNoteNotify implements ProtoMessage {

    public static final int URI = 0x00029889;

    public int seqId;

    public int sender;

    public long room_id;

    public String content;

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        // A fixed 4 + 4 + 8 = 16 bytes come before the string; a truncated buffer raises
        // BufferUnderflowException, which is not caught here.
        this.seqId = buffer.getInt();
        this.sender = buffer.getInt();
        this.room_id = buffer.getLong();
        this.content = IProtoHelper.unMarshallShortString(buffer);
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("PCS_RecvNoteNotify{");
        sb.append(", seqId=").append(seqId);
        sb.append(", sender=").append(sender);
        sb.append(", room_id=").append(room_id);
        sb.append(", content=").append(content);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int uri() {
        return URI;
    }
}
