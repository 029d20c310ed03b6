package sg.bigo.framework.crashanalyze;

import sg.bigo.crashreporter.ReportDispatcher;
import sg.bigo.crashreporter.report.JavaCrashReport;

/**
 * Moves ReportDispatcher.reportTask onto the executor thread, for caught exceptions reported
 * asynchronously.
 */
final class CrashReportRunnable implements Runnable {
    final JavaCrashReport report;

    CrashReportRunnable(final JavaCrashReport report) {
        this.report = report;
    }

    @Override
    public final void run() {
        ReportDispatcher.reportTask(this.report);
    }
}
