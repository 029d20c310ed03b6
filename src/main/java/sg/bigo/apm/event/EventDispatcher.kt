/*
 * Fans each monitor event out to every registered handler, first stamping it with the current Java
 * and native crash flags from APM status. Handlers are added, given a context through setup, then
 * receive events either on one background thread or on the caller's thread.
 */
package sg.bigo.apm.event

import android.content.Context
import sg.bigo.apm.APM
import sg.bigo.apm.base.BaseModule
import sg.bigo.apm.base.MonitorEvent
import sg.bigo.common.thread.NamedThreadFactory
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class EventDispatcher {

    val eventHandlers = mutableSetOf<PluginEventHandler>()

    fun addEventHandler(eventHandler: PluginEventHandler) {
        eventHandlers.add(eventHandler)
    }

    fun removeEventHandler(eventHandler: PluginEventHandler) {
        eventHandlers.remove(eventHandler)
    }

    fun setup(context: Context) {
        eventHandlers.forEach {
            it.setup(context)
        }
    }

    /**
     * With only one worker thread, async events are delivered in the order they were submitted.
     */
    private val sExecutorService: ExecutorService =
        Executors.newFixedThreadPool(1, NamedThreadFactory("apm-dispatcher", Thread.NORM_PRIORITY))

    fun dispatch(plugin: BaseModule, event: MonitorEvent) {
        sExecutorService.execute {
            event.isJavaCrashed = APM.get().status.isJavaCrashed
            event.isNativeCrashed = APM.get().status.isNativeCrashed
            eventHandlers.forEach {
                it.onEvent(plugin, event)
            }
        }
    }

    /**
     * Runs on the caller's thread, so every handler has finished before this returns.
     */
    fun dispatchSync(plugin: BaseModule, event: MonitorEvent) {
        event.isJavaCrashed = APM.get().status.isJavaCrashed
        event.isNativeCrashed = APM.get().status.isNativeCrashed
        eventHandlers.forEach {
            it.onEvent(plugin, event)
        }
    }
}
