package sg.bigo.framework.old.config;

import android.content.SharedPreferences;

/** get the config to do xlog control */
public interface XlogConfigProvider {

    /**
     * When XlogManager picks options, isReleaseVer takes precedence over isDebugVer.
     */
    boolean isReleaseVer();

    String getLogFileNamePrefix();

    boolean isDebugVer();

    /** @return if open console log, default false */
    boolean isReleaseOpenConsole();

    /** @return if open console log, default false */
    boolean isDebugOpenConsole();

    /**
     * A non-empty array turns on tag filtering for file logging in that build type.
     */
    String[] getReleaselimitTag();

    String[] getDebuglimitTag();


    SharedPreferences getSharedPreferencesBySPFileName(String spFileName);
}
