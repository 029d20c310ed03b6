package sg.bigo.core.component.registry;

/**
 * This interface is used to modify components in the registry.
 */
public interface MutableRegistry {
    /**
     * Register an LifecycleComponent2 with given type.
     *
     * @param clazz Type of the entry
     * @param component Component to register.
     * @param <T> Type of the LifecycleComponent2
     */
    <T extends LifecycleComponent2> void register(final Class<T> clazz, final T component);

    /**
     * Unregister the component that is associated with provided type.
     *
     * @param clazz Type of the entry.
     * @param <T> Type of the LifecycleComponent2
     */
    <T extends LifecycleComponent2> void unregister(final Class<T> clazz);
}
