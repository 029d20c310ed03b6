/*
 * Builds the upload parameters for a thread crash. It starts from extraParams when present, then
 * writes the fixed crash keys. When isNative is set, the type, exception name and thread name all
 * become "native", so the fields behind those three keys are not used.
 */
package sg.bigo.crashreporter.report;

import sg.bigo.crashreporter.base.StepHashMap;

public final class CrashThreadReport extends BaseCrashReport {
    public String  exceptionName; //异常类型
    public String  threadName; //异常线程名
    public String  threadMessage; //异常消息
    public String  threadStack; //异常线程堆栈
    public boolean isNative; //native crash

    @Override
    public final StepHashMap<String, String> buildParams() {
        StepHashMap<String, String> pairs = new StepHashMap<>();
        // Extras form the base only when non-empty, so same-named crash keys written below take
        // precedence over them.
        if (extraParams != null && !extraParams.isEmpty()) {
            pairs = new StepHashMap<>(extraParams);
        }

        pairs.put("crash_type", isNative ? "native" : "java");
        pairs.put("crash_exception_name", isNative ? "native" : exceptionName);
        pairs.put("crash_thread_message", threadMessage);
        pairs.put("crash_thread_stack", threadStack);
        pairs.put("crash_thread_name", isNative ? "native" : threadName);
        return pairs;
    }
}
