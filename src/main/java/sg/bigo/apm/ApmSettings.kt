package sg.bigo.apm

import android.os.Environment
import java.io.File
import org.json.JSONObject
import sg.bigo.apm.base.BaseModule
import sg.bigo.apm.base.IDynamicConfigProvider
import sg.bigo.apm.common.AppUtils

class ApmSettings private constructor(builder: Builder) {
    private val outputDir: String = builder.outputDir
    val mode: Mode = builder.mode
    private val configProvider: IDynamicConfigProvider? = builder.configProvider

    class Builder {
        var mode = Mode.RELEASE
        /**
         * The directory to store report and dump and other data by apm modules.
         */
        var outputDir: String = ""
            /**
             * Only the builder can set this. Left empty, it selects the default external-storage
             * path.
             */
            private set

        var configProvider: IDynamicConfigProvider? = null
            private set

        fun build() = ApmSettings(this)
    }

    private fun getOutputDir(): String {
        // An empty outputDir falls back to "debug/AppMonitor" in a folder named after the package
        // on external storage, e.g. <external>/<package>/debug/AppMonitor.
        return if (outputDir.isNotEmpty()) outputDir
        else Environment.getExternalStorageDirectory().absolutePath +
                File.separator + AppUtils.getContext().packageName + File.separator +
                "debug/AppMonitor"
    }

    fun getDynamicConfig(plugin: String): JSONObject? {
        return configProvider?.provide()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : BaseModule> getPluginDynamicConfig(): JSONObject? {
        val apm = APM.get()
        return apm.getPlugin(BaseModule::class.java as Class<T>)?.let {
            getDynamicConfig(it.name)
        }
    }

    /**
     * At most one of these mode checks is true, since mode holds a single Mode value.
     */
    fun isDevMode(): Boolean {
        return mode == Mode.DEV
    }

    fun isTestMode(): Boolean {
        return mode == Mode.TEST
    }

    fun isReleaseMode(): Boolean {
        return mode == Mode.RELEASE
    }

    /**
     * Test builds monitor everything: leak detection and a trace dump for every reported block.
     */
    fun isFullMonitorEnabled(): Boolean {
        return mode == Mode.TEST
    }

    /**
     * Release builds report less: no memory info with blocks, only the class name of a leak.
     */
    fun isLiteMode(): Boolean {
        return mode == Mode.RELEASE
    }

    private fun isAlphaMode(): Boolean {
        return mode == Mode.ALPHA
    }

    private fun getDefaultOutputFile(): String {
        return Environment.getExternalStorageDirectory().absolutePath +
                File.separator + AppUtils.getContext().packageName + File.separator +
                "debug/AppMonitor"
    }

}
