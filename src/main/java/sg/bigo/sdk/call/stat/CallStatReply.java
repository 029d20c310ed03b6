/*
 * Reply message that can only be decoded: unmarshall reads three consecutive 4-byte ints into
 * resultCode, resultStatus and extraCode, while size and marshall throw.
 */
package sg.bigo.sdk.call.stat;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public final class CallStatReply implements Marshallable {

    public static int PROTO_VERSION = 515528;
    public int resultCode;
    public int resultStatus;
    public int extraCode;

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Reads in the buffer's current byte order; with fewer than 12 bytes remaining, getInt
        // throws BufferUnderflowException.
        resultCode = in.getInt();
        resultStatus = in.getInt();
        extraCode = in.getInt();
    }
}
