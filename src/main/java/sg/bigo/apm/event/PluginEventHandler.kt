/*
 * Handlers receive a context through setup, then each dispatched event with its source plugin.
 */
package sg.bigo.apm.event

import android.content.Context
import sg.bigo.apm.base.BaseModule
import sg.bigo.apm.base.MonitorEvent

interface PluginEventHandler {
    fun setup(context: Context)
    fun onEvent(plugin: BaseModule, event: MonitorEvent)
}
