/*
 * Keeps a process-wide list of weak references to activities, so they can all be finished at once
 * without keeping them from being collected. register and unregister are meant to pair with an
 * activity's creation and destruction. finishAll finishes every activity still alive and empties
 * the list.
 */
package com.drarario.daily;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ActivityTracker {
    private static final String tag = "ActivityHelper";

    static ArrayList<WeakReference<Activity>> activities = new ArrayList<>();

    /**
     * Matches by identity and skips entries whose activity was already collected; those entries
     * stay in the list until finishAll clears it.
     */
    private static WeakReference<Activity> findReference(Activity activity) {
        if (!(activities == null || activities.isEmpty())) {
            for (WeakReference<Activity> wrActivity : activities) {
                Activity a = wrActivity != null ? wrActivity.get() : null;
                if (a != null && a == activity) {
                    return wrActivity;
                }
            }
        }
        return null;
    }

    public static void register(Activity activity) {
        WeakReference<Activity> wrActivity = findReference(activity);
        if (wrActivity == null) {
            wrActivity = new WeakReference<>(activity);
            activities.add(wrActivity);
        }
    }

    public static void unregister(Activity activity) {
        WeakReference<Activity> wrActivity = findReference(activity);
        if (wrActivity != null) {
            activities.remove(wrActivity);
        }
    }

    public static void finishAll() {
        for (WeakReference<Activity> wrActivity : activities) {
            Activity activity = wrActivity.get();
            if (activity != null) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
