/*
 * Acknowledgement message whose wire body is only the 4-byte sequence number, which is why size()
 * returns 4 to match marshall and unmarshall.
 */
package sg.bigo.sdk.network.stat;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class StatAck implements ProtoMessage {
    public static final int PROTO_URI = 516552;
    public int seq;

    @Override
    public final int seq() {
        return this.seq;
    }

    @Override
    public final void setSeq(int seq) {
        this.seq = seq;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seq);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Reads in the buffer's current byte order; with fewer than 4 bytes left,
        // ByteBuffer.getInt throws BufferUnderflowException.
        this.seq = in.getInt();
    }

    @Override
    public final int size() {
        return 4;
    }

    @Override
    public final int uri() {
        return PROTO_URI;
    }
}
