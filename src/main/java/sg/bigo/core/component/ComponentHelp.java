/*
 * Holds one ComponentBus and one ComponentRegistry, both created per instance, plus a Marker
 * wrapper given at construction, and returns the same objects on every call. Callers holding one
 * instance therefore share one bus and one registry.
 */
package sg.bigo.core.component;

import sg.bigo.core.component.event.ComponentBus;
import sg.bigo.core.component.marker.Marker;
import sg.bigo.core.component.registry.ComponentRegistry;

/**
 * 默认注册和Component互相访问解决方案
 */
public final class ComponentHelp<W extends Marker> implements ComponentHelpProvider {
    private final ComponentBus bus = new ComponentBus();
    private final ComponentRegistry manager = new ComponentRegistry();
    private W activityServiceWrapper;

    public ComponentHelp(W w) {
        activityServiceWrapper = w;
    }

    @Override
    public final ComponentRegistry getManager() {
        return manager;
    }

    @Override
    public final W getActivityServiceWrapper() {
        return activityServiceWrapper;
    }

    @Override
    public final ComponentBus getBus() {
        return bus;
    }
}
