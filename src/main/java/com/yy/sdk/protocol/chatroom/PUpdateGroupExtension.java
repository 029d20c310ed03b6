/*
 * An outbound message that writes an 8-byte group id, then the sequence id, then a string encoded
 * by IProtoHelper. size is 12 bytes plus whatever IProtoHelper reports for that string, so the two
 * stay consistent only while both use the same helper.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PUpdateGroupExtension implements ProtoMessage {
    public static final int uri = 525443;
    public String extension;
    public long gid;
    public int seqId;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // The 12 bytes are 8 for gid and 4 for seqId. The string's encoded length comes from
        // IProtoHelper.calcMarshallSize.
        return IProtoHelper.calcMarshallSize(this.extension) + 12;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        return uri;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int seq() {
        return this.seqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer out) {
        // gid is written before seqId, the reverse of the chat-room messages above that begin with
        // the sequence id.
        out.putLong(this.gid);
        out.putInt(this.seqId);
        IProtoHelper.marshall(out, this.extension);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    }

    @Override
    public String toString() {
        // The 32-bit mask shows seqId as unsigned, so -2 prints as 4294967294.
        return "PUpdateGroupExtension gid:" + this.gid + ", seqId:" + (((long) this.seqId) & 4294967295L) + ", extension" + this.extension;
    }
}
