/*
 * Polls the server for new-message statistics on a daemon Timer every 60 seconds. Each tick is
 * moved onto the main thread with MainThreadHandler, where listeners are notified and a request is
 * sent. Successful responses are appended to messages and then drained by dispatchPending, which
 * turns each one into notice, comment, like and follow counts and pushes them to every
 * MessageStatListener. OnListener gets onInitMessage when the timer starts and
 * onResetUnreadMessage when nothing is unread. The requesting flag keeps at most one request in
 * flight, and polling only begins after startTimer is called.
 */
package com.drarario.daily.logic.message;

import com.android.volley.VolleyError;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.MessageStatResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息数/红点统计：按固定间隔向服务端拉取新消息统计，结果分发给各页面的监听。
 */
public final class MessageStatManager {
    public static final String TAG = "MessageStatManager";

    /** 定时拉取间隔 */
    private static final long FIX_RATE_PERIOD = 60 * 1000L;

    private static volatile MessageStatManager sInstance;

    /**
     * CopyOnWriteArrayList lets a listener add or remove listeners during a dispatch loop without
     * a ConcurrentModificationException, because each loop iterates over a snapshot.
     */
    private final List<MessageStatListener> listeners = new CopyOnWriteArrayList<MessageStatListener>();
    private final List<OnListener> onListeners = new CopyOnWriteArrayList<OnListener>();
    private final MainThreadHandler mainHandler = new MainThreadHandler();

    /** 定时器，startTimer 后不为 null */
    public Timer fixRateTimer;

    /** 已拉取、尚未分发给监听的统计结果 */
    public final List<MessageStatResult> messages = new ArrayList<MessageStatResult>();

    /**
     * Set when a request is sent and cleared in either response callback. While it is true,
     * checkMessageStats returns without sending anything.
     */
    private boolean requesting;

    private MessageStatManager() {
    }

    public static MessageStatManager getInstance() {
        if (sInstance == null) {
            synchronized (MessageStatManager.class) {
                if (sInstance == null) {
                    sInstance = new MessageStatManager();
                }
            }
        }
        return sInstance;
    }

    public void addListener(MessageStatListener listener) {
        // Null and duplicate listeners are ignored, and removing a listener that was never added
        // does nothing.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MessageStatListener listener) {
        listeners.remove(listener);
    }

    /**
     * Overloads the MessageStatListener version by parameter type. A bare addListener(null) does
     * not compile, because the call would be ambiguous between the two overloads.
     */
    public void addListener(OnListener listener) {
        if (listener != null && !onListeners.contains(listener)) {
            onListeners.add(listener);
        }
    }

    public void removeListener(OnListener listener) {
        onListeners.remove(listener);
    }

