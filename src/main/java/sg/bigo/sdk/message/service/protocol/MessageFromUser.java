/*
 * Message sent by a user, with sender, session, retry count, three type bytes and an opaque
 * content array, followed by one addition byte. Its ProtoMessage sequence comes from the 64-bit
 * sendSeqId. A null content is only logged while decoding, and the trailing addition byte is still
 * read.
 */
package sg.bigo.sdk.message.service.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.log.Log2;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class MessageFromUser implements ProtoMessage {

    public static final String TYPE_NAME = "PCS_MessageFromUser";
    public static final int URI = 416;

    public int appId;
    public int senderUid;
    public long sendSeqId;
    public long sessionId;
    public short retryTimes;
    public byte chatType;
    public byte msgType; // 消息类型
    public byte serviceType; // 服务类型
    public byte[] content;

    public byte addition;

    @Override
    public int seq() {
        // Returns the low 32 bits of sendSeqId; for example, 0x100000005 gives 5.
        return (int) (sendSeqId & 0xffffffffL);
    }

    @Override
    public void setSeq(int i) {
        // The int is sign-extended into the long. For example, setSeq(-1) stores -1, and seq()
        // then returns -1 again, so the int round-trips.
        sendSeqId = i;
    }

    @Override
    public int size() {
        // 4 + 4 + 8 + 8 + 2 + 1 + 1 + 1 comes to 29 fixed bytes, plus 1 for addition, which gives
        // 30, plus the encoded content.
        return 30 + ProtoCodec.calcMarshallSize(content);
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(appId);
        buffer.putInt(senderUid); // unsigned int -> int
        buffer.putLong(sendSeqId);
        buffer.putLong(sessionId);
        buffer.putShort(retryTimes);
        buffer.put(chatType);
        buffer.put(msgType);
        buffer.put(serviceType);
        ProtoCodec.marshall(buffer, content);
        // addition comes after the variable-length content, so a reader has to consume the content
        // before it can reach this byte.
        buffer.put(addition);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            appId = buffer.getInt();
            senderUid = buffer.getInt(); // unsigned int -> int
            sendSeqId = buffer.getLong();
            sessionId = buffer.getLong();
            retryTimes = buffer.getShort();
            chatType = buffer.get();
            msgType = buffer.get();
            serviceType = buffer.get();
            content = ProtoCodec.unMarshallByteArray(buffer);
            // A null content does not stop decoding, and the addition byte is still read after it.
            if (content == null) {
                Log2.warn("imsdk-message", "PCS_MessageFromUser unmarshall content == null.");
            }
            addition = buffer.get();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "appId=" + appId + ", senderUid=" + (senderUid & 0xffffffffL) + ", sendSeqId="
                + sendSeqId + ", sessionId=" + sessionId + ", retryTimes=" + retryTimes
                + ", chatType=" + chatType + ", msgType=" + msgType
                + ", serviceType=" + serviceType + ", addition=" + addition;
    }

}
