/*
 * A single check the pending lists make before handing out work.
 */
package sg.bigo.common.hook.queuedwork;

public interface PendingStrategy {
    boolean isBlocked();
}
