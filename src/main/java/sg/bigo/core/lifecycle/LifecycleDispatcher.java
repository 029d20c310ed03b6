package sg.bigo.core.lifecycle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ServiceLifecycleDispatcher;

/**
 * Dispatches Service lifecycle events for the given owner.
 */
public final class LifecycleDispatcher extends ServiceLifecycleDispatcher {

    /**
     * Private, so only code inside this class can create an instance.
     */
    private LifecycleDispatcher(LifecycleOwner provider) {
        super(provider);
    }
}
