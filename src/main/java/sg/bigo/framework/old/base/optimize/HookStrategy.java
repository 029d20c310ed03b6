/*
 * Contract for QueuedWork reflection hooks: install with hook(), then toggle pending.
 */
package sg.bigo.framework.old.base.optimize;

public interface HookStrategy {

    void setPendingStatus(boolean isPending);

    void hook();
}
