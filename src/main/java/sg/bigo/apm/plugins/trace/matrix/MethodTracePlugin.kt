/*
 * Captures method-trace data for frames that run longer than a configured threshold. isSupported
 * registers the plugin as an observer of the shared frame monitor, and onStart and onStop start
 * and stop that monitor and AppMethodBeat dispatch. At each frame begin an index is marked in
 * AppMethodBeat. At frame end, a slow frame has its traced data from that index copied and posted
 * to defaultHandler as a TraceDataTask. The single indexRecord field is released at frame begin,
 * frame end and on going to background, so at most one record is held at a time.
 */
package sg.bigo.apm.plugins.trace.matrix

import android.content.Context
import android.os.Build
import com.tencent.matrix.trace.core.AppMethodBeat
import com.tencent.matrix.trace.utils.defaultHandler
import sg.bigo.apm.base.BaseModule
import sg.bigo.apm.common.AppUtils
import sg.bigo.apm.plugins.trace.matrix.core.FrameMonitorHolder
import sg.bigo.apm.plugins.trace.matrix.core.FrameObserver
import sg.bigo.apm.plugins.trace.matrix.core.FrameStat

class MethodTracePlugin private constructor(private var config: MethodTraceConfig) : BaseModule() ,FrameObserver {

    companion object {
        @Volatile
        @JvmStatic
        var started: Boolean = false
            private set
        /**
         * Requires an API level above JELLY_BEAN.
         */
        val supported = Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN
        @JvmStatic
        var debug:Boolean = false
            private set
    }

    private var indexRecord: AppMethodBeat.IndexRecord? = null

    init {
        debug = config.debug
    }

    constructor(block: MethodTraceConfig.Builder.() -> Unit) : this(MethodTraceConfig(MethodTraceConfig.Builder().apply(block)))

    override fun isSupported(context: Context): Boolean {
        if (!supported) return false
        FrameMonitorHolder.instance.frameObservers.add(this)
        return true
    }

    override fun onStart() {
        if (!MethodTracePlugin.supported)return
        started = true
        FrameMonitorHolder.instance.start()
        // Dispatch begins here only in the foreground; otherwise onBackground(false) begins it
        // later.
        if(AppUtils.isForeground()){
            AppMethodBeat.dispatchBegin()
        }
    }

    override fun onStop() {
        if (!MethodTracePlugin.supported)return
        started = false
        FrameMonitorHolder.instance.stop()
        AppMethodBeat.dispatchEnd()
    }

    override fun getName(): String {
        return "MethodTracePlugin"
    }

    override fun onFrameBegin() {
        //释放上一帧的index信息
        indexRecord?.release()
        indexRecord = null
        // While update time is paused no record is kept, so onFrameEnd does nothing for this
        // frame.
        if (!AppMethodBeat.isPauseUpdateTime()) {
            indexRecord = AppMethodBeat.getInstance().maskIndex("MethodTracePlugin#onFrameBegin")
        }
    }

    override fun onFrameEnd(frameStat: FrameStat) {
        indexRecord?.let {
            try {
                if (frameStat.costTime > config.frameThreshold && !AppMethodBeat.isPauseUpdateTime() ) {
                    val data = AppMethodBeat.getInstance().copyData(it)
                    val visibleScene = AppMethodBeat.getVisibleScene()
                    defaultHandler.post(
                        TraceDataTask(
                            FrameStat(
                                frameStat.startTime,
                                frameStat.costTime,
                                frameStat.threadCostTime
                            ), data, visibleScene, config
                        )
                    )
                }
            } finally {
                // The release sits in finally so the record is freed even if copying or posting
                // throws.
                it.release()
            }
        }
        indexRecord = null
    }


    override fun onBackground(isBackground: Boolean) {
        if (isBackground){
            indexRecord?.release()
            indexRecord = null
            AppMethodBeat.dispatchEnd()
        }else{
            AppMethodBeat.dispatchBegin()
        }
    }

}
