package sg.bigo.crashreporter.report;

import sg.bigo.crashreporter.base.StepHashMap;

/**
 * Flutter crash report, built from an exception name and a stack string.
 */
public final class FlutterCrashReport extends BaseCrashReport {
    public String exceptionName; //异常类型
    public String threadStack; //异常线程堆栈

    @Override
    public final StepHashMap<String, String> buildParams() {
        StepHashMap<String, String> pairs = new StepHashMap<>();
        // This starts from a copy of any extras, and the keys below override extras with the same
        // name. No thread name or message key is set for this crash type.
        if (extraParams != null && !extraParams.isEmpty()) {
            pairs = new StepHashMap<>(extraParams);
        }

        pairs.put("crash_type", "flutter");
        pairs.put("crash_exception_name", exceptionName);
        pairs.put("crash_thread_stack", threadStack);
        return pairs;
    }
}
