/*
 * Decodes the reply to a group-extension update: unmarshall reads an 8-byte group id, a 4-byte
 * sequence id and a 4-byte result code, which are the 16 bytes that size reports. marshall writes
 * nothing and returns null.
 */
package sg.bigo.hello.room.impl.controllers.attr.messages;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class UpdateGroupExtensionRes implements ProtoMessage {
    public int seqId;
    public long gid;
    public int resCode;

    public static final int URI = 0x080583;

    @Override
    public int size() {
        return 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return null;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // The wire order puts gid before seqId, which is not the order the fields are declared in.
        gid = in.getLong();
        seqId =  in.getInt();
        resCode = in.getInt();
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
        return "PUpdateGroupExtensionRes gid:" + gid + ", seqId:"+ (seqId&0xffffffffL)+", resCode" + resCode;
    }
}
