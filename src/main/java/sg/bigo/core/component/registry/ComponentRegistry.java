package sg.bigo.core.component.registry;

import androidx.collection.ArrayMap;

import java.util.Map;

import sg.bigo.common.Preconditions;

/**
 * This class implements a {@link ComponentLookup}, which provides operations for
 * accessing the applicable {@link LifecycleComponent2} by type. The stored data is keyed by
 * the canonical name of the type, which can only be registered once.
 */
public final class ComponentRegistry implements MutableRegistry, ComponentLookup {

    /**
     * Keyed by canonical name. Anonymous and local classes have no canonical name, so they would
     * all share the null key.
     */
    private final Map<String, LifecycleComponent2> components;

    public ComponentRegistry() {
        this.components = new ArrayMap<>();
    }

    @Override
    public <T extends LifecycleComponent2> void register(Class<T> clazz, T component) {
        Preconditions.checkNotNull(clazz);
        Preconditions.checkNotNull(component);

        final String canonicalName = clazz.getCanonicalName();
        // The first registration for a type wins. A later one is silently ignored, so call
        // unregister before replacing a component.
        if (!components.containsKey(canonicalName)) {
            components.put(canonicalName, component);
        }
    }

    @Override
    public <T extends LifecycleComponent2> void unregister(Class<T> clazz) {
        // There is no null check here: a null clazz throws NullPointerException.
        final String canonicalName = clazz.getCanonicalName();
        final T prev = (T) components.get(canonicalName);
        if (prev != null) {
            components.remove(canonicalName);
        }
    }

    @Override
    public <T extends LifecycleComponent2> T get(Class<T> clazz) {
        Preconditions.checkNotNull(clazz);

        final String canonicalName = clazz.getCanonicalName();
        // Returns null when nothing is registered for the type. The cast is unchecked.
        return (T) components.get(canonicalName);
    }
}
