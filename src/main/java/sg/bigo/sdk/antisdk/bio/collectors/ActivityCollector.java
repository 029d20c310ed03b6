/*
 * Records activity lifecycle entries as a collect time, a shortened package name and an action
 * code, reported under the key "activity". startCollecting registers an ActivityTracker as the
 * application's lifecycle callbacks. recordActivity queues each entry for the worker thread
 * through addEvent.
 */
package sg.bigo.sdk.antisdk.bio.collectors;

import android.app.Application;
import android.text.TextUtils;

import sg.bigo.sdk.antisdk.AntiSdk;
import sg.bigo.sdk.antisdk.bio.tracking.ActivityTracker;
import sg.bigo.sdk.antisdk.bio.models.ActivityEventModel;
import sg.bigo.sdk.antisdk.config.CollectorConfig;

/**
 * Collector for {@link android.app.Activity}.
 */
public class ActivityCollector extends BaseCollector {

    private static final String TAG = ActivityCollector.class.getSimpleName();

    private static ActivityCollector instance = null;

    /**
     * the length above which the recorded name is cut.
     */
    private static final int MAX_SIZE = 10;

    /**
     * the default size of activity collector.
     */
    private static final int DEFAULT_SIZE = 10;

    private ActivityTracker lifecycleCallbacks;

    public static synchronized ActivityCollector getInstance() {
        if (instance == null) {
            instance = new ActivityCollector();
        }
        return instance;
    }

    private ActivityCollector() {
        /**
         * For-singleton.
         */
    }

    @Override
    public final int getMaxSize() {
        CollectorConfig config = AntiSdk.getConfig().collectorConfig;
        if (config != null) {
            int eConfData = config.getActivitySize();
            if (eConfData > 0 && eConfData <= MAX_EVENTS) {
                return eConfData;
            }
        }
        return DEFAULT_SIZE;
    }

    @Override
    public final void startCollecting(long samplingPeriod) {
        // The app context is cast to Application, so AntiSdk.getAppContext must return the
        // Application object here, or the cast throws ClassCastException.
        Application baseApp = (Application) AntiSdk.getAppContext();
        // The tracker is created once and reused, so later calls register the same object again
        // rather than building a new one.
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new ActivityTracker();
        }
        baseApp.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public final void restartCollecting() {
        // The -1 period has no effect because startCollecting never reads it.
        startCollecting(-1);
    }

    /**
     * Clears the field after unregistering, so the next startCollecting creates a fresh tracker.
     */
    private void unregisterCallbacks() {
        Application baseApp = (Application) AntiSdk.getAppContext();
        baseApp.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        lifecycleCallbacks = null;
    }

    /**
     * record the activity event.
     *
     * @param collectTime the collect time about the event.
     * @param packageName the package name about the event.
     * @param activityCode the action code about the event.
     */
    public final void recordActivity(long collectTime, String packageName,
                               int activityCode) {

        // Names longer than 10 characters are cut to their first 9 because the substring ends at
        // MAX_SIZE - 1. For example, "com.example.app" is stored as "com.examp". Null and empty
        // names are passed through unchanged.
        if (!TextUtils.isEmpty(packageName) && packageName.length() > MAX_SIZE) {
            packageName = packageName.substring(0, MAX_SIZE - 1);
        }
        ActivityEventModel event = new ActivityEventModel(collectTime,
                packageName, activityCode);
        addEvent(event);
    }

    @Override
    public final String getEventType() {
        return "activity";
    }
}
