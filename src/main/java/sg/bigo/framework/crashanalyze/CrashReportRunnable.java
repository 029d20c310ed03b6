package sg.bigo.framework.crashanalyze;

import sg.bigo.crashreporter.report.JavaCrashReport;

/**
 * Moves CrashReporter.reportTask onto the executor thread, for caught exceptions reported
 * asynchronously.
 */
final class CrashReportRunnable implements Runnable {
    final JavaCrashReport report;

    CrashReportRunnable(final JavaCrashReport report) {
        this.report = report;
    }

    @Override
    public final void run() {
        sg.bigo.crashreporter.CrashReporter.reportTask(this.report);
    }
}
