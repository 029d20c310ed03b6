/*
 * Abstracts forcing a collection. The default requests a GC, sleeps 100 ms, then runs pending
 * finalizers, blocking the caller throughout.
 */
package sg.bigo.apm.plugins.memoryleak

/**
 * Force garbage collection.
 */
interface GcTrigger {

    object Default : GcTrigger {
        override fun runGc() {
            Runtime.getRuntime().gc()
            pauseAfterGc()
            System.runFinalization()
        }

        // Brief pause between the GC and finalization.
        private fun pauseAfterGc() {
            try {
                Thread.sleep(100)
            } catch (e: InterruptedException) {
                // An interrupt during the pause becomes an AssertionError instead of being
                // ignored.
                throw AssertionError()
            }
        }
    }

    fun runGc()
}
