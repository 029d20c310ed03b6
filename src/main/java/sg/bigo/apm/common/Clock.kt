/*
 * Reads the uptime clock and also measures elapsed time from the first init call, which marks
 * process creation.
 */
package sg.bigo.apm.common

import android.os.SystemClock

object Clock {
    private var processCreateTime = 0L

    @JvmStatic
    fun init() {
        // The guard keeps the first timestamp, so repeated init calls do not move the base.
        if (processCreateTime == 0L) {
            processCreateTime = SystemClock.uptimeMillis()
        }
    }

    @JvmStatic
    fun uptimeMillis(): Long {
        return SystemClock.uptimeMillis()
    }

    @JvmStatic
    fun processUptimeMillis(): Long {
        // Before init the base is 0, so this returns the full device uptime.
        return SystemClock.uptimeMillis() - processCreateTime
    }
}
