// Stand-in for protobuf micro's minified CodedInputStreamMicro (b): reads protobuf wire format; malformed data throws IllegalArgumentException.
package com.google.protobuf.micro;

import java.io.UnsupportedEncodingException;

/**
 * Reads protobuf wire format from one byte-array slice only, with no InputStream source. It offers
 * just tag, skip, bool, string, bytes, int32, int64 and embedded-message reads, whereas the
 * library's CodedInputStreamMicro also streams and reads double, float, fixed, zigzag and unsigned
 * fields. None of its methods declare IOException, because failures come as unchecked exceptions
 * rather than the library's InvalidProtocolBufferMicroException, which is an IOException.
 */
public final class b_2 {
    private static final int WIRETYPE_VARINT = 0;
    private static final int WIRETYPE_FIXED64 = 1;
    private static final int WIRETYPE_LENGTH_DELIMITED = 2;
    private static final int WIRETYPE_START_GROUP = 3;
    private static final int WIRETYPE_END_GROUP = 4;
    private static final int WIRETYPE_FIXED32 = 5;
    private static final int RECURSION_LIMIT = 64;

    private final byte[] mBuffer;
    private int mPos;
    private int mLimit;
    private int mLastTag;
    private int mRecursionDepth;

    private b_2(byte[] buffer, int off, int len) {
        mBuffer = buffer;
        mPos = off;
        mLimit = off + len;
    }

    public static b_2 a(byte[] buf, int off, int len) {
        return new b_2(buf, off, len);
    }

    private static IllegalArgumentException malformed(String what) {
        return new IllegalArgumentException("Protocol message " + what);
    }

    /** readTag: the next field tag, or 0 at the end of the input. */
    public int a() {
        if (mPos >= mLimit) {
            mLastTag = 0;
            return 0;
        }
        mLastTag = readRawVarint32();
        if (mLastTag == 0) {
            throw malformed("contained an invalid tag (zero).");
        }
        return mLastTag;
    }

    void checkLastTagWas(int value) {
        if (mLastTag != value) {
            throw malformed("end-group tag did not match expected tag.");
        }
    }

    /** skipField: skips the field with this tag; false when the tag ends a group. */
    public boolean b(int tag) {
        switch (tag & 7) {
            case WIRETYPE_VARINT:
                readRawVarint64();
                return true;
            case WIRETYPE_FIXED64:
                skipRawBytes(8);
                return true;
            case WIRETYPE_LENGTH_DELIMITED:
                skipRawBytes(readRawVarint32());
                return true;
            case WIRETYPE_START_GROUP:
                skipMessage();
                checkLastTagWas(((tag >>> 3) << 3) | WIRETYPE_END_GROUP);
                return true;
            case WIRETYPE_END_GROUP:
                return false;
            case WIRETYPE_FIXED32:
                skipRawBytes(4);
                return true;
            default:
                throw malformed("tag had invalid wire type.");
        }
    }

    private void skipMessage() {
        while (true) {
            int tag = a();
            if (tag == 0 || !b(tag)) {
                return;
            }
        }
    }

    /** readBool. */
    public boolean e() {
        return readRawVarint32() != 0;
    }

    /** readString (UTF-8). */
    public String f() {
        int size = readRawVarint32();
        checkAvailable(size);
        try {
            String result = new String(mBuffer, mPos, size, "UTF-8");
            mPos += size;
            return result;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /** readBytes. */
    public a_2 g() {
        int size = readRawVarint32();
        checkAvailable(size);
        byte[] copy = new byte[size];
        System.arraycopy(mBuffer, mPos, copy, 0, size);
        mPos += size;
        return size == 0 ? a_2.b : a_2.wrap(copy);
    }

    /** readInt32. */
    public int i() {
        return readRawVarint32();
    }

    /** readInt64. */
    public long j() {
        return readRawVarint64();
    }

    /** readMessage: reads a length-delimited embedded message into the given message. */
    public void a(e_2 message) {
        int length = readRawVarint32();
        if (mRecursionDepth >= RECURSION_LIMIT) {
            throw malformed("had too many levels of nesting.");
        }
        if (length < 0) {
            throw malformed("had a negative size.");
        }
        checkAvailable(length);
        int oldLimit = mLimit;
        mLimit = mPos + length;
        mRecursionDepth++;
        message.a(this);
        checkLastTagWas(0);
        mRecursionDepth--;
        mLimit = oldLimit;
    }

    private void checkAvailable(int size) {
        if (size < 0) {
            throw malformed("had a negative size.");
        }
        if (size > mLimit - mPos) {
            throw malformed("was truncated.");
        }
    }

    private void skipRawBytes(int size) {
        checkAvailable(size);
        mPos += size;
    }

    private byte readRawByte() {
        if (mPos >= mLimit) {
            throw malformed("was truncated.");
        }
        return mBuffer[mPos++];
    }

    int readRawVarint32() {
        byte tmp = readRawByte();
        if (tmp >= 0) {
            return tmp;
        }
        int result = tmp & 0x7f;
        if ((tmp = readRawByte()) >= 0) {
            result |= tmp << 7;
        } else {
            result |= (tmp & 0x7f) << 7;
            if ((tmp = readRawByte()) >= 0) {
                result |= tmp << 14;
            } else {
                result |= (tmp & 0x7f) << 14;
                if ((tmp = readRawByte()) >= 0) {
                    result |= tmp << 21;
                } else {
                    result |= (tmp & 0x7f) << 21;
                    result |= (tmp = readRawByte()) << 28;
                    if (tmp < 0) {
                        // A negative int32 is sign-extended to 10 bytes: drop the upper 5.
                        for (int i = 0; i < 5; i++) {
                            if (readRawByte() >= 0) {
                                return result;
                            }
                        }
                        throw malformed("contained a malformed varint.");
                    }
                }
            }
        }
        return result;
    }

    long readRawVarint64() {
        int shift = 0;
        long result = 0;
        while (shift < 64) {
            byte b = readRawByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
            shift += 7;
        }
        throw malformed("contained a malformed varint.");
    }
}
