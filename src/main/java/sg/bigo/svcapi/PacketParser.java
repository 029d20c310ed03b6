package sg.bigo.svcapi;

import java.nio.ByteBuffer;

/**
 * Incremental parser. The three-argument parse takes an extra int and a boolean.
 */
public interface PacketParser {
    boolean isComplete();

    boolean isEmpty();

    boolean isFinished();

    boolean parse(ByteBuffer byteBuffer);

    boolean parse(ByteBuffer byteBuffer, int i, boolean z);
}
