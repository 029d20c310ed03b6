/*
 * Controls a DanmakuLayout: it starts, stops and clears the layout and feeds it items built from
 * comments. hide records whether the layout was running, so that show restarts it only in that
 * case. addListener, removeListener and resume post an action on the main looper after 100 ms that
 * starts, stops or toggles the layout and then runs the optional task. loadComments fetches
 * comments for a post through DailyApi and always hands a Comments object to the listener, on
 * success or error. showComments converts comments to DanmakuItems for the layout.
 */
package com.drarario.daily.ui.danmaku.v2;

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
 * <p/>
 * 所有跟弹幕有关的事件,例如隐藏，显示，加入，评论等.
 */
public class DanmakuPresenter implements DanmakuManager {

    private static final String TAG = DanmakuPresenter.class.getSimpleName();

    // Danmaku control layout
    public DanmakuLayout layout;

    // was running
    public boolean wasRunning = false;

    public DanmakuPresenter(DanmakuLayout layout) {
        this.layout = layout;
    }

    /**
     * 评论show
     */
    @Override
    public final void show() {
        // Restarts only if hide found the layout running; on a new presenter or after reset,
        // wasRunning is false and show does nothing.
        if (null != layout && this.wasRunning) {
            layout.start();
        }
    }

    /**
     * 评论hide
     */
    @Override
    public final void hide() {
        if (null != layout) {
            // The state is read before stopping, so a hide followed by show puts the layout back
            // in the state it had.
            this.wasRunning = isVisible();
            if (wasRunning) {
                layout.stop();
            }
        }
    }

    /**
     * 清除弹幕并释放布局
     */
    @Override
    public final void pause() {
        if (null != layout) {
            layout.clear();
            // After this, every method that checks for a null layout does nothing until the public
            // layout field is set again.
            layout = null;
        }
    }
    
    /**
     * 停止并清空弹幕，保留布局以便换绑数据后继续使用
     */
    public final void reset() {
        if (null != layout) {
            layout.clear();
        }
        // Unlike pause, the layout is kept; clearing wasRunning stops a later show from restarting
        // it until hide sees it running again.
        this.wasRunning = false;
    }

    /**
     * 评论isOpen
     */
    @Override
    public final boolean isVisible() {
        return null != layout && layout.isRunning();
    }

    /**
     * 延迟启动弹幕
     * 
     * @param task
     *            回调
     */
    @Override
    public final void addListener(final DanmakuTask task) {
        // Visibility is checked when the call is made, not when the runnable fires 100 ms later.
        if (null != layout && !isVisible()) {
            new MainThreadHandler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public final void run() {
                    // pause may have set layout to null during the 100 ms delay.
                    if (null == layout) {
                        return;
                    }
                    layout.start();
                    if (null != task) {
                        task.execute();
                    }
                }
            }, 100);
        }
    }

    /**
     * 延迟停止弹幕
     * 
     * @param task
     *            回调
     */
    @Override
    public final void removeListener(final DanmakuTask task) {
        if (null != layout && isVisible()) {
            // DanmakuShowTask stops the layout through this presenter when it fires, then runs the
            // task.
            new MainThreadHandler(Looper.getMainLooper()).postDelayed(new DanmakuShowTask(this, task), 100);
        }
    }
    
    /**
     * 延迟切换弹幕的启动与停止
     * 
     * @param task
     *            回调
     */
    @Override
    public final void resume(final DanmakuTask task) {
        if (null != layout) {
            new MainThreadHandler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public final void run() {
                    if (null == layout) {
                        return;
                    }
                    // Start or stop is chosen from the state when the runnable fires, not when
                    // resume was called.
                    if (isVisible()) {
                        layout.stop();
                    } else {
                        layout.start();
                    }
                    if (null != task) {
                        task.execute();
                    }
                }
            }, 100);
        }
    }

    /**
     * 添加文本bullet
     * 
     * @param text
     *            文本
     */
    public final void addDanmaku(String text) {
        if (null != layout) {
            UserManager.getInstance();
            // Fields are filled the same way as in toDanmakuItems: timestamp holds the user id and
            // content holds the display name, with the typed text as title.
            DanmakuItem item = new DanmakuItem();
            item.title = text;
            item.avatarUrl = UserManager.getAvatar();
            item.timestamp = UserManager.getId();
            item.content = UserManager.getDisplayName();
            layout.addData(item);
        }
    }
    
    /**
     * 下载评论
     * 
     * @param from
     *            来自
     * @param post
     *            柱
     * @param listener
     *            听者
     */
    public final void loadComments(String from, Post post, CommentsListener listener) {
        // With no post, the listener is never called.
        if (null == post) {
            return;
        }
        final CommentsListener danmakuCommentsLoadListener = listener;
        // Both callbacks share this object, so on error the listener receives it empty.
        final Comments comments = new Comments();
        boolean isFromFresh = false;
        Logger.debug(TAG, "loadComments, from " + from + ", postid = " + post.id + ", use cache = " + isFromFresh);
        UserManager.getInstance();
        DailyApi.getComments(UserManager.getSession(), post.id, 100, 0L, 0L, 0, new ApiListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                if (null != danmakuCommentsLoadListener) {
                    danmakuCommentsLoadListener.onCommentsLoaded(comments);
                }
            }

            @Override
            public final void onResponse(Object object) {
                // A null result passes the cast and is handled below; any other type would throw
                // ClassCastException.
                CommentsResult result = (CommentsResult) object;
                handleComments(result);
            }

            private void handleComments(CommentsResult result) {
                // A null result or comment list still reaches the listener, as an empty Comments.
                if (null != result && null != result.comments) {
                    comments.addAll(result.comments);
                }
                if (null != danmakuCommentsLoadListener) {
                    danmakuCommentsLoadListener.onCommentsLoaded(comments);
                }
            }
        });
    }
    
    

    /**
     * 显示留言
     * 
     * @param from
     *            来自
     * @param commentsToShow
     *            注释Show
     */
    public final void showComments(String from, Comments commentsToShow) {
        // With no layout the count is still logged, but nothing is shown.
        if (null == commentsToShow) {
            return;
        }
        Logger.debug(TAG, "setComments, from " + from + ", comments = " + commentsToShow.size());
        if (null != layout) {
            ArrayList<DanmakuItem> items = toDanmakuItems(commentsToShow);
            // The whole list goes to setDanmakuItemsData, while addDanmaku hands single items to
            // addData.
            layout.setDanmakuItemsData(items);
        }
    }
    
    private static ArrayList<DanmakuItem> toDanmakuItems(Comments commentsToShow) {
        ArrayList<DanmakuItem> s = new ArrayList<DanmakuItem>();
        // Items keep the comments' order; an empty Comments gives an empty list.
        for (Comment comment : commentsToShow) {
            DanmakuItem item = new DanmakuItem();
            item.id = comment.id;
            item.title = comment.content;
            item.avatarUrl = comment.authorAtatar;
            item.timestamp = comment.userId;
            item.content = comment.authorName;
            s.add(item);
        }
        return s;
    }

}
