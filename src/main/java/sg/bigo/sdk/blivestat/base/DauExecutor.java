/*
 * Runs the daily-active report on a single-thread scheduled executor owned by a singleton. start
 * schedules dauTask, which calls BLiveStatSdk.reportStayPlaceOnce with the stored context, or with
 * the SDK's appContext when none is stored. The running flag turns repeated start calls into
 * no-ops until stopNow cancels the task and clears the context. The executor itself is kept, so
 * scheduling can begin again after a stop.
 */
package sg.bigo.sdk.blivestat.base;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import sg.bigo.log.Log2;
import sg.bigo.log.Logger;
import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.sdk.blivestat.device.StatisLogger;

public final class DauExecutor {
    private Context context;
    public boolean running;
    private ScheduledFuture<?> scheduledTask;
    private ScheduledExecutorService executor;
    private static final String TAG = "DAUExecutor";
    /**
     * 600000 ms is 10 minutes, measured from the end of one run to the start of the next. The
     * field is public and not final, so a change must happen before start to take effect.
     */
    public static long INTERVAL_MS = 600000;
    public Runnable dauTask;

    /**
     * The instance is created when getInstance first touches this holder class, and class
     * initialization guarantees this happens once.
     */
    static final class SingletonHolder {
        public static DauExecutor INSTANCE;

        static {
            INSTANCE = new DauExecutor();
        }

        private SingletonHolder() {
        }
    }

    public static DauExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private DauExecutor() {
        this.running = false;
        dauTask = new Runnable() {
            @Override
            public final void run() {
                // The context is cached after the fallback, so later runs skip the SDK lookup
                // until stopNow clears it.
                Context ctx = DauExecutor.this.context;
                if (ctx == null) {
                    ctx = BLiveStatSdk.getInstance().appContext;
                    DauExecutor.this.context = ctx;
                }
                BLiveStatSdk.getInstance().reportStayPlaceOnce(ctx);
            }
        };
        this.executor = Executors.newScheduledThreadPool(1);
    }

    private void scheduleWithInterval(Context context, Runnable command, long interval, TimeUnit unit) {
        startSchedule(context, command, 0, interval, unit);
    }

    /**
     * The first run starts immediately, and each later run waits period after the previous one
     * ends. If scheduling throws, stopNow resets the flag and fields so a later call can try
     * again.
     */
    public final void startSchedule(Context context, Runnable command, long initialDelay, long period, TimeUnit unit) {
        if (!this.running) {
            try {
                this.scheduledTask = this.executor.scheduleWithFixedDelay(command, 0, period, unit);
                this.context = context;
                this.running = true;
                StatisLogger.info("scheduleWithFixedDelay");
                Log2.info("BLiveStatisSDK", "scheduleWithFixedDelay Done");
            } catch (Exception e) {
                Logger.error(TAG, "schedulwWithFixedDelay failure :" + e.toString());
                stopNow();
            }
        }
    }

    private void scheduleWithDefaultInterval(Context context, Runnable dauTask) {
        startSchedule(context, dauTask, 0, INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    public final void start(Context context) {
        startSchedule(context, dauTask, 0, INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    public final boolean isRunning() {
        return this.running;
    }

    /**
     * cancel(false) lets a run already in progress finish instead of interrupting it.
     */
    public final void stopNow() {
        StatisLogger.info("remove schedule");
        if (this.scheduledTask != null) {
            this.scheduledTask.cancel(false);
        }
        this.running = false;
        this.scheduledTask = null;
        this.context = null;
        Log2.info("BLiveStatisSDK", "DAUExecutorScheduled closeNow Call");
    }
}
