/*
 * Tracks main Looper idle and busy transitions. As an IdleHandler, it marks the Looper idle and
 * installs itself as the Looper's message Printer, keeping any existing Printer read by
 * reflection. The next println, which the Looper writes when it dispatches a message, marks the
 * Looper busy and puts the kept Printer back. The idle handler stays registered only while the
 * listener set is non-empty.
 */
package sg.bigo.apm.plugins.trace.matrix.core

import android.os.Build
import android.os.Looper
import android.os.MessageQueue
import android.util.Printer
import sg.bigo.apm.plugins.trace.matrix.reflect.reflectField

internal object LooperMonitor : MessageQueue.IdleHandler, Printer {

    private val listeners = mutableSetOf<LooperStateChangedListener>()
    private val looper = Looper.getMainLooper()
    private var idle = false
    private var oriPrinter: Printer? = null
    /**
     * Below API M the queue is read from the "mQueue" field, and if that gives null, adding and
     * removing the idle handler are skipped.
     */
    private val messageQueue: MessageQueue? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            looper.queue
        } else {
            reflectField<MessageQueue>(looper, "mQueue")
        }

    override fun queueIdle(): Boolean {
        oriPrinter = null
        if (!idle) {
            idle = true
            // 通过 Looper 中的 println 方法里没有调用两次来判断 Looper 队列是否空闲
            oriPrinter = reflectField<Printer>(looper, "mLogging")
            looper.setMessageLogging(this)
            // listeners are iterated but not notified
            for (listener in listeners) {
            }
        }
        // Returning true keeps the handler registered, so it runs on every idle period.
        return true
    }

    override fun println(x: String?) {
        oriPrinter?.let {
            it.println(x)
            // Reinstalling the kept Printer, or clearing logging when there is none, means this
            // object gets only one line per idle period.
            looper.setMessageLogging(it)
        } ?: run {
            looper.setMessageLogging(null)
        }

        if (idle) {
            idle = false
            // listeners are iterated but not notified
            for (listener in listeners) {
            }
        }
    }

    fun addListener(listener: LooperStateChangedListener) {
        // Checked before the add so the idle handler is registered only when the first listener
        // arrives, and adding a duplicate does not register it again.
        val needAdd = listeners.isEmpty()
        listeners.add(listener)
        if (needAdd) {
            messageQueue?.addIdleHandler(this)
        }
    }

    fun removeListener(listener: LooperStateChangedListener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            messageQueue?.removeIdleHandler(this)
        }
    }
}
