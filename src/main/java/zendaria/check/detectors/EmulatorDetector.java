/*
 * Flags an emulator from three signs: a qemu socket or pipe node under /dev, a qemu library or
 * trace file, or a battery broadcast that matches at least two of three emulator values. The
 * battery check runs asynchronously: the constructor registers BatteryMonitor with the application
 * context, and its receiver latches a suspicious flag that detect only reads. detect returns
 * Boolean.TRUE or FALSE, or null when a check throws.
 */
package zendaria.check.detectors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.File;
import java.lang.reflect.Method;

import zendaria.check.Detector;
import zendaria.core.AppEnv;
import zendaria.util.LogUtils;

/**
 * 模拟器侦测器
 *
 */
public class EmulatorDetector implements Detector {
    private static Detector instance;

    /**
     * Device nodes checked first in detect; the first one that exists ends the search and is
     * logged.
     */
    private String qemuSocketPaths[] = {"/dev/socket/qemud", "/dev/qemu_pipe"};
    /**
     * Files checked by checkQemuFiles, again stopping at the first one that exists.
     */
    private String qemuFilePaths[] = {"/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace"};
    private String phoneNumbers[] = {"15555215554", "15555215556",
            "15555215558", "15555215560", "15555215562", "15555215564",
            "15555215566", "15555215568", "15555215570", "15555215572",
            "15555215574", "15555215576", "15555215578", "15555215580",
            "15555215582", "15555215584"};
    private String imeis[] = {"000000000000000"};
    private String imsis[] = {"310260000000000"};
    private Context context = null;
    private BatteryMonitor batteryMonitor = null;

    public static Detector getInstance() {
        synchronized (EmulatorDetector.class) {
            if (instance == null) {
                instance = new EmulatorDetector();
            }
        }
        return instance;
    }

    /**
     * Runs once from getInstance, so the battery receiver is registered a single time per process;
     * nothing here unregisters it.
     */
    private EmulatorDetector() {
        context = AppEnv.context;
        batteryMonitor = new BatteryMonitor(context);
    }

    @Override
    public final Object detect(Object obj) {
        try {
            boolean hasQemuPipe = false;
            for (int i = 0; i < qemuSocketPaths.length; i++) {
                String path = qemuSocketPaths[i];
                if (new File(path).exists()) {
                    hasQemuPipe = true;
                    LogUtils.log("mod:emu_pip<" + path + ">check");
                    break;
                }
            }
            // A pipe hit short-circuits the file scan, and the battery flag is whatever the
            // receiver has latched so far, which stays false until a BATTERY_CHANGED broadcast has
            // matched.
            return hasQemuPipe || checkQemuFiles() || batteryMonitor.suspicious ? Boolean.TRUE : Boolean.FALSE;
        } catch (Throwable e) {
            LogUtils.logError("mod:emu错误", e);
        }

        return null;
    }

    private boolean checkQemuPipes() {
        for (int i = 0; i < qemuSocketPaths.length; i++) {
            String s = qemuSocketPaths[i];
            if (new File(s).exists()) {
                LogUtils.log("mod:emu_pip<" + s + ">check");
                return true;
            }
        }
        return false;
    }

    /**
     * Returns at the first qemu file that exists, after logging its path; the boxed result is
     * unboxed in detect's expression.
     */
    private Boolean checkQemuFiles() {
        for (int i = 0; i < qemuFilePaths.length; i++) {
            String s = qemuFilePaths[i];
            if (new File(s).exists()) {
                LogUtils.log("mod:emu_file<" + s + ">check");
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    @Override
    public final String getName() {
        return "emu";
    }

    /**
     * 电池检测器
     *
     */
    public final class BatteryMonitor {
        /**
         * Readings from the most recent battery broadcast, overwritten on each one.
         */
        int voltage = 0;
        double temperature = 0;
        /**
         * Latches to true once a broadcast matches and nothing here resets it, so a single match
         * keeps detect reporting an emulator from then on.
         */
        public boolean suspicious = false;

        /**
         * BATTERY_CHANGED is a sticky broadcast, so the receiver typically gets the current
         * battery state right after registration; the receiver field is initialised before this
         * constructor body runs, so it is non-null here.
         */
        public BatteryMonitor(Context context) {
            context.registerReceiver(receiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        }

        private BroadcastReceiver receiver = new BroadcastReceiver() {
            public final void onReceive(Context context, Intent intent) {
                voltage = intent.getIntExtra("voltage", 0);
                // Android reports temperature in tenths of a degree Celsius, so an extra of 250
                // gives 25.0; a missing extra defaults to 0 and counts as the zero-temperature
                // sign.
                temperature = 0.1 * intent.getIntExtra("temperature", 0);
                String baseBand = getBaseband();
                // Voltage counts only when exactly 10000; a missing voltage extra defaults to 0
                // and does not count.
                boolean v = voltage == 10000;
                boolean t = temperature == 0;
                boolean b = baseBand == "no message";
                // Any two of the three emulator signs mark the device as suspicious
                if ((v && t) || (v && b) || (t && b)) {
                    suspicious = true;
                }
            }
        };

        /**
         * Reads gsm.version.baseband through the hidden android.os.SystemProperties.get(key,
         * default) by reflection; the static method is invoked with a null receiver, and an unset
         * property yields the default "no message".
         */
        public static String getBaseband() {
            String baseBandMode = "";
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Object o = null;
                Method get = c.getMethod("get", String.class, String.class);

                baseBandMode = (String) get.invoke(o, "gsm.version.baseband", "no message");
            } catch (Exception ex) {
                // If reflection fails the error is logged and the empty string is returned.
                LogUtils.logError("mod:emu_获取band错误", ex);
            }

            return baseBandMode;
        }
    }
}
