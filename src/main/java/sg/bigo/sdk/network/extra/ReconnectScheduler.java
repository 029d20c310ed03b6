/*
 * Arranges reconnect attempts by starting the configured service with a reconnect action.
 * scheduleReconnect with true posts a 4-second retry on the daemon handler. With false, it arms
 * two one-shot alarms 2.5 minutes out: one on the non-waking elapsed clock with the reconnect
 * action, and one on the waking clock with the reconnect-wakeup action. reset removes the pending
 * retry and cancels both alarms, undoing both paths from one place. The public methods are
 * synchronized on this instance.
 */
package sg.bigo.sdk.network.extra;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import sg.bigo.log.Log2;
import sg.bigo.log.Logger;
import sg.bigo.svcapi.ConnectionListener;
import sg.bigo.svcapi.util.DaemonHandlers;
import sg.bigo.svcapi.util.SystemInfoUtils;

/**
 * Schedules reconnect attempts through a handler and AlarmManager.
 */
public final class ReconnectScheduler implements ConnectionListener {
    private static final String TAG = "ReconnectScheduler";

    public static final int SHORT_INTERVAL_MS = 1000;
    public static final int CHECK_INTERVAL_MS = 300000; // 5min.
    private static final int SHORT_DELAY_MS = 4000;

    private static final int ALARM_INTERVAL_MS = 150000; // 2.5min.

    Context context;
    /**
     * The runnable executed for reconnect after the given delay.
     */
    private Runnable shortRetryTask = new Runnable() {
        @Override
        public void run() {
            Class<? extends Service> component = ExtraConfig.getServiceComponent();
            if (component == null) {
                return;
            }

            Intent intent = new Intent(ReconnectScheduler.this.context, component);
            intent.setAction(ExtraConfig.RECONNECT_ACTION);
            SystemInfoUtils.startServiceQuietly(ReconnectScheduler.this.context, intent);
        }
    };

    public ReconnectScheduler(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void reset() {
        // Removes only pending posts of shortRetryTask; a retry that is already running is not
        // stopped.
        DaemonHandlers.getDaemonHandler().removeCallbacks(this.shortRetryTask);
        cancelScheduledAlarms();
    }

    @Override
    public synchronized void scheduleReconnect(boolean current) {
        // Posting again while a retry is still pending leaves two queued posts, since nothing here
        // removes the first.
        if (current) {
            long delay = SHORT_DELAY_MS;
            DaemonHandlers.getDaemonHandler().postDelayed(this.shortRetryTask, delay);
            Logger.info(TAG, "schedule short in interval=" + delay);
        } else {
            Class<? extends Service> serviceComponent = ExtraConfig.getServiceComponent();
            if (serviceComponent == null) {
                return;
            }

            // Elapsed realtime keeps counting through deep sleep and ignores wall-clock changes;
            // the deadline is now plus 150000 ms, e.g. 1000000 becomes 1150000.
            long currentTime = SystemClock.elapsedRealtime();
            AlarmManager am = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            if (am == null) {
                Log2.error(TAG, "scheduleAlarm get AlarmManager failed");
                return;
            }

            Intent reconnectInstent = new Intent(this.context, serviceComponent);
            reconnectInstent.setAction(ExtraConfig.RECONNECT_ACTION);
            // Request code 0 with RECONNECT_ACTION; cancelScheduledAlarms rebuilds exactly this
            // pair to cancel it, so the two must stay in step.
            PendingIntent reconnectPendIntent = PendingIntent.getService(this.context, 0, reconnectInstent, 0);
            // A null PendingIntent only logs and skips this alarm; the second alarm is still
            // handled.
            if (reconnectPendIntent != null) {
                // ELAPSED_REALTIME does not wake the device; if the device is asleep, the alarm is
                // delivered at its next wake.
                am.set(AlarmManager.ELAPSED_REALTIME, currentTime + ALARM_INTERVAL_MS, reconnectPendIntent);
                Logger.info(TAG, "schedule ACTION_RECONNECT alarm time=" + currentTime + ", interval=" + ALARM_INTERVAL_MS);
            } else {
                Logger.error(TAG, "scheduleAlarm get PendingIntent failed 1");
            }

            Intent reconnectWakeInstent = new Intent(this.context, serviceComponent);
            reconnectWakeInstent.setAction(ExtraConfig.RECONNECT_WAKEUP_ACTION);
            // Request code 1 and a different action give a second PendingIntent, so it does not
            // replace the first.
            PendingIntent reconnectWakePendIntent = PendingIntent.getService(this.context, 1, reconnectWakeInstent, 0);
            if (reconnectWakePendIntent != null) {
                // The wakeup variant wakes the device at the same deadline, so this one fires on
                // time even while asleep.
                am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, currentTime + ALARM_INTERVAL_MS, reconnectWakePendIntent);
                Logger.info(TAG, "schedule ACTION_RECONNECT_WAKEUP alert time=" + currentTime + ", interval=" + ALARM_INTERVAL_MS);
            } else {
                Logger.error(TAG, "scheduleAlarm get PendingIntent failed 2");
            }
        }
    }

