// Stand-in for Tiny (zxy image compression) (minified core.h = CompressKit): bitmap config defaults.
package com.zxy.tiny.core;

import android.graphics.Bitmap;

public final class h {
    /** The default bitmap config. */
    public static final Bitmap.Config b = Bitmap.Config.ARGB_8888;

    private h() {
    }

    /** The config to decode with: null or an unsupported one becomes the default. */
    public static Bitmap.Config a(Bitmap.Config config) {
        if (config == null || config == Bitmap.Config.ARGB_4444 && android.os.Build.VERSION.SDK_INT >= 19) {
            // ARGB_4444 is ignored by the decoder from KitKat on.
            return b;
        }
        return config;
    }
}
