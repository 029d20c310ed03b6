/*
 * Carries the reply to a group-topic update and can be both encoded and decoded. The wire order is
 * an 8-byte sequence id, a 4-byte result code, the message string, the checked topic string and a
 * 4-byte legality flag. marshall and unmarshall keep that same order, and size counts every part
 * of it.
 */
package sg.bigo.hello.room.impl.controllers.attr.messages;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class UpdateGroupTopicRes implements ProtoMessage {

    /**
     * Written as 8 bytes like the request's seqId; seq() truncates it to its low 32 bits, and
     * toString prints those bits as unsigned.
     */
    public long seqId;
    public String checkTopic;
    public int resCode;
    public String message;
    public int isLegal;

    public static final int URI = 0x003F84;

    @Override
    public int size() {
        // 12 covers seqId (8) and resCode (4); the trailing 4 is isLegal, which is written after
        // both strings.
        return 12 + ProtoCodec.calcMarshallSize(message) + ProtoCodec.calcMarshallSize(checkTopic) + 4 ;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(seqId);
        out.putInt(resCode);
        ProtoCodec.marshall(out,message);
        ProtoCodec.marshall(out,checkTopic);
        out.putInt(isLegal);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        seqId = in.getLong();
        resCode = in.getInt();
        message = ProtoCodec.readString(in);
        checkTopic = ProtoCodec.readString(in);
        isLegal = in.getInt();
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
        return "PUpdateGroupTopicRes seqId:" + (seqId&0xffffffffL)+
                ", checkTopic" + checkTopic +
                ", resCode" + resCode+
                ", message" + message +
                ", isLagal" + isLegal;
    }
}
