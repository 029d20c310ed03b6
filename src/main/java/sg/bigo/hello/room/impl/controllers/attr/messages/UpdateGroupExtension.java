/*
 * Encodes a request to set a group's extension string. marshall writes the 8-byte group id, then
 * the 4-byte sequence id, then the string through ProtoCodec. size counts the same bytes, so the
 * two must change together. unmarshall reads nothing.
 */
package sg.bigo.hello.room.impl.controllers.attr.messages;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class UpdateGroupExtension implements ProtoMessage {
    public int seqId;
    public long gid;
    public String extension;

    public static final int URI = 0x080483;

    @Override
    public int size() {
        return 8 + 4 + ProtoCodec.calcMarshallSize(extension);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(gid);
        out.putInt(seqId);
        ProtoCodec.marshall(out,extension);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {

    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    public String toString(){
        // seqId is masked to print as unsigned, so -1 prints as 4294967295.
        return "PUpdateGroupExtension gid:" + gid + ", seqId:"+ (seqId&0xffffffffL)+", extension" + extension;
    }
}
