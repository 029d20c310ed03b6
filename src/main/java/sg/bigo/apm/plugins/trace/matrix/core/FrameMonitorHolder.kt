/*
 * Builds the process-wide frame monitor on first use. It prefers FrameMonitorV2, which is fed the
 * Choreographer, its mLock, its animation callback queue, and that queue's addCallbackLocked
 * method found through reflection. If any of these is missing, it falls back to FrameMonitorV1.
 * The top-level createDiffTimerChecker resolves ViewRootImpl.mAppVisible and View.getViewRootImpl
 * in the same way and returns null on failure.
 */
package sg.bigo.apm.plugins.trace.matrix.core

import android.view.Choreographer
import android.view.View
import java.lang.reflect.Method
import sg.bigo.apm.plugins.trace.matrix.reflect.reflectField
import sg.bigo.apm.plugins.trace.matrix.reflect.reflectMethod
import sg.bigo.log.Logger

object FrameMonitorHolder {
    private const val TAG = "FrameMonitorHolder"

    /**
     * Computed once under Kotlin's default synchronized lazy, so every caller shares one monitor.
     */
    val instance: AbstractFrameMonitor by lazy {
        try {
            val choreographer = Choreographer.getInstance()
            val callbackQueueLock: Any? = reflectField(choreographer, "mLock")
            val callbackQueues = reflectField<Array<Any>>(choreographer, "mCallbackQueues")
            // index 1 is Choreographer's CALLBACK_ANIMATION queue
            val animationQueue = callbackQueues?.get(1)
            var addCallbackMethod: Method? = null
            if (animationQueue != null) {
                addCallbackMethod = reflectMethod(
                    animationQueue,
                    "addCallbackLocked",
                    Long::class.javaPrimitiveType!!,
                    Any::class.java,
                    Any::class.java
                )
            }
            // Turns any missing piece into an exception so the catch chooses the fallback.
            if (callbackQueueLock == null || animationQueue == null || addCallbackMethod == null) {
                throw java.lang.IllegalArgumentException("reflect failed: $callbackQueueLock, $animationQueue, $addCallbackMethod")
            }
            FrameMonitorV2(
                choreographer,
                callbackQueueLock,
                animationQueue,
                addCallbackMethod
            )
        } catch (e: Throwable) {
            Logger.error(TAG, "createFrameMonitorV2 failed: ${e.message}")
            // Any failure during construction, including a throw from the FrameMonitorV2
            // constructor itself, also lands here.
            FrameMonitorV1()
        }
    }
}

private const val TAG = "FrameMonitorHolder"

internal fun createDiffTimerChecker(): DiffTimerChecker? {
    return try {
        val viewRootImplClass = Class.forName("android.view.ViewRootImpl")
        // getDeclaredField and getDeclaredMethod throw if the name is absent, which sends control
        // to the catch.
        val appVisibleField = viewRootImplClass.getDeclaredField("mAppVisible")
        appVisibleField.isAccessible = true
        val viewRootImplMethod = View::class.java.getDeclaredMethod("getViewRootImpl")
        viewRootImplMethod.isAccessible = true
        DiffTimerChecker(viewRootImplMethod, appVisibleField)
    } catch (e: Throwable) {
        Logger.error(TAG, "createDiffTimerChecker failed: ${e.message}")
        null
    }
}
