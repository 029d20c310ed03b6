/*
 * Wraps a LightDanmakuView, starting and stopping it and filling it with danmaku items built from
 * comments or from the current user's own text. hide records whether the view was running, so a
 * later show restarts it only in that case. pause clears the view and drops the reference, after
 * which every method does nothing because each checks for a null view first. addListener,
 * removeListener and resume post runnables with a 100 ms delay on the main looper; each runnable
 * starts or stops the view and then runs the given task. loadComments fetches a post's comments
 * through DailyApi and always reports a Comments object to its listener, empty on error.
 */
package com.drarario.daily.ui.danmaku.v1;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.Comments;
import com.drarario.daily.api.model.CommentsResult;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.danmaku.CommentsListener;
import com.drarario.daily.ui.danmaku.DanmakuManager;
import com.drarario.daily.ui.danmaku.DanmakuTask;
import com.drarario.daily.ui.danmaku.model.DanmakuItem;
import com.drarario.daily.util.Logger;

import java.util.ArrayList;

/**
 * Drives a {@link LightDanmakuView}: starting, stopping and feeding it with comments.
 */
public class LightDanmakuController implements DanmakuManager {

    private static final String TAG = LightDanmakuController.class.getSimpleName();

    /**
     * Null after pause; every method checks it before use, and nothing in this class sets it
     * again.
     */
    LightDanmakuView view;

    /**
     * Written only by hide and read only by show; it starts false, so a show before any hide does
     * nothing.
     */
    private boolean wasRunning = false;

    private LightDanmakuController(LightDanmakuView view) {
        this.view = view;
    }

    @Override
    public final void show() {
        if (null != this.view && this.wasRunning) {
            this.view.start();
        }
    }

    @Override
    public final void hide() {
        if (null != this.view) {
            // For example, if the view is running here, wasRunning becomes true and the next show
            // restarts it; if it is already stopped, wasRunning becomes false and show will leave
            // it stopped.
            this.wasRunning = this.isVisible();
            if (this.wasRunning) {
                this.view.stop();
            }
        }
    }

    @Override
    public final void pause() {
        if (null != this.view) {
            // Clearing before dropping the reference leaves the view empty, since no method here
            // can reach it afterwards.
            this.view.clear();
            this.view = null;
        }
    }

    @Override
    public final boolean isVisible() {
        boolean visible = false;
        if (null != this.view) {
            visible = this.view.isRunning();
        }
        return visible;
    }

    @Override
    public final void addListener(final DanmakuTask task) {
        if (null != this.view) {

            // The view is started only if it is stopped; when it is already running, the task is
            // never executed.
            if (this.isVisible()) {
                // Do nothing.
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecked inside the runnable because pause may null the view during the
                        // 100 ms delay.
                        if (null == LightDanmakuController.this.view) {
                            return;
                        }
                        LightDanmakuController.this.view.start();

                        if (task != null) {
                            task.execute();
                        }
                    }
                }, 100);
            }
        }
    }

    @Override
    public final void removeListener(final DanmakuTask task) {
        if (null != this.view) {

            // Mirror of addListener: stopping happens only if the view is running, otherwise the
            // task is skipped.
            if (this.isVisible()) {
                MainThreadHandler mainThreadHandler = new MainThreadHandler(Looper.getMainLooper());
                mainThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null == LightDanmakuController.this.view) {
                            return;
                        }
                        LightDanmakuController.this.view.stop();

                        if (task != null) {
                            task.execute();
                        }
                    }
                }, 100);
            } else {
                // Do nothing.
            }
        }
    }

    @Override
    public final void resume(final DanmakuTask task) {
        if (null != this.view) {

            MainThreadHandler mainThreadHandler = new MainThreadHandler(Looper.getMainLooper());
            mainThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null == LightDanmakuController.this.view) {
                        return;
                    }
                    // The state is read when the runnable runs, not when it is posted, so resume
                    // toggles whatever state the view has at that moment.
                    if (LightDanmakuController.this.isVisible()) {
                        LightDanmakuController.this.view.stop();
                    } else {
                        LightDanmakuController.this.view.start();
                    }

                    if (task != null) {
                        task.execute();
                    }
                }
            }, 100);
        }
    }

    /**
     * Show the exact comment text to user's panel.
     */
    public final void sendDanmaku(String text) {
        if (null != this.view) {
            UserManager.getInstance();
            DanmakuItem bean = new DanmakuItem();
            // Same field mapping as toDanmakuItems: text goes to title, the user's id to timestamp
            // and the display name to content, so a sent item is shaped like a loaded comment.
            bean.title = text;
            bean.avatarUrl = UserManager.getAvatar();
            bean.timestamp = UserManager.getId();
            bean.content = UserManager.getDisplayName();
            this.view.addToDanmukuItemsView(bean);
        }
    }

    private void showComments(String from, Comments comments) {
        // A null collection is ignored, but an empty one is still converted and passed to the
        // view.
        if (null == comments) {
            return;
        }
        Logger.debug(TAG, "setComments, from " + from + ", comments = " + comments.size());
        if (null != this.view) {
            ArrayList<DanmakuItem> beans = toDanmakuItems(comments);
            this.view.setDanmakuItemsData(beans);
        }
    }

    /**
     * Load comments data of the post from server.
     */
    private void loadComments(String from, Post post, final CommentsListener listener) {
        if (null == post) {
            return;
        }
        // Shared by both callbacks so the listener always gets a non-null Comments, empty when the
        // request fails or the result has no comments.
        final Comments comments = new Comments();
        Logger.debug(TAG, "loadComments, from " + from + ", postid = " + post.id + ", use cache = " + false);
        final ApiListener api = new ApiListener<CommentsResult>() {
            @Override
            public void onResponse(CommentsResult result) {
                comments(result);
            }

            private void comments(CommentsResult result) {
                if (null != result && null != result.comments) {
                    comments.addAll(result.comments);
                }

                if (null != listener) {
                    listener.onCommentsLoaded(comments);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are not passed on; the listener sees the same empty collection as for an
                // empty result.
                if (null != listener) {
                    listener.onCommentsLoaded(comments);
                }
            }
        };
        // Passes limit 100, zero for gtc and ltc and 0 for the next argument; the answer arrives
        // asynchronously through api.
        int limit = 100;
        UserManager.getInstance();
        String session = UserManager.getSession();
        long gtc = 0, ltc = 0;
        DailyApi.getComments(session, post.id, limit, gtc, ltc, 0, api);
    }

    /**
     * Builds one item per comment in iteration order, copying content to title, author avatar to
     * avatarUrl, userId to timestamp and author name to content.
     */
    private static ArrayList<DanmakuItem> toDanmakuItems(Comments comments) {
        ArrayList<DanmakuItem> beans = new ArrayList<>();
        DanmakuItem bean = null;
        for (Comment comment : comments) {
            bean = new DanmakuItem();
            bean.title = comment.content;
            bean.avatarUrl = comment.authorAtatar;
            bean.timestamp = comment.userId;
            bean.content = comment.authorName;
            beans.add(bean);
        }
        return beans;
    }
}
