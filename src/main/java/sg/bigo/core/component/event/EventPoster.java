package sg.bigo.core.component.event;

import android.util.SparseArray;

/**
 * Manager that handles posting {@link ComponentEvent}
 */
public interface EventPoster {
    /**
     * Fires the {@code event} to its listeners in the bus.
     *
     * @param event The event to be posted.
     * @param data data
     */
    void post(final ComponentEvent event, SparseArray<Object> data);
}
