/*
 * Holds boot monitoring settings copied from a mutable Builder, plus an on/off switch read lazily
 * from the dynamic config stored under the AppBootPlugin's name, which falls back to on.
 */
package sg.bigo.apm.plugins.boot

import org.json.JSONObject
import sg.bigo.apm.APM

class BootConfig(builder: Builder) {
    companion object {
        private const val DEFAULT_ENABLE = true // 动态配置开关，默认开启
        private const val CONFIG_KEY_ENABLE = "app-boot"
    }

    class Builder {
        var startupPaths: List<BootPageRule>? = null

        var appStartTime: Long = 0

        fun setStartupPaths(vararg paths: BootPageRule) {
            startupPaths = paths.asList()
        }

        fun build(): BootConfig {
            return BootConfig(this)
        }
    }

    private val startupPaths = builder.startupPaths

    /**
     * Null paths from the builder read as an empty list.
     */
    fun getStartupPaths() = startupPaths ?: emptyList()

    val appStartTime = builder.appStartTime

    // 无动态配置时使用默认值
    fun getAppBootEnable() = getDynamicConfig()?.optBoolean(CONFIG_KEY_ENABLE, DEFAULT_ENABLE) ?: DEFAULT_ENABLE

    // 懒加载动态配置
    private val dynamicConfigDelegate: JSONObject? by lazy {
        val settings = APM.get().settings
        // Yields null when getPlugin finds no AppBootPlugin, so the enable switch falls back to
        // its default.
        APM.get().getPlugin(
            AppBootPlugin::class.java
        )?.let { settings.getDynamicConfig(it.name) }
    }
    fun getDynamicConfig() = dynamicConfigDelegate
}
