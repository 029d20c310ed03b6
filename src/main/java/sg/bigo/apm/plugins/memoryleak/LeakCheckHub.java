/*
 * Signals each garbage collection through a weakly held sentinel. Its finalizer records
 * lastGcTime, runs the registered callbacks, then installs a fresh sentinel for the next
 * collection. Callbacks are copied under the list lock and run outside it, so a callback may
 * unregister itself while running.
 */
package sg.bigo.apm.plugins.memoryleak;

import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class LeakCheckHub {
    static long lastGcTime;
    static WeakReference<GcSentinel> sentinelRef = new WeakReference<>(new GcSentinel());
    private static final ArrayList<Runnable> callbacks = new ArrayList<>();
    /**
     * Reused across collections: toArray fills it when the list fits, and nulls the slot after the
     * last callback when there is spare room. Otherwise it returns a larger array that replaces
     * this one.
     */
    static Runnable[] callbackSnapshot = new Runnable[1];

    public static void register(Runnable callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    public static void unregister(Runnable callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    static final class GcSentinel {

        @Override
        protected final void finalize() {
            lastGcTime = SystemClock.uptimeMillis();
            synchronized (callbacks) {
                callbackSnapshot = callbacks.toArray(callbackSnapshot);
            }
            for (int i = 0; i < callbackSnapshot.length; i++) {
                Runnable callback = callbackSnapshot[i];
                // Clearing each slot before running keeps the snapshot from holding callbacks
                // between collections.
                callbackSnapshot[i] = null;
                if (callback != null) {
                    callback.run();
                }
            }
            // Only the weak reference holds the new sentinel, so it becomes collectable again and
            // the next collection runs this finalizer once more.
            GcSentinel newSentinel = new GcSentinel();
            sentinelRef = new WeakReference<>(newSentinel);
        }
    }
}
