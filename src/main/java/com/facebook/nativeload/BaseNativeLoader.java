/*
 * Base for native library loaders. Subclasses supply onInit and loadLibrary, and initNativeLoader
 * runs onInit until it first returns normally, then records that in a flag.
 */
package com.facebook.nativeload;

import android.content.Context;

public abstract class BaseNativeLoader {
    private volatile boolean mHasInit = false;

    public abstract void onInit(Context context) throws NativeLoadFailException;

    public abstract void loadLibrary(String libraryName) throws NativeLoadFailException;

    public synchronized void initNativeLoader(Context context) {
        if (this.mHasInit) {
            return;
        } else {
            try {
                this.onInit(context);
                // This is set only after onInit returns normally, so a thrown
                // NativeLoadFailException leaves it false and the next call runs onInit again.
                this.mHasInit = true;
            } catch (NativeLoadFailException e) {
                e.printStackTrace();
            }

        }
    }

    public boolean hasInit() {
        return this.mHasInit;
    }
}
