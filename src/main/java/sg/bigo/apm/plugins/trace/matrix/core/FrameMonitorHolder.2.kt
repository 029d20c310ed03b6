package sg.bigo.apm.plugins.trace.matrix.core

import android.view.Choreographer
import android.view.View
import sg.bigo.apm.plugins.trace.matrix.reflect.ReflectUtils
import sg.bigo.log.Logger

private const val TAG = "FrameMonitorHolder"

/**
 * Reads Choreographer's private lock, its callback queue array and addCallbackLocked(long, Object,
 * Object). require throws IllegalArgumentException if any lookup is null.
 */
internal fun createFrameMonitorV2(): AbstractFrameMonitor {
    val choreographer = Choreographer.getInstance()
    val lock = ReflectUtils.reflectField(choreographer, "mLock")
    val callbackQueues = ReflectUtils.reflectField(choreographer, "mCallbackQueues") as Array<Any>?
    val animationCallbackQueue = callbackQueues?.get(CALLBACK_ANIMATION)
    val addCallbackLockedMethod =
        animationCallbackQueue?.let { ReflectUtils.reflectMethod(it, "addCallbackLocked", Long::class.javaPrimitiveType!!, Any::class.java, Any::class.java) }
    require(lock != null && animationCallbackQueue != null && addCallbackLockedMethod != null) {
        "reflect failed: $lock, $animationCallbackQueue, $addCallbackLockedMethod"
    }
    return FrameMonitorV2(choreographer, lock, animationCallbackQueue, addCallbackLockedMethod)
}

private const val CALLBACK_INPUT = 0
private const val CALLBACK_ANIMATION = 1
private const val CALLBACK_TRAVERSAL = 2

/**
 * Returns null on any reflection failure; onBackground tries creation at most twice.
 */
internal fun createDiffTimerChecker(): DiffTimerChecker? {
    return try {
        val viewRootImplClass = Class.forName("android.view.ViewRootImpl")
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
