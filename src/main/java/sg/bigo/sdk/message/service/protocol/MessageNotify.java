/*
 * Notification that carries a notifyType and a target sequence id toSeqId for one service type. It
 * has a fixed 22-byte layout that is read in the same order it is written.
 */
package sg.bigo.sdk.message.service.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class MessageNotify implements ProtoMessage {

    public static final int URI = 21920;

    public int appId;
    public int uid;
    public int seq;
    public byte serviceType;
    public byte notifyType;
    public long toSeqId;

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
        // 4 appId + 4 uid + 4 seq + 1 serviceType + 1 notifyType + 8 toSeqId = 22.
        return 22;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(appId);
        buffer.putInt(uid);
        buffer.putInt(seq);
        buffer.put(serviceType);
        buffer.put(notifyType);
        buffer.putLong(toSeqId);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            // No field here is optional, so a payload shorter than 22 bytes fails as
            // InvalidProtocolData.
            appId = buffer.getInt();
            uid = buffer.getInt();
            seq = buffer.getInt();
            serviceType = buffer.get();
            notifyType = buffer.get();
            toSeqId = buffer.getLong();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "appId=" + appId + ", uid=" + uid + ", seq=" + (seq & 0xffffffffL)
                + ", serviceType=" + serviceType + ", notifyType=" + notifyType + ", toseqid="
                + toSeqId;
    }

}
