/*
 * Holds the application context and the activity currently in front in static fields that any code
 * can read or replace. clearActivityIfCurrent lets a stopping activity drop itself without wiping
 * a newer one set in between.
 */
package com.drarario.daily;

import android.app.Activity;
import android.content.Context;

public final class AppContextHolder {
    public static Context  appContext;
    public static Activity currentActivity;

    public static void setAppContext(final Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    private static void clearReferences() {
        if (appContext != null) {
            appContext = null;
        }
        if (currentActivity != null) {
            currentActivity = null;
        }
    }

    public static void setCurrentActivity(final Activity activity) {
        currentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * The comparison is by identity, so a different instance of the same activity class leaves the
     * field untouched.
     */
    public static void clearActivityIfCurrent(final Activity activity) {
        if (currentActivity != null && currentActivity == activity) {
            currentActivity = null;
        }
    }
}
