package sg.bigo.performance.base;

import java.io.Serializable;

/**
 * Something a performance monitor recorded; the title names its log group.
 */
public abstract class MonitorEvent implements Serializable {

    protected abstract String getTitle();
}
