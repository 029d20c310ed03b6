package sg.bigo.common.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity lifecycle callbacks that also tell when the app as a whole goes to the foreground or
 * background (first activity started / last activity stopped) and when its last activity is
 * destroyed. Subclasses override only the events they need.
 */
public abstract class AppLifecycleListener implements Application.ActivityLifecycleCallbacks {

    /** Activities between onActivityStarted and onActivityStopped. */
    private int mStartedCount = 0;
    /** Activities between onActivityCreated and onActivityDestroyed. */
    private int mCreatedCount = 0;
    /** The last stopped activity was stopped to be recreated for a configuration change. */
    private boolean mIsChangingConfiguration = false;

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mCreatedCount++;
        onCreated(activity, savedInstanceState);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        mStartedCount++;
        onStarted(activity);
        if (mStartedCount == 1 && !mIsChangingConfiguration) {
            onEnterForeground();
        }
        mIsChangingConfiguration = false;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        onResumed(activity);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        onPaused(activity);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        if (mStartedCount > 0) {
            mStartedCount--;
        }
        onStopped(activity);
        mIsChangingConfiguration = activity.isChangingConfigurations();
        if (mStartedCount == 0 && !mIsChangingConfiguration) {
            onEnterBackground();
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (mCreatedCount > 0) {
            mCreatedCount--;
        }
        onDestroyed(activity);
        if (mCreatedCount == 0) {
            onAppDestroyed();
        }
    }

    public void onCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onStarted(Activity activity) {
    }

    public void onResumed(Activity activity) {
    }

    public void onPaused(Activity activity) {
    }

    public void onStopped(Activity activity) {
    }

    public void onDestroyed(Activity activity) {
    }

    /** The first activity of the app became visible. */
    public void onEnterForeground() {
    }

    /** No activity of the app is visible any more. */
    public void onEnterBackground() {
    }

    /** The last created activity of the app was destroyed. */
    public void onAppDestroyed() {
    }
}
