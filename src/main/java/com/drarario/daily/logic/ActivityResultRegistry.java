/*
 * Maps activity request codes to result callbacks that are held only through weak references, so
 * registering does not keep a callback alive. getCallback returns the live callback and removes
 * entries whose referent has been collected. The shared instance is created lazily with
 * double-checked locking. release clears the map and drops the instance, so the next getInstance
 * builds an empty registry.
 */
package com.drarario.daily.logic;

import android.content.Intent;

import com.drarario.daily.ui.web.nativebridge.ShulinkProcessor;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ActivityResultRegistry {
    private static final String TAG = ActivityResultRegistry.class.getSimpleName();

    private static final int DEFAULT_REQUEST_CODE = 100;

    public static final int REQUEST_CODE_A = 101;
    public static final int REQUEST_CODE_B = 102;

    /**
     * A plain HashMap with no synchronization, so callers should use it from one thread.
     */
    public HashMap<Integer, WeakReference<ResultCallback2>> callbacks;

    public interface ResultCallback2 {
        void onActivityResult(int requestCode, int resultCode, Intent data);
        void onCancelled();
    }

    public ActivityResultRegistry() {
        callbacks = new HashMap<Integer, WeakReference<ResultCallback2>>();
    }

    public void addCallback(Integer requestCode, ResultCallback2 callback) {
        // A second call with the same request code replaces the earlier callback.
        callbacks.put(requestCode, new WeakReference(callback));
    }


    public void removeCallback(Integer requestCode) {
        callbacks.remove(requestCode);
    }

    /**
     * Returns null both when no callback was registered and when it has already been
     * garbage-collected.
     */
    public ResultCallback2 getCallback(Integer requestCode) {
        WeakReference<ResultCallback2> weakReference = callbacks.get(requestCode);
        if (weakReference != null) {
            ResultCallback2 callback = weakReference.get();
            if (callback != null) {
                return callback;
            } else {
                // remove callback if no reference
                callbacks.remove(requestCode);
            }
        }
        return null;
    }

    public static volatile ActivityResultRegistry instance = null;

    public static ActivityResultRegistry getInstance() {
        if (instance == null) {
            synchronized (ShulinkProcessor.class) {
                if (instance == null) {
                    instance = new ActivityResultRegistry();
                }
            }
        }
        return instance;
    }

    public final void release() {
        if (this.callbacks != null) {
            this.callbacks.clear();
        }
        // Only the static reference is cleared, so code still holding the old instance keeps using
        // its now empty map.
        if (instance != null) {
            instance = null;
        }
    }

}
