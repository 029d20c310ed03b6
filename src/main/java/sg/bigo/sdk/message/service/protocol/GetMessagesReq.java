/*
 * Request that asks for stored messages of one service type. It carries lastMsgSeq, a count byte
 * and reqType, which is REQ_TYPE_PULL or REQ_TYPE_SYNC. The wire order differs from the
 * declaration order, with appId, version and reqKey coming last. unmarshall reads those three only
 * when enough bytes remain, so a shorter payload still decodes and leaves them at 0.
 */
package sg.bigo.sdk.message.service.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class GetMessagesReq implements ProtoMessage {

    public static final String TYPE_NAME = "PCS_GetMessageReq";
    public static final int URI = 21152;
    public static final byte REQ_TYPE_PULL= 1;
    public static final byte REQ_TYPE_SYNC= 2;

    public int appId;
    public int uid;
    public int seq;
    public byte serviceType;
    public byte reqType;
    public long lastMsgSeq;
    public byte count;
    public byte version;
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
        // 4 uid + 4 seq + 1 serviceType + 1 reqType + 8 lastMsgSeq + 1 count + 4 appId + 1 version
        // + 8 reqKey = 32. This total has to change whenever marshall changes.
        return 32;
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
        buffer.put(reqType);
        buffer.putLong(lastMsgSeq);
        buffer.put(count);
        // appId is written after count even though it is declared first, and unmarshall follows
        // this same order.
        buffer.putInt(appId);
        buffer.put(version);
        buffer.putLong(reqKey);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            uid = buffer.getInt(); // unsigned int -> int
            seq = buffer.getInt(); // unsigned int -> int
            serviceType = buffer.get();
            reqType = buffer.get();
            lastMsgSeq = buffer.getLong();
            count = buffer.get();
            // Each trailing field is read only if its full width remains. A missing field keeps
            // its default of 0, and a later field is still tried.
            if (buffer.remaining() >= 4) {
                appId = buffer.getInt();
            }
            if (buffer.remaining() > 0) {
                version = buffer.get();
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
        // uid and seq are masked so they print as unsigned values.
        return "appId=" + appId + ", uid=" + (uid & 0xffffffffL) + ", seq=" + (seq & 0xffffffffL)
                + ", serviceType=" + serviceType + ", reqType=" + reqType + ", lastMsgSeq="
                + lastMsgSeq + ", count=" + count + ", version = " + version + ", reqkey = " + reqKey;
    }
}
