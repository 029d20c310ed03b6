/*
 * Installs one QueuedWork hook per process: OreoHook on API 26 and later, PendingQueueHook below.
 * The hook starts pending. Entering the foreground sets pending again, and app destruction clears
 * it so held work can be polled. A repeated install call returns at once.
 */
package sg.bigo.framework.old.base.optimize;

import android.app.Application;
import android.os.Build;

import sg.bigo.common.AppContext;
import sg.bigo.common.lifecycle.AppLifecycleListener;

public final class QueuedWorkHookModule {

    static final String TAG = "QueuedWorkHookModule";
    private static boolean installed;

    public static final void install() {
        if (installed) {
            return;
        }
        HookStrategy hook;
        if (Build.VERSION.SDK_INT >= 26) {
            hook = new OreoHook();
        } else {
            hook = new PendingQueueHook();
        }
        hook.hook();
        // Callbacks are registered only when AppContext holds an Application; otherwise a
        // successful hook stays pending for the life of the process.
        if (AppContext.getContext() instanceof Application) {
            ((Application) AppContext.getContext()).registerActivityLifecycleCallbacks(
                    new AppLifecycleListener() {

                        @Override
                        public final void onEnterForeground() {
                            hook.setPendingStatus(true);
                        }

                        @Override
                        public final void onAppDestroyed() {
                            hook.setPendingStatus(false);
                        }
                    });
        }
        installed = true;
    }
}
