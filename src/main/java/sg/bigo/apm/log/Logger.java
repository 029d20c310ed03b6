/*
 * Logging front end that passes messages or events to a backing appender.
 */
package sg.bigo.apm.log;

public interface Logger {
    void start();
    void log(String message);
    void log(String category, String message);
    void append(LogEvent event);
    void stop();
    LogAppender getAppender();
}
