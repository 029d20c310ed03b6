package com.lorlator.mobile.update;

import android.content.Context;

import com.lorlator.mobile.util.YyLog;

import java.io.File;

/**
 * Loads the SDK's native libraries, preferring an updated copy extracted to the app's lib_ext
 * directory over the one packaged with the app.
 */
public class LibraryUpdater {
    private static final String TAG = "LibraryUpdater";

    private final Context context;

    public LibraryUpdater(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Loads lib{name}.so. A failing updated copy falls back to the packaged library; when that
     * fails too, the UnsatisfiedLinkError reaches the caller.
     */
    public void load(String name, ClassLoader classLoader) {
        File updated = new File(context.getDir("lib_ext", Context.MODE_PRIVATE), "lib" + name + ".so");
        if (updated.exists()) {
            try {
                System.load(updated.getAbsolutePath());
                YyLog.debug(TAG, updated.getAbsolutePath() + " loaded");
                return;
            } catch (UnsatisfiedLinkError e) {
                YyLog.warn(TAG, "updated " + name + " failed to load, using the packaged one", e);
            }
        }
        System.loadLibrary(name);
    }
}
