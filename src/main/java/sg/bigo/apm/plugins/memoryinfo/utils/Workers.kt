/*
 * Schedules runnables on the shared APM scheduled executor and returns a handle that can cancel
 * the pending task.
 */
package sg.bigo.apm.plugins.memoryinfo.utils

import sg.bigo.apm.common.APMExecutor
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

object Workers {

    interface Cancellation {
        fun cancel()
    }

    private class CancellationImpl(private val future: Future<*>) :
        Cancellation {

        override fun cancel() {
            // Finished or already cancelled futures are left untouched. Passing false to cancel
            // means a task that has already started is not interrupted.
            if (future.isCancelled || future.isDone) {
                return
            }
            future.cancel(false)
        }
    }

    fun submit(task: Runnable): Cancellation {
        // A zero delay runs the task as soon as the executor is free.
        return submit(0, task)
    }

    @JvmStatic
    fun submit(delay: Long, task: Runnable): Cancellation {
        return CancellationImpl(
            APMExecutor.getScheduledExecutorService().schedule(task, delay, TimeUnit.MILLISECONDS)
        )
    }
}
