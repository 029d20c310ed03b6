/*
 * Shared scheduler for APM background work: a single lazily created pool with two core threads
 * whose names come from the given factory.
 */
package sg.bigo.apm.common

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import sg.bigo.common.thread.NamedThreadFactory

/**
 * APM internal thread-pool definition.
 */
object APMExecutor {
    private val scheduledExecutorService: ScheduledExecutorService =
            Executors.newScheduledThreadPool(2, NamedThreadFactory("apm-scheduler-executors", 3))

    fun getScheduledExecutorService() = scheduledExecutorService

}
