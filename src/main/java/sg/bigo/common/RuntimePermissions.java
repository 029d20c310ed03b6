package sg.bigo.common;

import android.os.Build;

public final class RuntimePermissions {

    private RuntimePermissions() {
    }

    /**
     * Dangerous permissions are granted at run time from Android 6.0 (API 23).
     */
    public static boolean isRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
