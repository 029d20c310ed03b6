/*
 * Buffers alert events on a handler thread, keyed by each event's alert key, and counts how many
 * arrived for each key. Each cached event re-arms reportTask, so at most one report goes out per
 * 30-second window measured from lastReportTime. When the task runs and the sender is connected,
 * collectAlertEvents turns each key's first cached SimpleAlertEvent and its count into one
 * AlertInfo and removes that key. buildReportRequest then wraps the batch in a single
 * PCS_ClientAlertReportReq. addAlertEvent and clearCache change the maps only through runnables
 * posted to the handler, and reportTask runs on the same handler, so these steps never overlap.
 */
package sg.bigo.sdk.alert;

import android.os.Handler;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.log.Logger;
import sg.bigo.sdk.alert.proto.AlertInfo;
import sg.bigo.sdk.alert.proto.PCS_ClientAlertReportReq;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.alert.AlertEvent;
import sg.bigo.svcapi.alert.SimpleAlertEvent;
import sg.bigo.svcapi.util.DaemonHandlers;

public final class AlertEventManager {
    private static final String TAG = "AlertEventManager";
    private static final int DEFAULT_FLAG = 1;
    /**
     * Handler from DaemonHandlers that runs cache updates, cache clearing and reportTask one after
     * another on its looper thread.
     */
    Handler handler;
    UserAccount appInfo;
    ServiceClient sender;
    /**
     * String form of a flag, copied into each report request's sessionTag.
     */
    String sessionTag;
    /**
     * Minimum spacing between two sent reports, 30 000 ms.
     */
    private static final int REPORT_DELAY_MS = 30 * 1000;
    /**
     * Uptime in ms of the last sent report; starting at 0 means the first report is delayed only
     * if uptime is still under 30 s.
     */
    long lastReportTime;
    /** key --> AlertEvent List */
    Map<Long, List<AlertEvent>> cachedEvents = new HashMap<>();
    /** key --> count */
    Map<Long, Integer> eventCounts = new HashMap<>();

    public AlertEventManager(ServiceClient sender, UserAccount appInfo) {
        this.sender = sender;
        this.appInfo = appInfo;
        this.handler = DaemonHandlers.getOtherHandler();
    }

    private void setSessionTag(int flag) {
        sessionTag = String.valueOf(flag);
    }

    public final boolean isReady() {
        return sender.isConnected();
    }

    private boolean isForeground() {
        return appInfo.getAppStatus().foreground();
    }

