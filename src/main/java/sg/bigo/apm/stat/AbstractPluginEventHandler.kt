package sg.bigo.apm.stat

import android.content.Context
import sg.bigo.apm.event.PluginEventHandler

/**
 * Event handler that needs no setup of its own; subclasses only handle events.
 */
abstract class AbstractPluginEventHandler : PluginEventHandler {
    override fun setup(context: Context) {
    }
}
