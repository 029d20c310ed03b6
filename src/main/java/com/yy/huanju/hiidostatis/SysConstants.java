/*
 * Names the private preference file and keys that store app usage time, lazily opens that file
 * once, and exposes a shared UID field.
 */
package com.yy.huanju.hiidostatis;

import android.content.Context;
import android.content.SharedPreferences;

public final class SysConstants {

    public static final String USING_TIME_CONFIG_FILE_NAME = "AppUsingTimeConfig";

    public static final String LAST_QUIT_DATE = "LastQuitDate";

    public static final String USER_OPERATING_DURING_TIME = "UserOperatingDuringTime";

    private static SharedPreferences sharedPreUsingTime;

    public static long UID;

    /**
     * The first call with a non-null context opens and caches the file; later calls return it
     * whatever context is passed, and null is returned until then.
     */
    public static SharedPreferences sharedPreferences(Context context) {
        if (sharedPreUsingTime == null && context != null) {
            sharedPreUsingTime = context.getSharedPreferences(USING_TIME_CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        }
        return sharedPreUsingTime;
    }
}
