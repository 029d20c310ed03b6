/*
 * Acknowledgement for a delivered message that echoes the sender and receiver, the sequence ids
 * and the session, and adds the receive time. It has a fixed layout with no optional fields and no
 * ProtoMessage sequence of its own.
 */
package sg.bigo.sdk.message.service.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class MessageToUserAck implements ProtoMessage {

    public static final String TYPE_NAME = "PCS_MessageToUserAck";
    public static final int URI = 1184;

    public int appId;
    public int senderUid; // 消息的发送方
    public long sendSeqId;
    public int receiverUid;
    public long recvSeqId;
    public long sessionId;
    public byte chatType;
    public byte serviceType; // 服务类型
    public long recvTs;

    @Override
    public int seq() {
        // Returns 0 on every call, and setSeq below ignores its argument.
        return 0;
    }

    @Override
    public void setSeq(int i) {
    }

    @Override
    public int size() {
        // No field has a variable length, so the size is the same for every instance.
        return 4 + 4 + 8 + 4 + 8 + 8 + 1 + 1 + 8; //46
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(appId);
        buffer.putInt(senderUid);
        buffer.putLong(sendSeqId);
        buffer.putInt(receiverUid);
        buffer.putLong(recvSeqId);
        buffer.putLong(sessionId);
        buffer.put(chatType);
        // recvTs is written before serviceType even though it is declared after it, and unmarshall
        // reads them in this same order.
        buffer.putLong(recvTs);
        buffer.put(serviceType);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            appId = buffer.getInt();
            senderUid = buffer.getInt();
            sendSeqId = buffer.getLong();
            receiverUid = buffer.getInt();
            recvSeqId = buffer.getLong();
            sessionId = buffer.getLong();
            chatType = buffer.get();
            recvTs = buffer.getLong();
            serviceType = buffer.get();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "appid=" + appId + ", senderUid=" + (senderUid & 0xffffffffL) + ", sendSeqId="
                + sendSeqId + ", receiverUid=" + (receiverUid & 0xffffffffL) + ", recvSeqId="
                + recvSeqId + ", sessionId=" + sessionId + ", chatType=" + chatType
                + ", serviceType=" + serviceType + ", recvTs=" + recvTs;
    }

}
