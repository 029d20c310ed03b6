/*
 * Holds Transforms per tag key in an in-memory MemoryTransformCache. Tag lists, Transforms, posts
 * and tag red dots are passed to and from the second-level ConfigCache2 store. Instance methods
 * work on whatever the cache field currently holds: resetStorage replaces it with a fresh cache,
 * and release empties and nulls it, clears the listeners and drops the singleton. Clear listeners
 * are kept in a list without duplicates and are all called by notifyClearResult.
 */
package com.drarario.daily.logic.offline;

import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Posts;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.TagRedots;
import com.drarario.daily.api.model.Tags;
import com.drarario.daily.api.model.Transforms;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.logic.transformcache.MemoryTransformCache;
import com.drarario.daily.util.Logger;

import java.util.ArrayList;

/**
 * <p>
 * 负责帖子的存储和恢复， 存储介质包括 内存， 硬盘
 * <p>
 * 调用二级缓存访问实体
 */
public class TransformStorage {
    private final static String TAG = TransformStorage.class.getSimpleName();

    // ===========================================================
    // Interface
    // ===========================================================

    public interface OnClearListener {
        void onClear();
    }

    // ===========================================================
    // Fields
    // ===========================================================

    private static volatile TransformStorage instance;

    /**
     * Public and replaceable: once resetStorage swaps in a new cache, anyone holding the old
     * reference still sees the old contents.
     */
    public MemoryTransformCache cache = null;

    private ArrayList<OnClearListener> listeners = new ArrayList<OnClearListener>();

    // ===========================================================
    // Constructors
    // ===========================================================

    private TransformStorage() {
        this.cache = new MemoryTransformCache();
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public static TransformStorage getInstance() {
        if (instance == null) {
            synchronized (TransformStorage.class) {
                if (instance == null) {
                    instance = new TransformStorage();
                }
            }
        }
        return instance;
    }

    /**
     * 重新分配内存block
     */
    private void resetStorage() {
        this.cache = new MemoryTransformCache();
    }

    // ===========================================================
    // publics
    // ===========================================================
    public final TransformStorage storeTransforms(String ukey, Transforms tfs) {
        // Returns this so the call can be chained with invalidate, as initDefaultTags does.
        this.cache.put(ukey, tfs);
        return this;
    }

    /**
     * 从内存缓存中读取
     */
    private Transforms loadTransforms(String ukey) {
        return this.cache.get(ukey);
    }

    /**
     * 从内存中移除这一组 Transforms
     */
    private void removeFromMemory(String ukey) {
        // Works on the cache's own map and locks on it for the removal; a null map or a missing
        // key is a no-op.
        MemoryTransformCache cache = this.cache;
        Logger.debug("TransformStorage", "removeFromMemory, ukey = " + ukey);
        if (cache.cache != null && cache.cache.containsKey(ukey)) {
            synchronized (cache.cache) {
                cache.cache.remove(ukey);
            }
        }
    }

    /**
     * Seeds empty Transforms for the default home tag (id -1000) and video tag (id -1001). For
     * each, any old entry is removed, a new empty one is stored, and the key is passed to
     * storeOfflineTag.
     */
    private void initDefaultTags() {
        Tag t = null;
        String tk = null;
        // home 默认标签content
        t = new Tag();
        t.tagId = -1000L;
        tk = UIHelper.buildTagKey("HOME", t, t);
        this.removeFromMemory(tk);
        this.storeTransforms(tk, new Transforms()).invalidate(tk);

        // video default
        t = new Tag();
        t.tagId = -1001L;
        tk = UIHelper.buildTagKey("VIDEO", t, t);
        this.removeFromMemory(tk);
        this.invalidate(tk);
        this.storeTransforms(tk, new Transforms()).invalidate(tk);
    }
 
    /**
     * Passes key tk to the cache's storeOfflineTag.
     */
    public final void invalidate(String tk) {
        this.cache.storeOfflineTag(tk);
    }

    // ===========================================================
    // Statics
    // ===========================================================
    public static Tags restoreTags(String type) {
        // Reads straight from ConfigCache2; the memory cache is not involved.
        Logger.debug(TAG, "restoreTags, UIType = " + type);
        return ConfigCache2.getInstance().loadTags(type);
    }

    public static void storeTags(String type, Tags tags) {
        Logger.debug(TAG, "storeTags, UIType = " + type);
        ConfigCache2.getInstance().saveTags(type, tags);
    }

    /**
     * 从二级缓存读帖子内容
     */
    public static Transforms loadOfflineTransforms(String tk) {
        Logger.debug(TAG, "restoreOfflineTagPosts, ukey = " + tk);
        return ConfigCache2.getInstance().loadTransforms(tk);
    }

    /**
     * 从二级缓存读帖子内容
     */
    @Deprecated
    public static Posts loadOfflinePosts(long tagId) {
        return ConfigCache2.getInstance().loadTagPosts(tagId);
    }

    public static void clearOfflinePosts() {
        Logger.debug(TAG, "clearOfflineTagPosts, ukey = ");
    }

    /**
     * 清空帖子的一级存储 清空全部帖子的一级存储
     */
    private void clearOfflinePostsInMemory(OnClearListener listener) {
        // Clears every entry of the memory cache, then calls back only the listener passed in, not
        // the registered ones.
        Logger.debug(TAG, "clearOfflineTagPostsInMemory, ukey = ");
        this.cache.clear();
        Logger.debug(TAG, "clearOfflineTagPostsInMemory complete " + true);
        if (null != listener) {
            listener.onClear();
        }
    }

    /**
     * memery clear
     */
    public final void clearCache() {
        // Uses the cache's flush, whereas clearOfflinePostsInMemory calls clear.
        this.cache.flush();
    }

    private void release() {
        // Clears the cache before dropping the reference. Afterwards, instance methods that touch
        // cache throw NullPointerException on this object, and getInstance builds a fresh one.
        if (null != this.cache) {
            this.cache.clear();
            this.cache = null;
        }
        if (null != this.listeners) {
            this.listeners.clear();
        }
        if (null != instance) {
            instance = null;
        }
    }

    private static void storeTagRedots(TagRedots tr) {
        Logger.debug(TAG, "storeTagRedots");
        ConfigCache2.getInstance().saveTagRedots(tr);
    }

    private static TagRedots restoreTagRedots() {
        Logger.debug(TAG, "restoreTagRedots");
        return ConfigCache2.getInstance().loadTagRedots();
    }

    public final void addListener(OnClearListener listener) {
        // contains uses equals, so a listener equal to one already registered is ignored, and null
        // is never added.
        if (null != listener && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public final void removeListener(OnClearListener listener) {
        if (null != listener && this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    private void notifyClearResult(boolean isSuccess) {
        if (null != this.listeners) {
            Logger.debug(TAG, "notifyOnClearResult " + isSuccess + ", listeners size = " + this.listeners.size());
            // Every registered listener gets onClear; isSuccess only goes into the log.
            for (OnClearListener listener : this.listeners) {
                listener.onClear();
            }
        }
    }

}
