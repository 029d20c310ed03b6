/*
 * Measures main-thread frame intervals by putting itself, as a Runnable, into a Choreographer
 * callback queue through a reflected add method, and putting itself back on every run. Each run
 * closes the previous frame with its wall-clock and thread-time cost, dispatches frame end and
 * then frame begin, and counts frames seen while in the background. A separate frame callback
 * reposts itself every 300 ms in the foreground, so the Choreographer keeps producing frames.
 * Lifecycle callbacks switch the background flag and start or cancel that loop. In the background
 * they also keep a ViewRootImpl for DiffTimerChecker.
 */
package sg.bigo.apm.plugins.trace.matrix.core

import android.os.SystemClock
import android.view.Choreographer
import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import com.tencent.matrix.trace.utils.uiHandler
import sg.bigo.apm.common.ActivityTracker
import sg.bigo.apm.common.AppUtils
import sg.bigo.log.Logger
import java.lang.ref.WeakReference
import java.lang.reflect.Method

/**
 * addFrameCallback calls addAnimationQueue on animationQueue only while holding callbackQueueLock,
 * passing a due time, the Runnable and a null third argument.
 */
internal class FrameMonitorV2(
    private val choreographer: Choreographer,
    private val callbackQueueLock: Any,
    private val animationQueue: Any,
    private val addAnimationQueue: Method
) : AbstractFrameMonitor(), Runnable {

    /**
     * Every handler returns early while this is false, and only start and stop change it.
     */
    private var started = false
    @Volatile
    private var isBackground = false
    /**
     * Zero means there is no previous frame, so the first handleFrame after start or stop skips
     * the frame-end dispatch.
     */
    @Volatile
    private var lastFrameTime: Long = 0
    private var lastFrameThreadTime: Long = 0
    /**
     * Pre-increment with "< 3" allows at most two createDiffTimerChecker attempts while it keeps
     * returning null.
     */
    private var tryCreateCheckerCount = 0
    private var diffTimerChecker: DiffTimerChecker? = null
    /**
     * True while checkFrameCallback is pending, which stops duplicate posts unless force is set.
     */
    @Volatile
    private var hasPostCheckFrame = false
    private var backgroundFrameCount = 0
    private var hasLogBackgroundFrameError = false
    /**
     * One instance is reused for every frame, so observers see its fields overwritten on the next
     * frame.
     */
    private val frameStatCache = FrameStat(0, 0, 0)

    private val lifecycleCallback = object : ActivityTracker() {
        override fun onFirstStart() {
            isBackground = false
            backgroundFrameCount = 0
            hasLogBackgroundFrameError = false
            if (started) {
                // Forced so that a leftover pending flag cannot stop the check loop from
                // restarting.
                postCheckFrame(0, true)
            }
            // Cancels the checker's pending delayed check and clears its flag so the next
            // background period starts fresh.
            val checker = diffTimerChecker
            if (checker != null) {
                checker.hasPostDelayCheck = false
                uiHandler.removeCallbacks(checker)
            }
            dispatchBackground(false)
        }

        override fun onBackground() {
            isBackground = true
            removeCheckFrame()
            if (diffTimerChecker == null && ++tryCreateCheckerCount < 3) {
                diffTimerChecker = createDiffTimerChecker()
            }
            diffTimerChecker?.let {
                try {
                    // Cleared first so a root kept from an earlier background period is not reused
                    // if this lookup fails or the window is visible.
                    it.viewRootImplRef = null
                    // keep the ViewRootImpl of the current activity only while its window is not visible
                    val activity = AppUtils.getCurrentActivity()
                    val view: View? = activity?.findViewById(android.R.id.content)
                    if (view != null) {
                        val attachedViewRootImpl: Any = it.viewRootImplMethod.invoke(view)
                        if (!it.visibleField.getBoolean(attachedViewRootImpl)) {
                            it.viewRootImplRef = WeakReference(attachedViewRootImpl)
                        }
                    }
                } catch (e: Throwable) {
                    Logger.error("FrameMonitorHolder", "get ViewRootImpl failed: ${e.message}")
                }
            }
            dispatchBackground(true)
        }
    }

    private val checkFrameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // Cleared before reposting so the 300 ms post is not treated as a duplicate and
            // skipped.
            hasPostCheckFrame = false
            if (started && !isBackground) {
                postCheckFrame(300)
            }
        }
    }

    override fun start() {
        if (started) {
            return
        }
        started = true
        isBackground = !AppUtils.isForeground()
        AppUtils.registerLifecycleCallbacks(lifecycleCallback)
        // Due at the current uptime, so the first handleFrame runs when the Choreographer next
        // processes this queue.
        addFrameCallback(this, SystemClock.uptimeMillis())
        postCheckFrame(0, false)
    }

    override fun stop() {
        if (!started) {
            return
        }
        started = false
        // Any run() still queued finds started false and returns without adding itself again,
        // which ends the per-frame chain.
        lastFrameTime = 0
        lastFrameThreadTime = 0
        removeCheckFrame()
        AppUtils.unregisterLifecycleCallbacks(lifecycleCallback)
    }

    private fun postCheckFrame(delay: Long, force: Boolean = false) {
        if (!started) {
            return
        }
        // Unforced posts are skipped while one is pending or the app is in the background.
        if (!force && (hasPostCheckFrame || isBackground)) {
            return
        }
        hasPostCheckFrame = true
        choreographer.postFrameCallbackDelayed(checkFrameCallback, delay)
    }

    private fun removeCheckFrame() {
        choreographer.removeFrameCallback(checkFrameCallback)
        hasPostCheckFrame = false
    }

    override fun run() {
        handleFrame()
    }

    private fun handleFrame() {
        if (!started) {
            return
        }
        val curTime = SystemClock.uptimeMillis()
        val curThreadTime = SystemClock.currentThreadTimeMillis()
        var frameStat: FrameStat? = null
        // Example: lastFrameTime 1000 and curTime 1017 give startTime 1000 and costTime 17.
        if (lastFrameTime > 0) {
            frameStatCache.startTime = lastFrameTime
            frameStatCache.costTime = curTime - lastFrameTime
            frameStatCache.threadCostTime = curThreadTime - lastFrameThreadTime
            frameStat = frameStatCache
        }
        if (frameStat != null) {
            // The same id goes to AppMethodBeat.o here and to AppMethodBeat.i below, so each
            // frame's trace segment closes before the next one opens.
            AppMethodBeat.o(1048574)
            dispatchFrameEnd(frameStat)
        }
        // background frame check
        checkDiffTimer()

        AppMethodBeat.i(1048574)
        dispatchFrameBegin()
        // re-register in the animation queue for the next frame
        addFrameCallback(this, curTime + 16)
        // Stored after dispatch so the next run measures from the start of this frame.
        lastFrameTime = curTime
        lastFrameThreadTime = curThreadTime
    }

    private fun checkDiffTimer() {
        if (isBackground) {
            backgroundFrameCount++
            if (backgroundFrameCount > 120) {
                if (!hasLogBackgroundFrameError) {
                    hasLogBackgroundFrameError = true
                    Logger.error("FrameMonitor", "still doFrame in background, maybe animation not pause")
                }
            }
            diffTimerChecker?.check()
        }
    }

    /**
     * Failures are logged and swallowed, and a failed add means handleFrame is not called again.
     */
    private fun addFrameCallback(callback: Runnable, time: Long) {
        try {
            synchronized(callbackQueueLock) {
                addAnimationQueue.invoke(animationQueue, time, callback, null)
            }
        } catch (e: Throwable) {
            Logger.error("FrameMonitor", "addFrameCallback failed: ${e.message}")
        }
    }
}
