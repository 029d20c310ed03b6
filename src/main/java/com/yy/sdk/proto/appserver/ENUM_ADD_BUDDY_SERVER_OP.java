/*
 * Maps each server reply to a buddy-add request to a one-byte wire value. A static SparseArray
 * filled at class load lets fromByte find the constant from a received byte. Any other byte throws
 * IllegalArgumentException.
 */
package com.yy.sdk.proto.appserver;

import android.util.SparseArray;

public enum ENUM_ADD_BUDDY_SERVER_OP {
    ACK_SUCCESS((byte) 0),
    ACK_NO_REGISTER((byte) 1),
    ACK_UNKNOWN_FAIL((byte) 2),
    /**
     * The lookup goes by the stored byte rather than declaration order, so fromByte(104) returns
     * this constant even though it sits between 2 and 3.
     */
    ACK_NEED_GEE((byte) 104),
    ACK_OFFICIAL((byte) 3);
    
    private final byte value;
    private static final SparseArray<ENUM_ADD_BUDDY_SERVER_OP> byteToTypeMap = new SparseArray<>();

    static {
        for (ENUM_ADD_BUDDY_SERVER_OP enum_add_buddy_server_op : values()) {
            byteToTypeMap.put(enum_add_buddy_server_op.value, enum_add_buddy_server_op);
        }
    }

    ENUM_ADD_BUDDY_SERVER_OP(byte b) {
        this.value = b;
    }

    public final byte byteValue() {
        return this.value;
    }

    public static ENUM_ADD_BUDDY_SERVER_OP fromByte(byte b) {
        ENUM_ADD_BUDDY_SERVER_OP enum_add_buddy_server_op = byteToTypeMap.get(b);
        if (enum_add_buddy_server_op == null) {
            // The message prints the byte as a signed int, so a byte such as 0xC8 appears as -56.
            throw new IllegalArgumentException("unknown ENUM_ADD_BUDDY_SERVER_OP with value " + ((int) b));
        }
        return enum_add_buddy_server_op;
    }
}
