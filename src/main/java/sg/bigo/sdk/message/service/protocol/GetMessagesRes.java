/*
 * Response to GetMessagesReq that carries a result code and a vector of ChatMessage records,
 * followed by appId and reqKey. It is encoded as uid, seq, serviceType and resCode, then the
 * messages through ProtoCodec, then the two trailing fields. unmarshall reads appId and reqKey
 * only when enough bytes remain. toString summarizes each message by its session fields alone.
 */
package sg.bigo.sdk.message.service.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class GetMessagesRes implements ProtoMessage {

    public static final String TYPE_NAME = "PCS_GetMessageRes";
    public static final int URI = 21408;

    public int appId;
    public int uid;
    public int seq;
    public byte serviceType;
    public short resCode;
    /**
     * Created at construction so that unmarshall has a vector to fill and toString can call size()
     * even when nothing was decoded.
     */
    public Vector<ChatMessage> messages = new Vector<ChatMessage>();
    public long reqKey;

    @Override
    public int seq() {
        return seq;
    }

    @Override
    public void setSeq(int i) {
        seq = i;
    }

    @Override
    public int size() {
        // 4 uid + 4 seq + 1 serviceType + 2 resCode + 4 appId, plus ProtoCodec's size of the
        // messages, plus 8 for reqKey.
        return 4 + 4 + 1 + 2 + 4 + ProtoCodec.calcMarshallSize(messages)+8;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(uid); // unsigned int -> int
        buffer.putInt(seq); // unsigned int -> int
        buffer.put(serviceType);
        buffer.putShort(resCode);
        // Each element is encoded as a ChatMessage, and the list sits between resCode and appId on
        // the wire.
        ProtoCodec.marshall(buffer, messages, ChatMessage.class);
        buffer.putInt(appId);
        buffer.putLong(reqKey);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            uid = buffer.getInt(); // unsigned int -> int
            seq = buffer.getInt(); // unsigned int -> int
            serviceType = buffer.get();
            resCode = buffer.getShort();
            ProtoCodec.unMarshall(buffer, messages, ChatMessage.class);
            // A payload that ends after the messages leaves appId and reqKey at 0.
            if (buffer.remaining() >= 4) {
                appId = buffer.getInt();
            }
            if (buffer.remaining() >= 8) {
                reqKey = buffer.getLong();
            }
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("appId=");
        buffer.append(appId);
        buffer.append(", uid=" + (uid&0xffffffffL) + ", seq=" + (seq&0xffffffffL)
                + ", serviceType=" + serviceType + ", resCode=" + resCode);
        buffer.append(", reqkey="+reqKey);
        buffer.append(", messages[");
        buffer.append("size=" + messages.size());
        buffer.append(", detail[");
        // Each entry is written as "{chatType=..., sessionId=..., toSeq=...}," with a trailing
        // comma.
        for (ChatMessage message : messages) {
            buffer.append("{");
            buffer.append("chatType=" + message.chatType + ", sessionId=" + message.sessionId
                    + ", toSeq=" + message.toSeq);
            buffer.append("}");
            buffer.append(",");
        }
        // Removes the last comma. For example, two messages give "detail[{...},{...}]]", and an
        // empty vector gives "detail[]]".
        if(!messages.isEmpty()){
            buffer.deleteCharAt(buffer.length()-1);
        }
        buffer.append("]]");
        return buffer.toString();
    }

}
