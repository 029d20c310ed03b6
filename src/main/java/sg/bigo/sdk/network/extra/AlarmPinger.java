/*
 * Arms AlarmManager alarms that start the configured service with the keep-alive action, using
 * three schemes: a one-shot wall-clock alarm re-armed on each connectivity change, a repeating
 * elapsed-time alarm, and a pair of one-shot elapsed-time alarms at 5 and 10 minutes. Every public
 * entry point first asks ExtraConfig for the service class and does nothing if none is set. Alarms
 * are told apart by request code 0 or 1, so each stop method cancels by rebuilding a matching
 * PendingIntent. nextAlarmTime is the only mutable state and carries over between
 * onConnectivityChanged calls.
 */
package sg.bigo.sdk.network.extra;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import sg.bigo.log.Logger;
import sg.bigo.svcapi.address.NetworkStateListener;
import sg.bigo.svcapi.util.Reflection;

/**
 * Schedules keep-alive pings through AlarmManager at 5 minute intervals.
 */
public final class AlarmPinger implements NetworkStateListener {
    public static final long PING_INTERVAL_MS = 300000; // 5min.
    public static final long DOUBLE_INSURANCE_INTERVAL_MS = 600000; // 10min.

    private static final String TAG = "NetworkExtras";
    private static final int REQUEST_CODE_FIRST = 0;
    private static final int REQUEST_CODE_SECOND = 1;

    /** 下一次闹钟的时刻 */
    private long nextAlarmTime;

    private final Context context;

    public AlarmPinger(Context context) {
        this.context = context;
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        Class<? extends Service> serviceComponent = ExtraConfig.getServiceComponent();
        if (serviceComponent == null) {
            return;
        }
        Intent intent = new Intent(this.context, serviceComponent);
        intent.setAction(ExtraConfig.KEEPALIVE_ACTION);

        long currentTime = System.currentTimeMillis();
        // A connect event or the first call realigns the alarm. For example, an elapsedRealtime of
        // 720000 gives 720000 % 300000 = 120000, so the alarm lands 180000 ms after the current
        // time. Any other call advances the previous alarm by one interval.
        if (connected || this.nextAlarmTime == 0) {
            // Align the alarm to the next 5 minute boundary of the elapsed realtime.
            this.nextAlarmTime = currentTime + (PING_INTERVAL_MS - SystemClock.elapsedRealtime() % PING_INTERVAL_MS);
        } else {
            this.nextAlarmTime += PING_INTERVAL_MS;
            // If stepping forward still lands in the past, e.g. the last alarm was 12 minutes ago
            // so +5 minutes is 7 minutes ago, the alarm is set one full interval from now.
            if (this.nextAlarmTime < currentTime) {
                this.nextAlarmTime = currentTime + PING_INTERVAL_MS;
            }
        }

        setExactAlarm(intent, this.nextAlarmTime);
        Logger.info(TAG, "setNextAlarm ping:" + connected);
    }

    @Override
    public void startLegacyPing() {
        long currentTime = SystemClock.elapsedRealtime();
        Class<? extends Service> serviceComponent = ExtraConfig.getServiceComponent();
        if (serviceComponent == null) {
            return;
        }
        Intent intent = new Intent(this.context, serviceComponent);
        intent.setAction(ExtraConfig.KEEPALIVE_ACTION);

        PendingIntent pending = PendingIntent.getService(this.context, REQUEST_CODE_FIRST, intent, 0);
        AlarmManager am = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        // Wakes the device every 5 minutes, starting 5 minutes from now, under request code 0,
        // which is the code stopLegacyPing rebuilds to cancel it.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, currentTime + PING_INTERVAL_MS, PING_INTERVAL_MS, pending);
        Logger.info(TAG, "setRepeatingAlarm ping");
    }

    @Override
    public void stopLegacyPing() {
        Class<? extends Service> serviceComponent = ExtraConfig.getServiceComponent();
        if (serviceComponent == null) {
            return;
        }
        try {
            Intent intent = new Intent(this.context, serviceComponent);
            intent.setAction(ExtraConfig.KEEPALIVE_ACTION);
            // AlarmManager cancels by matching the PendingIntent, so one is rebuilt here with
            // request code 0 and the same component and action used when the alarm was set.
            PendingIntent pi = PendingIntent.getService(this.context, 0, intent, 0);
            intent.setPackage(this.context.getPackageName());
            AlarmManager am = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pi);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        Logger.info(TAG, "stop ping.");
    }

