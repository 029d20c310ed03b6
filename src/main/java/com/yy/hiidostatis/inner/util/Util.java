/*
 * Converts the current wall time to whole seconds by dropping the remainder, so 1999 ms becomes 1.
 */
package com.yy.hiidostatis.inner.util;

/**
 * 统计模块的通用工具。
 */
public final class Util {

    private Util() {
    }

    /** 当前墙上时间，单位秒 */
    public static long wallTimeSec() {
        return System.currentTimeMillis() / 1000L;
    }
}