    /**
     * Rebuilds the two PendingIntents from scheduleReconnect, with the same component, action and
     * request code, and cancels each. A missing component or AlarmManager makes it return without
     * cancelling.
     */
    private void cancelScheduledAlarms() {
        Class<? extends Service> serviceComponent = ExtraConfig.getServiceComponent();
        if (serviceComponent == null) {
            return;
        }

        AlarmManager am = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            Log2.error(TAG, "cancelAlarm get AlarmManager failed");
            return;
        }

        Intent reconnectInstent = new Intent(this.context, serviceComponent);
        reconnectInstent.setAction(ExtraConfig.RECONNECT_ACTION);
        PendingIntent reconnectPendIntent = PendingIntent.getService(this.context, 0, reconnectInstent, 0);
        if (reconnectPendIntent != null) {
            am.cancel(reconnectPendIntent);
            Logger.info(TAG, "cancel ACTION_RECONNECT alarm");
        } else {
            Logger.error(TAG, "cancelAlarm get PendingIntent failed 1");
        }

        Intent reconnectWakeInstent = new Intent(this.context, serviceComponent);
        reconnectWakeInstent.setAction(ExtraConfig.RECONNECT_WAKEUP_ACTION);
        PendingIntent reconnectWakePendIntent = PendingIntent.getService(this.context, 1, reconnectWakeInstent, 0);
        if (reconnectWakePendIntent != null) {
            am.cancel(reconnectWakePendIntent);
            Logger.info(TAG, "cancel ACTION_RECONNECT_WAKEUP alarm");
        } else {
            Logger.error(TAG, "cancelAlarm get PendingIntent failed 2");
        }
    }

    /**
     * Sets the reconnect alarm and the reconnect wakeup alarm, both after ALARM_INTERVAL_MS.
     */
    private void scheduleAlarms(long delay) {
        Class<? extends Service> serviceComponent = ExtraConfig.getServiceComponent();
        if (serviceComponent == null) {
            return;
        }

        // Uses the same clock, deadline and request codes as the false branch of
        // scheduleReconnect, so these alarms replace, and are cancelled like, the ones set there.
        long currentTime = SystemClock.elapsedRealtime();
        AlarmManager am = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            Log2.error(TAG, "scheduleAlarm get AlarmManager failed");
            return;
        }

        Intent reconnectInstent = new Intent(this.context, serviceComponent);
        reconnectInstent.setAction(ExtraConfig.RECONNECT_ACTION);
        PendingIntent reconnectPendIntent = PendingIntent.getService(this.context, 0, reconnectInstent, 0);
        if (reconnectPendIntent != null) {
            am.set(AlarmManager.ELAPSED_REALTIME, currentTime + ALARM_INTERVAL_MS, reconnectPendIntent);
            Logger.info(TAG, "schedule ACTION_RECONNECT alarm time=" + currentTime + ", interval=" + ALARM_INTERVAL_MS);
        } else {
            Logger.error(TAG, "scheduleAlarm get PendingIntent failed 1");
        }

        Intent reconnectWakeInstent = new Intent(this.context, serviceComponent);
        reconnectWakeInstent.setAction(ExtraConfig.RECONNECT_WAKEUP_ACTION);
        PendingIntent reconnectWakePendIntent = PendingIntent.getService(this.context, 1, reconnectWakeInstent, 0);
        if (reconnectWakePendIntent != null) {
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, currentTime + ALARM_INTERVAL_MS, reconnectWakePendIntent);
            Logger.info(TAG, "schedule ACTION_RECONNECT_WAKEUP alert time=" + currentTime + ", interval=" + ALARM_INTERVAL_MS);
        } else {
            Logger.error(TAG, "scheduleAlarm get PendingIntent failed 2");
        }
    }

    /**
     * Posts shortRetryTask after SHORT_DELAY_MS, 4000 ms, as the true branch of scheduleReconnect
     * does.
     */
    private void scheduleShortRetry(long delay) {
        DaemonHandlers.getDaemonHandler().postDelayed(this.shortRetryTask, SHORT_DELAY_MS);
        Logger.info(TAG, "schedule short in interval=" + SHORT_DELAY_MS);
    }

    /**
     * Removes pending posts of shortRetryTask, the same step reset takes first.
     */
    private void cancelShortRetry() {
        DaemonHandlers.getDaemonHandler().removeCallbacks(this.shortRetryTask);
    }
}
