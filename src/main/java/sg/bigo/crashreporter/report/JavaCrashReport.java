/*
 * Turns a Throwable and its thread into upload parameters for a Java crash. buildParams layers
 * fixed flags, thread name and state, exception class, root-cause message, full stack and a
 * root-cause tag over the extras. As a CrashFilter, shouldIgnore hands the message to
 * CrashPrefs.setReportMsg and returns its answer.
 */
package sg.bigo.crashreporter.report;

import android.text.TextUtils;
import android.util.Log;

import sg.bigo.crashreporter.CrashReporter;
import sg.bigo.crashreporter.base.CrashPrefs;
import sg.bigo.crashreporter.base.StepHashMap;

/**
 * Java crash report, populated from a Throwable and the thread it occurred on.
 */
public final class JavaCrashReport extends BaseCrashReport implements CrashFilter {
    public Thread    thread;
    public Throwable throwable;
    public boolean isCaughtException = false;

    @Override
    public final StepHashMap<String, String> buildParams() {
        StepHashMap<String, String> pairs = new StepHashMap<>();
        if (extraParams != null && !extraParams.isEmpty()) {
            prepareExtras(); //准备上层额外信息，追加进来
            pairs = new StepHashMap<>(extraParams);
        }

        pairs.put("crash_type", "java");
        // Marks this as a first report; CrashLogSender.resend overwrites this key with "false" on
        // re-sent copies.
        pairs.put("crash_report_first", "true");
        pairs.put("is_catched_exception", String.valueOf(isCaughtException));
        if (thread != null) {
            pairs.put("crash_thread_name", thread.getName());
            pairs.put("crash_thread_state", thread.getState().name());
        }
        if (throwable != null) {
            pairs.put("crash_exception_name", throwable.getClass().getName()); //异常类型
            Throwable cur = throwable; //cur表示当前异常
            // Walks to the innermost cause, e.g. a RuntimeException wrapping an IOException("disk
            // full") gives crash_message "disk full".
            while (cur.getCause() != null) { //得到最根本引起异常的原因
                cur = cur.getCause();
            }
            // Falls back to the outer message, then to "", so crash_message is always present
            // whenever a throwable is set.
            if (!TextUtils.isEmpty(cur.getMessage())) {
                pairs.put("crash_message", cur.getMessage());
            } else {
                pairs.put("crash_message", TextUtils.isEmpty(throwable.getMessage()) ? "" :
                        throwable.getMessage());
            }
            // The stack comes from the outer throwable, including its causes, while the tag below
            // uses only the root cause's frames.
            pairs.put("crash_thread_stack", Log.getStackTraceString(throwable));
            pairs.put("crash_thread_tag", CrashReporter.methodChain(cur.getStackTrace()));
        }
        return pairs;
    }

    @Override
    public final boolean shouldIgnore(String message) {
        return CrashPrefs.setReportMsg(message);
    }
}
