package com.drarario.daily.host;

import android.os.Environment;
import java.io.File;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Host setup: the app's external cache folder where a phone has it, beside its external files folder
 * (Android/data/PACKAGE/cache in external storage; Robolectric's own is PACKAGE-cache in another folder). The app
 * tells its own cached pictures from others by that path (PicturePreviewActivity).
 */
@Implements(Environment.class)
public class ShadowExternalCacheDir extends ShadowEnvironment {
    @Implementation
    protected static File[] buildExternalStorageAppCacheDirs(String packageName) {
        File cache = new File(Environment.getExternalStoragePublicDirectory(null), "Android/data/" + packageName + "/cache");
        cache.mkdirs();
        return new File[] {cache};
    }

    @Resetter
    public static void reset() {
        ShadowEnvironment.reset();
    }
}
