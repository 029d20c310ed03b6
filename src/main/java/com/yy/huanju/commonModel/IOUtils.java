package com.yy.huanju.commonModel;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流的关闭工具。
 */
public class IOUtils {

    /**
     * 关闭并忽略异常；null 直接返回。
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
