/*
 * Sets up the APM performance-monitoring library, registering a different set of plugins depending
 * on whether the current process is the UI process. Both branches choose test or release mode from
 * a build flag. Both also attach one event handler that routes every plugin event through stat,
 * which matches known plugin and event types to stat-SDK action ids and reports them.
 * setAppStartTime must run before install in the UI process, because the boot plugin is given the
 * stored start time while install configures it.
 */
@file:JvmName("PerformanceMonitorInstaller")

package com.drarario.daily.perform

import android.app.Activity
import android.app.Application
import android.os.SystemClock
import com.drarario.daily.APMModuleInit
import com.drarario.daily.BuildConfig
import com.google.gson.GsonBuilder
import com.yy.huanju.pref.AppPref
import com.yy.sdk.util.YYDebug
import sg.bigo.apm.APM
import sg.bigo.apm.Mode
import sg.bigo.apm.base.BaseModule
import sg.bigo.apm.base.MonitorEvent
import sg.bigo.apm.stat.AbstractPluginEventHandler
import sg.bigo.apm.plugins.boot.AppBootPlugin
import sg.bigo.apm.plugins.boot.BootPageRule
import sg.bigo.apm.plugins.boot.BootStat
import sg.bigo.apm.plugins.memoryinfo.MemoryInfoPlugin
import sg.bigo.apm.plugins.memoryinfo.data.MemoryInfoStat
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HprofStat
import sg.bigo.apm.plugins.memoryleak.MemoryLeakPlugin
import sg.bigo.apm.plugins.trace.matrix.MethodTracePlugin
import sg.bigo.apm.plugins.trace.matrix.SlowMethodStat
import sg.bigo.apm.plugins.uiblock.ANRStat
import sg.bigo.apm.plugins.uiblock.BlockStat
import sg.bigo.apm.plugins.uiblock.UIBlockMonitor
import sg.bigo.log.Logger
import sg.bigo.sdk.blivestat.BLiveStatSdk

private const val TAG = "drarario-monitor"
/**
 * Start time handed to the boot plugin; it stays 0 unless setAppStartTime is called before
 * install.
 */
private var sAppStartTime: Long = 0
private var sLinkdFirstConnected: Long = 0

fun setAppStartTime(time: Long) {
    sAppStartTime = time;
}

fun install(
    isUiProcess: Boolean,
    application: Application,
    startPoint1: Class<out Activity>,
    startPoint2: Class<out Activity>
) {
    // Any MONITOR_MODE value other than the test value falls back to release mode.
    val mode =
        if (BuildConfig.MONITOR_MODE == Mode.TEST.value) Mode.TEST else Mode.RELEASE
    // Non-UI processes get only memory-info collection, with no boot, block or leak plugins and no
    // heap-dump switch.
    if (!isUiProcess) {
        APM.init(application) {
            setMode(mode)
            addEventHandler(object : AbstractPluginEventHandler() {
                override fun onEvent(plugin: BaseModule, event: MonitorEvent) {
                    stat(plugin, event)
                }
            })
            use(MemoryInfoPlugin {
                //设置打开，关闭开关
                enabled =
                    AppPref.launchPref().enabledMemoryInfo.get() || mode == Mode.TEST
            })
        }
    } else {
        APM.init(application) {
            Logger.d(
                TAG,
                "BuildConfig.MONITOR_MODE : " + BuildConfig.MONITOR_MODE
            )
            Logger.d(TAG, "Mode.TEST.value : " + Mode.TEST.value)
            setMode(mode)
            addEventHandler(object : AbstractPluginEventHandler() {
                override fun onEvent(plugin: BaseModule, event: MonitorEvent) {
                    stat(plugin, event)
                }
            })

            use(AppBootPlugin {
                appStartTime = sAppStartTime
                // One startup rule per entry activity supplied by the caller, both built with the
                // same value of 2.
                startupPaths = arrayOf(
                    BootPageRule(startPoint1, 2),
                    BootPageRule(startPoint2, 2)
                ).toList()
            })
            use(UIBlockMonitor {
                // Block events reach stat without collected traces; the 3000 threshold is passed
                // to the monitor unchanged.
                traceCollectEnable = false
                releaseUploadThreshold = 3000
            })
            use(MemoryLeakPlugin())
            use(MemoryInfoPlugin {
                //设置打开，关闭开关
                enabled =
                    AppPref.launchPref().enabledMemoryInfo.get() || mode == Mode.TEST
                //设置打开，关闭dump线程开关
                dumpHeapEnabled =
                    AppPref.launchPref().enabledDumpMemory.get() || mode == Mode.TEST
            })

            // Runs inside the init block with the same builder as receiver, so whatever
            // APMModuleInit configures joins this same initialisation.
            APMModuleInit.init(mode, this)
        }
    }
}

/**
 * Dispatches first on plugin type, then on event type; any pair not matched below is dropped
 * without reporting.
 */
private fun stat(plugin: BaseModule, event: MonitorEvent) {
    if (!YYDebug.RELEASE_VERSION) {
        val gs = GsonBuilder().setPrettyPrinting().create()
        gs.toJson(event)
    }
    if (plugin is AppBootPlugin) {
        if (event is BootStat) {
            val eventMap = event.toMap()
            BLiveStatSdk.getInstance().reportEvent(ACTION_BOOT, eventMap)
            Logger.info(TAG, "stat: $eventMap")
        }
    } else if (plugin is UIBlockMonitor) {
        if (event is BlockStat) {
            Logger.warn(TAG, event.stackTrace)
            val eventMap = event.toMap()
            // Stamped at reporting time with time since device boot, so it compares only with
            // other elapsedRealtime values, not wall-clock time.
            eventMap["send_block_ts"] = SystemClock.elapsedRealtime().toString()
            BLiveStatSdk.getInstance().reportEvent(ACTION_UI_BLOCK, eventMap)
        } else if (event is ANRStat) {
            BLiveStatSdk.getInstance().reportEvent(ACTION_ANR, event.toMap())
        }
    } else if (plugin is MethodTracePlugin) {
        if (event is SlowMethodStat) {
            BLiveStatSdk.getInstance().reportEvent(ACTION_SLOW_METHOD, event.toMap())
        }
    } else if (plugin is MemoryInfoPlugin) {
        if (event is MemoryInfoStat) {
            BLiveStatSdk.getInstance().reportEvent(ACTION_MEMORY_USE, event.toMap())
        } else if (event is HprofStat) {
            BLiveStatSdk.getInstance().reportEvent(ACTION_MEMORY_USE, event.toMap())
        }
    }
}

/**
 * Action ids passed to reportEvent; stat maps each handled plugin and event pair to one of these.
 */
private const val ACTION_BOOT = "050101028"
private const val ACTION_UI_BLOCK = "050101071"
private const val ACTION_ANR = "050101072"

/**
 * 耗时方法
 */
private const val ACTION_SLOW_METHOD = "050101077"

/**
 * 内存消耗过大
 */
private const val ACTION_MEMORY_USE = "050101078"
