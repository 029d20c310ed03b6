/*
 * Converts raw login result values to enum constants and then to a second set of integer error
 * codes. fromInt looks a value up in a table built once and falls back to UNKNOWN_ERROR.
 * toErrorCode reads a fixed constant-to-code table and throws for constants that have no entry.
 */
package sg.bigo.sdk.network.hello.proto;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public enum LoginResCode {
    SUCCESS(200),
    WRONG_PASSWORD(401),
    USER_NON_EXIST(404),
    PIN_WRONG(521),
    PIN_NOEXIST(524),
    INVALID_APPSECRET(526),
    INVALID_COOKIE(527),
    USER_AUTH_FAIL(528),
    APP_BLACKLIST(530),
    USER_BLACKLIST(531),
    UNKNOWN_ERROR(-1);
    
    private static final SparseArray<LoginResCode> intToTypeMap = new SparseArray<>();
    private static final Map<LoginResCode, Integer> resCodeToErrorCodeMap = new HashMap();
    private final int value;

    static {
        // Each constant is indexed by its wire value. The values are distinct, so no entry
        // overwrites another.
        LoginResCode[] values = values();
        for (LoginResCode loginResCode : values) {
            intToTypeMap.put(loginResCode.value, loginResCode);
        }
        Map<LoginResCode, Integer> map = resCodeToErrorCodeMap;
        // SUCCESS has no entry, so toErrorCode(SUCCESS) throws IllegalArgumentException.
        // WRONG_PASSWORD and USER_AUTH_FAIL both map to 23.
        map.put(USER_NON_EXIST, 404);
        map.put(PIN_WRONG, 521);
        map.put(PIN_NOEXIST, 524);
        map.put(INVALID_APPSECRET, 21);
        map.put(INVALID_COOKIE, 22);
        map.put(USER_AUTH_FAIL, 23);
        map.put(APP_BLACKLIST, 24);
        map.put(USER_BLACKLIST, 25);
        map.put(WRONG_PASSWORD, 23);
        map.put(UNKNOWN_ERROR, 12);
    }

    private LoginResCode(int value) {
        this.value = value;
    }

    public final int intValue() {
        return this.value;
    }

    public static LoginResCode fromInt(int value) {
        // For example, fromInt(401) gives WRONG_PASSWORD, while fromInt(500) has no entry and
        // gives UNKNOWN_ERROR.
        LoginResCode loginResCode = intToTypeMap.get(value);
        return loginResCode == null ? UNKNOWN_ERROR : loginResCode;
    }

    public static int toErrorCode(LoginResCode loginResCode) {
        Integer num = resCodeToErrorCodeMap.get(loginResCode);
        if (num != null) {
            return num.intValue();
        }
        throw new IllegalArgumentException("unknown LoginResCode with value " + loginResCode);
    }
}
