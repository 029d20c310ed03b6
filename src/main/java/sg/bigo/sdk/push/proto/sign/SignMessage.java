/*
 * Decodes a received signed message header and lets the caller decode the trailing bytes later
 * into a chosen Payload subclass. unmarshall stores those bytes in extra, and parsePayload, which
 * must come after it, creates the payload type reflectively and decodes it from a fresh
 * little-endian buffer over them.
 */
package sg.bigo.sdk.push.proto.sign;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * Receive-only message. unmarshall reads a 4-byte code and an 8-byte timestamp, and keeps any
 * remaining bytes for parsePayload. size and marshall always throw.
 */
public final class SignMessage implements Marshallable {

    public int code;
    public long timestamp;

    public Payload payload;
    /**
     * Trailing bytes after the header; stays null when none remain, which makes parsePayload
     * return false.
     */
    private byte[] extra;

    public static abstract class Payload implements Marshallable {

        /**
         * Payloads are decode-only, so size reports zero and marshall hands the buffer back
         * untouched.
         */
        @Override
        public final int size() {return 0;}

        @Override
        public final ByteBuffer marshall(ByteBuffer audienceBuf) {
            return audienceBuf;
        }

    }

    @Override
    public final int size() {throw new UnsupportedOperationException("SignMessage unsupport size.");}

    @Override
    public final ByteBuffer marshall(ByteBuffer audienceBuf) {throw new UnsupportedOperationException("SignMessage unsupport marshall.");}

    @Override
    public final void unmarshall(ByteBuffer input) throws InvalidProtocolData {
        try {
            code = input.getInt();
            timestamp = input.getLong();

            if(input.remaining() > 0) {
                extra = ProtoCodec.readRemaining(input);
            }
        } catch (BufferUnderflowException e) {
            // A buffer shorter than 12 bytes, 4 for code plus 8 for timestamp, ends here as
            // InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }

    public final <T extends Payload> boolean parsePayload(Class<T> cls){
        if(extra == null) {
            return false;
        }
        if(cls == null) {
            return false;
        }
        T payloadObj = null;
        boolean ret = false;
        try {
            // Needs an accessible no-argument constructor; otherwise the exception is printed and
            // false is returned.
            payloadObj = cls.newInstance();
            ByteBuffer buf = ByteBuffer.wrap(extra);
            buf.order(ByteOrder.LITTLE_ENDIAN);
            payloadObj.unmarshall(buf);
            // payload is set only after a full decode, so on any failure it keeps its previous
            // value.
            this.payload = payloadObj;
            ret = true;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvalidProtocolData invalidProtocolData) {
            invalidProtocolData.printStackTrace();
        }

        return ret;
    }

    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;
    public static final int FLAG_4 = 4;
    
}
