package sg.bigo.sdk.antisdk.bio.collectors;

import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;

import sg.bigo.sdk.antisdk.AntiSdk;
import sg.bigo.sdk.antisdk.BioSubmitter;
import sg.bigo.sdk.antisdk.bio.models.EventModel;
import sg.bigo.sdk.antisdk.common.TaskScheduler;
import sg.bigo.sdk.antisdk.exceptions.AntiException;

/**
 * The parent-collector, maintain the collected data.
 */
public abstract class BaseCollector implements Observer {

    private static final String TAG = BaseCollector.class.getSimpleName();

    /**
     * The max size of the collected events.
     */
    protected static final int MAX_EVENTS = 2000;

    protected BaseCollector() {
        // Every collector registers itself with BioSubmitter here, before the subclass constructor
        // body runs. update is empty, so notifications currently change nothing.
        BioSubmitter.getInstance().addObserver(this);
    }

    /**
     * The collected events.
     */
    private LinkedList<EventModel> events = new LinkedList<>();

    /**
     * The upper bound of the collecting.
     *
     * @return max collect size;
     */
    public abstract int getMaxSize();

    /**
     * Append the event data on the worker thread.
     *
     * @param event event data.
     */
    protected final void addEvent(final EventModel event) {
        // Events are appended on the worker, not on the caller's thread, so getEvents may not yet
        // show one that was just added. Without an executor the event is dropped and an exception
        // is recorded instead.
        TaskScheduler executor = AntiSdk.getExecutor();
        if (executor != null) {
            executor.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    appendEvent(event);
                }
            }, 0);
        } else {
            ExceptionCollector.getInstance().recordException(
                    new AntiException("worker thread is null."));
        }
    }

    protected final synchronized void appendEvent(EventModel event) {
        // Bounded FIFO: at the cap, the oldest event is dropped before the new one is added last.
        // With a cap of 30 and 30 events, the 31st evicts the first and the size stays 30. Events
        // are evicted until the size is below the cap, so after the cap drops from 30 to 10 the
        // next append leaves 10.
        int lastIdx = getMaxSize();
        while (!events.isEmpty() && events.size() >= lastIdx) {
            events.pollFirst();
        }
        events.addLast(event);
    }

    /**
     * Returns a copy of the events taken under the lock, so callers may iterate it without
     * holding the lock.
     */
    public final synchronized List<EventModel> getEvents() {
        return new LinkedList<>(events);
    }

    public final JSONArray toJsonArray() throws JSONException {
        List<EventModel> events = getEvents();
        JSONArray json = new JSONArray();
        for (EventModel event : events) {
            json.put(event.toJSON());
        }
        return json;
    }

    @Override
    public String toString() {
        // Each event is followed by ";". An empty collector gives the empty string.
        List<EventModel> events = getEvents();
        StringBuilder builder = new StringBuilder();
        for (EventModel event : events) {
            builder.append(event.toString()).append(";");
        }
        return builder.toString();
    }

    public final synchronized void clear() {
        events.clear();
    }

    private synchronized int size() {
        return events.size();
    }

    public final synchronized void reset() {
        clear();
    }

    private void resetAsync() {
        // As with addEvent, the reset runs on the worker, after any events posted before it.
        TaskScheduler executor = AntiSdk.getExecutor();
        if (executor != null) {
            executor.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    reset();
                }
            }, 0);
        } else {
            ExceptionCollector.getInstance().recordException(
                    new AntiException("worker thread is null."));
        }
    }

    /**
     * the collection is enabled or not.
     *
     * @return always true.
     */
    public final synchronized boolean isEnabled() {
        return true;
    }

    /**
     * posts an empty task to the worker thread.
     */
    public final void syncWorker() {
        TaskScheduler executor = AntiSdk.getExecutor();
        if (executor != null) {
            Runnable r = new Runnable() {

                @Override
                public final void run() {
                }
            };
            executor.postDelayed(r, 0);
        } else {
            ExceptionCollector.getInstance().recordException(
                    new AntiException("worker thread is null."));
        }
    }

    @Override
    public void update(Observable observable, Object data) {

    }

    public abstract void startCollecting(long samplingPeriod);

    public abstract String getEventType();
}
