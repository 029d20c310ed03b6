package sg.bigo.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import java.util.ArrayList;

import sg.bigo.common.lifecycle.AppLifecycleListener;

/**
 * Static holder for the application context and app-wide activity state (foreground/background,
 * the current activity). init is called from attachBaseContext with the base context and again
 * from onCreate with the Application itself; only the Application call registers the lifecycle
 * listener, and only once.
 */
public final class AppContext {
    private static Context sContext;
    private static Application sApplication;
    /**
     * Starts true, so code running before the first foreground event sees the app as in
     * background.
     */
    private static volatile boolean sInBackground = true;
    private static Activity sCurrentActivity;
    private static final ArrayList<String> sActivityNames = new ArrayList<>();
    private static Boolean sDebug;

    private AppContext() {
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof Application) {
            init((Application) context);
        } else if (sApplication == null) {
            sContext = context;
        }
    }

    public static void init(Application application) {
        if (application == null) {
            return;
        }
        sContext = application;
        if (sApplication == application) {
            return;
        }
        sApplication = application;
        sApplication.registerActivityLifecycleCallbacks(new AppLifecycleListener() {
            @Override
            public final void onEnterBackground() {
                sInBackground = true;
            }

            @Override
            public final void onEnterForeground() {
                sInBackground = false;
            }

            @Override
            public final void onCreated(Activity activity, Bundle savedInstanceState) {
                String name = activity.getComponentName().getClassName();
                synchronized (sActivityNames) {
                    if (!sActivityNames.contains(name)) {
                        sActivityNames.add(name);
                    }
                }
            }

            @Override
            public final void onResumed(Activity activity) {
                sCurrentActivity = activity;
            }

            @Override
            public final void onDestroyed(Activity activity) {
                synchronized (sActivityNames) {
                    sActivityNames.remove(activity.getComponentName().getClassName());
                }
                if (sCurrentActivity == activity) {
                    sCurrentActivity = null;
                }
            }

            @Override
            public final void onAppDestroyed() {
                sCurrentActivity = null;
            }
        });
    }

    public static void registerCallbacks(Application.ActivityLifecycleCallbacks callback) {
        if (sApplication != null) {
            sApplication.registerActivityLifecycleCallbacks(callback);
        }
    }

    public static Application getApplication() {
        return sApplication;
    }

    /**
     * The application context once init ran with the Application, the base context before that.
     */
    public static Context getContext() {
        return sContext;
    }

    public static Object getSystemService(String name) {
        return sContext == null ? null : sContext.getSystemService(name);
    }

    public static boolean isBackground() {
        return sInBackground;
    }

    public static Activity getCurrentActivity() {
        return sCurrentActivity;
    }

    /**
     * True for a debuggable build (android:debuggable / FLAG_DEBUGGABLE).
     */
    public static boolean isDebug() {
        Boolean debug = sDebug;
        if (debug == null) {
            if (sContext == null) {
                return false;
            }
            ApplicationInfo info = sContext.getApplicationInfo();
            debug = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            sDebug = debug;
        }
        return debug;
    }

    public static boolean isRelease() {
        return !isDebug();
    }

    /**
     * Whether binder services looked up through the service locator are wrapped in the timing
     * proxy; that is a debugging aid, so it is on in debuggable builds only.
     */
    public static boolean isProxyEnabled() {
        return isDebug();
    }
}
