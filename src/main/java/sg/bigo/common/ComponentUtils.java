/*
 * Helpers for starting services, checking whether an activity or one of the app's own services is
 * alive, and pushing a service into the foreground. Several of them log or swallow failures
 * instead of throwing, so callers get no error signal.
 */
package sg.bigo.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public final class ComponentUtils {
    private static final String tag = "ComponentUtils";

    /**
     * Any Exception from startService is logged and swallowed, so the caller cannot tell whether
     * the service started.
     */
    private static void startServiceQuietly(final Intent intent) {
        try {
            AppContext.getContext().startService(intent);
        } catch (Exception e) {
            Log.e(tag, "startServiceQuietly failed", e);
        }
    }

    private static boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }
        // isDestroyed exists only from API 17; older versions rely on isFinishing alone.
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            return false;
        }
        return !activity.isFinishing();
    }

    // Tries startForeground via reflection, falling back to the legacy setForeground
    private static void startForegroundCompat(Service service) {
        try {
            // Uses notification id 1024 with an empty Notification; any Throwable, including a
            // missing method, falls through to setForeground(true), whose own failure is ignored.
            ReflectUtils.getMethod(Service.class, "startForeground", Integer.TYPE, Notification.class).invoke(service, Integer.valueOf(1024), new Notification());
        } catch (Throwable e) {
            try {
                ReflectUtils.getMethod(Service.class, "setForeground", Boolean.TYPE).invoke(service, Boolean.valueOf(true));
            } catch (Throwable ignored) {
            }
        }
    }

    private static boolean isServiceRunning(String serviceClassname) {
        // "activity" is the ActivityManager service name; if the manager is unavailable the answer
        // is false.
        ActivityManager am = (ActivityManager) AppContext.getSystemService("activity");
        if (am == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for the full list instead of a capped one.
        List<ActivityManager.RunningServiceInfo> serviceInfos = am.getRunningServices(Integer.MAX_VALUE);
        boolean serviceIsAlive = false;
        if (!CollectionUtils.isCollectionEmpty(serviceInfos)) {
            int packageUid = ProcessUtils.getMyUid();
            // A non-positive uid skips the scan, so the result stays false.
            if (packageUid > 0) {
                for (ActivityManager.RunningServiceInfo info : serviceInfos) {
                    // A match needs both this process's uid and the exact class name, so a
                    // same-named service of another app is not counted.
                    if (packageUid == info.uid && TextUtils.equals(serviceClassname, info.service.getClassName())) {
                        serviceIsAlive = true;
                        break;
                    }
                }
            }
        }
        return serviceIsAlive;
    }
}
