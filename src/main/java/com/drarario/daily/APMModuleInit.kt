package com.drarario.daily

import sg.bigo.apm.APM
import sg.bigo.apm.Mode

/**
 * init accepts a mode and builder but configures nothing with them.
 */
class APMModuleInit {
    companion object {
        const val TAG = "APMModuleInit"

        // No APM modules are set up here.
        fun init(mode: Mode, builder: APM.Builder) {
        }
    }
}
