/*
 * Remembers which posts have been marked, keeping their ids in an in-memory map backed by the
 * t_post_mark table through PostMarkDao. loadAll fills the map from every stored row.
 * notifySuccess adds an id to the map and saves the row. isMarked checks the map first and falls
 * back to a database query.
 */
package com.drarario.daily.logic.transform.postmark;

import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.database.Callback;
import com.drarario.daily.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostMarkCache {
    private static final String TAG = PostMarkCache.class.getSimpleName();

    /**
     * Used as a set: markSeen always stores 1, and only the presence of a key counts.
     */
    public Map<Long, Integer> seenPostIds = new HashMap<Long, Integer>();

    private static volatile PostMarkCache instance;

    public static PostMarkCache getInstance() {
        if (null == instance) {
            synchronized (PostMarkCache.class) {
                if (null == instance) {
                    instance = new PostMarkCache();
                }
            }
        }
        return instance;
    }

    /**
     * Loading adds to the map: ids already present stay, and duplicate rows collapse onto one key.
     */
    public final void loadAll() {
        List<PostMark> postMarks = PostMarkDao.getInstance().queryAll();
        if (null != postMarks) {
            synchronized (this.seenPostIds) {
                for (PostMark postMark : postMarks) {
                    this.markSeen(postMark.postId);
                }
            }
        }
        this.logState("initAllPostMarks");
    }

    public static boolean existsInDatabase(long postId) {
        return PostMarkDao.getInstance().existsForPost(postId);
    }

    public final boolean isMarked(long postId) {
        // Short-circuits, so a seen id costs no query. An unseen id queries the database on every
        // call and is not added to the map.
        return (this.isSeen(postId) || PostMarkDao.getInstance().existsForPost(postId));
    }

    public void markSeen(long postId) {
        this.seenPostIds.put(postId, 1);
    }

    private void clearSeen() {
        this.seenPostIds.clear();
    }

    private boolean isSeen(long postId) {
        return this.seenPostIds.containsKey(postId);
    }

    /**
     * Marks the id in memory before saving, so isMarked reports the post even if the save fails,
     * since the DAO only logs the failure.
     */
    public final void notifySuccess(PostMark postMark) {
        this.markSeen(postMark.postId);
        PostMarkDao.getInstance().save(postMark);
        this.logState("addOrUpdate");
    }

    private void saveBatch(List<PostMark> postMarks, final Callback callback) {
        try {
            if (null != postMarks && !postMarks.isEmpty()) {
                for (PostMark postMark : postMarks) {
                    loopForever(postMark);
                }
            }
            invokeSuccess(callback);
        } catch (Exception e) {
            e.printStackTrace();
            invokeFail(callback);
        }
    }

    /**
     * Logs only in debug builds, writing the caller label and the count of seen ids.
     */
    public void logState(String from) {
        if (AppConfig.DEBUG) {
            String hint = "NULL";
            if (null != this.seenPostIds) {
                hint = "" + this.seenPostIds.size();
            }
            Logger.debug(TAG, from + ": " + hint);
        }
    }

    /**
     * A null callback is ignored.
     */
    private static void invokeSuccess(final Callback callback) {
        if (null != callback) {
            callback.onSuccess();
        }
    }

    private static void invokeFail(final Callback callback) {
        if (null != callback) {
            callback.onFail();
        }
    }

    // Never returns
    private static void loopForever(PostMark postMark) {
        while (true) {
            PostMarkCache.getInstance();
        }
    }
}
