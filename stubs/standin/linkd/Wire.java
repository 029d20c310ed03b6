// Stands in for the voice part's server-side codec: the stand-in linkd server's (standin.linkd) reader and writer for bodies the app's classes only send or only read.
package standin.linkd;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import sg.bigo.svcapi.proto.Marshallable;

/** Little-endian fields as ProtoCodec lays them out: strings and byte arrays with a u16 length, lists with a u32 count. */
public final class Wire {
    private Wire() {
    }

    /** A message's marshalled body. */
    public static byte[] bytesOf(Marshallable message) {
        byte[] frame = Session.encode(0, message);
        return java.util.Arrays.copyOfRange(frame, 10, frame.length);
    }

    /** Reads a request body field by field. */
    public static final class In {
        private final ByteBuffer mBuffer;

        public In(LinkdServer.Packet packet) {
            mBuffer = packet.body.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        }

        public int i32() {
            return mBuffer.getInt();
        }

        public long i64() {
            return mBuffer.getLong();
        }

        public short i16() {
            return mBuffer.getShort();
        }

        public byte i8() {
            return mBuffer.get();
        }

        public byte[] bytes() {
            byte[] bytes = new byte[mBuffer.getShort() & 0xffff];
            mBuffer.get(bytes);
            return bytes;
        }

        public String str() {
            return new String(bytes(), StandardCharsets.UTF_8);
        }

        public boolean more() {
            return mBuffer.remaining() > 0;
        }
    }

    /** Builds a reply or push body; it is the Marshallable the session sends. */
    public static final class Out implements Marshallable {
        private final ByteArrayOutputStream mBytes = new ByteArrayOutputStream();
        private final ByteBuffer mScratch = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);

        public Out i32(int value) {
            mScratch.clear();
            mBytes.write(mScratch.putInt(value).array(), 0, 4);
            return this;
        }

        public Out i64(long value) {
            mScratch.clear();
            mBytes.write(mScratch.putLong(value).array(), 0, 8);
            return this;
        }

        public Out i16(int value) {
            mScratch.clear();
            mBytes.write(mScratch.putShort((short) value).array(), 0, 2);
            return this;
        }

        public Out i8(int value) {
            mBytes.write(value);
            return this;
        }

        public Out bytes(byte[] value) {
            byte[] bytes = value == null ? new byte[0] : value;
            i16(bytes.length);
            mBytes.write(bytes, 0, bytes.length);
            return this;
        }

        public Out str(String value) {
            return bytes(value == null ? null : value.getBytes(StandardCharsets.UTF_8));
        }

        /** Another message's marshalled body, inline. */
        public Out put(Marshallable message) {
            byte[] frame = Session.encode(0, message);
            mBytes.write(frame, 10, frame.length - 10);
            return this;
        }

        public byte[] toBytes() {
            return mBytes.toByteArray();
        }

        @Override
        public ByteBuffer marshall(ByteBuffer out) {
            return out.put(mBytes.toByteArray());
        }

        @Override
        public int size() {
            return mBytes.size();
        }

        @Override
        public void unmarshall(ByteBuffer in) {
            throw new UnsupportedOperationException("Out is only sent");
        }
    }
}