    /**
     * 开始按固定间隔拉取；已开始时不重复创建。
     */
    public synchronized void startTimer() {
        // The method is synchronized, so two concurrent calls cannot both create a timer. Nothing
        // here resets fixRateTimer, so once it is set every later call returns at once.
        if (fixRateTimer != null) {
            return;
        }
        Logger.debug(TAG, "startFixRateMessage");
        // A daemon timer thread does not keep the process alive on its own.
        fixRateTimer = new Timer(TAG, true);
        // A delay of 0 makes the first tick happen immediately, followed by one tick every 60000
        // ms. With fixed-rate scheduling, ticks that run late are caught up back to back.
        fixRateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer thread, and posting moves the tick callbacks and
                // the request onto the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (MessageStatListener listener : listeners) {
                            listener.onTimerTick();
                        }
                        checkMessageStats();
                    }
                });
            }
        }, 0, FIX_RATE_PERIOD);
        // These callbacks run on the calling thread right after scheduling, separately from the
        // posted first tick.
        for (MessageStatListener listener : listeners) {
            listener.onTimerStart();
        }
        for (OnListener listener : onListeners) {
            listener.onInitMessage();
        }
    }

    /**
     * 立即拉取一次消息统计；未登录或上一次请求未返回时忽略。
     */
    public void checkMessageStats() {
        // The login check runs on every tick, so the timer keeps ticking while the user is logged
        // out but sends no requests.
        if (!UserManager.getInstance().isLogin() || requesting) {
            return;
        }
        requesting = true;
        for (MessageStatListener listener : listeners) {
            listener.onRefreshStart();
        }
        DailyApi.getNewMessageStat(UserManager.getSession(), new ApiListener<MessageStatResult>() {
            @Override
            public void onResponse(MessageStatResult result) {
                // The flag is cleared before dispatching, so a listener that calls
                // checkMessageStats from its callbacks can start a new request.
                requesting = false;
                // With a null result and nothing already queued, nothing is dispatched and
                // listeners get no onRefreshEnd.
                if (result != null) {
                    synchronized (messages) {
                        messages.add(result);
                    }
                }
                dispatchPending();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path ends the refresh for listeners but does not touch messages or the
                // counts they show.
                requesting = false;
                Logger.warn(TAG, "checkMessageStats error: " + error);
                for (MessageStatListener listener : listeners) {
                    listener.onRefreshEnd();
                }
            }
        });
    }

    /**
     * Copying and clearing happen under the lock, and dispatch runs afterwards outside it, so
     * listener code never runs while the messages lock is held.
     */
    private void dispatchPending() {
        List<MessageStatResult> pending;
        synchronized (messages) {
            pending = new ArrayList<MessageStatResult>(messages);
            messages.clear();
        }
        for (MessageStatResult result : pending) {
            dispatch(result);
        }
    }

    private void dispatch(MessageStatResult result) {
        // onRefreshEnd fires once for each dispatched result, before result() is checked.
        for (MessageStatListener listener : listeners) {
            listener.onRefreshEnd();
        }
        // When the server reports failure, no counts are pushed and OnListener is not reset.
        if (!result.result()) {
            return;
        }
        // A missing stat or extra falls back to 0 and false. For example, stat.count 3 with a null
        // extra gives notice (true, 3), comment, like and follow (false, 0), and hasUnread true.
        int newsCount = result.stat != null ? result.stat.count : 0;
        MessageStatResult.DotStats dots = result.extra;
        boolean commentDot = dots != null && dots.hasCommentDot();
        boolean likeDot = dots != null && dots.hasUpDot();
        // The follow dot is set by either isFollowDot or hasFollowingUserDot, but the follow count
        // comes from followingUserDot alone.
        boolean followDot = dots != null && (dots.isFollowDot() || dots.hasFollowingUserDot());
        int commentCount = dots != null ? dots.commentDot : 0;
        int likeCount = dots != null ? dots.upDot : 0;
        int followCount = dots != null ? dots.followingUserDot : 0;
        // isMessageDot only affects hasUnread and has no setter of its own.
        boolean hasUnread = newsCount > 0 || commentDot || likeDot || followDot
                || (dots != null && dots.isMessageDot());
        // Each listener receives the whole sequence of setters between onStatsReady and
        // onStatsDone.
        for (MessageStatListener listener : listeners) {
            listener.onStatsReady();
            listener.setNoticeCount(newsCount > 0, newsCount);
            listener.setCommentCount(commentDot, commentCount);
            listener.setLikeCount(likeDot, likeCount);
            listener.setFollowCount(followDot, followCount);
            listener.setHasUnread(hasUnread);
            listener.onStatsDone();
        }
        // OnListener is told only when everything has been read, and gets no call while anything
        // is unread.
        if (!hasUnread) {
            for (OnListener listener : onListeners) {
                listener.onResetUnreadMessage();
            }
        }
    }

    /**
     * 消息统计回调，页面按需覆写。
     */
    public static abstract class MessageStatListener {

        public void onTimerStart() {
        }

        public void onTimerTick() {
        }

        public void onRefreshStart() {
        }

        public void onRefreshEnd() {
        }

        public void onStatsReady() {
        }

        public void onStatsDone() {
        }

        /** 通知（新消息）数 */
        public void setNoticeCount(boolean isNew, int count) {
        }

        public void setLikeCount(boolean isNew, int count) {
        }

        public void setCommentCount(boolean isNew, int count) {
        }

        public void setFollowCount(boolean isNew, int count) {
        }

        public void setHasUnread(boolean hasUnread) {
        }

        /** 私信数变化（私信页自行统计，本管理器不分发） */
        public void onMessageCountChanged(boolean hasUnread, int count) {
        }

        /** 各类消息被查看（由消息页在打开时自行回调） */
        public void onMessageRead() {
        }

        public void onCommentRead() {
        }

        public void onNoticeRead() {
        }

        public void onLikeRead() {
        }

        public void onStatReset() {
        }
    }

    /**
     * 列表页的消息/发布状态回调。
     */
    public interface OnListener {
        /**
         * Called from startTimer, only when the timer is first created.
         */
        void onInitMessage();

        void onResetUnreadMessage();

        void onScrollToDown();

        void onRefreshBottom(boolean hasData);

        void onTopEnd();

        void onAddDynamic();

        void onVideoUploadNew(boolean has, int num);

        void onVideoDelUploadNew(boolean has, int num);

        void onVideoUploadErrorNew(boolean has, int num);

        void onVideoUploadSuccessNew(boolean has, int num);
    }
}
