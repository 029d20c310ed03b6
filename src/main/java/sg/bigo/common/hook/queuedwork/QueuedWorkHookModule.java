package sg.bigo.common.hook.queuedwork;

import android.app.Application;
import android.os.Build;

import sg.bigo.common.AppContext;
import sg.bigo.common.lifecycle.AppLifecycleListener;

/**
 * Installs a hook on android.app.QueuedWork that holds back its pending work
 * while the app is in use and releases it when all Activities are destroyed.
 */
public final class QueuedWorkHookModule {

    static final String TAG = "QueuedWorkHookModule";

    private static boolean installed = false;

    public static void install() {
        if (installed) {
            return;
        }
        final QueuedWorkHook hookRef;
        // API 26 is Android 8.0, the release whose QueuedWork has sFinishers and sWork instead of
        // sPendingWorkFinishers.
        if (Build.VERSION.SDK_INT >= 26) {
            hookRef = new OreoQueuedWorkHook();
        } else {
            hookRef = new LegacyQueuedWorkHook();
        }
        hookRef.install();

        // Without an Application context no callbacks are registered, so the hook stays pending
        // after install.
        if(AppContext.getContext() instanceof Application) {
            ((Application) AppContext.getContext()).registerActivityLifecycleCallbacks(new AppLifecycleListener() {

                /**
                 * App entered the foreground: block QueuedWork.
                 */
                @Override
                public final void onEnterForeground() {
                    hookRef.setPending(true);
                }

                /**
                 * All Activities are destroyed: release QueuedWork.
                 */
                @Override
                public final void onAppDestroyed() {
                    hookRef.setPending(false);
                }
            });
        }

        // Set even when hooking failed, so install is attempted at most once.
        installed = true;
    }
}
