/*
 * Envelope that carries another marshalled message as an opaque byte payload, framed in order as
 * serviceId, seq, payload and uid. fromProto builds one from a LinkdConnStat by marshalling it
 * little-endian into a buffer sized by the message's own size().
 */
package sg.bigo.sdk.network.stat;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import sg.bigo.svcapi.AppConfig;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class StatPacket implements ProtoMessage {
    private static final int PROTO_URI = 516296;
    public byte[] payload;
    public int seq;
    public int serviceId;
    public int uid;

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.serviceId);
        out.putInt(this.seq);
        ProtoCodec.marshall(out, this.payload);
        out.putInt(this.uid);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.serviceId = in.getInt();
        this.seq = in.getInt();
        this.payload = ProtoCodec.unMarshallByteArray(in);
        // uid is optional when reading: a body that ends right after the payload leaves uid at its
        // default of 0.
        if (in.remaining() >= 4) {
            this.uid = in.getInt();
        }
    }

    @Override
    public final int size() {
        // Twelve bytes for the serviceId, seq and uid ints, plus the size that ProtoCodec reports
        // for the payload.
        return ProtoCodec.calcMarshallSize(this.payload) + 12;
    }

    @Override
    public final int uri() {
        return PROTO_URI;
    }

    @Override
    public final int seq() {
        return this.seq;
    }

    @Override
    public final void setSeq(int seq) {
        this.seq = seq;
    }

    public static StatPacket fromProto(LinkdConnStat proto) {
        StatPacket packet = new StatPacket();
        packet.serviceId = 266241;
        // The buffer is exactly proto.size() bytes long, so array() hands over the whole backing
        // array as the payload.
        ByteBuffer buffer = ByteBuffer.allocate(proto.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        proto.marshall(buffer);
        ((Buffer) buffer).flip();
        packet.payload = buffer.array();
        // The uid field is filled with the configured appId, not with an account uid.
        packet.uid = AppConfig.getInstance().appId;
        return packet;
    }
}
