/*
 * Reply to a sent message, keyed by the same sendSeqId, that returns a server timestamp and a
 * result code. appId is written last and read only if four bytes remain, so a 23-byte payload
 * still decodes with appId set to 0.
 */
package sg.bigo.sdk.message.service.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class MessageFromUserAck implements ProtoMessage {

    public static final String TYPE_NAME = "PCS_MessageFromUserAck";
    public static final int URI = 672;

    public int appId;
    public int senderUid;
    public long sendSeqId;
    public byte serviceType;
    public long timestamp;
    public short resCode;

    @Override
    public int seq() {
        // Uses the same low-32-bit derivation as MessageFromUser, so a request and its reply
        // report the same seq().
        return (int) (sendSeqId & 0xffffffffL);
    }

    @Override
    public void setSeq(int i) {
        sendSeqId = i;
    }

    @Override
    public int size() {
        // The first 4 bytes counted here are appId, which goes last on the wire.
        return 4 + 4 + 8 + 1 + 8 + 2; // 27
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(senderUid); // unsigned int -> int
        buffer.putLong(sendSeqId);
        buffer.put(serviceType);
        buffer.putLong(timestamp);
        buffer.putShort(resCode);
        // appId is written after resCode even though it is declared first.
        buffer.putInt(appId);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            senderUid = buffer.getInt(); // unsigned int -> int
            sendSeqId = buffer.getLong();
            serviceType = buffer.get();
            timestamp = buffer.getLong();
            resCode = buffer.getShort();
            // A payload without the trailing four bytes leaves appId at 0 and is not treated as an
            // error.
            if (buffer.remaining() >= 4) {
                appId = buffer.getInt();
            }
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "appId=" + appId + ", senderUid=" + (senderUid & 0xffffffffL) + ", sendSeqId="
                + sendSeqId + ", serviceType=" + serviceType + ", timestamp=" + timestamp
                + ", resCode=" + resCode;
    }

}
