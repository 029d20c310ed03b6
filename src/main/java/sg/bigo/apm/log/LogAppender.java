/*
 * Destination that accepts log events and releases its resources on close.
 */
package sg.bigo.apm.log;

import java.io.Closeable;

public abstract class LogAppender implements Closeable {

    public abstract void append(LogEvent event);

}
