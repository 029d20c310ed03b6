// Stand-in for the Alibaba real-identity SDK (cloud.build FileCache): the SDK's cache folder and its removal.
package com.alibaba.security.cloud.build;

import android.content.Context;

import com.alibaba.security.realidentity.RealIdentityTrigger;

import java.io.File;

public final class FileCache {
    private FileCache() {
    }

    /** The SDK cache folder, or null before the SDK knows the app context. */
    public static String getCacheDir() {
        Context context = RealIdentityTrigger.getInstance().getContext();
        return context == null ? null : new File(context.getCacheDir(), "rpsdk").getAbsolutePath();
    }

    /** Deletes the file or folder with everything in it. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
