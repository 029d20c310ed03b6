/*
 * Runs full-screen gift animations one at a time in insertion order, each gift key at most once.
 * The caller must call next() when the running animation ends; it drops the head entry and runs
 * the new head. The head stays in the map while playing, so it also blocks its own key.
 */
package com.yy.huanju.component.gift.fullScreenEffect.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class FullScreenGiftQueue {

    private static final String TAG = "FullScreenGiftQueue";

    private Map<Object, Runnable> mNotifyMap = new LinkedHashMap<>();

    public void queue(Object giftKey, Runnable animation) {
        if (giftKey == null || animation == null || mNotifyMap.containsKey(giftKey)) {
            return;
        }
        int mapSize = mNotifyMap.size();
        mNotifyMap.put(giftKey, animation);
        // A previous size of 0 means this entry is the head: queue(a) on an empty map runs a at
        // once, then queue(b) only stores b until next().
        if (mapSize == 0) {
            animation.run();
        }
    }

    public void clear() {
    }

    public void next() {
        if (mNotifyMap.isEmpty()) {
            return;
        }

        Object key = mNotifyMap.entrySet().iterator().next().getKey();
        mNotifyMap.remove(key);
        if (mNotifyMap.isEmpty()) {
            return;
        }
        Runnable runnable = mNotifyMap.entrySet().iterator().next().getValue();
        if (runnable != null) {
            runnable.run();
        }
    }

}
