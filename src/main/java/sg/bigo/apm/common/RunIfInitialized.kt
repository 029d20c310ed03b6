/*
 * Runs the block with the APM instance only when APM is initialized; otherwise it does nothing.
 */
package sg.bigo.apm.common

import sg.bigo.apm.APM

private inline fun APM.Companion.runIfInitialized(block: (APM) -> Unit) {
    if (isInitialized()) block(get())
}
