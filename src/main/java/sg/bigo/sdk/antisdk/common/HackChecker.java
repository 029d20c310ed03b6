/*
 * Runs anti-tamper checks on the SDK executor. begin() schedules one check after init ms; if guard
 * options ask for it, or the device looks rooted, suspicious or fails integrity, that check starts
 * a loop that looks for Java and native debuggers every delay ms and records hits through
 * HackCollector. The static flags running and generation are shared by all queued tasks: end()
 * clears running, and each begin() bumps generation so tasks from an earlier loop stop. reportCode
 * turns a hex string into bytes, passes them through the native layer and submits them with app
 * and device fields. The enable methods post one-off native guards after fixed delays.
 */
package sg.bigo.sdk.antisdk.common;

import android.os.Build;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import sg.bigo.sdk.antisdk.AntiSdk;
import sg.bigo.sdk.antisdk.config.FeatureToggle;
import sg.bigo.sdk.antisdk.config.GuardOptions;
import sg.bigo.sdk.antisdk.attest.AttestChecker;
import sg.bigo.sdk.antisdk.bio.collectors.ExceptionCollector;
import sg.bigo.sdk.antisdk.bio.collectors.HackCollector;
import sg.bigo.sdk.antisdk.bio.models.HackEventModel;
import sg.bigo.sdk.antisdk.net.SubmitClient;
import sg.bigo.sdk.antisdk.util.Cipher2;

/**
 * Anti-hack implement
 */

public class HackChecker {

    private static final String TAG = HackChecker.class.getSimpleName();

    /**
     * Set by begin and cleared by end; every queued check reads it before doing work.
     */
    private static AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Bumped by each begin. A queued check task runs only if it belongs to the current begin.
     */
    private static final AtomicInteger generation = new AtomicInteger(0);

    /**
     * Does nothing while the feature toggle is missing or disabled; any throwable, including one
     * from bad input, is recorded rather than thrown.
     */
    public static void reportCode(String code) {
        try {
            FeatureToggle ft = AntiSdk.getConfig().featureToggle;
            if (null == ft || !ft.enable()) {
                return;
            }
            // Two hex characters make one byte, for example "1f" gives h=1, l=15 and the byte
            // 0x1F; an odd length makes the last charAt throw, and that exception is caught and
            // recorded.
            int len = code.length();
            byte[] data = new byte[len / 2];
            int i = 0;
            while (i < len) {
                int h = Character.digit(code.charAt(i), 16);
                i += 1;
                int l = Character.digit(code.charAt(i), 16);
                data[i / 2] = (byte) ((h << 4) + l);
                i += 1;
            }

            // Null when the native library is unavailable, in which case sdk_code is left out of
            // the request.
            byte[] key = NativeGuard.processBytes(data);

            JSONObject param = new JSONObject();
            param.put("timestamp", System.currentTimeMillis());
            sg.bigo.sdk.antisdk.config.DeviceInfo2 info = AntiSdk.getConfig().deviceInfo;
            if (null != info) {
                param.put("appid", info.getAppid());
                param.put("client_version", info.getVersionCode());
            }
            param.put("sdk_version", 6);
            param.put("os_type", 2);
            param.put("os_info", Build.FINGERPRINT);
            param.put("uid", AntiSdk.getUid());
            param.put("ensure", NativeLoader2.isAvailable());
            if (key != null) {
                param.put("sdk_code", new String(Cipher2.getInstance().encode(key)));
            }

            new SubmitClient().sendCode(param);
        } catch (Throwable t) {
            ExceptionCollector.getInstance().recordException(t);
        }

    }

    public static void reportCodeAsync(final String code) {
        // Even with a zero delay the report runs on the executor, not on the caller's thread.
        AntiSdk.getExecutor().postDelayed(new Runnable() {
            @Override
            public void run() {
                HackChecker.reportCode(code);
            }
        }, 0);
    }

    /**
     * Checks once for an attached Java or native debugger.
     */
    private static void checkDebug(Callback callback) {
        if (NativeGuard.isJavaDebugged()) {
            Logger.warn(TAG, "jdg!");
            if (null != callback) {
                HackCollector.getInstance().recordHack(HackEventModel.HACK_ID_JAVA_DEBUG);
            }
        }
        if (NativeGuard.isNativeDebugged()) {
            Logger.warn(TAG, "ndg!");
            if (null != callback) {
                HackCollector.getInstance().recordHack(HackEventModel.HACK_ID_NATIVE_DEBUG);
            }
        }
    }

