/*
 * Uses a ViewRootImpl taken from the current activity's content view and read through reflection.
 * enterForeground keeps that ViewRootImpl only while its visibility flag is still false. Each
 * later check begins a dispatch once the flag turns true, and posts itself to end the dispatch
 * after the delay. enterBackground cancels the pending end and clears the guard flag.
 */
package sg.bigo.apm.plugins.trace.matrix.core

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import com.tencent.matrix.trace.utils.uiHandler
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.Method
import sg.bigo.apm.common.AppUtils
import sg.bigo.log.Logger

/**
 * Starts an AppMethodBeat dispatch once the current activity's ViewRootImpl becomes
 * visible in the foreground, and ends it 5 seconds later.
 */
class DiffTimerChecker(
    internal val viewRootImplMethod: Method,
    internal val visibleField: Field
) : Runnable {

    /**
     * Held weakly so a destroyed activity's view hierarchy is not kept alive by this checker.
     */
    internal var viewRootImplRef: WeakReference<Any>? = null
    internal var hasPostDelayCheck = false
    override fun run() {
        // Clearing the guard lets the next check start a new dispatch.
        hasPostDelayCheck = false
        if (AppUtils.isForeground()) {
            AppMethodBeat.dispatchEnd()
        }
    }

    fun enterBackground() {
        hasPostDelayCheck = false
        // Drops the pending end; dispatchEnd is not called here.
        uiHandler.removeCallbacks(this)
    }

    fun enterForeground() {
        try {
            viewRootImplRef = null
            AppUtils.getCurrentActivity()?.findViewById<View>(android.R.id.content)?.let {
                val viewRootImpl = viewRootImplMethod.invoke(it)
                // Only a not-yet-visible root is stored, so check reacts only when it turns
                // visible.
                if (!visibleField.getBoolean(viewRootImpl)) {
                    viewRootImplRef = WeakReference(viewRootImpl)
                }
            }
        } catch (e: Throwable) {
            Logger.error("FrameMonitorHolder", "get ViewRootImpl failed: ${e.message}")
        }
    }

    fun check() {
        try {
            // The guard stops a second dispatchBegin until run or enterBackground clears it.
            if (!hasPostDelayCheck && isBeingVisible()) {
                AppMethodBeat.dispatchBegin()
                hasPostDelayCheck = true
                uiHandler.postDelayed(this, 5000)
            }
        } catch (e: Throwable) {
            Logger.error("FrameMonitorHolder", "DiffTimerChecker failed: ${e.message}")
        }
    }

    private fun isBeingVisible(): Boolean {
        return if (!AppUtils.isForeground()) {
            false
        } else viewRootImplRef?.get()?.let {
            visibleField.getBoolean(it)
        } ?: false
    }
}
