/*
 * Wraps reflective access to the main Choreographer so a Runnable can be put straight into its
 * animation callback queue. create looks up Choreographer's mLock, the animation queue in
 * mCallbackQueues, and that queue's addCallbackLocked(long, Object, Object) method. It returns
 * null if any lookup fails. addFrameCallback then calls the method while holding the same lock.
 */
package sg.bigo.apm.plugins.trace.matrix.core

import android.view.Choreographer
import java.lang.reflect.Method
import sg.bigo.apm.plugins.trace.matrix.reflect.reflectField
import sg.bigo.apm.plugins.trace.matrix.reflect.reflectMethod
import sg.bigo.log.Logger

class ChoreographerEx(
    private val callbackQueueLock: Any,
    private val animationQueue: Any,
    private val addAnimationQueue: Method
) {

    fun addFrameCallback(callback: Runnable, time: Long) {
        try {
            // The method name says it expects the lock to be held, so the call runs inside
            // synchronized on mLock. It passes the due time, the callback as the action, and a
            // null token.
            synchronized(callbackQueueLock) { addAnimationQueue.invoke(animationQueue, time, callback, null) }
        } catch (e: Throwable) {
            // Any reflective failure is only logged, and the callback is not queued.
            Logger.error(AbstractFrameMonitor.TAG, "addFrameCallback failed: ${e.message}")
        }
    }

    companion object {
        private const val TAG = "ChoreographerEx"
        private const val CALLBACK_INPUT = 0
        private const val CALLBACK_ANIMATION = 1
        private const val CALLBACK_TRAVERSAL = 2

        fun create(): ChoreographerEx? {
            return try {
                val choreographer = Choreographer.getInstance()
                val callbackQueueLock: Any? = reflectField(choreographer, "mLock")
                val callbackQueues = reflectField<Array<Any>>(choreographer, "mCallbackQueues")
                // Index CALLBACK_ANIMATION selects the animation queue; a null or missing array
                // leaves animationQueue null.
                val animationQueue = callbackQueues?.get(CALLBACK_ANIMATION)
                var addAnimationQueue: Method? = null
                if (animationQueue != null) {
                    addAnimationQueue = reflectMethod(
                        animationQueue,
                        "addCallbackLocked",
                        Long::class.javaPrimitiveType!!,
                        Any::class.java,
                        Any::class.java
                    )
                }
                // A null from any reflective step is turned into an exception so the catch below
                // logs it and returns null.
                if (callbackQueueLock == null || animationQueue == null || addAnimationQueue == null) {
                    throw java.lang.IllegalArgumentException("reflect failed: $callbackQueueLock, $animationQueue, $addAnimationQueue")
                }
                ChoreographerEx(callbackQueueLock, animationQueue, addAnimationQueue)
            } catch (e: Throwable) {
                Logger.error(TAG, "create ChoreographerEx failed: ${e.message}")
                null
            }
        }
    }
}
