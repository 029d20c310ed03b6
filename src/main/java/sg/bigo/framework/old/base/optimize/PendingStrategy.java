/*
 * Queried by the pending lists on each poll, clone or clear.
 */
package sg.bigo.framework.old.base.optimize;

public interface PendingStrategy {

    boolean isPending();
}
