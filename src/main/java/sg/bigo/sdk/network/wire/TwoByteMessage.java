/*
 * Reads two consecutive bytes into first and second; size() counts those two bytes.
 */
package sg.bigo.sdk.network.wire;

import java.nio.ByteBuffer;

public final class TwoByteMessage implements WireMessage {

    public static final byte TYPE = 0;

    public byte first;
    public byte second;

    @Override
    public void decode(ByteBuffer data) {
        first = data.get();
        second = data.get();
    }

    @Override
    public int size() {
        return 2;
    }

    @Override
    public ByteBuffer encode() {
        return null;
    }

}
