/*
 * Dispatches events to listeners keyed by event. register files a listener under each event its
 * getEvents returns, unregister takes it out of the sets for the events getEvents returns at that
 * time, and post calls onEvent on each listener filed under the posted event. Listeners that
 * report null or no events are ignored by both register and unregister.
 */
package sg.bigo.core.component.event;

import android.util.Log;
import android.util.SparseArray;

import androidx.collection.ArrayMap;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import sg.bigo.common.CollectionUtils;

/**
 * Event bus for ComponentEvents
 */
public final class ComponentBus implements EventRegistrar, EventPoster {

    private static final String TAG = "ComponentBus";

    /**
     * Guards listenersByEvent. register, unregister and post each hold this lock for their whole
     * body, so calls from different threads take turns.
     */
    private final Object lock = new Object();

    /**
     * Every key maps to a non-empty set: register adds the listener right after creating a set,
     * and unregister drops a key once its set is empty. The sets are CopyOnWriteArraySet, so
     * registering the same listener twice files it only once.
     */
    private final ArrayMap<ComponentEvent, Set<ComponentListener>> listenersByEvent;

    public ComponentBus() {
        listenersByEvent = new ArrayMap<>();
    }

    @Override
    public final void register(ComponentListener listener) {
        synchronized (lock) {
            ComponentEvent[] events = listener.getEvents();
            if (events == null || events.length == 0) {
                // Return earlier if there is no event of interest associated with this one.
                return;
            }

            Log.i(TAG, "register = " + listener.toString());
            for (ComponentEvent event : events) {
                if (!listenersByEvent.containsKey(event)) {
                    listenersByEvent.put(event, new CopyOnWriteArraySet<ComponentListener>());
                }
                listenersByEvent.get(event).add(listener);
            }
        }
    }

    @Override
    public final void unregister(ComponentListener listener) {
        synchronized (lock) {
            if (CollectionUtils.isMapEmpty(listenersByEvent)) {
                // The bus is currently empty. Nothing to unregister.
                return;
            }

            ComponentEvent[] events = listener.getEvents();
            if (events == null || events.length == 0) {
                // Return earlier if there is no event of interest associated with this one.
                return;
            }

            Log.i(TAG, "unregister = " + listener.toString());
            for (ComponentEvent event : events) {
                Set<ComponentListener> listeners = listenersByEvent.get(event);
                if (listeners != null) {
                    listeners.remove(listener);
                }

                if (CollectionUtils.isCollectionEmpty(listeners)) {
                    listenersByEvent.remove(event);
                }
            }
        }
    }

    @Override
    public final void post(ComponentEvent event, SparseArray<Object> data) {
        synchronized (lock) {
            if (CollectionUtils.isMapEmpty(listenersByEvent)) {
                // The bus is currently empty. No one to notify.
                return;
            }

            Set<ComponentListener> listeners = listenersByEvent.get(event);
            if (CollectionUtils.isCollectionEmpty(listeners)) {
                // No one interested in the kind of event posted. Return earlier.
                return;
            }

            // The set's iterator walks a snapshot, and the lock is reentrant. A listener that
            // registers or unregisters from inside onEvent on this thread therefore changes only
            // later posts. Listeners run in the order they were first added, and they run while
            // the lock is held.
            for (ComponentListener listener : listeners) {
                Log.i(TAG, "post = [" + listener.toString() + "] event=[" + event + "] data [" + (
                    (data != null && data.size() != 0) ? data.toString() : " ") + "]");
                listener.onEvent(event, data);
            }
        }
    }
}
