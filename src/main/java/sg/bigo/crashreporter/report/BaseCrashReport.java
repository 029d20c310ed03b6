package sg.bigo.crashreporter.report;

import java.util.Map;

import sg.bigo.crashreporter.config.CrashConfig;

/**
 * A crash report; extraParams holds what the app's crash callback collected.
 */
public abstract class BaseCrashReport extends ReportTask {

    public Map<String, String> extraParams;

    /**
     * Adds the custom data given to the crash config (CrashReporter.Builder.addCustomData) to
     * extraParams, without replacing keys the callback already set.
     */
    protected void prepareExtras() {
        if (extraParams == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : CrashConfig.getInstance().getExtras().entrySet()) {
            if (!extraParams.containsKey(entry.getKey()) && entry.getValue() != null) {
                extraParams.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }
}
