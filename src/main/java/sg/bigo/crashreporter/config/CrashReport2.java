/*
 * Describes a crash report that exposes its bytes, name, time, length, flag and HTTP client, and
 * can send itself.
 */
package sg.bigo.crashreporter.config;

import okhttp3.OkHttpClient;

public interface CrashReport2 {
    byte[] getBytes();
    Boolean getFlag();
    String getName();
    OkHttpClient getResponse();
    long getTime();
    void send();
    long getLength();
}
