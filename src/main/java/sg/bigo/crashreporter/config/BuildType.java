package sg.bigo.crashreporter.config;

import sg.bigo.common.AppContext;

/**
 * Which kind of build is running, as the crash log sender sees it.
 */
public final class BuildType {

    /** Whether xlog files are uploaded along with every crash log, not only with dumps. */
    public static boolean sendXlog = false;

    private BuildType() {
    }

    public static boolean isDebug() {
        return AppContext.isDebug();
    }

    public static boolean isRelease() {
        return AppContext.isRelease();
    }

    /**
     * A snapshot build: neither debuggable nor a release build.
     */
    public static boolean isAlpha() {
        return !isDebug() && !isRelease();
    }
}
