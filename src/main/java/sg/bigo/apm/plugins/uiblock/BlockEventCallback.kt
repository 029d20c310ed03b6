/*
 * Declares one hook through which each MonitorEvent is handed to a listener.
 */
package sg.bigo.apm.plugins.uiblock

import sg.bigo.apm.base.MonitorEvent

interface BlockEventCallback {
  fun onEvent(event: MonitorEvent)
}
