/*
 * Keeps a bounded log of lifecycle events, plus a flag that records whether the boot statistic has
 * been sent. start creates the log and registers a BootReporterListener that fills both.
 */
package sg.bigo.crashreporter.base;

import java.util.Map;

import org.acra.collections.BoundedLinkedList;

import sg.bigo.common.AppContext;

public final class BootReporter {
    static BoundedLinkedList<String> events;
    static volatile boolean booted = false;
    /**
     * Once 30 entries are held, each new entry drops the oldest.
     */
    private static final int MAX_EVENTS = 30;

    private static void setup(Map<String, String> map) {
        events = new BoundedLinkedList<>(MAX_EVENTS);
        // The listener gets null extras, so the boot report carries only its fixed fields.
        AppContext.registerCallbacks(new BootReporterListener(null));
    }

    public static boolean isBooted() {
        return booted;
    }

    /**
     * Returns an empty string before start has created the log.
     */
    public static String getEventLog() {
        if (events != null) {
            return events.toString();
        }
        return "";
    }

    public static void start() {
        setup(null);
    }
}
