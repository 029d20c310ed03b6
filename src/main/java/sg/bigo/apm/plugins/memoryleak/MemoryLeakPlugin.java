/*
 * Finds Activities that stay reachable after onDestroy. A destroyed Activity is wrapped in a
 * RetainedRef stored under a random key in retainedRefs, and a RetainedCheckTask is registered
 * with LeakCheckHub. One second later the detect thread requests a garbage collection. When that
 * collection finalizes the hub's sentinel, the task drops refs already enqueued in refQueue and
 * reports each remaining one as a LeakStat. Tracking happens only in dev or full-monitor mode, and
 * only after isSupported has registered the lifecycle tracker.
 */
package sg.bigo.apm.plugins.memoryleak;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import sg.bigo.apm.APM;
import sg.bigo.apm.base.BaseModule;
import sg.bigo.apm.common.ActivityTracker;
import sg.bigo.apm.common.AppUtils;
import sg.bigo.apm.common.Clock;

public final class MemoryLeakPlugin extends BaseModule {
    private static final String TAG = "MemoryLeakPlugin";
    private static final boolean DEFAULT_ENABLED = true;
    private static final String CONFIG_KEY = "mem-leak";
    private static HandlerThread detectThread;
    private static Handler detectHandler;
    /**
     * Every RetainedRef made by trackObject is registered with this queue, so the ref is enqueued
     * once its object has been collected and expungeStaleRefs can drop its entry.
     */
    private static final ReferenceQueue<Object> refQueue = new ReferenceQueue<>();
    /**
     * Keyed by the UUID from trackObject. A ConcurrentHashMap lets the check task remove entries
     * while iterating on the finalizer thread, while lifecycle callbacks add new ones.
     */
    private static final Map<String, RetainedRef> retainedRefs = new ConcurrentHashMap<>();
    private static boolean running = false;

    private static boolean isRunning() {
        return running;
    }

    private static void setRunning(boolean running) {
        MemoryLeakPlugin.running = running;
    }

    private boolean isEnabledInConfig() {
        JSONObject jsonObject = APM.get().getSettings().getDynamicConfig(TAG);
        // A missing config means enabled; a config without the key falls back to DEFAULT_ENABLED.
        return jsonObject == null || (jsonObject.optBoolean(CONFIG_KEY, DEFAULT_ENABLED));
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public boolean isSupported(Context context) {
        // Returning early also skips registering the lifecycle tracker, so a disabled config
        // tracks nothing.
        if (!isEnabledInConfig()) {
            return false;
        }

        ActivityTracker leakActivityTracker = new ActivityTracker() {

            @Override
            public void onDestroyed(Activity activity) {
                // Destroyed Activities are tracked only where detection runs: debug or
                // full-monitor mode.
                if (APM.get().getSettings().isDevMode()
                        || APM.get().getSettings().isFullMonitorEnabled()) {
                    // track the Activity
                    final String key = trackObject(activity,
                            activity.getClass().getName() + " received Activity#onDestroy() callback");
                    // The detect thread and its handler are created on the first tracked destroy,
                    // kept in static fields and reused afterwards.
                    if (detectThread == null) {
                        detectThread = new HandlerThread(TAG + "-detect");
                        detectThread.start();
                    }
                    if (detectHandler == null) {
                        detectHandler = new Handler(detectThread.getLooper());
                    }
                    if (isRunning()) {
                        return;
                    }

                    // The key only labels the task's log line. Whichever task runs first reports
                    // every ref still in the map, not just this one.
                    LeakCheckHub.register(new RetainedCheckTask(key));
                    // Removing before posting debounces: several destroys within one second lead
                    // to a single GC request. All of their registered tasks still run when the
                    // sentinel is finalized.
                    detectHandler.removeCallbacks(checkTask);
                    detectHandler.postDelayed(checkTask, 1000);
                }
            }
        };
        // Registration happens inside isSupported, so tracking starts as soon as the module
        // reports support.
        AppUtils.registerLifecycleCallbacks(leakActivityTracker);
        return true;
    }

    /**
     * Runs on the detect thread and only requests a collection. Leak reports come from
     * RetainedCheckTask when the sentinel's finalizer runs the registered callbacks.
     */
    private Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            // tell gc ,judge leak
            GcTrigger.Default.INSTANCE.runGc();
        }
    };

    /**
     * @return the retained object class name list
     */
    private List<String> getRetainedClassNames() {
        // Expunging before and after the forced collection leaves only refs whose objects survived
        // it.
        expungeStaleRefs();
        forceGc();
        expungeStaleRefs();
        List<String> retainedClasses = new ArrayList<>();
        for (RetainedRef ref : retainedRefs.values()) {
            retainedClasses.add(ref.className);
        }
        return retainedClasses;
    }

    private static String trackObject(Object object, String description) {
        // A fresh UUID per call keeps repeated instances of one class as separate entries.
        String key = UUID.randomUUID().toString();
        // The class name is captured now because the referent may already be cleared when the ref
        // is reported.
        RetainedRef retainedRef = new RetainedRef(object, key, object.getClass().getName(),
                description, refQueue);
        retainedRefs.put(key, retainedRef);
        return key;
    }

    /**
     * Remove the weak reference already queued
     */
    private static void expungeStaleRefs() {
        RetainedRef removedRef;
        // poll does not block, and the loop drains every ref enqueued so far. The cast holds
        // because trackObject is the only place this private queue is given to a reference.
        while ((removedRef = (RetainedRef) refQueue.poll()) != null) {
            new StringBuilder("remove ").append(removedRef.className);
            retainedRefs.remove(removedRef.key);
        }
    }

    private static void forceGc() {
        GcTrigger.Default.INSTANCE.runGc();
    }

    /**
     * Only adds the object to retainedRefs; no task is registered and no GC is requested. The
     * object is reported only if it is still tracked when a check triggered by an Activity destroy
     * runs.
     */
    private void watchObject(Object obj) {
        if (isEnabledInConfig()) {
            trackObject(obj, "");
        } else {
            Log.e(TAG, "lear monitor is disabled");
        }
    }


    /**
     * This task runs once: it reports every ref still tracked, removes each reported ref from
     * the map and unregisters itself.
     */
    final class RetainedCheckTask implements Runnable {

        /**
         * The key passed in is kept as description and used only in the log line.
         */
        RetainedCheckTask(String key) {
            this.description = key;
        }

        private String description;

        @Override
        public void run() {
            Log.i(TAG, "CheckRetainedObjectTask: " + description);
            // drop the refs whose objects were already collected
            expungeStaleRefs();
            // leak stat report
            for (RetainedRef ref : retainedRefs.values()) {
                if (ref == null) {
                    continue;
                }
                // Stamps the time the ref was checked before the ref is dispatched.
                ref.checkedTime = Clock.uptimeMillis();
                LeakStat leakStat;
                // Lite mode sends only the class name; otherwise the event also carries the
                // RetainedRef.
                if (APM.get().getSettings().isLiteMode()) {
                    leakStat = new LeakStat(ref.className);
                } else {
                    leakStat = new LeakStat(ref);
                }
                APM.get().getEventDispatcher().dispatch(MemoryLeakPlugin.this, leakStat);
                // Removing each reported ref means a retained object is reported only once.
                retainedRefs.remove(ref.key, ref);
            }
            // The finalizer iterates a snapshot outside the callback lock, so removing this task
            // here does not disturb that loop, and the task runs on one collection only.
            LeakCheckHub.unregister(this);
        }
    }
}
