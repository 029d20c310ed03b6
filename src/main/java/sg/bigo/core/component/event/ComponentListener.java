package sg.bigo.core.component.event;

import android.util.SparseArray;

/**
 * Listener for {@link ComponentEvent}s.
 */
public interface ComponentListener<T extends ComponentEvent> {

    /**
     * Get the {@link ComponentEvent} array associated with current {@link ComponentListener}
     *
     * @return {@link ComponentEvent} array
     */
    T[] getEvents();

    /**
     * When the event is dispatched by event bus, it will invoke.
     *
     * @param event   event type.
     * @param data event payload
     */
    void onEvent(T event, SparseArray<Object> data);
}
