/*
 * Bootstraps one process-wide monitoring instance from a builder that collects modules, a mode and
 * event handlers. The first init builds the instance, starts the Clock and hooks an
 * uncaught-exception handler through AppUtils that records the last Java crash in status. It then
 * queries each module's isSupported, sets up every registered event handler with the application,
 * and calls onStart on each module. get returns that instance afterwards and throws if init has
 * not run.
 */
package sg.bigo.apm

import android.app.Application
import android.content.Context
import sg.bigo.apm.base.BaseModule
import sg.bigo.apm.common.AppUtils
import sg.bigo.apm.common.Clock
import sg.bigo.apm.event.EventDispatcher
import sg.bigo.apm.event.PluginEventHandler
import kotlin.jvm.JvmStatic
import kotlin.jvm.Volatile

/**
 * The constructor is private, so instances come only from Builder.build, which init calls.
 */
class APM private constructor(
    private val plugins: Set<BaseModule>,
    val settings: ApmSettings,
    val eventDispatcher: EventDispatcher
) {

    val status: APMStatus = APMStatus()

    /**
     * Stores the throwable in status.lastJavaCrash, so it can be read after the crash is
     * delivered.
     */
    private val javaCrashHandler = Thread.UncaughtExceptionHandler { thread, throwable ->
        status.lastJavaCrash = throwable
        for (plugin in plugins) {
        }
    }

    /**
     * AppUtils receives the application first; then its handler is installed and this class's
     * handler is added to it.
     */
    private fun initAppUtils(app: Application) {
        AppUtils.init(app)
        AppUtils.installUncaughtExceptionHandler()
        AppUtils.addUncaughtExceptionHandler(javaCrashHandler)
    }

    /**
     * Runs once from init, before start, with the Application passed as the Context.
     */
    private fun setup(context: Context) {
        for (plugin in plugins) {
            plugin.isSupported(context)
        }
        for (handler in eventDispatcher.eventHandlers) {
            handler.setup(context)
        }
        for (callback in callbacks) {
        }
    }

    fun start() {
        for (plugin in plugins) {
            plugin.onStart()
        }
        for (callback in callbacks) {
        }
    }

    private fun stop() {
        for (plugin in plugins) {
            plugin.onStop()
        }
        for (callback in callbacks) {
        }
    }

    /**
     * Returns the first module that is an instance of clz, so a subclass also matches; with
     * insertion-ordered sets the earliest added match wins, and null means none matched.
     */
    fun <T : BaseModule> getPlugin(clz: Class<T>): T? {
        for (plugin in plugins) {
            if (clz.isInstance(plugin)) {
                @Suppress("UNCHECKED_CAST")
                return plugin as T
            }
        }
        return null
    }

    private fun addEventHandler(handler: PluginEventHandler) {
        eventDispatcher.addEventHandler(handler)
    }

    private fun removeEventHandler(handler: PluginEventHandler) {
        eventDispatcher.eventHandlers.remove(handler)
    }

    private fun onNativeCrash(threadName: String?) {
        // The flag is set before modules are notified, so each onNativeCrash call already sees it
        // as true.
        status.lastNativeCrash = true

        for (plugin in plugins) {
            plugin.onNativeCrash(threadName)
        }
    }

    companion object {

        /**
         * Volatile makes a completed init visible to threads that later call get or isInitialized.
         */
        @Volatile
        private var instance: APM? = null

        private val callbacks = mutableSetOf<APMLifecycleCallback>()

        @JvmStatic
        fun init(app: Application, config: Builder.() -> Unit) {
            init(app, Builder().apply(config))
        }

        @JvmStatic
        fun init(app: Application, builder: Builder) {
            // A second init throws before anything is built or started.
            if (instance != null) {
                throw IllegalStateException("APM has already init!")
            }

            instance = builder.build()

            // The local copy gives a non-null reference for the steps below.
            val instance = instance!!

            // the clock is initialised before anything else
            Clock.init()
            instance.initAppUtils(app)
            instance.setup(app)
            instance.start()
        }

        @JvmStatic
        fun get(): APM {
            return instance ?: throw IllegalStateException("must call APM.init first!")
        }

        @JvmStatic
        fun isInitialized(): Boolean {
            return instance != null
        }

        private fun addLifecycleCallback(callback: APMLifecycleCallback) {
            callbacks.add(callback)
        }

        private fun removeLifecycleCallback(callback: APMLifecycleCallback) {
            callbacks.remove(callback)
        }

    }

    class Builder {

        /**
         * mutableSetOf keeps insertion order and ignores a module that use adds a second time.
         */
        private val plugins = mutableSetOf<BaseModule>()
        private val settingsBuilder = ApmSettings.Builder()
        private val eventDispatcher = EventDispatcher()

        fun use(plugin: BaseModule): Builder {
            plugins.add(plugin)
            return this
        }

        fun addEventHandler(handler: PluginEventHandler): Builder {
            eventDispatcher.addEventHandler(handler)
            return this
        }

        fun setMode(mode: Mode): Builder {
            settingsBuilder.mode = mode
            return this
        }

        fun build(): APM {
            return APM(plugins, settingsBuilder.build(), eventDispatcher)
        }

    }

}
