/*
 * Connects UI-block detection to APM. The builder lambda configures a BlockConfig. isSupported
 * then does the setup: it picks a detector for the main looper by SDK level, wraps it in a
 * BlockCollector, and starts or stops collection on activity resume and app background. onEvent
 * forwards events to APM's dispatcher; onStart and onStop do nothing.
 */
package sg.bigo.apm.plugins.uiblock

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Looper
import sg.bigo.apm.APM
import sg.bigo.apm.base.BaseModule
import sg.bigo.apm.base.MonitorEvent
import sg.bigo.apm.common.ActivityTracker
import sg.bigo.apm.common.AppUtils

class UIBlockMonitor : BaseModule, BlockEventCallback {

  constructor(config: BlockConfig.Builder.() -> Unit) : super() {
    this.mConfig = BlockConfig.Builder().apply(config).build()
  }

  private val mConfig: BlockConfig

  private var mBlockCollector: BlockCollector? = null
  private var mCollectEnabled = false

  override fun onStart() {

  }

  override fun isSupported(context: Context): Boolean {
    // Returns false before building anything when remote config disables the plugin or the SDK is
    // below Jelly Bean.
    if (!mConfig.uiBlockEnable || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      return false
    }
    val detector =
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
          MergingBlockDetector(
              Looper.getMainLooper(),
              mConfig,
              1000
          )
        } else {
          MapBlockDetector(
              Looper.getMainLooper(),
              mConfig,
              1500
          )
        }
    mBlockCollector = BlockCollector(detector)

    AppUtils.registerLifecycleCallbacks(object : ActivityTracker() {
      override fun onResumed(activity: Activity) {
        // Only the first resume after going to the background starts the collector; later resumes
        // leave it running.
        if (!mCollectEnabled) {
          mCollectEnabled = true
          mBlockCollector!!.start()
        }
      }

      override fun onBackground() {
        mCollectEnabled = false
        mBlockCollector!!.stop()
      }
    })

    return true
  }

  override fun onStop() {

  }

  override fun onEvent(event: MonitorEvent) {
    APM.get().eventDispatcher.dispatch(this, event)
  }

  override fun getName() = NAME

  companion object {
    private const val NAME = "UIBlockMonitor"
    private const val TAG = "UIBlockMonitor"
  }
}
