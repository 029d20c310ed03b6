/*
 * Service base that hosts components itself: getComponentHelp builds one ComponentHelp from
 * getWrapper on its first call and then reuses it. getComponent and getPostComponentBus both go
 * through it, so they share one manager and one bus.
 */
package sg.bigo.core.base;

import androidx.lifecycle.LifecycleService;

import sg.bigo.core.component.ComponentHelp;
import sg.bigo.core.component.ComponentHelpProvider;
import sg.bigo.core.component.ComponentHost;
import sg.bigo.core.component.event.EventPoster;
import sg.bigo.core.component.marker.Marker;
import sg.bigo.core.component.registry.ComponentLookup;

public abstract class BaseService<W extends Marker> extends LifecycleService implements ComponentHost<W> {

    private ComponentHelpProvider componentHelp;

    @Override
    public ComponentHelpProvider getComponentHelp() {
        // Built on first use, so getWrapper must already return a usable marker.
        if (componentHelp == null) {
            componentHelp = new ComponentHelp<>(getWrapper());
        }
        return componentHelp;
    }

    @Override
    public ComponentLookup getComponent() {
        return getComponentHelp().getManager();
    }

    @Override
    public EventPoster getPostComponentBus() {
        return getComponentHelp().getBus();
    }
}
