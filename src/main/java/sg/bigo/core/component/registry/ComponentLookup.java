package sg.bigo.core.component.registry;

/**
 * This interface is used to provide read operations for
 * {@link ComponentRegistry}. It's to provide read access to the components during runtime.
 *
 * @see MutableRegistry
 */
public interface ComponentLookup {
    /**
     * Get concrete Component from registry with specified LifecycleComponent2 type.
     *
     * @param clazz Type of the component to retrieve.
     * @param <T> Type of the LifecycleComponent2
     * @return LifecycleComponent2 that is associated with the type.
     */
    <T extends LifecycleComponent2> T get(final Class<T> clazz);
}
