/*
 * Records when activities enter and leave the foreground, for ActivityCollector. Once registered
 * as the application's lifecycle callbacks, each resume and each pause reports three things: the
 * current wall-clock time in milliseconds, the activity's simple class name and a state code. The
 * other five lifecycle events have empty bodies and record nothing.
 */
package sg.bigo.sdk.antisdk.bio.tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import sg.bigo.sdk.antisdk.bio.collectors.ActivityCollector;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = ActivityTracker.class.getSimpleName();

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    /**
     * Only the simple class name is sent, so two activities with the same simple name in different
     * packages produce identical records.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        // 0 marks the activity coming to the foreground
        ActivityCollector.getInstance().recordActivity(System.currentTimeMillis(), activity.getClass().getSimpleName(), 0);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // 1 marks the activity leaving the foreground
        ActivityCollector.getInstance().recordActivity(System.currentTimeMillis(), activity.getClass().getSimpleName(), 1);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
