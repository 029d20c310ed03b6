/*
 * Installs the app's crash reporting at startup and wires native-crash handling to a later xlog
 * upload. init waits for device info, builds the reporter with custom data and a callback, gives
 * the crash log sender its config object, then calls CrashReporter.init and registers a service
 * bind listener. When a crash is collected, buildExtraInfo adds an is_in_room extra, and for a
 * native crash it sets the upload flag in ConfigCache2 and flushes xlog. On the next service bind,
 * the listener reads that flag, clears it and sends xlog on a background task.
 */
package com.drarario.daily.perform.crashreport

import android.app.Application
import com.drarario.daily.BuildConfig
import com.drarario.daily.UIHelper
import com.drarario.daily.cache2.ConfigCache2
import com.drarario.daily.util.DeviceUtil
import com.tencent.bugly.crashreport.CrashReport
import com.yy.huanju.MyApplication
import com.yy.huanju.manager.room.RoomSessionManager
import com.yy.huanju.outlets.ClientLet
import com.yy.huanju.outlets.YYGlobals
import com.yy.huanju.util.LogSenderConfigImpl
import com.yy.huanju.util.XlogSender
import com.yy.sdk.http.HttpManager
import com.yy.sdk.util.DeviceInfo
import okhttp3.OkHttpClient
import sg.bigo.core.task.TaskType

object CrashReportModuleInstaller {

    private const val TAG = "CrashReportModuleInstaller"

    private const val buglyAppId = "YOUR_BUGLY_APP_ID"

    @JvmStatic
    fun init(app: Application) {

        // Any MAX_LEVEL other than 3 maps to 2, so MAX_LEVEL 5 gives a report level of 2.
        val logLevel: Int =  if (BuildConfig.MAX_LEVEL == 3)3 else 2

        // The IMEI read next depends on device info, so init blocks here until that is ready.
        if (!MyApplication.sAppInitializeManager.isDeviceInfoInitialized) {
            MyApplication.sAppInitializeManager.waitDeviceInfoInitialized()
        }

        val imei = DeviceInfo.imei(app.applicationContext)
        val builder = sg.bigo.framework.crashanalyze.CrashReporter.Builder(app)
                .addCustomData("APP_ID", YYGlobals.APP_ID_GLOBALS)
                .addCustomData("USER_AGENT", HttpManager.getInstance().userAgent)
                .addCustomData("UPLOAD_URL_PREFIX", System.getProperty("stat.server", "http://report.example") + "/logs/upload_log.php?")
                .addCustomData("BUGLY_APP_ID", buglyAppId)
                .addCustomData("BUGLY_USER_ID", imei)
                .addCustomData("VersionCode", "73300")
                .addCustomData("DeviceId", imei)
        // The level and debug switch are set before CrashReporter.init runs further down.
        sg.bigo.crashreporter.config.CrashSwitch.reportLevel = logLevel
        sg.bigo.crashreporter.config.CrashSwitch.debugMode = true
        // Only collectExtras does any work, by delegating to buildExtraInfo; the other hooks are
        // left empty.
        builder.config.callback = object : sg.bigo.crashreporter.config.CrashConfig.CrashCallback {
            override fun collectExtras(crashType: Int, th: Throwable?): MutableMap<String, String>? {
                return buildExtraInfo(crashType, th)
            }

            override fun onCrash() {
            }

            override fun onJavaCrash(thread: Thread, throwable: Throwable) {
            }

            override fun onReport(path: String, crashThreadName: String) {

            }

        }

        // Each getter reads from an existing singleton or returns a constant: the HTTP engine's
        // OkHttpClient, the device id, the uid widened to Long and the stored cookie bytes.
        val crashReport2 = object : sg.bigo.crashreporter.config.CrashReport2 {
            override fun getFlag(): Boolean? {
                return null
            }

            override fun send() {}

            override fun getResponse(): OkHttpClient? {
                return sg.bigo.core.service.ServiceManager.getService(sg.bigo.framework.old.service.http.HttpEngine::class.java).client
            }

            override fun getLength(): Long {
                return 0
            }

            override fun getName(): String? {
                return DeviceUtil.getDeviceId()
            }

            override fun getTime(): Long {
                return LogSenderConfigImpl.getInstance().getUid().toLong()
            }

            override fun getBytes(): ByteArray? {
                return LogSenderConfigImpl.getInstance().cookie
            }
        }
        // Assigned before CrashReporter.init, so the sender already has this object when the
        // reporter starts.
        sg.bigo.framework.crashlog.CrashLogSender.SenderHolder.INSTANCE.callback = crashReport2

        val config = builder.config

        sg.bigo.framework.crashanalyze.CrashReporter.init(config)

        // Registered after init; the listener removes itself on its first callback, so it handles
        // a single bind.
        YYGlobals.addBindListener(bindListener)

        // If the channel lookup fails, the stack trace is printed and init still completes.
        try {
            val channel = UIHelper.getChannel(app.applicationContext)
            CrashReport.setAppChannel(app.applicationContext, channel)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * It removes itself before checking bound, so a failed bind also uses it up and the pending
     * upload waits for the next registration. The flag is cleared before the send is queued, so a
     * second bind does not send again.
     */
    private val bindListener = object : YYGlobals.ServiceBindListener{

        override fun onYYServiceBound(bound: Boolean) {
            YYGlobals.removeBindListener(this)
            if (bound) {
                val cache2 = ConfigCache2.getInstance()
                if (cache2.prefs.getBoolean(cache2.uploadXlogKey, false)) {
                    ConfigCache2.getInstance().setUploadX(false)
                    sg.bigo.core.task.TaskExecutor.getInstance().execute(TaskType.BACKGROUND, Runnable {
                        XlogSender.sendXlog(sg.bigo.common.AppContext.getContext(), 8)
                    })
                }
            }
        }
    }

    /**
     * Crash type 0 goes to the empty reserved hook and type 2 to onNativeCrash, while other types
     * get no extra step. Every type gets is_in_room as "true" or "false", and the map is never
     * null.
     */
    private fun buildExtraInfo(reason: Int, t: Throwable?): MutableMap<String, String>? {
        val extraInfoMap = HashMap<String, String>()
        when (reason) {
            0 -> {
                reserved()
            }
            2 -> onNativeCrash()
        }
        extraInfoMap["is_in_room"] = RoomSessionManager.getInstance().isInRoom().toString()
        return extraInfoMap
    }

    private fun reserved() {

    }

    /**
     * The flag is set before the flush so the flushed xlog is uploaded on the next service bind.
     * The crash time is then saved to a file through LogSenderConfigImpl.
     */
    private  fun onNativeCrash() {
        sg.bigo.log.Logger.error(TAG, "native crash detected")
        // mark xlog for upload on the next service bind
        ConfigCache2.getInstance().setUploadX(true)
        ClientLet.flushXlog()

        // record the native crash time
        LogSenderConfigImpl.getInstance().saveLastJniCrashTimeToFile(sg.bigo.common.AppContext.getContext(),
                System.currentTimeMillis())
    }
}
