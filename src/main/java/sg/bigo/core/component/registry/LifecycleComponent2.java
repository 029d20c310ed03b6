package sg.bigo.core.component.registry;

import sg.bigo.core.component.AbstractComponent;

/**
 * A component that can be attached to a lifecycle.
 */
public interface LifecycleComponent2 {

    /**
     * Return the concrete component that does the work.
     *
     * @param <T> The component type to return.
     * @return The actual component to do the work.
     */
    <T extends AbstractComponent> T attachLifeCycle();
}
