package sg.bigo.core.component;

import androidx.lifecycle.LifecycleOwner;

import sg.bigo.core.component.event.EventPoster;
import sg.bigo.core.component.marker.Marker;
import sg.bigo.core.component.registry.ComponentLookup;

/**
 * What hosts components (an activity, fragment or service): its lifecycle, the helper holding the
 * component bus and registry, lookup of registered components, the bus components post to, and
 * the host's service wrapper.
 */
public interface ComponentHost<W extends Marker> extends LifecycleOwner {

    ComponentHelpProvider getComponentHelp();

    ComponentLookup getComponent();

    EventPoster getPostComponentBus();

    W getWrapper();
}
