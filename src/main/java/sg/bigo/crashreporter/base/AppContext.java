/*
 * Keeps process-wide static state about the running app: the Application, whether it is in the
 * background, the activity resumed last, and the class names of created activities. init stores
 * the application and registers an AppLifecycleListener whose hooks keep this state up to date.
 * registerCallbacks lets other code attach its own lifecycle callbacks, but only after init has
 * received a non-null application. Every getter except getApplication is private.
 */
package sg.bigo.crashreporter.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import sg.bigo.common.lifecycle.AppLifecycleListener;

public final class AppContext {
    private static Application application;
    /**
     * Stays true until the listener's onEnterForeground runs.
     */
    private static boolean inBackground = true;
    private static Activity currentActivity;
    /**
     * Component class names of created activities, with each name held at most once.
     */
    private static ArrayList<String> activityNames = new ArrayList<>();

    public static void init(Application application) {
        AppContext.application = application;
        if (AppContext.application != null) {
            AppContext.application.registerActivityLifecycleCallbacks(new AppLifecycleListener() {
                @Override
                public final void onEnterBackground() {
                    AppContext.inBackground = true;
                }

                @Override
                public final void onEnterForeground() {
                    AppContext.inBackground = false;
                }

                @Override
                public final void onCreated(Activity activity, Bundle savedInstanceState) {
                    // The contains check stops two instances of the same activity class from
                    // adding the name twice.
                    if (!AppContext.activityNames.contains(activity.getComponentName().getClassName())) {
                        AppContext.activityNames.add(activity.getComponentName().getClassName());
                    }
                }

                @Override
                public final void onResumed(Activity activity) {
                    AppContext.currentActivity = activity;
                }

                @Override
                public final void onDestroyed(Activity activity) {
                    // The name goes on the first destroy of any instance of that class, even when
                    // another instance of that class still exists.
                    if (AppContext.activityNames.contains(activity.getComponentName().getClassName())) {
                        AppContext.activityNames.remove(activity.getComponentName().getClassName());
                    }
                }

                @Override
                public final void onAppDestroyed() {
                    // After onAppDestroyed, getCurrentActivityName returns an empty string until
                    // some activity resumes again.
                    AppContext.currentActivity = null;
                }
            });
        }
    }

    /**
     * Does nothing if init has not run or was given null.
     */
    public static void registerCallbacks(Application.ActivityLifecycleCallbacks callback) {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(callback);
        }
    }

    public static Application getApplication() {
        return application;
    }

    private static Context getContext() {
        // Needs init with a non-null application first; otherwise application is null and this
        // throws NullPointerException.
        return application.getApplicationContext();
    }

    private static boolean isInBackground() {
        return inBackground;
    }

    private static Activity getCurrentActivity() {
        return currentActivity;
    }

    private static String getCurrentActivityName() {
        return currentActivity == null ? "" : currentActivity.getClass().getSimpleName();
    }

    private static ArrayList<String> getActivityNames() {
        return activityNames;
    }
}
