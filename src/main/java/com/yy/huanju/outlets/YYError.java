/*
 * Defines int codes for local client errors, call errors, link states and server results. Several
 * names share one value, so a code only has meaning next to the call that returned it.
 */
package com.yy.huanju.outlets;

/**
 * NO_ERROR and CALL_NO_ERR are both 0, AUTH_EUIDPASS and LINKD_CONNECTED are both 4, and
 * RES_SEND_TOO_FAST equals NO_NETWORK at 2. Values 501 to 504 each name two or three results, so a
 * single switch cannot list all these names as separate labels.
 */
public class YYError {
    public static final int APP_BLACKLIST = 24;
    public static final int AUTH_EUIDPASS = 4;
    /**
     * The CALL_ codes are the only negative values here, and zero means success for them.
     */
    public static final int CALL_ERR_LINKD_DISCONNECTED = -2;
    public static final int CALL_ERR_SESSION_STATE = -3;
    public static final int CALL_ERR_UNKNOWN = -1;
    public static final int CALL_NO_ERR = 0;
    public static final int CANCELLED = 19;
    public static final int CONNECT_FAIL = 10;
    public static final int COOKIE_EXPIRE = 29;
    public static final int E_INTERNAL = 20;
    public static final int E_NETWORK = 11;
    public static final int E_NO_CONTACT_READ = 27;
    public static final int GLOBAL_KICK = 18;
    public static final int GLOBAL_KICK_ADD_TO_BLACKLIST = 31;
    public static final int GLOBAL_KICK_FROZEN = 32;
    public static final int IM_KICK = 17;
    public static final int INVALID_APPSECRET = 21;
    public static final int INVALID_ARG = 8;
    public static final int INVALID_COOKIE = 22;
    public static final int INVALID_DATA = 15;
    public static final int INVALID_PIN = 6;
    public static final int INVALID_STATE = 9;
    /**
     * Link-state values 3 to 5 share the number space with the errors, so 4 also equals
     * AUTH_EUIDPASS.
     */
    public static final int LINKD_CONNECTED = 4;
    public static final int LINKD_CONNECTING = 5;
    public static final int LINKD_DISCONNECTED = 3;
    public static final int NEED_RELOGIN = 28;
    public static final int NICKNAME_REJECT = 37;
    public static final int NO_ERROR = 0;
    public static final int NO_NETWORK = 2;
    public static final int NULL_DATA = 14;
    /**
     * Codes of 400 and up follow server results: 415 equals YYServerErrors.RES_EDBERROR, and
     * RES_ECONFLICT, RES_ENONEXIST and RES_EOVERTIMES match their namesakes there.
     */
    public static final int RES_DATABASE_TRANSACTION_FAILED = 415;
    public static final int RES_DIAMOND_NOTENOUGH = 502;
    public static final int RES_ECONFLICT = 409;
    public static final int RES_ENONEXIST = 404;
    public static final int RES_EOVERTIMES = 453;
    /**
     * Same value as the literal 1 that UserInfoPuller posts when a fetch returns no records.
     */
    public static final int RES_FAILED = 1;
    public static final int RES_FORBID_MYSELF = 503;
    public static final int RES_FORBID_USER_NOT_IN_ROOM = 502;
    public static final int RES_GAME_LINK_INVALID = 504;
    public static final int RES_HAD_BEEN_FORBIDDEN = 502;
    public static final int RES_HAS_EXCHANGED_MONEY = 504;
    public static final int RES_HAS_FORBIDDEN_WORD = 503;
    public static final int RES_PARAMS_ERROR = 501;
    /**
     * RES_PIN codes 521 to 525 equal the RES_PINCODE values in YYServerErrors.
     */
    public static final int RES_PIN_EXISTS = 522;
    public static final int RES_PIN_NOEXIST = 524;
    public static final int RES_PIN_SEND_ERROR = 525;
    public static final int RES_PIN_WRONG = 521;
    public static final int RES_ROOM_CHAT_CLOSE = 501;
    public static final int RES_ROOM_CHAT_TOO_LONG = 507;
    public static final int RES_ROOM_CHAT_YY_NEED_BIND = 509;
    public static final int RES_SEND_TOO_FAST = 2;
    public static final int RES_SERVER_INTERNAL_ERROR = 33;
    public static final int RES_SERVICE_ERROR = 500;
    public static final int RES_SERVICE_NOTSUPPORT = 503;
    /**
     * Two success conventions exist side by side: 200 for RES_ results, and 0 for NO_ERROR and
     * CALL_NO_ERR.
     */
    public static final int RES_SUCCESS = 200;
    public static final int RES_USER_NOT_EXIST = 30;
    public static final int RES_USER_NO_ACTIVE = 532;
    public static final int RES_USER_NO_PASSWORD = 533;
    public static final int RES_VERSION_TOO_LOW = 505;
    public static final int SERVER_REJECT = 16;
    public static final int SIGNATURE_REJECT = 38;
    public static final int SMS_NO_MATCHED_CHANNEL = 26;
    public static final int TIMEOUT = 13;
    public static final int UNKNOWN = 12;
    public static final int USER_ALBUM_VERSION_ERROR = 39;
    public static final int USER_AUTH_FAIL = 23;
    public static final int USER_BLACKLIST = 25;
    public static final int WAIT_PINCODE_TIMEOUT = 99;
}
