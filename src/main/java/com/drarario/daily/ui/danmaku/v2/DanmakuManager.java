/*
 * Process-wide singleton that holds one DanmakuPresenter and uses it once per operation.
 * postDanmaku adds an item built from the user's text and profile to the presenter's layout;
 * loadPostComments asks the presenter to load a post's comments and then show them. Both
 * operations set controller back to null afterwards, so setController must be called again before
 * each use.
 */
package com.drarario.daily.ui.danmaku.v2;

import com.drarario.daily.api.model.Comments;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.danmaku.CommentsListener;
import com.drarario.daily.ui.danmaku.model.DanmakuItem;
import com.drarario.daily.util.Logger;

/**
 * 弹幕管理类
 */
public class DanmakuManager {

    private static final String TAG = DanmakuManager.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DanmakuManager instance;

    public static DanmakuManager getInstance() {
        if (null == instance) {
            // The lock is InteractionManager.class, so this block also waits on any other code
            // synchronizing on that class.
            synchronized (InteractionManager.class) {
                if (instance == null) {
                    instance = new DanmakuManager();
                }
            }
        }
        return instance;
    }

    public DanmakuPresenter controller;

    private DanmakuManager() {}

    public final void setController(DanmakuPresenter controller) {
        this.controller = controller;
    }

    private void postDanmaku(String text) {
        if (null != this.controller) {
            // When layout is null the item is dropped, yet controller is still cleared below.
            if (this.controller.layout != null) {
                UserManager.getInstance();
                DanmakuItem bean = new DanmakuItem();
                bean.title = text;
                bean.avatarUrl = UserManager.getAvatar();
                bean.timestamp = UserManager.getId();
                bean.content = UserManager.getDisplayName();
                this.controller.layout.addData(bean);
            }
            controller = null;
        }
    }

    public final void loadPostComments(Post post) {
        if (null == post) {
            return;
        }
        if (null != this.controller) {
            Logger.debug(TAG, "notifyDanmakuCallback, post.");
            DanmakuPresenter mInstance = this.controller;
            mInstance.loadComments(TAG, post, new CommentsListener() {
                @Override
                public void onCommentsLoaded(Comments comments) {
                    // Reads the field again at callback time, so a presenter set after the request
                    // started receives the comments, and it is nulled in every case, even when
                    // comments is null.
                    if (null != DanmakuManager.this.controller && null != comments) {
                        DanmakuManager.this.controller.showComments(TAG, comments);
                    }
                    DanmakuManager.this.controller = null;
                }
            });
        }
    }
}
