/*
 * Turns platform activity lifecycle callbacks into hooks that subclasses can override, and works
 * out when the whole app moves between foreground and background. The platform callbacks are
 * final: create, resume, pause and destroy each pass straight to a hook that does nothing by
 * default. Start and stop also update the set of started activities, and they fire onAppForeground
 * or onAppBackground when that set fills or empties. Subclasses can change behaviour only through
 * the hooks.
 */
package sg.bigo.crashreporter.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {
    /**
     * Starts true so that the very first activity start fires onAppForeground.
     */
    private boolean inactive = true;
    /**
     * Holds the activities that are started and not yet stopped; starting the same activity twice
     * adds it once.
     */
    private Set<Activity> activities = new HashSet();

    private static void emptyHookC() {
    }

    private static void emptyHookD() {
    }

    private static void emptyHookE() {
    }

    private static void emptyHookF() {
    }

    protected void onCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onDestroyed(Activity activity) {
    }

    protected void onResumed(Activity activity) {
    }

    public void onPaused(Activity activity) {
    }

    /**
     * Final and empty, so subclasses cannot react to state saving.
     */
    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        onCreated(activity, savedInstanceState);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        onDestroyed(activity);
        this.activities.size();
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        onResumed(activity);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        onPaused(activity);
    }

    protected void onAppForeground() {
    }

    protected void onAppBackground() {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        this.activities.add(activity);
        // Foreground fires only on the change from inactive; starting A and then B gives a single
        // foreground event.
        if (this.inactive) {
            this.inactive = false;
            onAppForeground();
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        this.activities.remove(activity);
        // Background fires when the last started activity stops, unless it is only being
        // recreated for a configuration change; a stop before the next start gives a background
        // event and then a foreground event.
        if (this.activities.size() == 0 && !activity.isChangingConfigurations()) {
            this.inactive = true;
            onAppBackground();
        }
    }
}
