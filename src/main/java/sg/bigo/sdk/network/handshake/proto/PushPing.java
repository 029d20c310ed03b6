/*
 * Carries a single short, type, so the body is 2 bytes for marshall, unmarshall and size alike.
 */
package sg.bigo.sdk.network.handshake.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * 推送保活 ping（uri 11799）：type 为附加标志，如 300 表示前后台切换时的保活。
 */
public final class PushPing implements Marshallable {
    public short type;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putShort(type);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // Fewer than two bytes makes getShort underflow, which is reported as
            // InvalidProtocolData. Values above 32767 read back negative because short is signed.
            type = in.getShort();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        return 2;
    }
}