    /**
     * A null event is dropped; otherwise caching is deferred to the handler thread, so the maps
     * are updated there rather than on the caller's thread.
     */
    public final void addAlertEvent(final AlertEvent event) {
        if (event == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public final void run() {
                cacheAlertEvent(event);
            }
        });
    }

    /**
     * Appends the event to its key's list, raises that key's count by one, then re-arms
     * reportTask.
     */
    private void cacheAlertEvent(AlertEvent alertEvent) {
        Long key = alertEvent.getAlertEventKey();
        List<AlertEvent> cacheAlertEventList = cachedEvents.get(key);
        if (cacheAlertEventList == null) {
            cacheAlertEventList = new ArrayList<>();
        }
        cacheAlertEventList.add(alertEvent);
        // The put is needed because a list created just above is not yet in the map.
        cachedEvents.put(key, cacheAlertEventList);
        // A key seen for the first time starts from 0, so its first event gives a count of 1.
        int eventCount = eventCounts.containsKey(key) ? eventCounts.get(key) : 0;
        eventCounts.put(key, ++eventCount);
        new StringBuilder("addAlertEvent : eventKey=").append(key)
                .append(", eventCount=").append(eventCount).append(", cacheAlertEventList.size=")
                .append(cacheAlertEventList.size()).append(", mCacheAlertEvent.size=")
                .append(cachedEvents.size()).append(", mAlertEventCount.size=")
                .append(eventCounts.size());
        if (hasPendingEvents()) {
            // Removing any pending task before posting keeps a single scheduled reportTask, so a
            // burst of events collapses into one report.
            handler.removeCallbacks(reportTask);
            // at most one report per REPORT_DELAY_MS
            long delay = Math.max(0, REPORT_DELAY_MS - (SystemClock.uptimeMillis() - lastReportTime));
            // E.g. last report at uptime 100 000 and now 110 000 gives a delay of 20 000; at 130
            // 000 or later the delay clamps to 0 and the task runs at once.
            handler.postDelayed(reportTask, delay);
        }
    }

    /**
     * When the sender is not connected nothing is sent and the cache keeps its entries until a
     * later event schedules the task again.
     */
    final Runnable reportTask = new Runnable() {
        @Override
        public final void run() {
            if (isReady()) {
                List<AlertInfo> items = collectAlertEvents();
                if (items.size() != 0) {
                    PCS_ClientAlertReportReq req = buildReportRequest(items);
                    new StringBuilder("PCS_ClientAlertReportReq req = ").append(req);
                    sender.sendMessage(req);
                    // The window restarts only when a request was actually sent.
                    lastReportTime = SystemClock.uptimeMillis();
                }
            }
        }
    };

    /**
     * True when any key has a positive count; keys are added with a count of at least 1 and
     * removed once reported.
     */
    boolean hasPendingEvents() {
        for (Long key : eventCounts.keySet()) {
            if (eventCounts.get(key) > 0) {
                return true;
            }
        }
        return false;
    }

    private void scheduleReport() {
        handler.removeCallbacks(reportTask);
        long delay = getReportDelay();
        handler.postDelayed(reportTask, delay);
    }

    private long getReportDelay() {
        return Math.max(0, REPORT_DELAY_MS - (SystemClock.uptimeMillis() - lastReportTime));
    }

    private void reportAlertEvents() {
        if (!isReady()) {
            return;
        }
        List<AlertInfo> items = collectAlertEvents();
        if (items.size() == 0) {
            return;
        }
        PCS_ClientAlertReportReq req = buildReportRequest(items);
        new StringBuilder("PCS_ClientAlertReportReq req = ").append(req);
        sender.sendMessage(req);
        lastReportTime = SystemClock.uptimeMillis();
    }

    /**
     * Makes one item per key from its first cached event and total count, e.g. three events under
     * one key give a single item with count "3" and the first event's fields. Keys whose first
     * event is not a SimpleAlertEvent are skipped and stay cached.
     */
    List<AlertInfo> collectAlertEvents() {
        List<AlertInfo> ret = new ArrayList<>();
        // Loops over copies because removing keys from a map while iterating its own keySet would
        // throw ConcurrentModificationException.
        Map<Long, List<AlertEvent>> cachedAlertEvents = new HashMap<>(this.cachedEvents);
        Map<Long, Integer> eventCounts = new HashMap<>(this.eventCounts);
        for (Long key : eventCounts.keySet()) {
            int count = eventCounts.get(key);
            List<AlertEvent> alertEvents = cachedAlertEvents.get(key);
            AlertEvent event = null;
            if (count > 0 && alertEvents != null && alertEvents.size() > 0) {
                event = alertEvents.get(0);
            }
            if (event == null || !(event instanceof SimpleAlertEvent)) {
                continue;
            }
            SimpleAlertEvent se = (SimpleAlertEvent) event;
            AlertInfo item = new AlertInfo();
            item.eventType = se.mEventType;
            item.errorType = se.mErrorType;
            item.count = String.valueOf(count);
            item.uri = se.mUri;
            item.payload = se.payload;
            if (se.mExtra != null) {
                item.extras.putAll(se.mExtra);
            }
            ret.add(item);
            // Only keys that produced an item are removed from the live maps.
            synchronized (this) {
                this.cachedEvents.remove(key);
                this.eventCounts.remove(key);
            }
        }
        return ret;
    }

    /**
     * appId and uid are read from appInfo at build time, and the platform is fixed at 2.
     */
    private PCS_ClientAlertReportReq buildReportRequest(List<AlertInfo> items) {
        PCS_ClientAlertReportReq req = new PCS_ClientAlertReportReq();
        req.appId = appInfo.appId();
        req.uid = appInfo.uid();
        req.alertInfos.addAll(items);
        req.platform = 2;
        req.sessionTag = sessionTag;
        return req;
    }

    /**
     * Runs on the handler thread; a reportTask that is already scheduled then finds nothing and
     * sends nothing.
     */
    public final void clearCache() {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                cachedEvents.clear();
                eventCounts.clear();
            }
        });
    }

    public final void reportAlert(int eventType, int errorType, int errorCode) {
        // Counts are recorded only while the sender is connected; otherwise the call is ignored
        // and nothing is logged.
        if (isReady()) {
            addAlertEvent(new SimpleAlertEvent(eventType, errorType, errorCode));
            Logger.warn(TAG, "report alert:" + eventType + "," + errorType + "," + errorCode);
        }
    }
}
