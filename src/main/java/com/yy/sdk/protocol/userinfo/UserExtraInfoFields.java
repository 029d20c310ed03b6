/*
 * Each constant is a distinct single bit, so fields combine with bitwise OR; for example, UID and
 * NAME give 1 | 2 = 3.
 */
package com.yy.sdk.protocol.userinfo;

/**
 * 拉取用户资料时可选的字段，getNum() 为该字段在字段掩码中的位。
 */
public enum UserExtraInfoFields {
    UID(1L),
    NAME(1L << 1),
    AVATAR(1L << 2),
    SIGNATURE(1L << 3);

    private final long mNum;

    UserExtraInfoFields(long num) {
        mNum = num;
    }

    public long getNum() {
        return mNum;
    }
}
