/*
 * A note request whose layout is both encoded and decoded: an int seqId, a long room_id, the
 * content string, then a list of Integer ids. marshall(), unmarshall() and size() describe the
 * same layout and must change together. size() adds the helper-reported sizes of content and
 * userIds to the fixed header.
 */
package com.yy.sdk.protocol.note;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SendNoteReq implements ProtoMessage {

    public static final int URI = 0x00029689;

    public int seqId;

    public long room_id;

    public String content;

    /**
     * marshall() does not allocate this list and unmarshall() allocates it only when null; both pass
     * the current reference to IProtoHelper.
     */
    public List<Integer> userIds;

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
        // 8 is room_id as a long and 4 is seqId as an int, giving a 12-byte fixed part before the
        // two helper-sized fields.
        return 8 + 4 + IProtoHelper.calcMarshallSize(content) + IProtoHelper.calcMarshallSize(userIds);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(seqId);
        buffer.putLong(room_id);
        IProtoHelper.marshall(buffer, content);
        // Integer.class tells IProtoHelper the element type to write for each list entry.
        IProtoHelper.marshall(buffer, userIds, Integer.class);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        this.seqId = buffer.getInt();
        this.room_id = buffer.getLong();
        this.content = IProtoHelper.unMarshallShortString(buffer);
        if (userIds == null) {
            userIds = new ArrayList<Integer>();
        }
        // Passing Integer.class lets the helper build each decoded element as an Integer.
        IProtoHelper.unMarshall(buffer, userIds, Integer.class);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("PCS_SendNoteReq ");
        sb.append("seqId=").append(this.seqId);
        sb.append(",room_id=").append(this.room_id);
        sb.append(" ,content=").append(this.content);
        sb.append(",userIds=").append(userIds);
        return sb.toString();
    }

    @Override
    public int uri() {
        return URI;
    }
}
