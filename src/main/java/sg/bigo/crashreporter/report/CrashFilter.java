package sg.bigo.crashreporter.report;

/**
 * Implemented by crash reports that hand a message to
 * {@link sg.bigo.crashreporter.base.CrashPrefs}.
 */
public interface CrashFilter {
    /**
     * Both implementations here pass the message to CrashPrefs.setReportMsg and return its result.
     */
    boolean shouldIgnore(String message);
}
