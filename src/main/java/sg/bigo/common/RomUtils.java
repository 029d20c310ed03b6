package sg.bigo.common;

import android.os.Build;
import android.text.TextUtils;

/**
 * Which vendor ROM the device runs, from its build properties.
 */
public final class RomUtils {

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    private RomUtils() {
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(BuildProperties.getInstance().getPropertyOrDefault(KEY_MIUI_VERSION_NAME, null));
    }

    /**
     * Meizu phones run Flyme, which names itself in the build display id.
     */
    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER)
                || (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme"));
    }
}
