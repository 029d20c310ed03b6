/*
 * Records emoticon use in the history table through EmoticonHistoryDao and tells one listener when
 * a save finishes. saveHistory looks up the emoticon id, then either inserts a new row or updates
 * the existing one with a fresh timestamp, and then calls the listener's onSuccess. The instance
 * is a lazy singleton. It keeps a map keyed by emoticon id that is written on each save. The
 * listener is held weakly in a single slot that setCallback overwrites.
 */
package com.drarario.daily.comment.keyboard.history;

import com.drarario.daily.api.model.Emoticon;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.database.Callback;
import com.drarario.daily.util.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmoticonHistoryCache {
    private static final String TAG = EmoticonHistoryCache.class.getSimpleName();
    public WeakReference<Callback> callback;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile EmoticonHistoryCache instance = null;
    private Map<Integer, EmoticonHistory> cache = new HashMap<Integer, EmoticonHistory>();

    public static EmoticonHistoryCache getInstance() {
        if (instance == null) {
            synchronized (EmoticonHistoryCache.class) {
                if (instance == null) {
                    instance = new EmoticonHistoryCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at most 80 rows, newest first, or null if the query fails.
     */
    public static List<EmoticonHistory> getRecent() {
        return EmoticonHistoryDao.getInstance().getRecent(80);
    }

    private static EmoticonHistory getByEmoticonId(long emoticonId) {
        return EmoticonHistoryDao.getInstance().getByEmoticonId(emoticonId);
    }

    private static boolean existsCached(int emoticonId) {
        return EmoticonHistoryDao.getInstance().existsEmoticon(emoticonId);
    }

    private void putCache(int emoticonId, EmoticonHistory emoticonHistory) {
        cache.put(emoticonId, emoticonHistory);
    }

    private void clearCache() {
        cache.clear();
    }

    public void setCallback(Callback updateListener) {
        callback = new WeakReference<Callback>(updateListener);
    }

    private void notifySuccess() {
        // The weak referent may already be collected, in which case the notification is dropped.
        if (callback != null && callback.get() != null) {
            callback.get().onSuccess();
        }
    }

    private void notifyFail() {
        if (callback != null && callback.get() != null) {
            callback.get().onFail();
        }
    }

    /**
     * Leaves id at 0, so the row counts as new until saveHistory finds an existing one for the
     * same emoticon id.
     */
    public static EmoticonHistory fromEmoticon(Emoticon emoticon) {
        EmoticonHistory history = new EmoticonHistory();
        history.emoticonId = emoticon.id;
        history.emoticonImage = emoticon.url;
        history.width = emoticon.width;
        history.height = emoticon.height;
        history.timestamp = System.currentTimeMillis();
        history.field1 = "";
        history.field2 = "";
        history.field3 = "";
        history.field4 = "";

        return history;
    }

    private void putAndSave(EmoticonHistory history) {
        putCache(history.emoticonId, history);
        EmoticonHistoryDao.getInstance().saveOrUpdate(history);
        logCacheState("addOrUpdate");
    }

    private void updateAndCache(EmoticonHistory history) {
        putCache(history.emoticonId, history);
        EmoticonHistoryDao.getInstance().update2(history);
        logCacheState("update");
    }

    private static void deleteAndUncache(EmoticonHistory emoticonHistory) {
        EmoticonHistoryDao.getInstance().delete2(emoticonHistory);
    }

    // debug
    private void logCacheState(String prefix) {
        if (AppConfig.DEBUG) {
            StringBuilder sb = new StringBuilder();
            sb.append(cache == null ? "NULL" : "Gif表情缓存：" + cache.size());
            Logger.debug(TAG, prefix + ": " + sb.toString());
        }
    }

    public final void saveHistory(EmoticonHistory history) {
        int emoticonId = history.emoticonId;
        // Example: emoticon 42 is first saved as row 7. When it is picked again, exist is row 7,
        // so the else branch gives history id 7 and a new timestamp. The update then moves it to
        // the front of getRecent instead of adding a second row.
        EmoticonHistory exist = getByEmoticonId(emoticonId);
        if (exist == null){
            putCache(emoticonId, history);
            EmoticonHistoryDao.getInstance().saveOrUpdate(history);
            logCacheState("addOrUpdate");
            logCacheState("localCacheMappingUser addOrUpdate");
        }else {
            int existId = exist.id;
            history.id = existId;
            history.timestamp = System.currentTimeMillis();
            putCache(emoticonId, history);
            EmoticonHistoryDao.getInstance().update2(history);
            logCacheState("update");
            logCacheState("localCacheMappingUser update");
        }
        // Runs after either branch, so a listener such as EmoticonAppsView reloads its recent page
        // after every save.
        notifySuccess();
    }
}
