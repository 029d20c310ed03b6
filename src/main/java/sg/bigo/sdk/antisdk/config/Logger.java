/*
 * A log sink supplied by the host, with one method per level, each taking a tag and a message.
 */
package sg.bigo.sdk.antisdk.config;

public interface Logger {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
