/*
 * Supplies app id, user id, cookie, report URL prefix and build-type flags, and reads and saves
 * the last JNI crash time through a Context.
 */
package sg.bigo.framework.old.config;

import android.content.Context;

public interface LogSenderConfig {
    int getAppid();

    int getUid();

    byte[] getCookie();

    String getReportUrlPrefix();

    boolean isReleaseVer();

    boolean isDebugVer();

    long getLastJniCrashTimeFromFile(Context context);

    void saveLastJniCrashTimeToFile(Context context, long time);
}
