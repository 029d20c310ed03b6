/*
 * When run, logs a message and counts down the latch it was given, so a thread waiting on that
 * latch can continue.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof

import java.util.concurrent.CountDownLatch
import sg.bigo.log.Logger

internal class GcSignalRunnable(private val spy: CountDownLatch) : Runnable {
    override fun run() {
        Logger.info("HeapAnalyzeService", "gc occur")
        spy.countDown()
    }

}
