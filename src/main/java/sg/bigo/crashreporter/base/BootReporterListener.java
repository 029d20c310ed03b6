/*
 * Writes each lifecycle event as a short token into BootReporter.events, and sends a boot
 * statistic once per process. The statistic goes out the first time the app reaches the
 * foreground, and only in the main process while CrashSwitch.bootStatEnabled is set. A token is
 * the activity's simple class name followed by c, r, p or d, or fg or bg for app-level changes,
 * and each ends with a semicolon. BootReporter.events must exist before any callback arrives,
 * which BootReporter.setup ensures by creating it before registering.
 */
package sg.bigo.crashreporter.base;

import android.app.Activity;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

import sg.bigo.common.AppInfo;
import sg.bigo.common.ProcessUtils;
import sg.bigo.crashreporter.config.CrashSwitch;
import sg.bigo.sdk.blivestat.BLiveStatSdk;

final class BootReporterListener extends ActivityLifecycleAdapter {
    /**
     * Added after the fixed keys, so an extra with the same key replaces the fixed value.
     */
    final Map extras;

    BootReporterListener(Map map) {
        this.extras = map;
    }

    @Override
    protected final void onAppForeground() {
        BootReporter.events.add("fg;");
        // booted is set only after reportEvent returns, so a throwing report leaves the flag clear
        // and a later foreground tries again.
        if (CrashSwitch.bootStatEnabled && !BootReporter.booted && ProcessUtils.isMainProcess(ProcessUtils.getProcessName())) {
            // LinkedHashMap keeps the keys in insertion order.
            Map hashMap = new LinkedHashMap();
            hashMap.put("boot_flag", "true");
            hashMap.put("package_name", AppInfo.getPackageName());
            hashMap.put("xcrash", Boolean.toString(CrashSwitch.xcrashEnabled));
            if (this.extras != null) {
                hashMap.putAll(this.extras);
            }
            BLiveStatSdk.getInstance().reportEvent("050101999", hashMap);
            BootReporter.booted = true;
        }
        super.onAppForeground();
    }

    @Override
    protected final void onAppBackground() {
        BootReporter.events.add("bg;");
        super.onAppBackground();
    }

    @Override
    protected final void onCreated(Activity activity, Bundle savedInstanceState) {
        // Example: an activity class MainActivity logs "MainActivity,c;".
        BootReporter.events.add(activity.getClass().getSimpleName() + ",c;");
        super.onCreated(activity, savedInstanceState);
    }

    @Override
    protected final void onResumed(Activity activity) {
        BootReporter.events.add(activity.getClass().getSimpleName() + ",r;");
        super.onResumed(activity);
    }

    @Override
    public final void onPaused(Activity activity) {
        BootReporter.events.add(activity.getClass().getSimpleName() + ",p;");
        super.onPaused(activity);
    }

    @Override
    public final void onDestroyed(Activity activity) {
        BootReporter.events.add(activity.getClass().getSimpleName() + ",d;");
        super.onDestroyed(activity);
    }
}
