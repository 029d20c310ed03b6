/*
 * Encodes a request to set a group topic: marshall writes an 8-byte sequence id and then the topic
 * through ProtoCodec, matching size's 8 plus the string's size. unmarshall reads nothing.
 */
package sg.bigo.hello.room.impl.controllers.attr.messages;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class UpdateGroupTopic implements ProtoMessage {

    /**
     * Kept as a long and written as 8 bytes. setSeq sign-extends, so setSeq(-1) stores -1L, and
     * seq() gives back the low 32 bits.
     */
    public long seqId;
    public String topic;

    public static final int URI = 0x003E84;

    @Override
    public int size() {
        return 8 + ProtoCodec.calcMarshallSize(topic);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(seqId);
        ProtoCodec.marshall(out,topic);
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
        return (int)seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public String toString() {
        return "PUpdateGroupTopic seqId:" + (seqId&0xffffffffL)+ ", topic" + topic ;
    }
}
