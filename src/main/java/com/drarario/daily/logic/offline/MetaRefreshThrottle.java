/*
 * Throttles per-post meta refreshes. syncMetaInfo collects the ids of the given posts.
 * filterRefreshable keeps only ids not refreshed within INTERVAL and stamps them with the current
 * time. The remaining ids go out in one DailyApi.getPostMetas request, whose PostMetasCallback is
 * given the InteractionManager. The singleton's map of last refresh times is shared by all callers
 * and locked on the map itself; clear empties it so every id passes again.
 */
package com.drarario.daily.logic.offline;

import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.PostMetasCallback;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

// 访问控制器， 节流
public class MetaRefreshThrottle {
    private final static String TAG = MetaRefreshThrottle.class.getSimpleName();

    /**
     * Minimum gap in milliseconds between two refreshes of one post: 10 seconds in debug builds, 3
     * minutes otherwise.
     */
    public static final long INTERVAL = AppConfig.DEBUG ? 10000L : 180000L;

    private static volatile MetaRefreshThrottle instance;

    /**
     * Maps a post id to the wall-clock millis of its last allowed refresh; entries are added or
     * overwritten here, and removed only all at once by clear.
     */
    private HashMap<Long, Long> lastRefreshTimes = new HashMap<Long, Long>();

    private MetaRefreshThrottle() {
    }

    /**
     * Double-checked lazy creation; the volatile field makes the finished instance visible to
     * other threads.
     */
    public static MetaRefreshThrottle getInstance() {
        if (instance == null) {
            synchronized (MetaRefreshThrottle.class) {
                if (instance == null) {
                    instance = new MetaRefreshThrottle();
                }
            }
        }
        return instance;
    }

    /**
     * An id seen for the first time passes and is stamped. A known id passes only once INTERVAL
     * has elapsed: with a stamp at 1,000,000 and INTERVAL 180,000, it passes from 1,180,000 on.
     * When an id appears twice in one call, the second copy sees the fresh stamp, a gap of 0, and
     * is dropped.
     */
    private ArrayList<Long> filterRefreshable(ArrayList<Long> postIds) {
        ArrayList<Long> enableRefreshIds = new ArrayList<Long>();
        long curtime = System.currentTimeMillis(), realInterval = 0;

        if (this.lastRefreshTimes != null) {
            synchronized (this.lastRefreshTimes) {
                boolean isEnable = false;
                for (Long postId : postIds) {
                    isEnable = false;
                    if (this.lastRefreshTimes.containsKey(postId)) {
                        long last = this.lastRefreshTimes.get(postId);
                        realInterval = curtime - last;
                        if (realInterval >= INTERVAL) {
                            // The stamp is written inside the lock, so two concurrent callers
                            // cannot both pass for the same id.
                            this.lastRefreshTimes.put(postId, curtime);
                            isEnable = true;
                        }
                    } else {
                        this.lastRefreshTimes.put(postId, curtime);
                        isEnable = true;
                    }
                    if (isEnable) {
                        enableRefreshIds.add(postId);
                    }
                }
            }
        }

        StringBuilder builder = new StringBuilder();
        builder.append("=================================================");
        builder.append("\n");
        builder.append("requestRefreshIds = " + postIds);
        builder.append("\n");
        builder.append("enableRefreshIds = " + enableRefreshIds);
        builder.append("\n");
        // realInterval holds the gap of the last already-known id that was checked, or 0 if none
        // was known.
        builder.append("realInterval = " + realInterval);
        builder.append("\n");
        Logger.debug(TAG, builder.toString());
        return enableRefreshIds;
    }

    public final void clear() {
        if (this.lastRefreshTimes != null) {
            synchronized (this.lastRefreshTimes) {
                this.lastRefreshTimes.clear();
            }
        }
    }

    /**
     * Does nothing for null or empty posts; the from label only goes into the log. Ids are stamped
     * by filterRefreshable before the request is made.
     */
    public final void syncMetaInfo(ArrayList<Post> posts, String from) {
        Logger.debug(TAG, "syncMetaInfoOnStateIdle, from " + from);
        if (null == posts || posts.isEmpty()) {
            return;
        }
        boolean debug = AppConfig.DEBUG;
        StringBuilder builder = new StringBuilder();

        builder.append("=================================================");
        builder.append("\n");
        builder.append("from = " + from);
        builder.append("\n");
        builder.append("meta posts size = " + posts.size());
        builder.append("\n");

        ArrayList<Long> postIds = new ArrayList<Long>();
        for (Post post : posts) {
            postIds.add(post.id);
            // Per-post lines are appended only in debug builds.
            if (debug) {
                builder.append("postType = " + post.type + ", postid = " + post.id + ", postTitle = " + post.title);
                builder.append("\n");
            }
        }
        Logger.debug(TAG, "syncMetaInfoOnStateIdle: " + builder.toString());

        InteractionManager interactionManager = InteractionManager.getInstance();
        ArrayList<Long> enableRefreshIds = this.filterRefreshable(postIds);

        // No request is made when every id is still inside its interval.
        if (null != enableRefreshIds && !enableRefreshIds.isEmpty()) {
            UserManager userManager = UserManager.getInstance();
            DailyApi.getPostMetas(userManager.getSession(), enableRefreshIds,
                    new PostMetasCallback(interactionManager, null));
        }
    }
}
