/*
 * Lists login auth types by their int wire value, using a lookup table built once in the static
 * block. fromInt returns the matching constant and throws IllegalArgumentException for any value
 * without one, including 6, which no constant uses.
 */
package sg.bigo.sdk.network.hello.proto.lbs;

import android.util.SparseArray;

public enum LoginLbsAuthType {
    UNKNOWN(-1),
    YYUID_MAPPING(0),
    OAUTH(1),
    PASSWD(2),
    COOKIE(3),
    NAME_MAPPING(4),
    PIN_CODE(5),
    PINCODE_RESET(7),
    YY_SPECIAL(8);
    
    private static final SparseArray<LoginLbsAuthType> intToTypeMap = new SparseArray<>();
    private final int value;

    static {
        LoginLbsAuthType[] values = values();
        for (LoginLbsAuthType loginLbsAuthType : values) {
            intToTypeMap.put(loginLbsAuthType.value, loginLbsAuthType);
        }
    }

    private LoginLbsAuthType(int value) {
        this.value = value;
    }

    public final int intValue() {
        return this.value;
    }

    public static LoginLbsAuthType fromInt(int value) {
        LoginLbsAuthType loginLbsAuthType = intToTypeMap.get(value);
        if (loginLbsAuthType != null) {
            return loginLbsAuthType;
        }
        // There is no fallback to UNKNOWN here, unlike LoginResCode.fromInt, so callers must
        // handle the exception.
        throw new IllegalArgumentException("unknown LoginResCode with value " + value);
    }
}
