/*
 * Push message carrying an app id, a raw payload, a token type and an optional trailing extraId,
 * laid out as an int, a length-prefixed byte run, a short and an int. Both directions are
 * implemented, and size() matches the layout that marshall writes. Like PCS_PushAckFlagMsg it has
 * no sequence number: seq() returns 0 and setSeq does nothing.
 */
package sg.bigo.sdk.push.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class PCS_PushBytesMsg implements ProtoMessage {

    public static final int URI = PushUriConstants.PUSH_BYTES_URI;

    public static short TOKEN_TYPE_DEFAULT = 0;
    public static short TOKEN_TYPE_1 = 1;
    public static short TOKEN_TYPE_2 = 2;
    public static short TOKEN_TYPE_20 = 20;
    public static short TOKEN_TYPE_3 = 3;
    public static short TOKEN_TYPE_6 = 6;
    public static short TOKEN_TYPE_7 = 7;
    public static short TOKEN_TYPE_8 = 8;
    public static short TOKEN_TYPE_21 = 21;

    public int appId;
    public byte[] payload;
    public short tokenType;
    public int extraId;

    @Override
    public final int size() {
        // appId 4 + length prefix 4 + payload + tokenType 2 + extraId 4, so a 10-byte payload
        // gives 24. A null payload is counted as zero bytes.
        return 4 + 4 + (payload != null ? payload.length : 0) + 2 + 4;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(appId);
        byteBuffer.putInt(payload.length);
        byteBuffer.put(payload);
        byteBuffer.putShort(tokenType);
        byteBuffer.putInt(extraId);
        return byteBuffer;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        appId = byteBuffer.getInt();
        int length = byteBuffer.getInt();
        // Rejects a negative length, or one larger than what is left, before the payload array is
        // allocated, so a bad prefix cannot request an oversized allocation.
        if (length < 0 || length > byteBuffer.remaining()) {
            throw new InvalidProtocolData(new BufferUnderflowException());
        }
        payload = new byte[length];
        byteBuffer.get(payload);
        tokenType = byteBuffer.getShort();
        // the trailing id is optional on the wire
        if (byteBuffer.hasRemaining()) {
            extraId = byteBuffer.getInt();
        }
    }

    @Override
    public final int seq() {
        return 0;
    }

    @Override
    public final void setSeq(int seq) {
    }

    @Override
    public final int uri() {
        return URI;
    }
}
