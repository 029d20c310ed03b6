/*
 * Operations for storing lists of transforms by key, clearing them, and pushing them to
 * longer-lived storage.
 */
package com.drarario.daily.logic.transformcache;

import com.drarario.daily.api.model.Transforms;

public interface TransformCache {
    void put(String key, Transforms t);

    void remove(String key);

    void clear();

    Transforms get(String key);

    void flush();

    Transforms getDefault();

    void storeOfflineTag(String key);
}