    @Override
    public void startPing() {
        Class<? extends Service> serviceComponent = ExtraConfig.getServiceComponent();
        if (serviceComponent == null) {
            return;
        }
        AlarmManager am = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            Logger.error("NetworkExtras_XLOG", "AlarmService is null when setNextAlarmDoubleInsurance");
            return;
        }
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Despite its name, this is an elapsed-realtime deadline 5 minutes ahead, matching the
        // ELAPSED_REALTIME clock used below.
        long currentTime = elapsedRealtime + PING_INTERVAL_MS;
        Intent intentFirstAlarm = new Intent(this.context, serviceComponent);
        intentFirstAlarm.setAction(ExtraConfig.KEEPALIVE_ACTION);
        intentFirstAlarm.setPackage(this.context.getPackageName());
        // The request code and the scheduled time travel to the started service as intent extras.
        intentFirstAlarm.putExtra("requestCode", REQUEST_CODE_FIRST);
        intentFirstAlarm.putExtra("oriTime", currentTime);
        PendingIntent pendingFirstAlarm = PendingIntent.getService(this.context, REQUEST_CODE_FIRST,
                intentFirstAlarm, 0);

        try {
            // ELAPSED_REALTIME does not wake the device, and set may be batched by the system,
            // while the second alarm below uses setExact.
            am.set(AlarmManager.ELAPSED_REALTIME, currentTime, pendingFirstAlarm);
        } catch (SecurityException e) {
            Logger.error("NetworkExtras_XLOG", "setNextAlarmDoubleInsurance set got Exception " + e.getMessage());
        }

        // The second alarm fires at 10 minutes under request code 1, so its PendingIntent is
        // distinct from the first and does not replace it.
        long currentTimeSecond = elapsedRealtime + DOUBLE_INSURANCE_INTERVAL_MS;
        Intent intentSecondAlarm = new Intent(this.context, serviceComponent);
        intentSecondAlarm.setAction(ExtraConfig.KEEPALIVE_ACTION);
        intentSecondAlarm.setPackage(this.context.getPackageName());
        //将闹钟请求码作为扩散参数
        intentSecondAlarm.putExtra("requestCode", REQUEST_CODE_SECOND);
        intentSecondAlarm.putExtra("oriTime", currentTimeSecond);
        PendingIntent pendingSecondAlarm = PendingIntent.getService(this.context, REQUEST_CODE_SECOND,
                intentSecondAlarm, 0);

        //10分钟左右额外来一个保险的。
        try {
            am.setExact(AlarmManager.ELAPSED_REALTIME, currentTimeSecond, pendingSecondAlarm);
        } catch (SecurityException e) {
            Logger.error("NetworkExtras_XLOG", "setNextAlarmDoubleInsurance setExact got Exception " + e.getMessage());
        }

        Logger.info(TAG, "register alarm double insurance in "+currentTime+" and in " + currentTimeSecond);
    }

    /**
     * One intent is built and reused to cancel both request codes set in startPing.
     */
    @Override
    public void stopPing() {
        Class<? extends Service> serviceComponent = ExtraConfig.getServiceComponent();
        if (serviceComponent == null) {
            return;
        }
        AlarmManager am = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            Logger.error("NetworkExtras_XLOG", "AlarmService is null when stopDoubleInsurance");
            return;
        }
        try {
            Intent intent = new Intent(this.context, serviceComponent);
            intent.setAction(ExtraConfig.KEEPALIVE_ACTION);
            intent.setPackage(this.context.getPackageName());
            // Extras are not part of PendingIntent matching, so this intent without the
            // requestCode and oriTime extras still matches both alarms set in startPing.
            PendingIntent pi = PendingIntent.getService(this.context, REQUEST_CODE_FIRST, intent, 0);
            am.cancel(pi);

            PendingIntent piSecond = PendingIntent.getService(this.context, REQUEST_CODE_SECOND, intent, 0);
            am.cancel(piSecond);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        Logger.info(TAG, "stop ping.");
    }

    /**
     * Arms the one-shot RTC_WAKEUP alarm under request code 0 at a wall-clock time, synchronized
     * on this instance. On KitKat and later, setExact is called by reflection and a NO_RESULT
     * return is logged as a failure; earlier releases use set.
     */
    private synchronized void setExactAlarm(Intent intent, long time) {
        AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(this.context, REQUEST_CODE_FIRST, intent, 0);
        intent.setPackage(this.context.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Object result = Reflection.invokeMethod(AlarmManager.class, "setExact",
                    new Class[]{int.class, long.class, PendingIntent.class},
                    alarmManager, AlarmManager.RTC_WAKEUP, time, pendingIntent);
            if (Reflection.NO_RESULT == result) {
                Logger.error(TAG, "set extract time "+ time + " failed");
            }
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
        new StringBuilder().append("register timer ").append(this.nextAlarmTime);
    }

    /**
     * Makes the same reflective setExact call on the RTC_WAKEUP clock, but with a manager and
     * PendingIntent supplied by the caller; a NO_RESULT return is logged.
     */
    private static void scheduleExact(AlarmManager am, long currentTime, PendingIntent pendingAlarm) {
        Object result = Reflection.invokeMethod(AlarmManager.class, "setExact",
                new Class[]{int.class, long.class, PendingIntent.class},
                am, AlarmManager.RTC_WAKEUP, currentTime, pendingAlarm);

        if (Reflection.NO_RESULT == result) {
            Logger.error(TAG, "set extract time "+ currentTime + " failed");
        }
    }
}
