/*
 * Supplies a single native-library loader that loads through System.loadLibrary and reports
 * failure as the loader's checked NativeLoadFailException.
 */
package com.yy.huanju;

import android.content.Context;

import com.facebook.nativeload.BaseNativeLoader;
import com.facebook.nativeload.NativeLoadFailException;

/**
 * Fresco 的 so 加载器：用系统的 loadLibrary 加载，失败时交给下一个加载器。
 */
public class RelinkerLoader extends BaseNativeLoader {

    private static final RelinkerLoader INSTANCE = new RelinkerLoader();

    public static RelinkerLoader getINSTANCE() {
        return INSTANCE;
    }

    private RelinkerLoader() {
    }

    @Override
    public void onInit(Context context) throws NativeLoadFailException {
        // 系统 loadLibrary 无需额外初始化
    }

    @Override
    public void loadLibrary(String libraryName) throws NativeLoadFailException {
        try {
            System.loadLibrary(libraryName);
        } catch (UnsatisfiedLinkError e) {
            // Wrapping the UnsatisfiedLinkError keeps the failure within the exception type the
            // loader API declares, instead of letting an Error escape to the caller.
            throw new NativeLoadFailException(e);
        }
    }
}
