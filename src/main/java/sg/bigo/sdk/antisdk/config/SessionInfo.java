/*
 * Supplies a session key together with major and minor numbers.
 */
package sg.bigo.sdk.antisdk.config;

public interface SessionInfo {
    String getKey();

    int getMajor();

    int getMinor();
}
