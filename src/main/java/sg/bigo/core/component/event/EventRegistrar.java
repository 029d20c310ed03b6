package sg.bigo.core.component.event;

/**
 * Manager that handles event registration and unregistration.
 */
public interface EventRegistrar {
    /**
     * Register a {@link ComponentListener} in the manager
     *
     * @param listener listener
     */
    void register(ComponentListener listener);

    /**
     * Unregister a {@link ComponentListener} in the manager
     *
     * @param listener listener
     */
    void unregister(ComponentListener listener);
}
