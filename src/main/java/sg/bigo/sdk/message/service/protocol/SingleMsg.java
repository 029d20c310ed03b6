/*
 * Encodes and decodes one message record as a fixed 37-byte header (uid, message id, type byte,
 * send and receive timestamps, sequence id) followed by the content byte array written by
 * ProtoCodec. The buffer carries no field tags, so marshall and unmarshall must keep exactly the
 * same field order and widths.
 */
package sg.bigo.sdk.message.service.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.log.Log2;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class SingleMsg implements Marshallable {
    public static final String NAME = "SingleMsg";
    public int uid = 0;
    public long msgId = 0;
    public byte type = 0;
    public long sendTs = 0;
    public long recvTs = 0;
    public long seqId = 0;
    public byte[] content = null;

    @Override
    public final int size() {
        // The fixed part is 4 (int uid) + 8 (msgId) + 1 (type) + 8 + 8 + 8 (three longs) = 37
        // bytes; ProtoCodec supplies the encoded size of content.
        return ProtoCodec.calcMarshallSize(this.content) + 37;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(this.uid);
        buffer.putLong(this.msgId);
        buffer.put(this.type);
        buffer.putLong(this.sendTs);
        buffer.putLong(this.recvTs);
        buffer.putLong(this.seqId);
        ProtoCodec.marshall(buffer, this.content);
        return buffer;
    }

    @Override
    public final void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            this.uid = buffer.getInt();
            this.msgId = buffer.getLong();
            this.type = buffer.get();
            this.sendTs = buffer.getLong();
            this.recvTs = buffer.getLong();
            this.seqId = buffer.getLong();
            this.content = ProtoCodec.unMarshallByteArray(buffer);
            // A null content is only logged: decoding still succeeds and leaves content null, so
            // readers must check it.
            if (this.content == null) {
                Log2.warn("imsdk-message", "SingleMsg unmarshall content == null.");
            }
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            // Running out of bytes partway through is reported as InvalidProtocolData; fields read
            // before the failure keep their new values.
            throw new InvalidProtocolData(e);
        }
    }

    private String describe() {
        return "seqId=" + this.seqId + ", recvTs=" + this.recvTs;
    }
}
