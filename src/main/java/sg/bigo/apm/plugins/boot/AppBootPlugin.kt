/*
 * A BootMonitor with a fixed name, configured only by applying a lambda to a fresh
 * BootConfig.Builder through the public constructor.
 */
package sg.bigo.apm.plugins.boot

/**
 * 此类用于统计app的启动耗时。
 *
 */
class AppBootPlugin private constructor(config: BootConfig) : BootMonitor(config) {

    companion object {
        private const val NAME = "AppBootPlugin"
    }

    constructor(config: BootConfig.Builder.() -> Unit) : this(
        BootConfig(
            BootConfig.Builder().apply(config)
        )
    )

    override fun getName() = NAME
}
