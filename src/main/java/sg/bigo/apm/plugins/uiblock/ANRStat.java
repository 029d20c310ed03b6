/*
 * ANR event filled from the system's process error state and the main thread's stack, titled
 * "ANR". toMap flattens it into string fields for upload, adding crash flags only when APM is
 * initialized.
 */
package sg.bigo.apm.plugins.uiblock;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.apm.APM;
import sg.bigo.apm.base.MapSerializable;
import sg.bigo.apm.base.MonitorEvent;
import sg.bigo.apm.common.StackTraceUtilsKt;

public class ANRStat extends MonitorEvent implements MapSerializable {

    public String process;

    public String shortMessage;

    public String longMessage;

    public boolean isBackground;

    public StackTraceElement[] stackTraceElements;

    public String tag;

    public String threadState;

    public String trace;

    public long traceTime;

    public String hashTag;

    @Override
    public Map<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("process_name", process);
        map.put("anr_short_msg", shortMessage);
        map.put("anr_long_msg", longMessage);
        map.put("is_bg", String.valueOf(isBackground));
        map.put("anr_tag", tag);
        map.put("thread_state", threadState);
        // The stack array is rendered as text by StackTraceUtilsKt, so a null or empty array is
        // handled there.
        map.put("anr_stack", StackTraceUtilsKt.getStackTrace(stackTraceElements));
        map.put("anr_trace", trace);
        map.put("anr_trace_cost", String.valueOf(traceTime));
        // An empty hashTag falls back to a tag derived from the same frames through
        // BlockStat.getHashTag.
        map.put("block_tag", TextUtils.isEmpty(hashTag) ? BlockStat.getHashTag(stackTraceElements) : hashTag);
        // Without initialization the two crash keys are simply left out of the map.
        if (APM.isInitialized()) {
            map.put("java_crashed", String.valueOf(APM.get().getStatus().isJavaCrashed()));
            map.put("native_crashed", String.valueOf(APM.get().getStatus().isNativeCrashed()));
        }
        return map;
    }

    @Override
    public String getTitle() {
        return "ANR";
    }

}
