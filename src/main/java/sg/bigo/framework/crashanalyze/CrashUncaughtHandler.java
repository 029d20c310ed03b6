/*
 * Final Java uncaught-exception handler in the CallbackExceptionHandler chain. It lets the
 * callback react to the crash with onJavaCrash, gathers extras with crash type 0, and always
 * submits a JavaCrashReport. Any failure in the callback is attached to the report instead of
 * escaping the handler.
 */
package sg.bigo.framework.crashanalyze;

import java.util.Map;

import sg.bigo.crashreporter.config.CrashConfig;
import sg.bigo.crashreporter.report.JavaCrashReport;

final class CrashUncaughtHandler implements Thread.UncaughtExceptionHandler {
    final CrashConfig.CrashCallback callback;

    CrashUncaughtHandler(CrashConfig.CrashCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable errThrowable) {
        final JavaCrashReport threadReport = new JavaCrashReport();
        try {
            threadReport.thread = thread;
            threadReport.throwable = errThrowable;
            // Without a callback the report carries only the thread and the throwable, with no
            // extras.
            if (callback != null) {
                callback.onJavaCrash(thread, errThrowable);

                final Map<String, String> extraDatas = callback.collectExtras(0, errThrowable);
                threadReport.extraParams = extraDatas;

            }
        } catch (Throwable errHandler) {
            sg.bigo.crashreporter.CrashReporter.addReportError(threadReport, errHandler);
        }

        sg.bigo.crashreporter.CrashReporter.reportTask(threadReport);
    }
}
