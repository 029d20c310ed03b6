/*
 * Guards code that must stay off the UI thread. Off-UI callers pass straight through. UI-thread
 * callers throw outside release mode and only get a warning logged in release.
 */
package sg.bigo.apm.plugins.memoryinfo.utils

import android.util.Log
import sg.bigo.apm.APM
import sg.bigo.apm.Mode
import sg.bigo.common.RunUtils

fun requireWorkerThread(tag: String? = null) {
        if (!RunUtils.isUiThread()) {
            return
        }
        // A null tag yields the bare message.
        val message = "${tag?.let { "$it " }?: ""}require in worker thread"

        if (APM.get().settings.mode != Mode.RELEASE) {
            error(message)
        } else {
            Log.w("Worker", message)
        }
    }
