/*
 * Reply decoded from a buffer in a fixed order: gid, seqId and resCode, then a length-coded
 * extension string read through ProtoCodec. A short buffer has its stack trace printed and is then
 * rethrown as InvalidProtocolData, so the receive path sees one checked exception type. seq
 * returns the decoded seqId.
 */
package sg.bigo.hello.room.impl.controllers.attr.messages;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class GetGroupExtensionRes implements ProtoMessage {
    public static final int URI = 526211;
    public String extension;
    public long gid;
    public int resCode;
    public int seqId;

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int size() {
        // The 16 covers the fixed fields: 8 bytes for gid plus 4 each for seqId and resCode.
        // ProtoCodec adds the encoded length of the extension string.
        return ProtoCodec.calcMarshallSize(this.extension) + 16;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final ByteBuffer marshall(ByteBuffer out) {
        return null;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Fields are read in wire order. Swapping any two reads would shift every field after
        // them, and the string length would be read from the wrong bytes.
        try {
            this.gid = in.getLong();
            this.seqId = in.getInt();
            this.resCode = in.getInt();
            this.extension = ProtoCodec.readString(in);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public final String toString() {
        return "PGetGroupExtensionRes gid:" + this.gid + ", seqId:" + (this.seqId & 4294967295L) + ", resCode:" + this.resCode + ", extension:" + this.extension;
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
    public final int uri() {
        return URI;
    }
}
