/*
 * Builds upload parameters for a native crash. It records the crash thread name, defaulting to
 * "unknown", and samples the main thread's stack and tag from the main Looper at build time. For
 * the crashing thread it uses the supplied stack and tag when a stack is given. Otherwise it looks
 * up a live thread by name and samples it, leaving both values empty if none is found.
 */
package sg.bigo.crashreporter.report;

import android.os.Looper;
import android.text.TextUtils;

import sg.bigo.crashreporter.CrashReporter;
import sg.bigo.crashreporter.base.CrashPrefs;
import sg.bigo.crashreporter.base.StepHashMap;

/**
 * Native-originated crash report.
 */
public final class NativeCrashReport extends BaseCrashReport implements CrashFilter {
    public int reportPriority;
    public String threadName; //异常线程名
    public String threadStack; //异常线程堆栈
    public String threadTag; //异常tag

    @Override
    public final StepHashMap<String, String> buildParams() {
        StepHashMap<String, String> pairs = new StepHashMap<>();
        if (extraParams != null && !extraParams.isEmpty()) {
            prepareExtras(); //准备上层额外信息，追加进来
            pairs = new StepHashMap<>(extraParams);
        }

        pairs.put("crash_type", "native");
        pairs.put("crash_thread_name", TextUtils.isEmpty(threadName) ? "unknown" : threadName);
        pairs.put("crash_report_first", "true");

        //main thread stack
        Thread mainThread = Looper.getMainLooper().getThread();
        // The main thread is sampled twice, once for the stack and once for the tag, so the two
        // can reflect slightly different moments.
        pairs.put("main_thread_stack", CrashReporter.stackTraceToString(mainThread.getStackTrace()));
        pairs.put("main_thread_tag", CrashReporter.methodChain(mainThread.getStackTrace()));
        if (!TextUtils.isEmpty(threadStack)) {
            pairs.put("crash_thread_stack", threadStack);
            // threadTag is taken as given whenever a stack was supplied, even if the tag itself is
            // empty.
            pairs.put("crash_thread_tag", threadTag);
        } else {
            // Without a supplied stack, the crashing thread's current stack is read live, which
            // only works if that thread still exists.
            Thread crashThread = CrashReporter.findThreadByName(threadName);
            pairs.put("crash_thread_stack", crashThread != null ? CrashReporter.stackTraceToString(crashThread.getStackTrace()) : "");
            pairs.put("crash_thread_tag", crashThread != null ? CrashReporter.methodChain(crashThread.getStackTrace()) : "");
        }
        return pairs;
    }

    @Override
    public final boolean shouldIgnore(String message) {
        return CrashPrefs.setReportMsg(message);
    }
}
