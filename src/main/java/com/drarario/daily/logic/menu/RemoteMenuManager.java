/*
 * Wraps the server-driven "more" menus: it fetches the post and user menus and submits comment,
 * post and user menu actions through DailyApi, always sending the current UserManager session.
 * Each public method hands the request an ApiListener adapter. The fetch adapters pass the parsed
 * result on, or pass null on a network error. The action adapters call onDone in every case and
 * only log when the server reports failure. The class keeps no state beyond the singleton, and
 * every callback argument may be null.
 */
package com.drarario.daily.logic.menu;

import com.android.volley.VolleyError;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.RemoteMenuActionResult;
import com.drarario.daily.api.model.RemoteMenuResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.util.Logger;

/**
 * 服务端下发的操作菜单（帖子、用户、评论的“更多”菜单）：拉取菜单与提交菜单动作。
 */
public final class RemoteMenuManager {
    private static final String TAG = "RemoteMenuManager";

    /**
     * volatile, together with the double-checked locking in getInstance, makes sure other threads
     * never see a partly constructed instance.
     */
    private static volatile RemoteMenuManager sInstance;

    /** 菜单拉取结果，失败时为 null */
    public interface MenuResultCallback {
        void onResult(RemoteMenuResult result);
    }

    /** 菜单动作提交结果，失败时为 null */
    public interface ActionResultCallback {
        void onResult(RemoteMenuActionResult result);
    }

    /** 菜单动作执行完成（无论成败） */
    public interface ActionCallback {
        void onDone();
    }

    /**
     * 评论菜单请求的回调适配：把接口结果交给 MenuResultCallback
     */
    public static final class CommentMenuHandler implements ApiListener<RemoteMenuResult> {
        final RemoteMenuManager manager;
        final MenuResultCallback callback;

        public CommentMenuHandler(RemoteMenuManager manager, MenuResultCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        public void onResponse(RemoteMenuResult result) {
            if (callback != null) {
                callback.onResult(result);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // On an error the callback gets null, so it is called exactly once whether the request
            // succeeds or fails.
            Logger.warn(TAG, "comment menu error: " + error);
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }

    private RemoteMenuManager() {
    }

    /**
     * The first check skips the lock once the instance exists, and the second check inside the
     * lock stops two threads from each creating one.
     */
    public static RemoteMenuManager getInstance() {
        if (sInstance == null) {
            synchronized (RemoteMenuManager.class) {
                if (sInstance == null) {
                    sInstance = new RemoteMenuManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 拉取帖子的更多菜单
     */
    public void loadPostMenu(long postId, MenuResultCallback callback) {
        // Goes through menuListener, so a null callback is allowed and a failed request gives
        // onResult(null).
        DailyApi.getPostMenu(UserManager.getSession(), postId, menuListener(callback));
    }

    /**
     * 拉取用户主页的更多菜单
     */
    public void loadRemoteMenu(long userId, MenuResultCallback callback) {
        // Same as loadPostMenu but for a user id, using the user-menu endpoint.
        DailyApi.getUserMenu(UserManager.getSession(), userId, menuListener(callback));
    }

    /**
     * 提交评论菜单动作，结果交给回调
     */
    public void queryMenuAction(String action, final ActionResultCallback callback) {
        // Inline version of the menuListener pattern for RemoteMenuActionResult: the result is
        // passed on unchanged, and null is passed on error.
        DailyApi.saveCommentMenu(UserManager.getSession(), action, new ApiListener<RemoteMenuActionResult>() {
            @Override
            public void onResponse(RemoteMenuActionResult result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.warn(TAG, "queryMenuAction error: " + error);
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * 对帖子执行菜单动作
     */
    public void executeMenuAction(String action, Post post, ActionCallback callback) {
        // post is used only in this log line, and a null post logs 0. The request itself carries
        // only the session and the action string.
        Logger.debug(TAG, "executeMenuAction " + action + " on post " + (post != null ? post.id : 0));
        DailyApi.savePostMenu(UserManager.getSession(), action, doneListener(callback));
    }

    /**
     * 执行用户菜单动作；callback 可为 null
     */
    public void runMenuAction(String action, ActionCallback callback) {
        DailyApi.saveUserMenu(UserManager.getSession(), action, doneListener(callback));
    }

    /**
     * A null passed to onResult can mean either a network error or a null parsed response, so
     * callers cannot tell the two apart.
     */
    private static ApiListener<RemoteMenuResult> menuListener(final MenuResultCallback callback) {
        return new ApiListener<RemoteMenuResult>() {
            @Override
            public void onResponse(RemoteMenuResult result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.warn(TAG, "menu error: " + error);
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        };
    }

    /**
     * The callback receives no outcome. onDone fires on success, on a server-reported failure and
     * on a network error alike, and the only sign of failure is the log.
     */
    private static ApiListener<RemoteMenuActionResult> doneListener(final ActionCallback callback) {
        return new ApiListener<RemoteMenuActionResult>() {
            @Override
            public void onResponse(RemoteMenuActionResult result) {
                // A null result skips the warning and still calls onDone.
                if (result != null && !result.result()) {
                    Logger.warn(TAG, "menu action failed: " + result.message);
                }
                if (callback != null) {
                    callback.onDone();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.warn(TAG, "menu action error: " + error);
                if (callback != null) {
                    callback.onDone();
                }
            }
        };
    }
}
