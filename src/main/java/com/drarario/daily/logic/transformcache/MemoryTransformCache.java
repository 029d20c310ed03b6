/*
 * Holds lists of transforms in a HashMap keyed by a string key. Callers can read them back or move
 * them into ConfigCache2. Changes to the map are made while holding a lock on the map itself.
 * storeOfflineTag copies a bounded prefix of one key's list to ConfigCache2. flush writes every
 * entry to ConfigCache2 and then empties the memory map. getDefault always returns null.
 */
package com.drarario.daily.logic.transformcache;

import com.drarario.daily.api.model.Transforms;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class MemoryTransformCache implements TransformCache {
    private static final String TAG = "TransformStorage";

    private static final int MAX_SIZE = 200;
    private static final int OFFLINE_LIMIT = 100;

    /**
     * Public and used as its own lock, so outside code that changes it should also synchronize on
     * it.
     */
    public Map<String, Transforms> cache;

    public MemoryTransformCache() {
        cache = new HashMap<String, Transforms>();
    }

    @Override
    public final void put(String ukey, Transforms t) {
        Logger.debug(TAG, "putIntoMemory, ukey = " + ukey);

        if (cache == null || t == null) {
            return;
        }

        synchronized (cache) {
            if (!cache.containsKey(ukey)) {
                // For a key not yet present, an empty placeholder is stored first, so the "Before"
                // log shows size 0 before the real list replaces it.
                cache.put(ukey, new Transforms());
            }

            Logger.debug(TAG, "Before: -> , size -> " + cache.get(ukey).size());
            cache.put(ukey, t);
            Logger.debug(TAG, "After: -> , size -> " + cache.get(ukey).size());

        }
    }

    @Override
    public final void remove(String ukey) {
        Logger.debug(TAG, "removeFromMemory, ukey = " + ukey);

        if (cache == null || !cache.containsKey(ukey)) {
            return;
        }

        synchronized (cache) {
            cache.remove(ukey);
        }
    }

    @Override
    public final void clear() {
        Logger.debug(TAG, "removeMemoryAll");

        synchronized (cache) {
            cache.clear();
        }
    }

    @Override
    public final Transforms get(String ukey) {
        Logger.debug(TAG, "getFromMemory, ukey = " + ukey);
        Transforms transform = null;

        if (cache != null && cache.containsKey(ukey)) {
            synchronized (cache) {
                transform = cache.get(ukey);
            }
        }

        // Null when the key is absent, and also when null was stored for it.
        return transform;
    }

    @Override
    public final Transforms getDefault() {
        return null;
    }

    @Override
    public final void storeOfflineTag(String ukey) {
        Logger.debug(TAG, "storeOfflineTagPosts Begin, ukey = " + ukey);

        // This local shadows the cache field; it is the list stored for ukey, or null, in which
        // case nothing is saved.
        Transforms cache = get(ukey);

        if (cache != null) {
            // Only the first OFFLINE_LIMIT - 1 posts are stored offline
            Transforms ts = new Transforms();
            // Example: a list of 150 posts saves entries 0 to 98, which is 99 posts; a list of 40
            // saves all 40.
            if (cache.size() >= OFFLINE_LIMIT) {
                ts.addAll(cache.subList(0, OFFLINE_LIMIT - 1));
            } else {
                ts.addAll(cache);
            }
            ConfigCache2.getInstance().saveTransforms(ukey, ts);
        }

        Logger.debug(TAG, "storeOfflineTagPosts End, ukey = " + ukey);
    }

    @Override
    public final void flush() {
        Logger.debug(TAG, "offlineTagPostsToCache, ukey = ");
        if (cache != null) {
            synchronized (cache) {
                Iterator<Map.Entry<String, Transforms>> it = cache.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Transforms> entry = it.next();
                    String key = entry.getKey();
                    Transforms ts = entry.getValue();
                    ConfigCache2.getInstance().saveTransforms(key, ts);
                }
                // Emptied only after every entry has been handed to saveTransforms, inside the
                // same lock.
                cache.clear();
            }
        }
    }
}
