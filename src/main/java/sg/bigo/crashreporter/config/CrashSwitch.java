package sg.bigo.crashreporter.config;

/**
 * Switches of the crash reporter, set through CrashReporter.Builder.
 */
public final class CrashSwitch {

    /** Whether native crashes are caught by xCrash; this build catches them through Bugly. */
    public static boolean xcrashEnabled = false;
    /** Whether the logcat tail is attached to a crash report. */
    public static boolean LOGCAT_ENABLED = true;
    /** Whether the first start of the main process is reported. */
    public static boolean bootStatEnabled = true;
    public static boolean debugMode = false;
    /** 0 turns crash log upload off; higher levels turn it on. */
    public static int reportLevel = 0;

    private CrashSwitch() {
    }

    /**
     * Whether crash logs are uploaded.
     */
    public static boolean isEnabled() {
        return reportLevel > 0;
    }
}
