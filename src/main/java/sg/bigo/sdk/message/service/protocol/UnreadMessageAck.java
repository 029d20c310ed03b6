package sg.bigo.sdk.message.service.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Vector;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * Acknowledgement with a uid, a seq, a service type and a list of seq ids. The fields are written
 * in a fixed order that marshall, unmarshall and size must all agree on.
 */
public final class UnreadMessageAck implements ProtoMessage {
    public static final String NAME = "PCS_UnreadMessageAck";
    public static final int URI = 21664;
    public int seq;

    @Override
    public final int seq() {
        return 0;
    }

    @Override
    public final void setSeq(int i) {
        this.seq = i;
    }

    @Override
    public final int uri() {
        // Kept equal to URI.
        return 21664;
    }
    public int uid = 0;
    public Vector<Long> toSeqIds = new Vector<>();
    public byte serviceType = 0;

    @Override
    public final int size() {
        // uid (4) + seq (4) + serviceType (1)
        return ProtoCodec.calcMarshallSize(this.toSeqIds) + 9;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer buffer) {
        // The write order here must match the read order in unmarshall, or every later field is
        // read from the wrong offset.
        buffer.putInt(this.uid);
        buffer.putInt(this.seq);
        buffer.put(this.serviceType);
        ProtoCodec.marshall(buffer, this.toSeqIds, Long.class);
        return buffer;
    }

    @Override
    public final void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            this.uid = buffer.getInt();
            this.seq = buffer.getInt();
            this.serviceType = buffer.get();
            ProtoCodec.unMarshall(buffer, this.toSeqIds, Long.class);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            // A short buffer is reported as InvalidProtocolData, so callers only need to handle
            // that one type.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public final String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        // The mask turns the signed ints into unsigned values for display, so -1 prints as
        // 4294967295.
        stringBuffer.append("uid=" + (this.uid & 4294967295L) + ", seq=" + (this.seq & 4294967295L) + ", serviceType=" + ((int) this.serviceType));
        stringBuffer.append(", toSeqIds[");
        stringBuffer.append("size=" + this.toSeqIds.size());
        stringBuffer.append(", detail[");
        Iterator<Long> it = this.toSeqIds.iterator();
        while (it.hasNext()) {
            Long next = it.next();
            stringBuffer.append("{");
            stringBuffer.append(next);
            stringBuffer.append("}");
            stringBuffer.append(",");
        }
        // This drops the comma after the last entry. On an empty list nothing was appended, so
        // nothing is removed.
        if (!this.toSeqIds.isEmpty()) {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        stringBuffer.append("]]");
        return stringBuffer.toString();
    }
}
