/*
 * Turns the platform's activity lifecycle callbacks into overridable hooks and derives app-wide
 * start and background transitions from a set of started activities. Every final callback except
 * onActivitySaveInstanceState first calls its matching hook. onActivityStarted and
 * onActivityStopped then add to or remove from the set. onFirstStart fires when a start arrives
 * while idle. onBackground fires when a stop empties the set outside a configuration change.
 * onAllDestroyed fires when a destroy finds the set empty.
 */
package sg.bigo.apm.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * These hooks are empty, and subclasses override the ones they need, because the platform
     * callbacks below are final.
     */
    protected void onBackground() {

    }

    protected void onCreated(Activity activity) {

    }

    protected void onFirstStart() {

    }

    public void onDestroyed(Activity activity) {

    }

    protected void onResumed(Activity activity) {

    }

    protected void onAllDestroyed() {

    }

    protected void onStopped(Activity activity) {

    }

    public void onStarted(Activity activity) {

    }

    public void onPaused(Activity activity) {

    }
    /**
     * Holds the activities that have started and not yet stopped; as a HashSet, a repeated start
     * of the same activity adds no second entry.
     */
    private Set<Activity> activities = new HashSet<>();
    // true while no activity is in the started state
    private boolean idle = true;

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        onStarted(activity);
        activities.add(activity);
        // For example, the first start while idle fires onFirstStart, but a second activity
        // starting before the first stops finds idle false and fires nothing.
        if (idle) {
            idle = false;
            onFirstStart();
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        onPaused(activity);
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        onCreated(activity);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        onResumed(activity);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        onStopped(activity);
        activities.remove(activity);
        // Fires on every stop that leaves the set empty, even if the stopped activity was never
        // recorded, unless the activity is only being recreated for a configuration change.
        if (activities.size() == 0 && !activity.isChangingConfigurations()) {
            // Resetting idle lets the next start report onFirstStart again.
            idle = true;
            onBackground();
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        onDestroyed(activity);
        // This fires on any destroy while no started activity remains, so it can run once for each
        // destroyed activity.
        if (activities.size() == 0) {
            onAllDestroyed();
        }
    }

    private static void clearState() {
    }
}
