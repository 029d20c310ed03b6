/*
 * Runs a push ping from JobScheduler. setConnection stores the manager to ping through, schedule
 * queues a one-shot job four to five minutes out, and onStartJob sends one packet under a partial
 * wake lock. Nothing here queues the next run, so each further ping needs another call to
 * schedule.
 */
package sg.bigo.sdk.network.linkd;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import sg.bigo.log.Logger;
import sg.bigo.svcapi.SafeWakeLock;
import sg.bigo.svcapi.linkd.LinkdManager;

/**
 * JobService-based push ping.
 */
public class PushPingJobService extends JobService {
    private static final String TAG = "PushPingJobService";
    public static final int JOB_ID = 32;
    public static final long INTERVAL_MS = TimeUnit.MINUTES.toMillis(5);
    public static final long MIN_LATENCY_MS = TimeUnit.MINUTES.toMillis(4);
    public static final long MAX_DEADLINE_MS = TimeUnit.MINUTES.toMillis(5);

    /**
     * Static, so a job started in a fresh service instance reaches the manager stored by
     * setConnection. While it is null, each job cancels itself.
     */
    public static LinkdManager connection;

    @Override
    public boolean onStartJob(final JobParameters params) {
        if (connection == null) {
            cancel(this);
            return false;
        }
        PowerManager powerManager = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
        String tag = "[PushPingJobService@" + SystemClock.elapsedRealtime() + ']';
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        SafeWakeLock safeLock = new SafeWakeLock(wakeLock, tag);
        // The lock is released after ten seconds at the latest, and at once if the packet is not
        // accepted. Otherwise it is handed to the connection as the packet's timer listener.
        safeLock.acquire();
        safeLock.releaseDelayed(10000L);
        if (!connection.sendPacket(safeLock)) {
            safeLock.release();
        }
        // Returning false tells JobScheduler the work is finished, and onStopJob returning false
        // asks for no retry.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    static void setConnection(LinkdManager conn) {
        connection = conn;
    }

    private static void clearConnection() {
        connection = null;
    }

    public static void schedule(Context context) {
        ComponentName serviceName = new ComponentName(context, PushPingJobService.class);
        // The fixed JOB_ID means a new schedule call replaces any pending job with that id, and
        // cancel removes it.
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, serviceName);
        builder.setMinimumLatency(MIN_LATENCY_MS);
        builder.setOverrideDeadline(MAX_DEADLINE_MS);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .setRequiresCharging(false)
            .setRequiresDeviceIdle(false);

        JobInfo jobInfo;
        JobScheduler jobScheduler = (JobScheduler)context.getSystemService(JOB_SCHEDULER_SERVICE);
        // Failures while building or scheduling are logged and not rethrown.
        try {
            jobInfo = builder.build();
            jobScheduler.schedule(jobInfo);
        } catch (Exception e) {
            Logger.warn(TAG, "schedulePushPingJobService exception " + e.getMessage());
        }
    }

    public static void cancel(Context context) {
        JobScheduler jobScheduler = (JobScheduler)context.getSystemService(JOB_SCHEDULER_SERVICE);
        jobScheduler.cancel(JOB_ID);
    }
}
