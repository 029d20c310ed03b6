/*
 * Holds a static array of native loaders and tries them in order to load a library. init must run
 * first: it stores the application context and the loader array, then initializes each non-null
 * loader. loadLibrary stops at the first loader that succeeds.
 */
package com.facebook.nativeload;

import android.content.Context;

public class NativeLoader {
    private static Context appContext;
    private static BaseNativeLoader[] loaders;

    public NativeLoader() {
    }

    public static void init(Context context, BaseNativeLoader... loaders) {
        appContext = context.getApplicationContext();
        NativeLoader.loaders = loaders;
        BaseNativeLoader[] loaderArray = loaders;
        int count = loaders.length;

        for(int index = 0; index < count; ++index) {
            BaseNativeLoader loader = loaderArray[index];
            if(loader != null) {
                loader.initNativeLoader(context);
            }
        }

    }

    public static void loadLibrary(String libName) {
        BaseNativeLoader[] loaderArray = loaders;
        // If init was never called, loaders is still null and this throws NullPointerException.
        int count = loaderArray.length;

        for(int index = 0; index < count; ++index) {
            BaseNativeLoader loader = loaderArray[index];
            if(tryLoadLibrary(loader, libName)) {
                break;
            }
        }

    }

    private static boolean tryLoadLibrary(BaseNativeLoader loader, String libName) {
        if(loader != null) {
            // A loader whose earlier onInit failed gets another try here, using the stored
            // application context.
            if (!loader.hasInit()) {
                loader.initNativeLoader(appContext);
            }

            if(loader.hasInit()) {
                try {
                    loader.loadLibrary(libName);
                    return true;
                } catch (NativeLoadFailException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }
}
