package sg.bigo.apm.base;

import java.io.Serializable;

/**
 * Something a plugin recorded. The dispatcher stamps each event with the crash state of the app
 * at dispatch time.
 */
public abstract class MonitorEvent implements Serializable {

    public boolean isJavaCrashed = false;
    public boolean isNativeCrashed = false;

    /**
     * Name of the log group the event belongs to.
     */
    public abstract String getTitle();
}
