/*
 * Hands out a registry, a bus and a Marker wrapper whose type W each call site picks.
 */
package sg.bigo.core.component;

import sg.bigo.core.component.event.ComponentBus;
import sg.bigo.core.component.marker.Marker;
import sg.bigo.core.component.registry.ComponentRegistry;

public interface ComponentHelpProvider {
    ComponentRegistry getManager();

    <W extends Marker> W getActivityServiceWrapper();

    ComponentBus getBus();
}
