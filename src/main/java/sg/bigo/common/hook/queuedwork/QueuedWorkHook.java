package sg.bigo.common.hook.queuedwork;

/**
 * Both implementations here ignore setPending unless install succeeded.
 */
public interface QueuedWorkHook {
    /**
     * Install the hook on android.app.QueuedWork.
     */
    void install();

    /**
     * Set the indicator of background work state.
     */
    void setPending(boolean pending);
}
