/*
 * Samples process and total CPU time through CpuUsageReader and keeps the highest process share
 * seen between reads. run computes the share as 100 times the growth in process time over the
 * growth in total time since the previous sample, then reposts itself on the handler every 10
 * seconds while running is set. consumePeakUsage returns that peak and resets it, taking a fresh
 * sample first if no peak was recorded.
 */
package com.lorlator.mobile.audio.monitor;

import android.os.Debug;
import android.os.Handler;

import com.lorlator.mobile.util.CpuUsageReader;

public final class CpuUsageMonitor implements Runnable {
    private static final int INTERVAL_MS = 10000;
    /**
     * readCpuTimes refreshes totalCpuTime and processCpuTime, which are read right after each
     * call.
     */
    private CpuUsageReader sampler = new CpuUsageReader();
    private long peakUsage = 0;
    private long lastTotalTime = 0;
    private long lastProcessTime = 0;
    private long totalTime = 0;
    private long processTime = 0;
    private boolean running = true;
    private Handler handler = null;

    private CpuUsageMonitor(Handler handler) {
        this.handler = handler;
    }

    private void setRunning(boolean shouldRun) {
        this.running = shouldRun;
    }

    @Override
    public final void run() {
        // update usage info
        long usage = 0;
        this.sampler.readCpuTimes();
        // The first sample seeds the previous values, so its usage comes out as 0.
        if (0 == this.lastTotalTime) {
            this.lastTotalTime = this.sampler.totalCpuTime;
            this.lastProcessTime = this.sampler.processCpuTime;
        }
        this.totalTime = this.sampler.totalCpuTime;
        this.processTime = this.sampler.processCpuTime;
        long cd = this.totalTime - this.lastTotalTime;
        // Skips the division when total time has not moved; for example, a process delta of 25
        // over a total delta of 200 gives 12.
        if (cd != 0) {
            long ci = this.processTime - this.lastProcessTime;
            usage = (100 * ci) / cd;
        }
        this.lastTotalTime = this.totalTime;
        this.lastProcessTime = this.processTime;

        if (usage > this.peakUsage) {
            this.peakUsage = usage;
        }

        // post delayed
        if (this.running) {
            // Once running is cleared, the next run still samples but does not repost.
            this.handler.postDelayed(this, INTERVAL_MS);
        }
    }

    private int consumePeakUsage() {
        // With no peak recorded, it measures the span since the last sample instead, so it reports
        // current usage rather than 0.
        if (0 == this.peakUsage) {
            this.sampler.readCpuTimes();
            this.totalTime = this.sampler.totalCpuTime;
            this.processTime = this.sampler.processCpuTime;
            long cd = this.totalTime - this.lastTotalTime;
            if (cd != 0) {
                long ci = this.processTime - this.lastProcessTime;
                this.peakUsage = (int) ((100 * ci) / cd);
            }
            this.lastTotalTime = this.totalTime;
            this.lastProcessTime = this.processTime;
        }
        long usage = this.peakUsage;
        this.peakUsage = 0;
        return (int) usage;
    }


    private static int getTotalPssMemory() {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        return memoryInfo.getTotalPss();
    }

}
