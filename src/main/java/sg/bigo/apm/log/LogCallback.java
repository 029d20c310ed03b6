/*
 * Receiver for an appender's status messages and failures, such as failed file opens or writes.
 */
package sg.bigo.apm.log;

public interface LogCallback {
    void log(String message);

    void logError(String s, Exception e);
}
