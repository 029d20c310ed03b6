package com.yy.huanju.commonView.cropimage;

import java.io.Closeable;

/**
 * 裁剪图片相关的小工具。
 */
public class Util {

    /**
     * 关闭并忽略异常；null 直接返回。
     */
    public static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Throwable ignored) {
        }
    }
}
