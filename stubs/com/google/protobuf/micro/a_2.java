// Stand-in for protobuf micro's minified ByteStringMicro (a): an immutable byte string; b is the empty one.
package com.google.protobuf.micro;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public final class a_2 {
    public static final a_2 b = new a_2(new byte[0]);

    private final byte[] mBytes;

    private a_2(byte[] bytes) {
        mBytes = bytes;
    }

    /** Copies the given bytes into a new byte string. */
    public static a_2 a(byte[] bytes) {
        return new a_2(Arrays.copyOf(bytes, bytes.length));
    }

    static a_2 wrap(byte[] bytes) {
        return new a_2(bytes);
    }

    public int size() {
        return mBytes.length;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(mBytes, mBytes.length);
    }

    byte[] raw() {
        return mBytes;
    }

    public String toStringUtf8() {
        try {
            return new String(mBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 not supported?", e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof a_2 && Arrays.equals(mBytes, ((a_2) o).mBytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mBytes);
    }
}
