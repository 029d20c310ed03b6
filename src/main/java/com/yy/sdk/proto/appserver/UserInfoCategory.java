/*
 * Maps a short code to its category constant, falling back to one default constant.
 */
package com.yy.sdk.proto.appserver;

/**
 * 用户资料项的类别，按资料项的 short 编码查找；未知编码为 USERINFO_UNKNOWN。
 */
public enum UserInfoCategory {
    USERINFO_UNKNOWN((short) -1);

    private final short mCode;

    UserInfoCategory(short code) {
        mCode = code;
    }

    /**
     * A null code, or any value no constant carries, returns USERINFO_UNKNOWN. The boxed Short is
     * unboxed for the comparison.
     */
    public static UserInfoCategory fromshort(Short code) {
        if (code != null) {
            for (UserInfoCategory c : values()) {
                if (c.mCode == code) {
                    return c;
                }
            }
        }
        return USERINFO_UNKNOWN;
    }
}
