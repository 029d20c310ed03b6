// Stand-in for protobuf micro's minified MessageMicro (e): base of generated messages (write, size, merge).
package com.google.protobuf.micro;

import java.io.IOException;

public abstract class e_2 {

    /** Writes the set fields to the output. */
    public abstract void a(c_2 output) throws IOException;

    /** The size computed by the last b(). */
    public abstract int a();

    /** Computes and caches the serialized size. */
    public abstract int b();

    /** Merges fields read from the input until its end (tag 0). */
    public abstract e_2 a(b_2 input);

    /** Merges the fields of a serialized message; malformed data throws IllegalArgumentException. */
    public e_2 a(byte[] data) {
        b_2 input = b_2.a(data, 0, data.length);
        a(input);
        input.checkLastTagWas(0);
        return this;
    }

    /** Serializes this message. */
    public byte[] toByteArray() {
        byte[] result = new byte[b()];
        c_2 output = c_2.a(result);
        try {
            a(output);
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException", e);
        }
        output.checkNoSpaceLeft();
        return result;
    }
}
