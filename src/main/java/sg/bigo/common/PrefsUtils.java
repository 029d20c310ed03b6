package sg.bigo.common;

import android.content.SharedPreferences;

public final class PrefsUtils {

    private PrefsUtils() {
    }

    /**
     * The named preferences of the application context.
     */
    public static SharedPreferences getSharedPreferences(String name, int mode) {
        return AppContext.getContext().getSharedPreferences(name, mode);
    }
}
