/*
 * Non-instantiable holder whose one static method accepts a Context and returns at once.
 */
package com.yy.sdk.module.gift;

import android.content.Context;

/**
 * 管理器构造时调用的占位钩子：除确保本类在服务进程中已加载外不做任何事。
 */
public final class VLUtils {

    private VLUtils() {
    }

    public static void dummy(Context context) {
        // 有意为空
    }
}
