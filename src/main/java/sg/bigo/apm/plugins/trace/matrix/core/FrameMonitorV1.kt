/*
 * Measures main-thread frame timing by chaining frame callbacks: each doFrame closes the previous
 * frame's stat and opens the next one. In the foreground it reposts itself to Choreographer; in
 * the background it stops Choreographer callbacks and re-registers with ChoreographerEx every 16
 * ms, counting frames to spot animations that keep running. A lifecycle tracker registered by
 * start switches between the two modes. Stop clears the timing state, and doFrame then returns
 * early, which ends the chain.
 */
package sg.bigo.apm.plugins.trace.matrix.core

import android.os.SystemClock
import android.view.Choreographer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.apm.common.ActivityTracker
import sg.bigo.apm.common.AppUtils
import sg.bigo.log.Logger

private const val TAG = "FrameMonitor"

class FrameMonitorV1 : AbstractFrameMonitor(), Choreographer.FrameCallback, Runnable {

    private var started = false
    private var isBackground = false

    /** In milliseconds */
    private var lastFrameTime = 0L

    /** In milliseconds */
    private var lastFrameThreadTime = 0L

    private var lastFrameInBackground = false

    private val choreographerEx by lazy {
        ChoreographerEx.create()
    }

    private var backgroundFrameCount = 0
    private var hasLogBackgroundFrameError = false

    /**
     * One object is reused for every frame, so its fields are overwritten on the next doFrame.
     */
    private val frameStatCache = FrameStat(0L, 0L, 0L)

    private val lifecycleCallback = object : ActivityTracker() {
        override fun onFirstStart() {
            isBackground = false
            backgroundFrameCount = 0
            hasLogBackgroundFrameError = false

            // Only resume Choreographer callbacks if monitoring is active; postFrameCallback also
            // relies on isBackground already being cleared above.
            if (started) {
                postFrameCallback(0)
            }
            dispatchBackground(false)
        }

        override fun onBackground() {
            isBackground = true
            lastFrameTime = 0L
            lastFrameThreadTime = 0L

            removeFrameCallback()

            // Keep counting frames in background to detect animations that were not paused
            choreographerEx?.addFrameCallback(this@FrameMonitorV1, 16)

            dispatchBackground(true)
        }
    }

    override fun run() {
        doFrame(0)
        if (isBackground) {
            backgroundFrameCount++
            choreographerEx?.addFrameCallback(this, 16)

            // still doFrame in background, maybe animation not pause
            if (!hasLogBackgroundFrameError && backgroundFrameCount > 2 * 60) {
                hasLogBackgroundFrameError = true
                Logger.error(TAG, "still doFrame in background, maybe animation not pause")
            }
        }
    }

    override fun doFrame(frameTimeNanos: Long) {
        if (!started) {
            return
        }

        val currentMs = SystemClock.uptimeMillis()
        val currentThreadMs = SystemClock.currentThreadTimeMillis()

        val frameStat = with(frameStatCache) {
            // A zero time means this is the first frame after start, stop or onBackground, so no
            // stat is produced and dispatchFrameEnd is skipped. For example, last 1000 ms and
            // current 1016 ms give a costTime of 16.
            if (lastFrameTime > 0) {
                startTime = lastFrameTime
                costTime = currentMs - startTime
                threadCostTime = currentThreadMs - lastFrameThreadTime
                this
            } else null
        }

        // One doFrame exactly in one AppMethodBeat sequence.
        AppMethodBeat.o(1048574)
        frameStat?.run { dispatchFrameEnd(this) }
        AppMethodBeat.i(1048574)
        dispatchFrameBegin()

        lastFrameTime = currentMs
        lastFrameThreadTime = currentThreadMs
        lastFrameInBackground = isBackground

        // Only foreground frames repost to Choreographer; in the background, run re-registers
        // through ChoreographerEx instead.
        if (!lastFrameInBackground) {
            postFrameCallback(300)
        }
    }

    override fun start() {
        if (started) {
            return
        }

        started = true
        // When the app starts in the background, the postFrameCallback call below does nothing.
        isBackground = !AppUtils.isForeground()

        AppUtils.registerLifecycleCallbacks(lifecycleCallback)

        postFrameCallback(0)

        choreographerEx?.addFrameCallback(this, 0)
    }

    private fun postFrameCallback(delayMillis: Long) {
        if (!isBackground) {
            try {
                Choreographer.getInstance().postFrameCallbackDelayed(this, delayMillis)
            } catch (e: Throwable) {
                Logger.error(TAG, "postFrameCallback failed: ${e.message}")
            }
        }
    }

    private fun removeFrameCallback() {
        try {
            Choreographer.getInstance().removeFrameCallback(this)
        } catch (e: Throwable) {
            Logger.error(TAG, "removeFrameCallback failed: ${e.message}")
        }
    }

    override fun stop() {
        if (!started) {
            return
        }

        started = false
        // Zeroing these makes the first frame after a restart produce no stat spanning the stopped
        // interval.
        lastFrameTime = 0L
        lastFrameThreadTime = 0L

        AppUtils.unregisterLifecycleCallbacks(lifecycleCallback)
    }
}
