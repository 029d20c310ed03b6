/*
 * Holds the fixed layout of one chat message inside a fetched batch, and marshall and unmarshall
 * walk the fields in the same order.
 */
package sg.bigo.sdk.message.service.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public class ChatMessage implements Marshallable {
    public static final String MESSAGE_TYPE = "Message";

    public int fromUid;
    public long fromSeq;
    public long sendTime;
    public byte chatType;
    public long sessionId;
    public long toSeq;
    public byte msgType;
    public byte[] content;

    @Override
    public int size() {
        // There are 38 fixed bytes (4 + 8 + 8 + 1 + 8 + 8 + 1), plus ProtoCodec's count for
        // content, which has to match what ProtoCodec.marshall writes.
        return 4 + 8 + 8 + 1 + 8 + 8 + 1 + ProtoCodec.calcMarshallSize(content);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(fromUid);
        buffer.putLong(fromSeq);
        buffer.putLong(sendTime);
        buffer.put(chatType);
        buffer.putLong(sessionId);
        buffer.putLong(toSeq);
        buffer.put(msgType);
        ProtoCodec.marshall(buffer, content);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        // Reads must follow marshall's order exactly. Running out of bytes is turned into
        // InvalidProtocolData, so callers deal with a single checked exception.
        try {
            fromUid = buffer.getInt();
            fromSeq = buffer.getLong();
            sendTime = buffer.getLong();
            chatType = buffer.get();
            sessionId = buffer.getLong();
            toSeq = buffer.getLong();
            msgType = buffer.get();
            content = ProtoCodec.unMarshallByteArray(buffer);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // fromUid is masked so it prints as unsigned; for example, -2 prints as 4294967294.
        return "fromUid=" + (fromUid & 0xffffffffL) + ", fromSeq=" + fromSeq +  ", sendTime=" + sendTime
                + ", chatType=" + chatType + ", sessionId=" + sessionId + ", toSeq=" + toSeq
                + ", msgType=" + msgType;
    }

    /**
     * Gives only the fields that identify the session and position, and leaves out the sender and
     * the content.
     */
    public final String toSessionString() {
        return "chatType=" + chatType + ", sessionId=" + sessionId + ", toSeq=" + toSeq;
    }
}
