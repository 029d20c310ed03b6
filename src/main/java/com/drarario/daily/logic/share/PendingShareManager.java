/*
 * Holds a list of share channels waiting to be used and later shares the first post of a Posts
 * batch to them, one channel per call. Channel names are compared with equals against the
 * constants here, and the list may hold duplicates. Separately, it keeps a duplicate-free list of
 * callbacks that notifyListeners tells about shared posts. The sharing flag is stored for callers
 * through setSharing.
 */
package com.drarario.daily.logic.share;

import android.content.Context;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.api.model.Posts;

import java.util.ArrayList;

public class PendingShareManager {

    public interface ShareResultCallback {
        void onPostsShared(Posts posts);
    }


    private static volatile PendingShareManager instance;

    public static PendingShareManager getInstance() {
        if (instance == null) {
            synchronized (PendingShareManager.class) {
                if (instance == null) {
                    instance = new PendingShareManager();
                }
            }
        }

        return instance;
    }


    /**
     * These are stored values, not display names; callers must add these exact strings or the
     * channel is not recognized.
     */
    public static final String WECHAT_CIRCLE = "wechat_circlr";
    public static final String QQ_ZONE  = "qq_zone";
    public static final String WECHAT = "wechat";
    public static final String QQ = "qq";
    public static final String SINA = "sina";
    
    public boolean sharing = false;
    public ArrayList<String> pendingChannels = null;
    private Posts posts = new Posts();

    private ArrayList<ShareResultCallback> listeners = new ArrayList<ShareResultCallback>();

    private Context context;

    private PendingShareManager() {
        context = AppContextHolder.appContext;
        pendingChannels = new ArrayList<String>();
    }

    private boolean isSharing() {
        return sharing;
    }

    public final void setSharing(boolean b) {
        sharing = b;
    }

    /**
     * There is no duplicate check, so the same channel can be queued more than once.
     */
    public final void addPendingChannel(String channel) {
        pendingChannels.add(channel);
    }

    public final void removePendingChannel(String channel) {
        if (pendingChannels == null || pendingChannels.size() <= 0) {
            return;
        }

        // Walks backward so that removing index i does not shift entries still to be visited;
        // every copy of channel is removed.
        for (int i = pendingChannels.size() - 1; i >= 0; --i) {
            if (pendingChannels.get(i).equals(channel)) {
                pendingChannels.remove(i);
            }
        }
    }

    public final void shareToPendingChannels(Posts posts) {
        if (this.posts == null) {
            return;
        }
        
        if(pendingChannels == null || pendingChannels.size() == 0){
            return;
        }

        // Copies the contents into this manager's own Posts object; only the first element is
        // shared by any branch.
        this.posts.clear();
        this.posts.addAll(posts);

        // Each call handles at most one channel: every branch breaks after sharing, or after
        // dropping a channel whose app is missing, and an unknown name breaks without being
        // removed. Example: with [qq, wechat] and QQ installed, the post goes to QQ, qq is
        // removed, and wechat waits for the next call. Only when the first post is null does the
        // loop move on, leaving the channel in place.
        for (int i = 0; i < pendingChannels.size(); ++i) {
            if (pendingChannels.get(i).equals(WECHAT_CIRCLE)) {
                if (!ShareManager.getInstance().isWeChatInstalled()) {
                    pendingChannels.remove(i);
                    break;
                }
                
                if (this.posts.get(0) != null) {
                    ShareManager.getInstance().shareAuthorToWeChatTimeline(this.posts.get(0));
                    pendingChannels.remove(i);
                    break;
                }
            } else if (pendingChannels.get(i).equals(QQ_ZONE)) {
                // Qzone checks isQQAvailable, while the plain QQ branch checks isQQInstalled.
                if (!ShareManager.getInstance().isQQAvailable()) {
                    pendingChannels.remove(i);
                    break;
                }
                
                if (this.posts.get(0) != null) {
                    ShareManager.getInstance().shareImageToQzone(this.posts.get(0));
                    pendingChannels.remove(i);
                    break;
                }
            } else if (pendingChannels.get(i).equals(WECHAT)) {
                if (!ShareManager.getInstance().isWeChatInstalled()) {
                    pendingChannels.remove(i);
                    break;
                }
                
                if (this.posts.get(0) != null) {
                    ShareManager.getInstance().shareAuthorToWeChat(this.posts.get(0));
                    pendingChannels.remove(i);
                    break;
                }
            } else if (pendingChannels.get(i).equals(QQ)) {
                if (!ShareManager.getInstance().isQQInstalled()) {
                    pendingChannels.remove(i);
                    break;
                }
                
                if (this.posts.get(0) != null) {
                    ShareManager.getInstance().shareImagePostToQQ(this.posts.get(0));
                    pendingChannels.remove(i);
                    break;
                }
            } else if (pendingChannels.get(i).equals(SINA)) {
                if (!ShareManager.getInstance().isWeiboInstalled()) {
                    pendingChannels.remove(i);
                    break;
                }
                
                if (this.posts.get(0) != null) {
                    ShareManager.getInstance().shareImageToWeibo(this.posts.get(0));
                    pendingChannels.remove(i);
                    break;
                }
            } else {
                break;
            }
        }
    }

    public final void addListener(ShareResultCallback listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public final void removeListener(ShareResultCallback listener) {
        if (listener != null) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Iterates the live list, so a callback must not add or remove listeners while it is being
     * notified.
     */
    public final void notifyListeners(Posts posts) {
        if (listeners != null) {
            for (ShareResultCallback callback : listeners) {
                callback.onPostsShared(posts);
            }
        }
    }

}
