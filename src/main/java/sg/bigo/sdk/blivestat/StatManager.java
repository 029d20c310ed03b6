/*
 * Queues stats events, fills each one with common fields through StatsInfoFiller, and uploads them
 * in batches through BLiveStatisReporter. addEvent and addEvents append to the shared events list.
 * Deferred events are saved to preferences and sent once 20 accumulate or after a three-minute
 * timer. Immediate ones flush the whole list at once. flush attaches the shared extras map, sends
 * a copy of the list, then clears both the list and the saved copy. Logout broadcasts and a reload
 * task started by the constructor also drive flush and sendEvents.
 */
package sg.bigo.sdk.blivestat;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import sg.bigo.sdk.blivestat.base.UploadApi;
import sg.bigo.sdk.blivestat.base.event.ServiceUris;
import sg.bigo.sdk.blivestat.base.generalstat.AbstractCommonStats;
import sg.bigo.sdk.blivestat.base.generalstat.BigoCommonEvent;
import sg.bigo.sdk.blivestat.device.StatisLogger;
import sg.bigo.sdk.blivestat.info.StatsInfoFiller;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class StatManager {
    /**
     * Three minutes, 180000 ms: the delay between a deferred add that starts the timer and the
     * automatic flush.
     */
    private static final int flushDelayMillis = ((int) TimeUnit.MINUTES.toMillis(3));
    /**
     * Once this many events are queued, scheduleFlush sends them at once instead of waiting for
     * the timer.
     */
    private static final int maxBatchSize = 20;
    Context context;
    /**
     * Shared by reference as the log_extra of every flushed event. It holds only
     * "initialize"="false" until setExtras first merges into it or replaces it.
     */
    private Map<String, String> extras;
    List<BigoCommonEvent> events = new ArrayList();
    /**
     * Non-null only while a delayed flush is pending, so scheduleFlush starts at most one timer at
     * a time.
     */
    private ScheduledFuture flushFuture = null;
    private String packageName;

    public StatManager(Context context) {
        // With a null context, context stays null, and addEvent, addEvents, scheduleFlush,
        // flushIfPending and reportAlarm then do nothing.
        if (context != null) {
            this.extras = new HashMap();
            this.extras.put("initialize", "false");
            this.context = context;
            // The package name is read before switching to the application context. It becomes the
            // prefix of both broadcast actions.
            this.packageName = this.context.getPackageName();
            this.context = context.getApplicationContext();
            registerReceiver(this.context);
            // Send events that were persisted but not yet uploaded
            reloadEvents();
        }
    }

    private void registerReceiver(Context appContext) {
        // For package "a.b" the actions are "a.b.action.LOCAL_LOGOUT" and "a.b.action.KICKOFF".
        String local_logout_action = this.packageName + ".action.LOCAL_LOGOUT";
        String kickoff_action = this.packageName + ".action.KICKOFF";
        IntentFilter filter = new IntentFilter();
        filter.addAction(local_logout_action);
        filter.addAction(kickoff_action);
        appContext.registerReceiver(new LogoutReceiver(this, local_logout_action, kickoff_action), filter);
    }

    /**
     * Null-valued keys are gathered first and removed afterward, because removing from a HashMap
     * while iterating its entrySet throws ConcurrentModificationException.
     */
    static void removeNullValues(Map<String, String> map) {
        if (map != null) {
            List<String> keysToRemove = null;
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getValue() == null) {
                    if (keysToRemove == null) {
                        keysToRemove = new ArrayList(1);
                    }
                    keysToRemove.add(entry.getKey());
                }
            }
            if (keysToRemove != null && keysToRemove.size() > 0) {
                for (String key : keysToRemove) {
                    map.remove(key);
                }
            }
        }
    }

    public final void addEvent(String eventId, Map<String, String> eventMap, boolean useDefer) {
        if (this.context != null && !TextUtils.isEmpty(eventId)) {
            if (eventMap != null) {
                // The copy means that the later null removal and the stored event do not touch the
                // caller's map.
                eventMap = new HashMap(eventMap);
            }
            // Events collected under the previous uid are sent before the new one is recorded
            if (StatsInfoFiller.isUidChanged()) {
                // When nothing is queued, there are no older events to separate, so the current
                // uid is just stored as the last one.
                if (this.events != null && this.events.size() > 0) {
                    flush();
                } else {
                    StatsInfoFiller.setLastUid(StatsInfoFiller.getUid());
                }
            }
            BigoCommonEvent event = new BigoCommonEvent();
            StatsInfoFiller.fillCommonEvent(this.context, event);
            event.event_id = eventId;
            event.event_info = eventMap;
            this.events.add(event);
            removeNullValues(event.event_info);
            // Deferred events go through scheduleFlush, which still sends at once if 20 are
            // queued. Otherwise the whole queue, including earlier deferred events, is sent now.
            if (useDefer) {
                if (StatisLogger.isEnabled()) {
                    StatisLogger.info("SendDefer -> eventId=" + eventId + ", events=" + eventMap + ", extras=" + this.extras);
                }
                scheduleFlush();
                return;
            }
            if (StatisLogger.isEnabled()) {
                StatisLogger.info("SendImmediately -> eventId=" + eventId + ", events=" + eventMap + ", extras=" + this.extras);
            }
            flush();
        }
    }

    public final void addEvents(String eventId, ArrayList<Map<String, String>> batchEvents) {
        if (this.context != null && !TextUtils.isEmpty(eventId) && batchEvents != null && !batchEvents.isEmpty()) {
            // Null maps in the batch are skipped and the rest are copied, so the caller's maps are
            // not altered.
            ArrayList<Map<String, String>> array = new ArrayList();
            for (Map<String, String> event : batchEvents) {
                if (event != null) {
                    array.add(new HashMap(event));
                }
            }
            for (Map<String, String> map : array) {
                BigoCommonEvent event2 = new BigoCommonEvent();
                StatsInfoFiller.fillCommonEvent(this.context, event2);
                event2.event_id = eventId;
                event2.event_info = map;
                this.events.add(event2);
                removeNullValues(event2.event_info);
                if (StatisLogger.isEnabled()) {
                    StatisLogger.info("SendImmediately -> eventId=" + eventId + ", events=" + map + ", extras=null");
                }
            }
            // A single flush at the end sends the whole batch together with any events that were
            // already queued.
            flush();
        }
    }

    /**
     * Wraps the events in one common-stats record and hands the encoded buffer to
     * BLiveStatisReporter. A null or empty list sends nothing.
     */
    void sendEvents(List<BigoCommonEvent> events, boolean withPersistence) {
        // withPersistence is passed unchanged to addEncodedBuffer. The record is filled and
        // encoded before this method returns.
        if (this.context != null && events != null && !events.isEmpty()) {
            AbstractCommonStats commonStats = AbstractCommonStats.getInstance(ServiceUris.appId);
            StatsInfoFiller.fillCommonStats(this.context, commonStats);
            commonStats.events = events;
            commonStats.session_id = UploadApi.getSession();
            BLiveStatisReporter.getInstance().addEncodedBuffer(ProtoCodec.encode(commonStats.uri(), commonStats), withPersistence);
        }
    }

    void flush() {
        // Cancelling first stops a pending timer from running a second flush on the already
        // emptied queue.
        cancelScheduledFlush();
        attachExtras();
        StatsInfoFiller.addLinkdFlag(this.events);
        logTriggerSend(this.events);
        // A copy is sent so that clearing the live list below does not empty the record's event
        // list.
        sendEvents(new ArrayList(this.events), true);
        this.events.clear();
        // The copy that scheduleFlush saved is dropped as well, so ReloadTask will not send these
        // events again.
        PreferenceHelper.clearCommonEvents(this.context);
    }

    private void attachExtras() {
        if (this.events != null && this.events.size() > 0) {
            int i = 0;
            int size = this.events.size();
            while (i < size) {
                BigoCommonEvent event = (BigoCommonEvent) this.events.get(i);
                // Every event gets the same map instance, not a copy, so removeNullValues here
                // edits extras itself. A null extras map stays null.
                event.log_extra = this.extras;
                removeNullValues(event.log_extra);
                i++;
            }
        }
    }

    /**
     * Event ids are collected only while logging is enabled, and null ids are skipped.
     */
    static void logTriggerSend(List<BigoCommonEvent> list) {
        if (StatisLogger.isEnabled()) {
            List<String> ids = new ArrayList();
            for (BigoCommonEvent event : list) {
                if (event.event_id != null) {
                    ids.add(event.event_id);
                }
            }
            StatisLogger.info("TriggerSend -> " + ids.toString());
        }
    }

    public final void scheduleFlush() {
        if (this.context != null) {
            // Example: with 19 queued, adding the 20th sends all 20 now. With 5 queued, the list
            // is saved and the timer is started if it is not already running.
            if (this.events.size() >= maxBatchSize) {
                flush();
            } else if (!this.events.isEmpty()) {
                // The full queue is written again on each deferred add, so ReloadTask can resend
                // it after a restart.
                PreferenceHelper.saveCommonEvents(this.context, new ArrayList(this.events));
                if (this.flushFuture == null) {
                    scheduleFlushTask();
                }
            }
        }
    }

    public final void flushIfPending() {
        if (this.context != null && this.events.size() > 0) {
            flush();
        }
    }

    private void reloadEvents() {
        TaskScheduler.schedule(new ReloadTask(this));
    }

    private void scheduleFlushTask() {
        this.flushFuture = TaskScheduler.scheduleDelayed(new Runnable() {
            @Override
            public final void run() {
                // Cleared before flushing so that a later scheduleFlush can start a fresh timer.
                StatManager.this.flushFuture = null;
                StatManager.this.flush();
            }
        }, flushDelayMillis);
    }

    public final void cancelScheduledFlush() {
        // Also called when no timer is pending, in which case the future passed is null.
        TaskScheduler.cancel(this.flushFuture);
        this.flushFuture = null;
    }

    public final void setExtras(final Map<String, String> extra, boolean replace) {
        // Replacing swaps in a copy, or null, right away. Merging runs later through TaskScheduler
        // and removes the "initialize" marker that the constructor set.
        if (replace) {
            this.extras = extra == null ? null : new HashMap(extra);
        } else if (extra != null) {
            TaskScheduler.schedule(new Runnable() {
                @Override
                public final void run() {
                    if (StatManager.this.extras == null) {
                        StatManager.this.extras = new HashMap();
                    } else if (StatManager.this.extras.containsKey("initialize")) {
                        StatManager.this.extras.remove("initialize");
                    }
                    StatManager.this.extras.putAll(extra);
                }
            });
        }
    }

    public final void reportAlarm(String eventId, List<Map<String, String>> events) {
        // Unlike addEvent, these events skip the queue and the extras and are sent directly with
        // persistence. The maps are not copied, so null values are removed from the caller's own
        // maps.
        if (this.context != null && !TextUtils.isEmpty(eventId) && !events.isEmpty()) {
            List<BigoCommonEvent> eventList = new ArrayList();
            for (Map<String, String> event : events) {
                BigoCommonEvent e = new BigoCommonEvent();
                StatsInfoFiller.fillCommonEvent(this.context, e);
                e.event_id = eventId;
                e.event_info = event;
                removeNullValues(e.event_info);
                eventList.add(e);
            }
            if (StatisLogger.isEnabled()) {
                StatisLogger.info("reportAlarm: " + events);
            }
            sendEvents(eventList, true);
        }
    }
}