    /**
     * Repeats the debugger checks every delay ms until end() clears running or a later begin()
     * starts a new loop. A detection is recorded only when callback is non-null. The callback's
     * own methods are not called here.
     */
    private static void rescheduleCheck(long delay, Callback callback, int gen) {
        // Example: begin gives gen 1, end, then begin gives gen 2; a gen-1 task still queued sees
        // 1 != 2 and returns, so only one loop keeps running.
        if (!running.get() || gen != generation.get()) {
            return;
        }
        if (NativeGuard.isJavaDebugged()) {
            Logger.warn(TAG, "jdg!");
            if (null != callback) {
                HackCollector.getInstance().recordHack(HackEventModel.HACK_ID_JAVA_DEBUG);
            }
        }
        if (NativeGuard.isNativeDebugged()) {
            Logger.warn(TAG, "ndg!");
            if (null != callback) {
                HackCollector.getInstance().recordHack(HackEventModel.HACK_ID_NATIVE_DEBUG);
            }
        }
        // Each pass checks first and then waits, so with delay 5000 the checks run at the first
        // wake-up and every 5000 ms after it.
        AntiSdk.getExecutor().postDelayed(new Runnable() {
            @Override
            public void run() {
                HackChecker.rescheduleCheck(delay, callback, gen);
            }
        }, delay);
    }

    private static void runCheck(long delay, Callback callback, int gen) {
        if (!running.get() || gen != generation.get()) {
            return;
        }
        // If the options are missing or no condition holds, no loop starts, yet running stays
        // true, so later begin calls return early until end() is called.
        GuardOptions options = AntiSdk.getConfig().guardOptions;
        if (options != null) {
            // Short-circuit order matters: when checkWhatever() is true, the native root, emulator
            // and integrity checks are not run at all.
            if (options.checkWhatever() || NativeGuard.isRooted() || NativeGuard.isSuspicious() ||
                    !AttestChecker.isIntegrityPassed()) {
                rescheduleCheck(delay, callback, gen);
            }else {
                Logger.info(TAG, "No check.");
            }
        }
    }

    public static void begin(final long init, final long delay, final Callback callback) {
        if (running.get()) {
            Logger.info(TAG, "Already begin.");
            return;
        }
        // The generation is bumped before running is set, so a task left over from an earlier
        // begin sees a mismatch as soon as the new loop exists.
        final int gen = generation.incrementAndGet();
        running.set(true);
        TaskScheduler executor = AntiSdk.getExecutor();
        // Without an executor, running is still set and nothing is scheduled.
        if (executor != null) {
            executor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runCheck(delay, callback, gen);
                }
            }, init);
        }
    }

    /**
     * Only clears the flag; a queued check stops when it next wakes up, not at once, and
     * generation is left unchanged.
     */
    public static void end() {
        if (running.get()) {
            running.set(false);
        }
    }

    public static void enablePsCheck(long delay) {
        TaskScheduler executor = AntiSdk.getExecutor();
        if (executor != null) {
            // Starts the native process scan once, 500 ms after posting.
            executor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.verbose(TAG, "enable ps.");
                    NativeGuard.startProcessScan();
                }
            }, 500);
        }
    }

    public static void enablePgCheck(long delay) {
        TaskScheduler executor = AntiSdk.getExecutor();
        if (executor != null) {
            executor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.verbose(TAG, "enable pg.");
                    // Same gate as runCheck, but it is evaluated when the task runs, 2000 ms after
                    // posting, not at call time.
                    GuardOptions options = AntiSdk.getConfig().guardOptions;
                    if (null != options) {
                        if (options.checkWhatever() || NativeGuard.isRooted() || NativeGuard.isSuspicious() ||
                                !AttestChecker.isIntegrityPassed()) {
                            NativeGuard.startProcessGuard();
                        }
                    }
                }
            }, 2000);
        }
    }

    public static void enableGgCheck(long delay) {
        TaskScheduler executor = AntiSdk.getExecutor();
        if (executor != null) {
            // Starts the native game guard once, 1000 ms after posting, with no condition.
            executor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.verbose(TAG, "enable gg.");
                    NativeGuard.startGameGuard();
                }
            }, 1000);
        }
    }
}
