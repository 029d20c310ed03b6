package sg.bigo.crashreporter.report;

import java.util.Map;

import sg.bigo.crashreporter.base.StepHashMap;

/**
 * A report to send: its own fields plus extraInfo, where errors met while collecting are added.
 */
public abstract class ReportTask {

    /** Created on first use by CrashReporter.addReportError. */
    public Map<String, String> extraInfo;

    public abstract StepHashMap<String, String> buildParams();

    /**
     * The report's fields, with extraInfo added over them.
     */
    public final StepHashMap<String, String> buildReportMap() {
        StepHashMap<String, String> map = buildParams();
        if (map == null) {
            map = new StepHashMap<>();
        }
        if (extraInfo != null && !extraInfo.isEmpty()) {
            map.putAll(extraInfo);
        }
        return map;
    }
}
