// Stand-in for Tiny (zxy image compression) (minified core.p = FileKit): file helpers and the output directory.
package com.zxy.tiny.core;

import android.text.TextUtils;

import java.io.File;

public final class p {
    private p() {
    }

    public static File[] a(String[] paths) {
        if (paths == null) {
            return null;
        }
        File[] files = new File[paths.length];
        for (int i = 0; i < paths.length; i++) {
            files[i] = new File(TextUtils.isEmpty(paths[i]) ? "" : paths[i]);
        }
        return files;
    }

    /** The directory compressed files go to. */
    public static File c() {
        File base = com.zxy.tiny.c_2.a().c().getExternalFilesDir(null);
        if (base == null) {
            base = com.zxy.tiny.c_2.a().c().getFilesDir();
        }
        return new File(base, "tiny");
    }

    /** Makes sure the directory exists. */
    public static boolean a(File dir) {
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    static File newOutputFile() {
        File dir = c();
        a(dir);
        return new File(dir, "tiny-" + System.currentTimeMillis() + "-" + (int) (Math.random() * 100000) + ".jpg");
    }
}
