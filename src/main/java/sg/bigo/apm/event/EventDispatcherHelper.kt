/*
 * Finds the plugin registered for a class and hands the event to APM's async dispatcher. If no
 * plugin is found, the event is dropped.
 */
package sg.bigo.apm.event

import sg.bigo.apm.APM
import sg.bigo.apm.base.BaseModule
import sg.bigo.apm.base.MonitorEvent

class EventDispatcherHelper {
    companion object {
        @JvmStatic
        fun <T : BaseModule> dispatch(clz: Class<T>, event: MonitorEvent) {
            APM.get().getPlugin(clz)?.run {
                APM.get().eventDispatcher.dispatch(this, event)
            }
        }
    }
}
