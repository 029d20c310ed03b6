// Stand-in for protobuf micro's minified CodedOutputStreamMicro (c): writes protobuf wire format and computes field sizes.
package com.google.protobuf.micro;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Writes protobuf wire format into one fixed byte array only, with no OutputStream target and no
 * flush. It has writers just for int32, uint32, int64, bool, string, bytes and message fields,
 * plus matching size helpers. Running out of room throws a plain IOException carrying the
 * library's message, where the library's CodedOutputStreamMicro throws its OutOfSpaceException
 * subclass. The writeRawBytes here also writes nothing before failing, while the library's first
 * fills the space that is left.
 */
public final class c_2 {
    private static final int WIRETYPE_VARINT = 0;
    private static final int WIRETYPE_LENGTH_DELIMITED = 2;

    private final byte[] mBuffer;
    private final int mLimit;
    private int mPosition;

    private c_2(byte[] buffer, int offset, int length) {
        mBuffer = buffer;
        mPosition = offset;
        mLimit = offset + length;
    }

    public static c_2 a(byte[] flatArray) {
        return new c_2(flatArray, 0, flatArray.length);
    }

    void checkNoSpaceLeft() {
        if (mLimit - mPosition != 0) {
            throw new IllegalStateException("Did not write as much data as expected.");
        }
    }

    // ---- writers ----

    /** writeInt32. */
    public void a(int fieldNumber, int value) throws IOException {
        e(fieldNumber, WIRETYPE_VARINT);
        writeInt32NoTag(value);
    }

    /** writeUInt32. */
    public void b(int fieldNumber, int value) throws IOException {
        e(fieldNumber, WIRETYPE_VARINT);
        writeRawVarint32(value);
    }

    /** writeInt64. */
    public void a(int fieldNumber, long value) throws IOException {
        e(fieldNumber, WIRETYPE_VARINT);
        a(value);
    }

    /** writeBool. */
    public void a(int fieldNumber, boolean value) throws IOException {
        e(fieldNumber, WIRETYPE_VARINT);
        writeRawByte(value ? 1 : 0);
    }

    /** writeString (UTF-8). */
    public void a(int fieldNumber, String value) throws IOException {
        e(fieldNumber, WIRETYPE_LENGTH_DELIMITED);
        byte[] bytes = utf8(value);
        writeRawVarint32(bytes.length);
        writeRawBytes(bytes);
    }

    /** writeBytes. */
    public void a(int fieldNumber, a_2 value) throws IOException {
        e(fieldNumber, WIRETYPE_LENGTH_DELIMITED);
        byte[] bytes = value.raw();
        writeRawVarint32(bytes.length);
        writeRawBytes(bytes);
    }

    /** writeMessage: tag, the size the message cached, then its fields. */
    public void a(int fieldNumber, e_2 value) throws IOException {
        e(fieldNumber, WIRETYPE_LENGTH_DELIMITED);
        writeRawVarint32(value.a());
        value.a(this);
    }

    /** writeTag. */
    public void e(int fieldNumber, int wireType) throws IOException {
        writeRawVarint32((fieldNumber << 3) | wireType);
    }

    /** writeRawVarint64. */
    public void a(long value) throws IOException {
        while (true) {
            if ((value & ~0x7FL) == 0) {
                writeRawByte((int) value);
                return;
            }
            writeRawByte(((int) value & 0x7F) | 0x80);
            value >>>= 7;
        }
    }

    private void writeInt32NoTag(int value) throws IOException {
        if (value >= 0) {
            writeRawVarint32(value);
        } else {
            a((long) value);
        }
    }

    private void writeRawVarint32(int value) throws IOException {
        while (true) {
            if ((value & ~0x7F) == 0) {
                writeRawByte(value);
                return;
            }
            writeRawByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
    }

    private void writeRawByte(int value) throws IOException {
        if (mPosition == mLimit) {
            throw new IOException("CodedOutputStream was writing to a flat byte array and ran out of space.");
        }
        mBuffer[mPosition++] = (byte) value;
    }

    private void writeRawBytes(byte[] value) throws IOException {
        if (mLimit - mPosition < value.length) {
            throw new IOException("CodedOutputStream was writing to a flat byte array and ran out of space.");
        }
        System.arraycopy(value, 0, mBuffer, mPosition, value.length);
        mPosition += value.length;
    }

    private static byte[] utf8(String value) {
        try {
            return value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 not supported.", e);
        }
    }

    // ---- sizes ----

    /** computeTagSize. */
    public static int a(int fieldNumber) {
        return rawVarint32Size(fieldNumber << 3);
    }

    /** computeStringSize. */
    public static int b(int fieldNumber, String value) {
        byte[] bytes = utf8(value);
        return a(fieldNumber) + rawVarint32Size(bytes.length) + bytes.length;
    }

    /** computeBytesSize. */
    public static int b(int fieldNumber, a_2 value) {
        return a(fieldNumber) + rawVarint32Size(value.size()) + value.size();
    }

    /** computeMessageSize. */
    public static int b(int fieldNumber, e_2 value) {
        int size = value.b();
        return a(fieldNumber) + rawVarint32Size(size) + size;
    }

    /** computeInt32Size. */
    public static int c(int fieldNumber, int value) {
        return a(fieldNumber) + (value >= 0 ? rawVarint32Size(value) : 10);
    }

    /** computeInt64Size. */
    public static int c(int fieldNumber, long value) {
        return a(fieldNumber) + rawVarint64Size(value);
    }

    /** computeUInt32Size. */
    public static int d(int fieldNumber, int value) {
        return a(fieldNumber) + rawVarint32Size(value);
    }

    /** computeUInt64Size. */
    public static int d(int fieldNumber, long value) {
        return a(fieldNumber) + rawVarint64Size(value);
    }

    private static int rawVarint32Size(int value) {
        if ((value & (0xffffffff << 7)) == 0) return 1;
        if ((value & (0xffffffff << 14)) == 0) return 2;
        if ((value & (0xffffffff << 21)) == 0) return 3;
        if ((value & (0xffffffff << 28)) == 0) return 4;
        return 5;
    }

    private static int rawVarint64Size(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            size++;
            value >>>= 7;
        }
        return size;
    }
}
