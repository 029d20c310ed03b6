/*
 * Message delivered to a receiving user. It carries the sender's sequence, the receiver uid, two
 * receive sequence ids, the session, the send time and a text byte array. seq() always returns 0
 * and setSeq discards its argument, so this type has no ProtoMessage sequence of its own. A null
 * text is only logged while decoding.
 */
package sg.bigo.sdk.message.service.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.log.Log2;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class MessageToUser implements ProtoMessage {

    public static final String TYPE_NAME = "PCS_MessageToUser";
    public static final int URI = 928;

    public int appId;
    public int senderUid;
    public long sendSeqId;
    public int receiverUid;
    public long curRecvSeqId;
    public long lastRecvSeqId;
    public byte msgType; // 消息类型
    public long sessionId;
    public byte chatType;
    public long sendTime;
    public byte serviceType; // 服务类型
    public byte[] text;

    @Override
    public int seq() {
        // Returns 0 on every call, whatever the fields hold.
        return 0;
    }

    @Override
    public void setSeq(int i) {
    }

    @Override
    public int size() {
        // The fixed part is 4 + 4 + 8 + 4 + 8 + 8 + 1 + 8 + 1 + 8 + 1 = 55 bytes, plus
        // ProtoCodec's size of text.
        return 4 + 4 + 8 + 4 + 8 + 8 + 1 + 8 + 1 + 8 + 1 + ProtoCodec.calcMarshallSize(text);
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
        buffer.putInt(receiverUid); // unsigned int -> int
        // lastRecvSeqId goes before curRecvSeqId on the wire, the reverse of their declaration
        // order, and unmarshall reads them in this same order.
        buffer.putLong(lastRecvSeqId);
        buffer.putLong(curRecvSeqId);
        buffer.put(msgType);
        buffer.putLong(sessionId);
        buffer.put(chatType);
        buffer.putLong(sendTime);
        buffer.put(serviceType);
        ProtoCodec.marshall(buffer, text);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            appId = buffer.getInt();
            senderUid = buffer.getInt(); // unsigned int -> int
            sendSeqId = buffer.getLong();
            receiverUid = buffer.getInt(); // unsigned int -> int
            lastRecvSeqId = buffer.getLong();
            curRecvSeqId = buffer.getLong();
            msgType = buffer.get();
            sessionId = buffer.getLong();
            chatType = buffer.get();
            sendTime = buffer.getLong();
            serviceType = buffer.get();
            // text is the last field, so a null result is logged and decoding still finishes
            // without an exception.
            text = ProtoCodec.unMarshallByteArray(buffer);
            if (text == null) {
                Log2.warn("imsdk-message", "PCS_MessageToUser unmarshall text == null.");
            }
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "appid=" + appId + ", senderUid=" + (senderUid & 0xffffffffL) + ", sendSeqId="
                + sendSeqId + ", receiverUid=" + (receiverUid & 0xffffffffL) + ", lastRecvSeqId="
                + lastRecvSeqId + ", curRecvSeqId=" + curRecvSeqId + ", msgType=" + msgType
                + ", sessionId=" + sessionId + ", sendTime=" + sendTime + ", chatType="
                + chatType + ", serviceType=" + serviceType;
    }

}
