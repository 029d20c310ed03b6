/*
 * Maps each buddy-add operation to a one-byte wire value. A SparseArray built once when the class
 * loads lets fromByte turn a received byte back into its constant. Bytes with no constant, such as
 * 5, throw IllegalArgumentException.
 */
package com.yy.sdk.proto.appserver;

import android.util.SparseArray;

public enum ENUM_ADD_BUDDY_OP {
    DEFAULT((byte) 0),
    ACCEPT((byte) 1),
    DENY((byte) 2),
    CANCEL((byte) 3),
    NO_REGISTER((byte) 4);
    
    private final byte value;
    private static final SparseArray<ENUM_ADD_BUDDY_OP> byteToTypeMap = new SparseArray<>();

    static {
        for (ENUM_ADD_BUDDY_OP enum_add_buddy_op : values()) {
            // The byte is widened to an int key, and two constants with the same byte would leave
            // only the later one reachable.
            byteToTypeMap.put(enum_add_buddy_op.value, enum_add_buddy_op);
        }
    }

    ENUM_ADD_BUDDY_OP(byte b) {
        this.value = b;
    }

    public final byte byteValue() {
        return this.value;
    }

    public static ENUM_ADD_BUDDY_OP fromByte(byte b) {
        ENUM_ADD_BUDDY_OP enum_add_buddy_op = byteToTypeMap.get(b);
        if (enum_add_buddy_op == null) {
            throw new IllegalArgumentException("unknown ENUM_ADD_BUDDY_OP with value " + ((int) b));
        }
        return enum_add_buddy_op;
    }
}
