/*
 * Holds the settings for UI-block monitoring. A Builder collects the upload threshold and the
 * trace flag, and the constructor copies them. The enable flag is read on each access from the
 * remote dynamic config of the registered UIBlockMonitor plugin.
 */
package sg.bigo.apm.plugins.uiblock

import org.json.JSONObject
import sg.bigo.apm.APM

class BlockConfig(builder: Builder) {

  class Builder {
    var releaseUploadThreshold: Int = 3000

    /**
     * Takes the app's debug state at the time the Builder is created.
     */
    var traceCollectEnable: Boolean =
        sg.bigo.common.AppContext.isDebug()

    fun build(): BlockConfig {
      return BlockConfig(this)
    }
  }

  companion object {
    const val CONFIG_KEY_ENABLE = "ui-block"

    const val ANR_THRESHOLD = 5000
    const val SAMPLE_TIME_FACTOR = 1.5f
    const val SAMPLE_INTERVAL_FACTOR = 0.2f
    const val TIME_SAMPLE_DELAY_FACTOR = 0.8f
    const val STACK_SAMPLE_DELAY_FACTOR = 2

    const val DEFAULT_ENABLE: Boolean = true
  }

  val releaseUploadThreshold: Int = builder.releaseUploadThreshold

  @Suppress("unused")
  private val traceCollectEnable: Boolean = builder.traceCollectEnable

  // Remote settings of this plugin; null when the plugin is not registered.
  private val dynamicConfig by lazy {
    // Being lazy, this is resolved once, so a null from an unregistered plugin stays null for
    // later reads.
    APM.get().settings.getDynamicConfig(APM.get().getPlugin(UIBlockMonitor::class.java)?.getName() ?: return@lazy null)
  }

  /**
   * Falls back to DEFAULT_ENABLE both when there is no dynamic config and when it lacks the
   * "ui-block" key.
   */
  val uiBlockEnable: Boolean
    get() = dynamicConfig?.optBoolean(CONFIG_KEY_ENABLE, DEFAULT_ENABLE) ?: DEFAULT_ENABLE
}
