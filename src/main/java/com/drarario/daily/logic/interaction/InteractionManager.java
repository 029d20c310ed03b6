/*
 * Sends a user's interactions with posts, comments, topics, followed users and mini games to the
 * server, and reports the outcome to the app. Each public action reads the session from
 * UserManager, then either calls a DailyApi helper or builds a signed RequestWrapper, and handles
 * the reply in a listener of its own. Replies are shown through ToastUtils, PopToastUtil or a
 * dialog. On success, a private or package notify method loops over the one shared listeners list,
 * so every registered InteractionListener hears the change. Many write paths first pass the reply
 * to UserManager.handleSessionExpired and stop there if it reports a logout. Callers learn the
 * outcome through a ResultCallback2 or ApiListener they pass in, and follow changes also send a
 * broadcast and, for topics, reload the followed-topic list.
 */
package com.drarario.daily.logic.interaction;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.drarario.daily.AppContextHolder;
import com.drarario.daily.FromSource;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.ExpExchangeResult;
import com.drarario.daily.api.model.FollowStatusResult;
import com.drarario.daily.api.model.GuideResult;
import com.drarario.daily.api.model.H5Game;
import com.drarario.daily.api.model.H5Games;
import com.drarario.daily.api.model.H5GamesResult;
import com.drarario.daily.api.model.NewComment;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.PostDeleteResult;
import com.drarario.daily.api.model.PostMetas;
import com.drarario.daily.api.model.PostMetasResult;
import com.drarario.daily.api.model.PostResult;
import com.drarario.daily.api.model.SubscribeTopicsResult;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.api.model.TopicsResult;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.Users;
import com.drarario.daily.api.model.UsersResult;
import com.drarario.daily.api.model.VideoCoinResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.PostObjectRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.hello.DrararioHelloAdapter;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.stats.PageStatHelper;
import com.drarario.daily.tab.MainFragment;
import com.drarario.daily.tab.refresh.StorageRefreshManager;
import com.drarario.daily.ui.PopToastUtil;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

import java.util.ArrayList;

import sg.bigo.common.ToastUtils;

/**
 * A single instance is shared through getInstance. Its only state is the listeners list, so a
 * notify call reaches every screen that registered through addListener and has not yet called
 * removeListener.
 */
public class InteractionManager {

    /**
     * Handlers append a suffix to TAG, such as ".unlike" or ".follow.FOLLOW_TYPE_TOPIC", and pass
     * the result to handleSessionExpired. Each call site therefore reports under its own label.
     */
    static final String TAG = InteractionManager.class.getSimpleName();

    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed manager rather than a half-built one.
     */
    private static volatile InteractionManager instance;

    /**
     * Each notify method iterates this list directly with a for-each loop. Adding or removing a
     * listener from inside a callback during that loop would throw
     * ConcurrentModificationException. addListener keeps entries unique by equals.
     */
    ArrayList<InteractionListener> listeners = new ArrayList<InteractionListener>();

    /**
     * The first null check avoids taking the lock once the instance exists. The second check,
     * inside the lock, stops two threads that both saw null from each building a manager.
     */
    public static InteractionManager getInstance() {
        if (instance == null) {
            // The lock is on the class object, so every caller of getInstance serialises on the
            // same monitor during first creation.
            synchronized (InteractionManager.class) {
                if (instance == null) {
                    instance = new InteractionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Empties the listener list and drops the singleton, so the next getInstance call builds a
     * fresh manager with no listeners. Being private, it can only be reached from inside this
     * class.
     */
    private void release() {
        if (listeners != null) {
            listeners.clear();
        }
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * The private constructor leaves getInstance as the only way to obtain a manager.
     */
    private InteractionManager() {
    }

    /**
     * Every method is called synchronously inside one of the notify loops below, once per
     * registered listener, in the order the listeners were added. A screen that wants only a few
     * events can extend InteractionListenerAdapter instead of implementing each method.
     */
    public interface InteractionListener {

        /**
         * No post id arrives here: notifyPostPublished drops the id it is given, and each publish
         * handler in this class passes -1 anyway.
         */
        void onPostPublished();

        /**
         * 删除文章
         */
        void onPostDeleted(long postId);

        /**
         * 评论
         */
        void onCommentAdded(long postId /* 文章Id */);

        /**
         * 评论
         */
        void onCommentDeleted(long postId /* 文章Id */, long commentId /* 评论Id */);

        /**
         * 评论
         */
        void onNewComment(long postId /* 文章Id */, final NewComment newComment);

        /**
         * Both notifyStateChanged and notifyStateUpdated call this method, passing their first
         * long argument as userId and their boolean as pushOn. Their int argument is not
         * forwarded.
         */
        void onStateChanged(long userId, boolean pushOn);

        /**
         * 点赞评论
         */
        void onCommentLiked(View view, long postId, long commentId, boolean dislike);

        /**
         * 神评
         */
        void onCommentChanged(final Comment data);

        /**
         * 小游戏
         */
        void onH5GamesLoaded(final H5Games games);

        /**
         * 文章
         */
        void onPostMetasLoaded(final PostMetas postMetas);

        /**
         * 话题
         */
        void onTopicsLoaded(final Topics topics, int count);

        /**
         * 关注人
         */
        void onUsersLoaded(final Users users);

        /**
         * 收藏文章
         */
        void onPostLiked(TransformItemView view, long postId, boolean dislike);

        /**
         * 关注
         */
        void onFollowChanged(String type, long tagId);

        /**
         * InteractionListenerAdapter declares its onRefresh final and empty, so a listener built
         * on the adapter cannot react to this event.
         */
        void onRefresh();

        /**
         * 删除文章
         */
        void onPostDeleted2(long postId);

        /**
         * 取消点赞评论
         */
        void onCommentUnliked(View view, long postId, long commentId, boolean dislike);

        /**
         * 取消收藏文章
         */
        void onPostUnliked(TransformItemView view, long postId, boolean dislike);

        /**
         * 取消关注
         */
        void onUnfollowed(String type, long tagId);

        /**
         * 点赞文章
         */
        void onPostPraised(TransformItemView view, long postId, boolean dislike);

        /**
         * 取消点赞文章
         */
        void onPostUnpraised(TransformItemView view, long postId, boolean dislike);
    }

    /**
     * Every body is empty, so a subclass overrides only the events it cares about. The one
     * exception is onRefresh, which is final here.
     */
    public static class InteractionListenerAdapter implements InteractionListener {

        @Override
        public void onPostPublished() {

        }

        @Override
        public void onPostDeleted(long postId) {

        }

        @Override
        public void onCommentAdded(long postId) {

        }

        @Override
        public void onCommentDeleted(long postId, long commentId) {

        }

        @Override
        public void onNewComment(long postId, NewComment newComment) {

        }

        @Override
        public void onStateChanged(long userId, boolean pushOn) {

        }

        @Override
        public void onCommentLiked(View view, long postId, long commentId, boolean dislike) {

        }

        @Override
        public void onCommentChanged(Comment data) {

        }

        @Override
        public void onH5GamesLoaded(H5Games games) {

        }

        @Override
        public void onPostMetasLoaded(PostMetas postMetas) {

        }

        @Override
        public void onTopicsLoaded(Topics topics, int count) {

        }

        @Override
        public void onUsersLoaded(Users users) {

        }

        @Override
        public void onPostLiked(TransformItemView view, long postId, boolean dislike) {

        }

        @Override
        public void onFollowChanged(String type, long tagId) {

        }

        /**
         * Final, so adapter subclasses cannot override onRefresh; only classes that implement
         * InteractionListener directly can.
         */
        @Override
        public final void onRefresh() {

        }

        @Override
        public void onPostDeleted2(long postId) {

        }

        @Override
        public void onCommentUnliked(View view, long postId, long commentId, boolean dislike) {

        }

        @Override
        public void onPostUnliked(TransformItemView view, long postId, boolean dislike) {

        }

        @Override
        public void onUnfollowed(String type, long tagId) {

        }

        @Override
        public void onPostPraised(TransformItemView view, long postId, boolean dislike) {

        }

        @Override
        public void onPostUnpraised(TransformItemView view, long postId, boolean dislike) {

        }

    }

    /**
     * Carries only a success flag. Paths that consult handleSessionExpired return before calling
     * it when a logout is reported, so on that path the caller never hears back.
     */
    public interface ResultCallback2 {
        void onResult(boolean result);
    }

    /**
     * Runs in a fixed order: listeners first, then the follow broadcast, then, for type "tag"
     * only, a topic reload and a main-feed stat. For example, a successful follow of topic 42
     * calls onFollowChanged("tag", 42), sends the broadcast, starts loadTopics, and reports tag 42
     * with the current stat source.
     */
    void notifyFollowChanged(final String type, final long id) {
        // 回调
        for (InteractionListener listener : listeners) {
            // The type string is passed through unchanged. This class sends "tag", "user" or
            // "push", and listeners switch on it.
            listener.onFollowChanged(type, id);
        }

        // Hello
        DrararioHelloAdapter.getInstance();
        DrararioHelloAdapter.sendFollowUpdateBroadcast();

        // Fetch again.
        if ("tag".equalsIgnoreCase(type)) {
            // loadTopics only starts a request. Listeners therefore see onFollowChanged now and
            // onTopicsLoaded with the new list later, if that request succeeds.
            loadTopics();
        }

        // 话题关注后通知首页
        if ("tag".equalsIgnoreCase(type)) {
            // The source is read when the server reply arrives, not when the user tapped. A page
            // change in between would be reported under the newer source.
            notifyMainFeed(id, PageStatHelper.getStatSource());
        }
    }

    /**
     * Static, so it can be called without the manager. No report is made while
     * MainFragment.getInstance() returns null.
     */
    public static void notifyMainFeed(final long tagId, final String source) {
        if (MainFragment.getInstance() != null) {
            MainFragment.getInstance().reportTagInfoStat(tagId, source);
        }
    }

    /**
     * Mirrors notifyFollowChanged, with two differences: listeners get onUnfollowed, and no
     * main-feed stat is sent, even for "tag".
     */
    void notifyUnfollowChanged(final String type, final long id) {
        // 回调
        for (InteractionListener listener : listeners) {
            listener.onUnfollowed(type, id);
        }

        // Hello
        DrararioHelloAdapter.getInstance();
        DrararioHelloAdapter.sendFollowUpdateBroadcast();

        // Fetch again.
        if ("tag".equalsIgnoreCase(type)) {
            loadTopics();
        }
    }

    /**
     * dislike holds the state after the change. toggleCollect passes true after a successful like
     * and false, through notifyPostUnliked, after an unlike.
     */
    private void notifyPostLiked(final TransformItemView view, final long postId, final boolean dislike) {
        // 回调
        for (InteractionListener listener : listeners) {
            listener.onPostLiked(view, postId, dislike);
        }
    }

    private void notifyPostUnliked(final TransformItemView view, final long postId, final boolean dislike) {
        // 回调
        for (InteractionListener listener : listeners) {
            listener.onPostUnliked(view, postId, dislike);
        }
    }

    /**
     * As with collecting, the flag is the new state: togglePraise passes true after an upvote and
     * false after a cancel.
     */
    private void notifyPostPraised(final TransformItemView view, final long postId, final boolean dislike) {
        // 回调
        for (InteractionListener listener : listeners) {
            listener.onPostPraised(view, postId, dislike);
        }
    }

    private void notifyPostUnpraised(final TransformItemView view, final long postId, final boolean dislike) {
        // 回调
        for (InteractionListener listener : listeners) {
            listener.onPostUnpraised(view, postId, dislike);
        }
    }

    /**
     * The TransformItemView is handed on as a plain View, because the listener method is declared
     * with View.
     */
    private void notifyCommentLiked(final TransformItemView view, final long postId, final long commentId,
            final boolean dislike, final boolean hotReason) {
        // 回调
        for (InteractionListener listener : listeners) {
            listener.onCommentLiked(view, postId, commentId, dislike);
        }
    }

    private void notifyCommentUnliked(final TransformItemView view, final long postId, final long commentId,
            final boolean dislike, final boolean hotReason) {
        // 回调
        for (InteractionListener listener : listeners) {
            listener.onCommentUnliked(view, postId, commentId, dislike);
        }
    }

    /**
     * The postId argument is not forwarded, since onPostPublished takes no parameters.
     */
    void notifyPostPublished(final long postId) {
        // 回调
        for (InteractionListener listener : listeners) {
            listener.onPostPublished();
        }
    }

    /**
     * Public, so code outside this class can announce a deletion. It fires onPostDeleted only,
     * never onPostDeleted2.
     */
    public final void notifyPostDeleted(final long postId) {
        // 回调
        for (InteractionListener listener : listeners) {
            listener.onPostDeleted(postId);
        }
    }

    private void notifyStateChanged(long postId, int state, boolean dislike) {
        // 回调
        for (InteractionListener listener : listeners) {
            listener.onStateChanged(postId, dislike);
        }
    }

    /**
     * Only postId reaches listeners. Callers in this class pass -1 for latestId.
     */
    private void notifyCommentAdded(final long postId, long latestId) {
        // 回调
        for (InteractionListener listener : listeners) {
            listener.onCommentAdded(postId);
        }
    }

    void notifyNewComment(final long postId, final NewComment newComment) {
        // 回调
        for (InteractionListener listener : listeners) {
            listener.onNewComment(postId, newComment);
        }
    }

    public final void notifyCommentDeleted(final long postId, final long commentId) {
        // 回调
        for (InteractionListener listener : listeners) {
            listener.onCommentDeleted(postId, commentId);
        }
    }

    private void notifyCountChanged(long postId, int count) {

        for (InteractionListener listener : listeners) {
        }

    }

    /**
     * Reached from PostMetasCallback, and only when the reply carried a non-null PostMetas, so
     * listeners never receive null from that path.
     */
    void notifyPostMetas(PostMetas postMetas) {
        // 回调
        for (InteractionListener listener : listeners) {
            listener.onPostMetasLoaded(postMetas);
        }
    }

    void notifyH5Games(H5Games h5Games) {
        // 回调
        for (InteractionListener listener : listeners) {
            listener.onH5GamesLoaded(h5Games);
        }
    }

    /**
     * The count source depends on the caller. loadTopics passes topics.size(),
     * fetchSubscribedTopics passes the server's count, and failure paths pass an empty Topics with
     * 0.
     */
    private void notifyTopics(Topics topics, int count) {
        // 回调
        for (InteractionListener listener : listeners) {
            listener.onTopicsLoaded(topics, count);
        }
    }

    /**
     * fetchUsers substitutes an empty Users on a null reply or a network error, so listeners are
     * always given an object from that path.
     */
    private void notifyUsers(Users users) {
        // 回调
        for (InteractionListener listener : listeners) {
            listener.onUsersLoaded(users);
        }
    }

    /**
     * toggleGodComment passes the same Comment it was given, with isGod unchanged by this class.
     * Listeners decide how to redraw it.
     */
    public final void notifyCommentChanged(Comment comment) {
        // 回调
        for (InteractionListener listener : listeners) {
            listener.onCommentChanged(comment);
        }
    }

    /**
     * Checks run in order: a null post returns silently; a logged-out user is sent to login and
     * the toggle does not happen; only then is the like state flipped.
     */
    public final void clickPostLike(final Activity activity, final TransformItemView view, final Post data) {
        Logger.debug(TAG, "invokeOnPostLikeClickedWithVerify");
        if (null == data)
            return;
        if (!UIHelper.isLoggedIn()) {
            UIHelper.checkLoginAndOpen(activity);
            return;
        }
        // The current state becomes the toggle direction. If isLiked() is true, toggleCollect
        // sends unlikePost and listeners later receive false; if it is false, likePost is sent and
        // they receive true.
        final boolean dislike = data.isLiked();
        toggleCollect(view, dislike, data.id);
    }

    /**
     * Sends a signed POST to "qutoutiao_read" with the session and post id. A reply is passed to
     * handleGuideResult, and a network error is dropped without any message to the user.
     */
    public final void markPostRead(final Activity activity, final long postId) {
        ApiListener markpostreadApi = new ApiListener<GuideResult>() {
            private void handleResult(GuideResult dat) {
                handleGuideResult(dat);
            }

            @Override
            public void onResponse(GuideResult dat) {
                handleResult(dat);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // do nothing
            }
        };

        UserManager um = UserManager.getInstance();
        final String s = um.getSession();
        // The endpoint name and the app's request-origin value go into the wrapper. Method.POST
        // makes the params travel in the body, read from rw.params below.
        final RequestWrapper rw = new RequestWrapper(Request.Method.POST, "qutoutiao_read", FromSource.getRequestConfiguration().getAppRequestFrom());
        rw.addParam("s", s);
        rw.addParam("post_id", postId);
        // t holds rw.sign(), called only after s and post_id have been added. Every request built
        // in this class adds t after its other parameters in the same way.
        rw.addParam("t", rw.sign());
        // POST requests use getFullUrl plus rw.params as the body, while the GET paths below
        // append params to the URL and use getUrl.
        PostObjectRequest request =
                new PostObjectRequest(rw.getFullUrl(), rw.params, new GuideResult(), markpostreadApi);
        // applyDefaultRetryPolicy returns the request, and that returned object is the one stored,
        // so setRequest receives it with the retry policy applied.
        request = DailyApi.applyDefaultRetryPolicy(request);
        // setRequest is called before send on every hand-built request in this class.
        rw.setRequest(request);

        // 发送请求表明用户已读.
        rw.send();
    }

    /**
     * Does nothing unless the post and configuration are non-null and backFromPush() is true, so
     * opening a post normally never reaches "qutoutiao_readpush".
     */
    public final void markPostReadFromPush(final Activity activity, final Post data, final Configuration mConfiguration) {
        if (null == data)
            return;
        if (null == mConfiguration)
            return;
        // Only a configuration that reports a return from a push lets the request through.
        if (!mConfiguration.backFromPush())
            return;
        ApiListener markpostreadApi = new ApiListener<GuideResult>() {
            private void handleResult(GuideResult dat) {
                // The push flag is reset only inside the success handler. A network error leaves
                // PublishNotifier's configuration as it was.
                handleGuideResult(dat);
                // 清除flag.
                PublishNotifier pn = PublishNotifier.getInstance();
                // The builder comes from PublishNotifier, and only setFromPush(false) is applied
                // to it before the built configuration replaces the notifier's current one.
                Configuration.Builder builder = pn.newConfigurationBuilder();
                builder.setFromPush(false);
                Configuration tmp = builder.build();
                pn.setConfiguration(tmp);
            }

            @Override
            public void onResponse(GuideResult dat) {
                handleResult(dat);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // do nothing
            }
        };

        UserManager um = UserManager.getInstance();
        final String s = um.getSession();
        // Same shape as markPostRead, but it uses the "qutoutiao_readpush" endpoint and takes the
        // id from the Post object.
        final RequestWrapper rw = new RequestWrapper(Request.Method.POST, "qutoutiao_readpush", FromSource.getRequestConfiguration().getAppRequestFrom());
        rw.addParam("s", s);
        rw.addParam("post_id", data.id);
        rw.addParam("t", rw.sign());
        PostObjectRequest request =
                new PostObjectRequest(rw.getFullUrl(), rw.params, new GuideResult(), markpostreadApi);
        request = DailyApi.applyDefaultRetryPolicy(request);
        rw.setRequest(request);

        // 发送请求表明用户已读.
        rw.send();
    }

    private static void handleGuideResult(GuideResult result) {
    }

    /**
     * Sends a signed GET to "qutoutiao_gold" with the session and key. Both the reply and any
     * error are ignored, so the caller gets no feedback.
     */
    public final void claimGold(final String key) {
        ApiListener markpostreadApi = new ApiListener<BooleanResult>() {

            @Override
            public void onResponse(BooleanResult dat) {
                // do nothing
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // do nothing
            }
        };

        UserManager um = UserManager.getInstance();
        final String s = um.getSession();
        // Built without a method argument and sent as a GetRequest. Unlike the POST paths, no
        // retry policy is applied here.
        final RequestWrapper rw = new RequestWrapper("qutoutiao_gold", FromSource.getRequestConfiguration().getAppRequestFrom());
        rw.addParam("s", s);
        rw.addParam("key", key);
        rw.addParam("t", rw.sign());
        // appendParamsToUrl runs after t has been added, and the request is then built from getUrl
        // rather than getFullUrl with a body.
        rw.appendParamsToUrl();
        GetRequest request =
                new GetRequest(rw.getUrl(), new BooleanResult(), markpostreadApi);
        rw.setRequest(request);

        rw.send();
    }

    /**
     * Asks the server to give coins for a post. callback is called only when result() is true and
     * data is present. On failure or a null response it is never called, and network errors go
     * only to ToastUtils.show.
     */
    public final void rewardVideoCoin(final long postId, final ApiListener<VideoCoinResult> callback) {
        UserManager um = UserManager.getInstance();
        final String s = um.getSession();

        DailyApi.giveUserCoin(s, postId, new ApiListener<VideoCoinResult>() {

            // A null reply returns before any popup, toast or callback.
            private void handleResult(VideoCoinResult dat) {
                if (dat == null)
                    return;
                // Needs both conditions. For example, result() true with data null shows no coin
                // popup and skips callback, but a non-empty message is still shown below.
                if (dat.result() && dat.data != null) {
                    showVideoCoinMessage(dat);

                    if (null != callback) {
                        callback.onResponse(dat);
                    }
                }
                // This also runs on success, so a successful response that carries a message
                // reaches both showVideoCoinMessage and ToastUtils.show.
                if (!TextUtils.isEmpty(dat.message)) {
                    ToastUtils.show(dat.message, 0);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error text is shown as it is, with no fallback string when the VolleyError
                // carries no message.
                String dat = error.getMessage();
                ToastUtils.show(dat, 0);
            }

            @Override
            public void onResponse(VideoCoinResult dat) {
                handleResult(dat);
            }
        });
    }

    /**
     * dislike is the state before the toggle: true sends unlikePost, false sends likePost. On
     * success listeners receive the new state, which is false after an unlike and true after a
     * like. A logout reported by handleSessionExpired ends handling before any message or
     * notification. Network errors reach ToastUtils.show only and notify no listener.
     */
    public final void toggleCollect(final TransformItemView view, boolean dislike, final long postId) {
        // dislike is the collected state before the tap, supplied by clickPostLike from
        // data.isLiked().
        if (dislike) {
    		/**
    		 * Unlike
    		 */
            UserManager um = UserManager.getInstance();
            final String s = um.getSession();
            DailyApi.unlikePost(s, postId, new ApiListener<BooleanResult>() {

                private void handleResult(BooleanResult dat) {
                    // dat may be null at this point; handleSessionExpired receives it before the
                    // null check below.
                    boolean logouted = UserManager.getInstance().handleSessionExpired(dat, TAG + ".unlike");
                    if (logouted) {
                        return;
                    }
                    // A null reply counts as failure and shows s_cancel_collect_fail, the same as
                    // a reply whose result() is false.
                    if (null != dat && dat.result()) {
                        ToastUtils.show(R.string.s_cancel_collect,
                                0
                        );
                        // 回调
                        notifyPostUnliked(view, postId, false);
                    } else {
                        ToastUtils.show(R.string.s_cancel_collect_fail,
                                0
                        );
                    }
                }

                @Override
                public void onResponse(BooleanResult dat) {
                    handleResult(dat);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    String err = error.getMessage();
                    ToastUtils.show(err, 0);
                }
            });
        } else {
    		/**
    		 * Like
    		 */
            UserManager um = UserManager.getInstance();
            final String s = um.getSession();
            DailyApi.likePost(s, postId, new ApiListener<BooleanResult>() {

                private void handleResult(BooleanResult dat) {
                    // The like branch labels its session check ".like", apart from ".unlike", so
                    // the two directions can be told apart.
                    boolean logouted = UserManager.getInstance().handleSessionExpired(dat, TAG + ".like");
                    if (logouted) {
                        return;
                    }
                    if (null != dat && dat.result()) {
                        ToastUtils.show(R.string.s_add_collect_success,
                                0
                        );
                        // 回调
                        notifyPostLiked(view, postId, true);
                        // 埋点
                        if (MainFragment.getInstance() != null) {
                            // The stat report follows only a successful like, and only while
                            // MainFragment.getInstance() is non-null.
                            MainFragment.getInstance().reportPostDetailStat(null, postId);
                        }
                    } else {
                        ToastUtils.show(R.string.s_add_collect_fail,
                                0
                        );
                    }
                }

                @Override
                public void onResponse(BooleanResult dat) {
                    handleResult(dat);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    String err = error.getMessage();
                    ToastUtils.show(err, 0);
                }
            });
        }
    }

    public final void clickPostPraise(final Context context, final TransformItemView view, final Post data) {
        Logger.debug(TAG, "invokeOnPostPraiseClickedWithVerify");
        if (null == data)
            return;
        if (!UIHelper.isLoggedIn()) {
            UIHelper.checkLoginAndOpen(context);
            return;
        }
        // dislike is read before any request, from isUp(). A post already upvoted is cancelled,
        // and one not yet upvoted is upvoted.
        final boolean dislike = data.isUp();
        // 确保未关注过才会去检查是否关注
        if (null != data.user && !data.user.following() && !data.isUp()) {
            // The prompt runs only when the author exists, is not followed, and the post is not
            // yet upvoted. Cancelling an upvote therefore never prompts, and the prompt request
            // runs alongside the praise request.
            promptFollow(context, "interval_post_zan", data.user);
        }
        // togglePraise receives null in place of the view argument of this method.
        togglePraise(null, dislike, data.id);
    }

    /**
     * An upvote answers with VideoCoinResult, so success passes the coin info to
     * showVideoCoinMessage instead of a fixed success string. A successful cancel passes
     * s_cancel_praise to ToastUtils.show.
     */
    private void togglePraise(final TransformItemView view, boolean dislike, final long postId) {

        if (dislike) {
    		/**
    		 * Cancel Like
    		 */
            UserManager um = UserManager.getInstance();
            final String s = um.getSession();
            DailyApi.cancelPostUpvote(s, postId, new ApiListener<BooleanResult>() {

                private void handleResult(BooleanResult dat) {
                    boolean logouted = UserManager.getInstance().handleSessionExpired(dat, TAG + ".postupcancel");
                    if (logouted) {
                        return;
                    }
                    if (null != dat && dat.result()) {
                        ToastUtils.show(R.string.s_cancel_praise,
                                0
                        );
                        // 回调
                        notifyPostUnpraised(view, postId, false);
                    } else {
                        ToastUtils.show(R.string.s_cancel_praise_fail,
                                0
                        );
                    }
                }

                @Override
                public void onResponse(BooleanResult dat) {
                    handleResult(dat);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    String err = error.getMessage();
                    ToastUtils.show(err, 0);
                }
            });
        } else {
    		/**
    		 * Like
    		 */
            UserManager um = UserManager.getInstance();
            final String s = um.getSession();
            DailyApi.upvotePost(s, postId, new ApiListener<VideoCoinResult>() {

                private void handleResult(VideoCoinResult dat) {
                    boolean logouted = UserManager.getInstance().handleSessionExpired(dat, TAG + ".postup");
                    if (logouted) {
                        return;
                    }
                    // Listeners are notified before the coin popup, so a listener that redraws the
                    // view does so before PopToastUtil shows the reward.
                    if (null != dat && dat.result()) {
                        // 回调
                        notifyPostPraised(view, postId, true);
                        // A successful upvote shows only the server's coin toast, if the reply
                        // carries one, instead of a fixed success string.
                        showVideoCoinMessage(dat);
                        // 埋点
                        if (MainFragment.getInstance() != null) {
                            MainFragment.getInstance().reportPostDetailStat(null, postId);
                        }
                    } else {
                        ToastUtils.show(R.string.s_add_praise_fail,
                                0
                        );
                    }
                }

                @Override
                public void onResponse(VideoCoinResult dat) {
                    handleResult(dat);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    String err = error.getMessage();
                    ToastUtils.show(err, 0);
                }
            });
        }
    }

    /**
     * Unlike clickPostLike, the direction comes from the caller's dislike flag, not from data.
     * data is used only for the null guard and as the source of postId.
     */
    public final void clickCommentPraise(final Activity activity, final TransformItemView view, final Post data, final long commentId,
                                         final boolean dislike, final boolean hotReason) {
        Logger.debug(TAG, "invokeOnPostPraiseClickedWithVerify");
        if (null == data)
            return;
        if (!UIHelper.isLoggedIn()) {
            UIHelper.checkLoginAndOpen(activity);
            return;
        }
        // The request is keyed by commentId alone; data.id travels only to the listeners.
        toggleCommentPraise(view, data.id, commentId, dislike, hotReason);
    }

    /**
     * The request carries only commentId; postId is used only in the listener callbacks. Outside
     * debug builds ToastUtils.show is called on this path only for network errors, so the UI learns the
     * result through onCommentLiked or onCommentUnliked.
     */
    public final void toggleCommentPraise(final TransformItemView view, final long postId, final long commentId, boolean dislike,
                                          final boolean hotReason) {

        if (dislike) {
    		/**
    		 * Unlike
    		 */
            UserManager um = UserManager.getInstance();
            final String s = um.getSession();
            DailyApi.cancelCommentUpvote(s, commentId, new ApiListener<BooleanResult>() {

                private void handleResult(BooleanResult dat) {
                    boolean logouted = UserManager.getInstance().handleSessionExpired(dat, TAG + ".commentupcancel");
                    if (logouted) {
                        return;
                    }
                    if (null != dat && dat.result()) {
                        // AppConfig.DEBUG decides whether a toast appears, so release builds show
                        // nothing on this path unless a network error occurs.
                        if (AppConfig.DEBUG)
                            ToastUtils.show(R.string.s_comment_unup_succ,
                                    0
                            );
                        // 回调
                        notifyCommentUnliked(view, postId, commentId, false, hotReason);
                    } else {
                        if (AppConfig.DEBUG)
                            ToastUtils.show(R.string.s_comment_unup_fail,
                                    0
                            );
                    }
                }

                @Override
                public void onResponse(BooleanResult dat) {
                    handleResult(dat);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    String err = error.getMessage();
                    ToastUtils.show(err, 0);
                }
            });
        } else {
    		/**
    		 * Like
    		 */
            UserManager um = UserManager.getInstance();
            final String s = um.getSession();
            // The upvote answers with VideoCoinResult, so a successful comment upvote can still
            // show the coin popup in release builds even though its success toast is debug-only.
            DailyApi.upvoteComment(s, commentId, new ApiListener<VideoCoinResult>() {

                private void handleResult(VideoCoinResult dat) {
                    boolean logouted = UserManager.getInstance().handleSessionExpired(dat, TAG + ".commentup");
                    if (logouted) {
                        return;
                    }
                    // Listeners get true after an upvote, and false after a cancel through
                    // notifyCommentUnliked.
                    if (null != dat && dat.result()) {
                        if (AppConfig.DEBUG)
                            ToastUtils.show(R.string.s_comment_up_succ,
                                    0
                            );
                        // 回调
                        notifyCommentLiked(view, postId, commentId, true, hotReason);
                        // 显示金币提示.
                        showVideoCoinMessage(dat);
                        // 埋点
                        if (MainFragment.getInstance() != null) {
                            MainFragment.getInstance().reportPostDetailStat(null, postId);
                        }
                    } else {
                        if (AppConfig.DEBUG)
                            ToastUtils.show(R.string.s_comment_up_fail,
                                    0
                            );
                    }
                }

                @Override
                public void onResponse(VideoCoinResult dat) {
                    handleResult(dat);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    String err = error.getMessage();
                    ToastUtils.show(err, 0);
                }
            });
        }
    }

    /**
     * following is the state before the tap. true sends unfollowUser with type "push" and false
     * sends followUser. For example, following false with userId 7 ends, on success, in
     * notifyFollowChanged("push", 7), which notifies listeners and broadcasts but reloads no
     * topics, because the type is not "tag".
     */
    public final void toggleFollowPush(final Context context, boolean following, final long userId, final ApiListener<BooleanResult> callback) {
        if (following) {
    		/**
    		 * 关注开关打开
    		 */
            UserManager um = UserManager.getInstance();
            final String s = um.getSession();
            // The push switch uses the same follow endpoints as users and topics, told apart only
            // by the type "push".
            DailyApi.unfollowUser(s, "push", userId, new ApiListener<BooleanResult>() {

                private void handleResult(BooleanResult dat) {
                    boolean logouted = UserManager.getInstance().handleSessionExpired(dat, TAG + ".unfollow.FOLLOW_TYPE_PUSH");
                    if (logouted) {
                        return;
                    }

                    // context is read only inside the DEBUG branches, so outside debug builds this
                    // path never touches it.
                    if (null != dat && dat.result()) {
                        if (AppConfig.DEBUG)
                            ToastUtils.show(context.getString(R.string.s_unpush_user_succ),
                                    0
                            );
                        // 回调
                        notifyUnfollowChanged("push", userId);
                    } else {
                        if (AppConfig.DEBUG)
                            ToastUtils.show(context.getString(R.string.s_unpush_user_fail),
                                    0
                            );
                    }
                    // The callback receives the raw reply on both success and failure, possibly
                    // null, after the listeners have been notified. It is skipped only when
                    // handleSessionExpired reports a logout.
                    if (null != callback)
                        callback.onResponse(dat);
                }

                @Override
                public void onResponse(BooleanResult dat) {
                    handleResult(dat);
                }

                // A network error is toasted and then forwarded to callback.onErrorResponse. The
                // listeners are not told.
                @Override
                public void onErrorResponse(VolleyError error) {
                    String err = error.getMessage();
                    ToastUtils.show(err, 0);
                    if (null != callback)
                        callback.onErrorResponse(error);
                }
            });
        } else {
    		/**
    		 * 关注开关关闭
    		 */
            UserManager um = UserManager.getInstance();
            final String s = um.getSession();
            // The follow direction labels its session check ".follow.FOLLOW_TYPE_PUSH", separate
            // from the unfollow label.
            DailyApi.followUser(s, "push", userId, new ApiListener<BooleanResult>() {

                private void handleResult(BooleanResult dat) {
                    boolean logouted = UserManager.getInstance().handleSessionExpired(dat, TAG + ".follow.FOLLOW_TYPE_PUSH");
                    if (logouted) {
                        return;
                    }

                    if (null != dat && dat.result()) {
                        if (AppConfig.DEBUG)
                            ToastUtils.show(context.getString(R.string.s_push_user_succ),
                                    0
                            );
                        // 回调
                        notifyFollowChanged("push", userId);
                    } else {
                        if (AppConfig.DEBUG)
                            ToastUtils.show(context.getString(R.string.s_push_user_fail),
                                    0
                            );
                    }
                    if (null != callback)
                        callback.onResponse(dat);
                }

                @Override
                public void onResponse(BooleanResult dat) {
                    handleResult(dat);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    String err = error.getMessage();
                    ToastUtils.show(err, 0);
                    if (null != callback)
                        callback.onErrorResponse(error);
                }
            });
        }
    }

    /**
     * Uses type "tag". A successful follow goes through notifyFollowChanged, which reloads the
     * followed topics and reports the tag to the main feed. A successful unfollow reloads topics
     * but sends no main-feed report.
     */
    public final void toggleFollowTopic(final Context context, boolean following, final long tagId, final ApiListener<BooleanResult> callback) {

        if (following) {
    		/**
    		 * 已关注, 执行取关操作
    		 */
            UserManager um = UserManager.getInstance();
            final String s = um.getSession();
            // tagId goes into the same id slot that userId fills for user follows; the type string
            // is what tells the server which kind it is.
            DailyApi.unfollowUser(s, "tag", tagId, new ApiListener<BooleanResult>() {

                private void handleResult(BooleanResult dat) {
                    boolean logouted = UserManager.getInstance().handleSessionExpired(dat, TAG + ".unfollow.FOLLOW_TYPE_TOPIC");
                    if (logouted) {
                        return;
                    }

                    if (null != dat && dat.result()) {
                        if (AppConfig.DEBUG)
                            ToastUtils.show(context.getString(R.string.s_unfollow_topic_succ),
                                    0
                            );
                        // 回调
                        notifyUnfollowChanged("tag", tagId);
                    } else {
                        if (AppConfig.DEBUG)
                            ToastUtils.show(context.getString(R.string.s_unfollow_topic_fail),
                                    0
                            );
                    }
                    if (null != callback)
                        callback.onResponse(dat);
                }

                @Override
                public void onResponse(BooleanResult dat) {
                    handleResult(dat);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    String err = error.getMessage();
                    ToastUtils.show(err, 0);
                    if (null != callback)
                        callback.onErrorResponse(error);
                }
            });
        } else {
    		/**
    		 * 未关注, 执行关注操作
    		 */
            UserManager um = UserManager.getInstance();
            final String s = um.getSession();
            // The follow and unfollow directions both hand the raw reply to callback after the
            // notify step, as toggleFollowPush does.
            DailyApi.followUser(s, "tag", tagId, new ApiListener<BooleanResult>() {

                private void handleResult(BooleanResult dat) {
                    boolean logouted = UserManager.getInstance().handleSessionExpired(dat, TAG + ".follow.FOLLOW_TYPE_TOPIC");
                    if (logouted) {
                        return;
                    }

                    if (null != dat && dat.result()) {
                        if (AppConfig.DEBUG)
                            ToastUtils.show(context.getString(R.string.s_follow_topic_succ),
                                    0
                            );
                        // 回调
                        notifyFollowChanged("tag", tagId);
                    } else {
                        if (AppConfig.DEBUG)
                            ToastUtils.show(context.getString(R.string.s_follow_topic_fail),
                                    0
                            );
                    }
                    if (null != callback)
                        callback.onResponse(dat);
                }

                @Override
                public void onResponse(BooleanResult dat) {
                    handleResult(dat);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    String err = error.getMessage();
                    ToastUtils.show(err, 0);
                    if (null != callback)
                        callback.onErrorResponse(error);
                }
            });

        }
    }

    /**
     * Passes straight through to toggleFollowUser with the same arguments.
     */
    public final void followUser(Context context, boolean following, final long userId, final ApiListener<BooleanResult> callback) {
        toggleFollowUser(context, following, userId, callback);
    }

    /**
     * Type "user". Unlike topics and push, success strings go to ToastUtils.show in every build, while
     * failure strings go to ToastUtils.show only in debug. After callback, fetchUsers(null) reloads the
     * followed users on both success and failure, but not after a session expiry or a network
     * error.
     */
    public final void toggleFollowUser(final Context context, boolean following, final long userId, final ApiListener<BooleanResult> callback) {

        if (following) {
    		/**
    		 * 已关注, 执行取关操作
    		 */
            UserManager um = UserManager.getInstance();
            final String s = um.getSession();
            DailyApi.unfollowUser(s, "user", userId, new ApiListener<BooleanResult>() {

                private void handleResult(BooleanResult dat) {
                    boolean logouted = UserManager.getInstance().handleSessionExpired(dat, TAG + ".unfollow.FOLLOW_TYPE_USER");
                    if (logouted) {
                        return;
                    }

                    if (null != dat && dat.result()) {
                        ToastUtils.show(R.string.s_unfollow_user_succ,
                                0
                        );
                        // 回调
                        notifyUnfollowChanged("user", userId);
                    } else {
                        if (AppConfig.DEBUG)
                            ToastUtils.show(context.getString(R.string.s_unfollow_user_fail),
                                    0
                            );
                    }
                    if (null != callback)
                        callback.onResponse(dat);

                    // 取关后刷新
                    fetchUsers(null);
                }

                @Override
                public void onResponse(BooleanResult dat) {
                    handleResult(dat);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    String err = error.getMessage();
                    ToastUtils.show(err, 0);
                    if (null != callback)
                        callback.onErrorResponse(error);
                }
            });
        } else {
    		/**
    		 * 未关注, 执行关注操作
    		 */
            UserManager um = UserManager.getInstance();
            final String s = um.getSession();
            DailyApi.followUser(s, "user", userId, new ApiListener<BooleanResult>() {

                private void handleResult(BooleanResult dat) {
                    boolean logouted = UserManager.getInstance().handleSessionExpired(dat, TAG + ".follow.FOLLOW_TYPE_USER");
                    if (logouted) {
                        return;
                    }

                    if (null != dat && dat.result()) {
                        ToastUtils.show(R.string.s_follow_user_succ,
                                0
                        );
                        // 回调
                        notifyFollowChanged("user", userId);
                    } else {
                        if (AppConfig.DEBUG)
                            ToastUtils.show(context.getString(R.string.s_follow_user_fail),
                                    0
                            );
                    }
                    if (null != callback)
                        callback.onResponse(dat);

                    // 关注后刷新
                    fetchUsers(null);
                }

                @Override
                public void onResponse(BooleanResult dat) {
                    handleResult(dat);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    String err = error.getMessage();
                    ToastUtils.show(err, 0);
                    if (null != callback)
                        callback.onErrorResponse(error);
                }
            });

        }
    }

    /**
     * pinned is the state before the tap. Pinning rides on the follow endpoints with type
     * "zhiding" and the post id. The reply goes unchanged to callback, with no toast, no listener
     * event and no session check.
     */
    public final void togglePin(boolean pinned, final long postId, final ApiListener<BooleanResult> callback) {
        if (pinned) {
            // 已置顶, 取消置顶
            UserManager um = UserManager.getInstance();
            // UnpinCallback keeps only callback, so whatever the caller passes in sees the
            // server's reply directly.
            DailyApi.unfollowUser(um.getSession(), "zhiding", postId, new UnpinCallback(this, postId, callback));
        } else {
            // 未置顶, 执行置顶
            UserManager um = UserManager.getInstance();
            DailyApi.followUser(um.getSession(), "zhiding", postId, new PinCallback(this, postId, callback));
        }
    }

    /**
     * Looks up the post first to pick a comment path. If the post is found, commentWithVerify adds
     * the login check and the follow prompt. If the reply is null, holds no post, or the request
     * fails, sendComment is called directly, with neither check.
     */
    public final void fetchPostThenComment(final Activity activity, final long postId, final String content,
                                           final ArrayList<String> photos, final long replyId, final ResultCallback2 callback) {

        DailyApi.getPostDetail(UserManager.getInstance().getSession(), postId, new ApiListener<PostResult>() {

            private void handleResult(PostResult tmpResult) {
                // 评论文章
                if (tmpResult == null || tmpResult.post == null) {
                    // Falls back to sending the comment by id, so a failed lookup does not stop
                    // the comment from being posted.
                    sendComment(activity, postId, content, photos, replyId, callback);
                } else {
                    commentWithVerify(activity, tmpResult.post, content, photos, replyId, callback);
                }
            }

            @Override
            public void onResponse(PostResult dat) {
                handleResult(dat);
            }

            // A network error on the lookup is handled like a missing post: the comment is still
            // sent.
            @Override
            public void onErrorResponse(VolleyError error) {
                // 评论文章
                sendComment(activity, postId, content, photos, replyId, callback);
            }
        });

    }

    /**
     * The comment is sent before the follow prompt is considered. A logged-out user is sent to
     * login and nothing is posted.
     */
    public final void commentWithVerify(final Activity activity, final Post data, final String content,
                                        final ArrayList<String> photos, final long replyId, final ResultCallback2 callback) {
        if (null == data)
            return;
        Logger.debug(TAG, "invokeOnPostCommentWithVerify");
        if (!UIHelper.isLoggedIn()) {
            UIHelper.checkLoginAndOpen(activity);
            return;
        }
        // 评论文章
        sendComment(activity, data.id, content, photos, replyId, callback);
        // 确保只针对文章的评论(replyId <= 0), 因为以下逻辑会检测是否关注作者, 只针对文章.
        final boolean postCommentAction = replyId <= 0;
        // 确保未关注过才会去检查是否关注
        if (postCommentAction && null != data.user && !data.user.following()) {
            // Only top-level comments prompt. For example, replyId 0 with an unfollowed author
            // leads to a follow check, while replyId 55, a reply to another comment, does not.
            promptFollow(activity, "interval_post_comment", data.user);
        }
    }

    /**
     * Strings are read from the application context. The failure dialog is shown on the activity
     * passed in, kept as fatherActivity for the handler.
     */
    public final void sendComment(Activity activity, final long postId, String content, final ArrayList<String> photos,
                                  final long replyId, final ResultCallback2 callback) {
        // The application context is captured here for the string lookups in the reply handler.
        final Context appContext = AppContextHolder.appContext;
        final Activity fatherActivity = activity;
        // 评论文章
        UserManager um = UserManager.getInstance();
        String s = um.getSession();

        DailyApi.createComment(s, postId, content, photos, replyId, new ApiListener<BooleanResult>() {

            private void handleResult(BooleanResult dat) {
                boolean logouted = UserManager.getInstance().handleSessionExpired(dat, TAG + ".comment");
                if (logouted) {
                    return;
                }

                // On success the order is toast, then notifyCommentAdded with -1 as latestId, then
                // callback true.
                if (null != dat && dat.result()) {
                    ToastUtils.show(R.string.s_comment_succ,
                            0
                    );
                    // 回调
                    notifyCommentAdded(postId, -1);
                    if (null != callback)
                        callback.onResult(true);
                } else {
                    // The default failure text is replaced by the server's message whenever
                    // messageEnable() is true.
                    String data = appContext.getString(R.string.s_comment_fail);
                    if (dat != null && dat.messageEnable()) {
                        data = dat.message;
                    }
                    final String msg = data;
                    final String btnName = appContext.getString(R.string.s_dialog_button_text_sure);
                    // Failures from a reply are shown in a dialog, while network errors only get a
                    // toast.
                    UIHelper.showCommonDialog(fatherActivity, msg, btnName);
                    if (null != callback)
                        callback.onResult(false);
                }
            }

            @Override
            public void onResponse(BooleanResult dat) {
                handleResult(dat);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                String err = error.getMessage();
                ToastUtils.show(err, 0);
                if (null != callback)
                    callback.onResult(false);
            }
        });
    }

    /**
     * Sends castIds and durations through createAudioComment. The reply goes to
     * com.drarario.daily.logic.interaction.CommentCallback; a fully qualified name names a class
     * in this package, not the nested CommentCallback below.
     */
    public final void sendCommentWithImages(final Context context, final long postId, ArrayList<String> castIds,
                                            ArrayList<Integer> durations, final long replyId, final ResultCallback2 callback) {
        UserManager um = UserManager.getInstance();
        // The session is read at call time and passed straight to DailyApi.
        DailyApi.createAudioComment(um.getSession(), postId,
                castIds, durations, replyId,
                new com.drarario.daily.logic.interaction.CommentCallback(this, postId, callback, context));
    }

    /**
     * Null arguments are tolerated: a missing Post or Comment gives id 0. With commentData null,
     * comment_id 0 is sent. postId goes only to listeners and is never part of the request.
     */
    public final void deleteComment(final Post postData, final Comment commentData, final ResultCallback2 callback) {
        UserManager um = UserManager.getInstance();
        final String s = um.getSession();
        // postId is used only for notifyCommentDeleted, so a null postData still lets the delete
        // go through.
        final long postId = null != postData ? postData.id : 0;
        final long commentId = null != commentData ? commentData.id : 0;
        ApiListener deleteCommentListener = new ApiListener<BooleanResult>() {

            private void handleResult(BooleanResult dat) {
                boolean logouted = UserManager.getInstance().handleSessionExpired(dat, TAG + ".commentdel");
                if (logouted) {
                    return;
                }

                if (null != dat && dat.result()) {
                    ToastUtils.show(R.string.s_comment_delete_succ,
                            0
                    );
                    // 回调
                    notifyCommentDeleted(postId, commentId);
                    if (null != callback)
                        callback.onResult(true);
                } else {
                    ToastUtils.show(R.string.s_comment_delete_fail,
                            0
                    );
                    if (null != callback)
                        callback.onResult(false);
                }
            }

            @Override
            public void onResponse(BooleanResult dat) {
                handleResult(dat);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                final String err = error.getMessage();
                ToastUtils.show(err, 0);
                if (null != callback)
                    callback.onResult(false);
            }
        };

        final RequestWrapper rw = new RequestWrapper(Request.Method.POST, "commentdel", FromSource.getRequestConfiguration().getAppRequestFrom());
        rw.addParam("s", s);
        // Only comment_id and the session identify what to delete.
        rw.addParam("comment_id", commentId);
        rw.addParam("t", rw.sign());
        PostObjectRequest request = new PostObjectRequest(rw.getFullUrl(), rw.params, new BooleanResult(), deleteCommentListener);
        request = DailyApi.applyDefaultRetryPolicy(request);
        rw.setRequest(request);

        // 发送
        rw.send();
    }

    /**
     * Flips the god-comment state based on isGod(), via "comment_cancelgod" or "comment_addgod".
     * No session-expiry check runs on either path, and the Comment object itself is not modified
     * here.
     */
    public final void toggleGodComment(final Comment data) {

        if (null == data)
            return;
        // Held in a final local so the anonymous listeners can pass the same object to
        // notifyCommentChanged.
        final Comment comment = data;
        UserManager um = UserManager.getInstance();
        final String s = um.getSession();
        final long commentId = data.id;

        // 前次为神评则取消, 否则设置为神评
        if (data.isGod()) {
    		/**
    		 * Cancel god comment
    		 */
            ApiListener unGodListener = new ApiListener<BooleanResult>() {

                private void handleResult(BooleanResult dat) {
                    // A successful cancel notifies listeners with no toast, while a failed cancel
                    // shows s_comment_cancel_god_fail.
                    if (null != dat && dat.result()) {
                        // 回调
                        notifyCommentChanged(comment);
                    } else {
                        ToastUtils.show(R.string.s_comment_cancel_god_fail,
                                0
                        );
                    }
                }

                @Override
                public void onResponse(BooleanResult dat) {
                    handleResult(dat);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    String err = error.getMessage();
                    ToastUtils.show(err, 0);
                }
            };

            final RequestWrapper rw = new RequestWrapper(Request.Method.POST, "comment_cancelgod", FromSource.getRequestConfiguration().getAppRequestFrom());
            rw.addParam("s", s);
            rw.addParam("comment_id", commentId);
            rw.addParam("t", rw.sign());
            PostObjectRequest request = new PostObjectRequest(rw.getFullUrl(), rw.params, new BooleanResult(), unGodListener);
            request = DailyApi.applyDefaultRetryPolicy(request);
            rw.setRequest(request);

            // 发送
            rw.send();

        } else {
    		/**
    		 * Set god comment
    		 */
            ApiListener godListener = new ApiListener<BooleanResult>() {

                private void handleResult(BooleanResult dat) {
                    // A successful set shows a toast and notifies. A reply with result() false, or
                    // a null reply, shows nothing, because this handler has no else branch.
                    if (null != dat && dat.result()) {
                        ToastUtils.show(R.string.s_comment_add_god_succ,
                                0
                        );
                        // 回调
                        notifyCommentChanged(comment);
                    }
                }

                @Override
                public void onResponse(BooleanResult dat) {
                    handleResult(dat);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    String err = error.getMessage();
                    ToastUtils.show(err, 0);
                }
            };

            // 发送请求
            final RequestWrapper rw = new RequestWrapper(Request.Method.POST, "comment_addgod", FromSource.getRequestConfiguration().getAppRequestFrom());
            rw.addParam("s", s);
            rw.addParam("comment_id", commentId);
            rw.addParam("t", rw.sign());
            PostObjectRequest request = new PostObjectRequest(rw.getFullUrl(), rw.params, new BooleanResult(), godListener);
            request = DailyApi.applyDefaultRetryPolicy(request);
            rw.setRequest(request);

            // 发送
            rw.send();
        }
    }

    /**
     * A null content becomes "" before the call. The reply goes to
     * com.drarario.daily.logic.interaction.PostPublishCallback, named by its full package path,
     * together with this manager, callback, app context and activity.
     */
    public final void publishPost(final Activity activity, long albumId, String title, String content, String url, int albumType, int album,
                                  final ResultCallback2 callback) {

        final Context appContext = AppContextHolder.appContext;

        final Activity fatherActivity = activity;

        UserManager um = UserManager.getInstance();
        String s = um.getSession();

        // albumId, albumType and album are forwarded unchanged to createPhotoPost.
        DailyApi.createPhotoPost(s, albumId,
                title, content == null ? "" : content, url, albumType, album,
                new com.drarario.daily.logic.interaction.PostPublishCallback(this, callback, appContext, fatherActivity));
    }

    /**
     * Replies go to the nested AlbumPostPublishCallback. A null content becomes "" first.
     */
    public final void publishPostWithLocation(final Activity activity, final ArrayList<String> photos, final String title, String content, long cardId, long topicId,
                                              String topicName, final double lat, final double lng, final ResultCallback2 callback) {
        final Context appContext = AppContextHolder.appContext;

        final Activity fatherActivity = activity;

        UserManager um = UserManager.getInstance();
        String s = um.getSession();

        // createAlbumPost receives lng before lat, the reverse of this method's parameter order.
        DailyApi.createAlbumPost(s, photos,
                title, content == null ? "" : content, cardId, topicId, topicName, lng, lat,
                new AlbumPostPublishCallback(this, callback, appContext, fatherActivity));
    }

    /**
     * Publishes through createPost with an inline handler that runs no session-expiry check.
     * Success shows a toast, fires onPostPublished and calls callback true; a failing reply shows
     * a dialog.
     */
    public final void publishPostSimple(final Activity activity, final ArrayList<String> photos, final String title, String content, long tagId,
                                        final String tagName, final double lat, final double lng, int width, int height, final ResultCallback2 callback) {
        final Context appContext = AppContextHolder.appContext;

        final Activity fatherActivity = activity;

        UserManager um = UserManager.getInstance();
        String s = um.getSession();

        // As with createAlbumPost, longitude is passed ahead of latitude.
        DailyApi.createPost(s, photos,
                title, content == null ? "" : content, tagId, tagName, lng, lat, new ApiListener<BooleanResult>() {
                    private void handleResult(BooleanResult result) {
                        // A null result is treated as failure and falls through to the dialog
                        // path.
                        if (null != result && result.result()) {
                            ToastUtils.show(R.string.s_post_publish_succ,
                                    0
                            );
                            // 回调
                            notifyPostPublished(-1);
                            // 回调结果
                            if (null != callback)
                                callback.onResult(true);
                        } else {
                            // Default text, replaced by the server's message when messageEnable()
                            // is true.
                            String data = appContext.getString(R.string.s_post_publish_fail);
                            if (result != null && result.messageEnable()) {
                                data = result.message;
                            }
                            final String msg = data;
                            final String btnName = appContext.getString(R.string.s_dialog_button_text_sure);
                            UIHelper.showCommonDialog(fatherActivity, msg, btnName);

                            if (null != callback)
                                callback.onResult(false);
                        }

                    }

                    @Override
                    public void onResponse(BooleanResult result) {
                        handleResult(result);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String err = error.getMessage();
                        ToastUtils.show(err, 0);
                        if (null != callback)
                            callback.onResult(false);
                    }
                });
    }

    /**
     * 音频/图片文章
     */
    public final void publishPostWithImages(final Activity activity, final ArrayList<String> photos, final ArrayList<String> castIds,
                                            final ArrayList<Integer> durations, final String content, long topicId, final long cardId,
                                            String topicName, final double lat, final double lng, final ResultCallback2 callback) {
        final Context appContext = AppContextHolder.appContext;
        final Activity fatherActivity = activity;

        UserManager um = UserManager.getInstance();
        String s = um.getSession();

        // content is passed as received, without the null-to-empty step the other publish methods
        // apply, and lng again precedes lat. The reply is handled by the nested
        // AudioPostPublishCallback.
        DailyApi.createAudioPost(s, photos, castIds, durations,
                content, topicId, cardId, topicName, lng, lat,
                new AudioPostPublishCallback(this, callback, appContext, fatherActivity));
    }

    /**
     * 创建文章(带地址)
     */
    public final void createPost(final Activity activity, final String title, String content, final long tagId,
                                 final long subtagId, final String locationTips, final double longitude, final double latitude, final ResultCallback2 callback) {
        // Builds the "post_create" request by hand. Its handler runs no session-expiry check and
        // shows its failure dialog on the activity argument directly.
        final Context appContext = AppContextHolder.appContext;
        UserManager um = UserManager.getInstance();
        final String s = um.getSession();
        // A null content is sent as an empty string rather than left out.
        final String contentText = content == null ? "" : content;
        final ApiListener postCallback = new ApiListener<BooleanResult>() {

            private void handleResult(BooleanResult result) {
                if (null != result && result.result()) {
                    ToastUtils.show(R.string.s_post_publish_succ,
                            0
                    );
                    // 回调
                    notifyPostPublished(-1);
                    // 回调结果
                    if (null != callback)
                        callback.onResult(true);
                } else {
                    String data = appContext.getString(R.string.s_post_publish_fail);
                    if (result != null && result.messageEnable()) {
                        data = result.message;
                    }
                    final String msg = data;
                    final String btnName = appContext.getString(R.string.s_dialog_button_text_sure);
                    UIHelper.showCommonDialog(activity, msg, btnName);

                    if (null != callback)
                        callback.onResult(false);
                }
            }

            @Override
            public void onResponse(BooleanResult result) {
                handleResult(result);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                String err = error.getMessage();
                ToastUtils.show(err, 0);
                if (null != callback)
                    callback.onResult(false);
            }
        };

        // 准备发送请求
        final RequestWrapper rw = new RequestWrapper(Request.Method.POST, "post_create", FromSource.getRequestConfiguration().getAppRequestFrom());
        // 加入详细信息
        rw.addParam("s", s);
        rw.addParam("title", title);
        rw.addParam("content", contentText);
        rw.addParam("tag_id", tagId);
        rw.addParam("sub_tag_id", subtagId);
        // The location fields are added only when locationTips is non-empty. For example, an empty
        // tip sends no location, longitude or latitude, even when coordinates were given.
        if (!TextUtils.isEmpty(locationTips)) {
            rw.addParam("location", locationTips);
            // The coordinates go out as strings through Double.toString. For example, 116.4
            // becomes "116.4", and a very small value such as 0.0001 becomes "1.0E-4".
            rw.addParam("longitude", "" + longitude);
            rw.addParam("latitude", "" + latitude);
        }
        // 加入设备信息
        rw.addDeviceInfo();
        // 计算签名
        rw.addParam("t", rw.sign());

        // 加入http请求对象并且发送请求
        PostObjectRequest request = new PostObjectRequest(rw.getFullUrl(), rw.params, new BooleanResult(), postCallback);
        // addDeviceInfo and t are already in place at this point, so the stored request carries
        // the device fields and the signature computed after them.
        request = DailyApi.applyDefaultRetryPolicy(request);
        rw.setRequest(request);

        // 发送
        rw.send();
    }

    /**
     * Uploads photos to the profile album. Success goes to the user info notifier, so the Me page
     * reloads its album; a failure is toasted.
     */
    public final void uploadImages(ArrayList<String> photos, final ResultCallback2 callback) {
        // Sends the photos through uploadProfileAlbum. The reply goes to
        // com.drarario.daily.logic.interaction.PersonalImagePublishCallback, named by its full
        // package path, with this manager, callback and the application context.
        final Context appContext = AppContextHolder.appContext;

        UserManager um = UserManager.getInstance();
        String s = um.getSession();

        // The fully qualified name names a class in this package rather than the nested
        // PersonalImagePublishCallback below.
        DailyApi.uploadProfileAlbum(s, photos,
                new com.drarario.daily.logic.interaction.PersonalImagePublishCallback(this, callback, appContext));
    }

    /**
     * Hand-builds a signed "post_createvideo" POST, adding device info before the signature. The
     * reply goes to the nested VideoPostPublishCallback, which runs no session-expiry check.
     */
    public final void createVideoPost(final Activity activity, final String title, final String castId, final String url, final long topicId,
                                      final long cardId, final ResultCallback2 callback) {

        final Context appContext = AppContextHolder.appContext;

        final Activity fatherActivity = activity;

        UserManager um = UserManager.getInstance();
        String session = um.getSession();

        VideoPostPublishCallback callbackTmp = new VideoPostPublishCallback(this, callback, appContext, fatherActivity);

        final RequestWrapper rw = new RequestWrapper(Request.Method.POST, "post_createvideo", FromSource.getRequestConfiguration().getAppRequestFrom());
        rw.addParam("s", session);
        // Parameters are renamed on the wire: castId is sent as cover, topicId as tag_id and
        // cardId as sub_tag_id.
        rw.addParam("title", title);
        rw.addParam("cover", castId);
        rw.addParam("url", url);
        rw.addParam("tag_id", topicId);
        rw.addParam("sub_tag_id", cardId);
        rw.addDeviceInfo();
        rw.addParam("t", rw.sign());
        PostObjectRequest request = new PostObjectRequest(rw.getFullUrl(), rw.params, new BooleanResult(), callbackTmp);
        request = DailyApi.applyDefaultRetryPolicy(request);
        rw.setRequest(request);

        // 发送请求
        rw.send();
    }

    /**
     * postData must be non-null, since its repost field is read without a check. The reply goes to
     * PostPublishMessageCallback, so only callback learns the outcome.
     */
    public final void repostPost(final String title, final Post postData, final Topic topic, final Topic subtopic, int commentLimit,
                                 final ResultCallback2 callback) {
        UserManager um = UserManager.getInstance();
        String s = um.getSession();
        // A repost of a repost targets the inner post. For example, if post 5 reposts post 3,
        // r_post is 3; a plain post 5 sends 5.
        Post postRepost = postData.repost != null ? postData.repost : postData;
        long postRepostId = postRepost.id;
        // A missing topic or subtopic is sent as id 0.
        long tagId = topic != null ? topic.id : 0;
        long tagSubId = subtopic != null ? subtopic.id : 0;

        PostPublishMessageCallback callbackTmp = new PostPublishMessageCallback(this, callback);

        final RequestWrapper rw = new RequestWrapper(Request.Method.POST, "post_repost", FromSource.getRequestConfiguration().getAppRequestFrom());
        rw.addParam("s", s);
        rw.addParam("title", title);
        rw.addParam("r_post", postRepostId);
        rw.addParam("tag_id", tagId);
        rw.addParam("sub_tag_id", tagSubId);
        // commentLimit is sent under the name "comment".
        rw.addParam("comment", commentLimit);
        rw.addDeviceInfo();
        rw.addParam("t", rw.sign());
        PostObjectRequest request = new PostObjectRequest(rw.getFullUrl(), rw.params, new BooleanResult(), callbackTmp);
        request = DailyApi.applyDefaultRetryPolicy(request);
        rw.setRequest(request);

        // 发送请求
        rw.send();
    }

    /**
     * data must be non-null, since data.id is read without a check. Success shows a toast, fires
     * onPostDeleted for every listener and calls callback true.
     */
    private void deletePost(final Post data, final ResultCallback2 callback) {

        UserManager um = UserManager.getInstance();
        final String s = um.getSession();
        // The id is captured once here for the request. The success handler reads data.id again,
        // which gives the same value unless data is changed in between.
        final long postId = data.id;

        ApiListener deleteListener = new ApiListener<PostDeleteResult>() {

            private void handleResult(PostDeleteResult dat) {
                boolean logouted = UserManager.getInstance().handleSessionExpired(dat, TAG + ".del");
                if (logouted) {
                    return;
                }
                if (null != dat && dat.result()) {
                    ToastUtils.show(R.string.s_post_delete_succ,
                            0
                    );
                    // 回调
                    notifyPostDeleted(data.id);
                    if (null != callback)
                        callback.onResult(true);
                } else {
                    ToastUtils.show(R.string.s_post_delete_fail,
                            0
                    );
                    if (null != callback)
                        callback.onResult(false);
                }
            }

            @Override
            public void onResponse(PostDeleteResult dat) {
                handleResult(dat);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                String err = error.getMessage();
                ToastUtils.show(err, 0);
                if (null != callback)
                    callback.onResult(false);
            }
        };

        // The reply is parsed as PostDeleteResult rather than BooleanResult, and it still passes
        // through handleSessionExpired.
        final RequestWrapper rw = new RequestWrapper(Request.Method.POST, "del", FromSource.getRequestConfiguration().getAppRequestFrom());
        rw.addParam("s", s);
        rw.addParam("post_id", postId);
        rw.addParam("t", rw.sign());
        PostObjectRequest request = new PostObjectRequest(rw.getFullUrl(), rw.params, new PostDeleteResult(), deleteListener);
        request = DailyApi.applyDefaultRetryPolicy(request);
        rw.setRequest(request);

        // 发送删除文章
        rw.send();
    }

    /**
     * A null or empty list sends nothing, and callback is never called in that case.
     */
    public final void fetchPostsByIds(final ArrayList<Long> postIds, final ResultCallback2 callback) {
        if (postIds != null && !postIds.isEmpty()) {
            UserManager um = UserManager.getInstance();
            DailyApi.getPostMetas(um.getSession(), postIds, new PostMetasCallback(this, callback));
        }
    }

    /**
     * Trades experience on the server through "exptrans", then writes the new level, exp and rexp
     * into the cached User and publishes it through onUserInfoChanged.
     */
    public final void exchangeExperience(final ResultCallback2 callback) {
        UserManager um = UserManager.getInstance();
        final String s = um.getSession();
        ApiListener expExchangeListener = new ApiListener<ExpExchangeResult>() {

            private void handleResult(ExpExchangeResult result) {
                UserManager um = UserManager.getInstance();
                User user = um.getUser();
                // A missing cached user counts as failure even when the server succeeded, so a
                // logged-out client shows the fail toast and callback false.
                if (null == user || null == result || null == result.expExchange) {
                    ToastUtils.show(R.string.s_user_exp_exchange_fail,
                            0
                    );
                    if (null != callback)
                        callback.onResult(false);
                    return;
                }
                ToastUtils.show(R.string.s_user_exp_exchange_succ,
                        0
                );

                // 更新用户级别
                if (null != user.level) {
                    // The level is replaced only when the cached user already has one; a null
                    // level stays null.
                    user.level = result.expExchange.level;
                }
                // 更新用户信息
                UserManager.getInstance();
                // The cached user's s is refreshed with the current session before
                // onUserInfoChanged, together with exp and rexp.
                user.s = UserManager.getSession();
                user.exp = result.expExchange.exp;
                user.rexp = result.expExchange.rexp;
                UserManager.getInstance().onUserInfoChanged(user);
                if (null != callback)
                    callback.onResult(true);
            }

            @Override
            public void onResponse(ExpExchangeResult result) {
                handleResult(result);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(R.string.s_user_exp_exchange_fail,
                        0
                );
                if (null != callback)
                    callback.onResult(false);
            }
        };

        final RequestWrapper rw = new RequestWrapper(Request.Method.POST, "exptrans", FromSource.getRequestConfiguration().getAppRequestFrom());
        rw.addParam("s", s);
        rw.addParam("t", rw.sign());
        PostObjectRequest request = new PostObjectRequest(rw.getFullUrl(), rw.params, new ExpExchangeResult(), expExchangeListener);
        request = DailyApi.applyDefaultRetryPolicy(request);
        rw.setRequest(request);

        rw.send();
    }

    /**
     * Reports a game play through "gameplay". On success it refreshes the played-games list, which
     * reaches listeners through onH5GamesLoaded. Failures are only logged.
     */
    public final void playH5Game(final H5Game data, final ResultCallback2 callback) {
        if (null == data)
            return;
        UserManager um = UserManager.getInstance();
        final String s = um.getSession();
        final long gameId = data.id;
        // 传入的回调不会收到结果
        final ResultCallback2 resultCallback = null;

        ApiListener playListener = new ApiListener<BooleanResult>() {

            private void handleResult(BooleanResult dat) {

                if (null != dat && dat.result()) {
                    // A fresh H5GamesCallback is bound to this manager, so the refreshed list goes
                    // to notifyH5Games and from there to every listener.
                    H5GamesCallback cb = new H5GamesCallback(InteractionManager.this);
                    InteractionManager.this.fetchPlayedH5Games(cb);

                    Logger.debug(TAG, "invokeOnH5GamePlay OK");
                    if (null != resultCallback)
                        resultCallback.onResult(true);
                } else {
                    Logger.debug(TAG, "invokeOnH5GamePlay NOT OK");
                    if (null != resultCallback)
                        resultCallback.onResult(false);
                }
            }

            @Override
            public void onResponse(BooleanResult dat) {
                handleResult(dat);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug(TAG, "invokeOnH5GamePlay NOT OK, error = " + error.toString());
                if (null != resultCallback)
                    resultCallback.onResult(false);
            }
        };

        final RequestWrapper rw = new RequestWrapper(Request.Method.POST, "gameplay", FromSource.getRequestConfiguration().getAppRequestFrom());
        rw.addParam("s", s);
        rw.addParam("game_id", gameId);
        rw.addParam("t", rw.sign());
        PostObjectRequest request = new PostObjectRequest(rw.getFullUrl(), rw.params, new BooleanResult(), playListener);
        request = DailyApi.applyDefaultRetryPolicy(request);
        rw.setRequest(request);

        rw.send();
    }

    /**
     * Sends a signed GET to "gameplayed". callback runs only when the reply carries a non-null
     * h5Games, and errors are dropped silently.
     */
    public final void fetchPlayedH5Games(final ApiListener<H5GamesResult> callback) {
        UserManager um = UserManager.getInstance();
        final String s = um.getSession();

        ApiListener getPlayedH5GamesListener = new ApiListener<H5GamesResult>() {

            private void handleResult(H5GamesResult result) {
                // A null callback is allowed; the reply is then simply discarded.
                if (null != result && null != result.h5Games) {
                    if (null != callback)
                        callback.onResponse(result);
                }
            }

            @Override
            public void onResponse(H5GamesResult dat) {
                handleResult(dat);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // do nothing
            }
        };

        final RequestWrapper rw = new RequestWrapper("gameplayed", FromSource.getRequestConfiguration().getAppRequestFrom());
        rw.addParam("s", s);
        rw.addParam("t", rw.sign());
        rw.appendParamsToUrl();
        GetRequest request = new GetRequest(rw.getUrl(), new H5GamesResult(), getPlayedH5GamesListener);
        rw.setRequest(request);

        // 发送请求
        rw.send();

    }

    /**
     * Re-fetches played games and delivers them to listeners through H5GamesCallback, with no
     * direct result to the caller.
     */
    public final void refreshH5Games() {
        H5GamesCallback cb = new H5GamesCallback(this);
        fetchPlayedH5Games(cb);
    }

    /**
     * Turns the followed-topic fetch into a listener event. The count sent is topics.size() of the
     * returned list, not a server total.
     */
    public final void loadTopics() {
        ApiListener<TopicsResult> callback = new ApiListener<TopicsResult>() {

            private void handleResult(TopicsResult result) {
                // Null replies and network errors both leave listeners uninformed; no empty list
                // is sent here.
                if (null != result && result.topics != null) {
                    // 回调
                    notifyTopics(result.topics, result.topics.size());
                }
            }

            @Override
            public void onResponse(TopicsResult dat) {
                handleResult(dat);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // do nothing
            }
        };
        fetchTopicList(callback);
    }

    /**
     * Fetches the current user's followed tags through getFollowingTags, with the fixed arguments
     * 1 and 20. callback runs only when the reply has a non-null topics list.
     */
    public final void fetchTopicList(final ApiListener<TopicsResult> callback) {

        UserManager um = UserManager.getInstance();
        String s = um.getSession();
        long userId = UserManager.getInstance().getId();
        // The user id comes from UserManager at call time, in the same way as the session.
        DailyApi.getFollowingTags(s, userId, 1, 20, new ApiListener<TopicsResult>() {
            private void handleResult(TopicsResult result) {
                if (null != result && result.topics != null) {
                    if (null != callback)
                        callback.onResponse(result);
                }
            }

            @Override
            public void onResponse(TopicsResult dat) {
                handleResult(dat);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // do nothing
            }
        });

    }

    /**
     * Sends a signed GET to "newfollowingtag". On a full reply callback runs first and the
     * listeners second. On any shortfall or error, callback is skipped and the listeners receive
     * an empty Topics with count 0.
     */
    public final void fetchSubscribedTopics(final ApiListener<SubscribeTopicsResult> callback) {
        UserManager um = UserManager.getInstance();
        final String s = um.getSession();
        ApiListener<SubscribeTopicsResult> topicsApi = new ApiListener<SubscribeTopicsResult>() {
            private void handleResult(SubscribeTopicsResult result) {
                // All three levels must be non-null. A reply with subScribeTopics present but its
                // topics null takes the empty fallback.
                if (null != result && result.subScribeTopics != null && result.subScribeTopics.topics != null) {
                    if (null != callback) {
                        callback.onResponse(result);
                    }
                    // 回调
                    notifyTopics(result.subScribeTopics.topics, result.subScribeTopics.count);
                } else {
                    // 默认处理, 通知外面
                    notifyTopics(new Topics(), 0);
                }
            }

            @Override
            public void onResponse(SubscribeTopicsResult dat) {
                handleResult(dat);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // 默认处理, 通知外面
                notifyTopics(new Topics(), 0);
            }
        };
        final RequestWrapper rw = new RequestWrapper("newfollowingtag", FromSource.getRequestConfiguration().getAppRequestFrom());
        rw.addParam("s", s);
        rw.addParam("t", rw.sign());
        rw.appendParamsToUrl();
        GetRequest request = new GetRequest(rw.getUrl(), new SubscribeTopicsResult(), topicsApi);
        rw.setRequest(request);

        // 发送请求
        rw.send();
    }

    /**
     * Fetches followed users through getFollowingUsers with the fixed arguments 1 and 4. callback
     * always hears first, and the listeners then receive either the users or an empty Users.
     */
    public final void fetchUsers(final ApiListener<UsersResult> callback) {
        UserManager um = UserManager.getInstance();
        String s = um.getSession();
        long userId = UserManager.getInstance().getId();
        DailyApi.getFollowingUsers(s, userId, 1, 4, new ApiListener<UsersResult>() {
            private void handleResult(UsersResult result) {
                // Unlike the topic fetches, callback is given the reply even when it is null.
                if (null != callback)
                    callback.onResponse(result);

                // Listeners never receive null here: a null reply or null users is replaced by new
                // Users().
                if (null != result && null != result.users) {
                    // 回调
                    notifyUsers(result.users);
                } else {
                    // 默认处理, 通知外面
                    notifyUsers(new Users());
                }
            }

            @Override
            public void onResponse(UsersResult dat) {
                handleResult(dat);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error callback gets the VolleyError first, and the listeners then
                // get an empty Users.
                if (null != callback)
                    callback.onErrorResponse(error);
                // 默认处理, 通知外面
                notifyUsers(new Users());
            }
        });

    }

    /**
     * Static, so it can run without the manager. It sends a signed GET to "followstatus" with type
     * "user", the user id and helloUid, and passes callback straight to the GetRequest with no
     * filtering.
     */
    public static void fetchFollowStatus(final long userId, final int helloUid, final ApiListener<FollowStatusResult> callback) {
        UserManager um = UserManager.getInstance();
        String s = um.getSession();
        final RequestWrapper rw = new RequestWrapper("followstatus", FromSource.getRequestConfiguration().getAppRequestFrom());
        rw.addParam("s", s);
        rw.addParam("type", "user");
        rw.addParam("uid", userId);
        rw.addParam("hello_uid", helloUid);
        rw.addParam("t", rw.sign());
        rw.appendParamsToUrl();
        // The caller's listener is attached directly, so it sees null replies and errors exactly
        // as the request delivers them.
        GetRequest request = new GetRequest(rw.getUrl(), new FollowStatusResult(), callback);
        rw.setRequest(request);

        // 发送请求
        rw.send();
    }

    /**
     * 未关注作者时, 按频率提示关注
     */
    private void promptFollow(final Context context, final String tag, final User mUser) {
        // Checking the context first avoids a network request when the caller cannot show a dialog
        // anyway.
        if (UIHelper.isActivityContext(context)) {
            if (null != mUser && !TextUtils.isEmpty(tag)) {
                // helloUid is narrowed to int, which keeps only its low 32 bits.
                fetchFollowStatus(mUser.id, (int) mUser.helloUid, new ApiListener<FollowStatusResult>() {

                    private void handleResult(FollowStatusResult result) {
                        // Only an explicit false status leads on. A null reply, null data or true
                        // status ends here, and errors are ignored.
                        if (null != result && result.data != null && result.data.followStatus == false) {
                            // [关注检测]
                            if (StorageRefreshManager.getInstance().canRefresh(tag)) {
                                // The context is checked again because the activity may have
                                // finished while the request was in flight; the cast to Activity
                                // is made only after that check.
                                if (UIHelper.isActivityContext(context) && UIHelper.isActivityAlive((Activity) context)) {
                                    // 可入口进行提示
                                    DialogUtils.showFollowDialog(context, mUser);
                                }
                            }
                        }
                    }

                    @Override
                    public void onResponse(FollowStatusResult dat) {
                        handleResult(dat);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            }
        }
    }

    /**
     * A null listener is ignored, and a listener already in the list by equals is not added twice.
     */
    public final void addListener(final InteractionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removes one matching entry; a null or unknown listener leaves the list unchanged.
     */
    public final void removeListener(final InteractionListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Static, so the static nested callbacks can call it without a manager.
     */
    private static void showVideoCoinMessage(VideoCoinResult dat) {
        // Any missing level (reply, data or toast) ends silently, so a success reply without coin
        // details shows nothing here.
        if (null == dat || null == dat.data || null == dat.data.toast) return;
        PopToastUtil.showResultToast(dat.data.toast.message, dat.data.toast.detail);
    }

    private void notifyStateUpdated(long postId, int state, boolean dislike) {
        // 回调
        for (InteractionListener listener : listeners) {
            listener.onStateChanged(postId, dislike);
        }
    }

    private void notifyCountCleared(long postId, int count) {

        for (InteractionListener listener : listeners) {
        }

    }

    /**
     * Forwards the unpin reply and errors unchanged to callback. Only callback is stored; there is
     * no toast, listener event or session check.
     */
    private static class UnpinCallback implements ApiListener<BooleanResult> {

        private ApiListener<BooleanResult> callback;

        /**
         * The manager and postId parameters are accepted but not stored.
         */
        public UnpinCallback(InteractionManager im, long postId, ApiListener<BooleanResult> callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(BooleanResult result) {
            if (null != callback)
                callback.onResponse(result);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (null != callback)
                callback.onErrorResponse(error);
        }
    }

    /**
     * Same forwarding as UnpinCallback, used for the pin direction of togglePin.
     */
    private static class PinCallback implements ApiListener<BooleanResult> {

        private ApiListener<BooleanResult> callback;

        public PinCallback(InteractionManager im, long postId, ApiListener<BooleanResult> callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(BooleanResult result) {
            if (null != callback)
                callback.onResponse(result);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (null != callback)
                callback.onErrorResponse(error);
        }
    }

    /**
     * Handles a VideoCoinResult for a comment: a session check, then on success a toast,
     * onCommentAdded, the coin popup and callback true; on failure a dialog on the stored context.
     */
    private static class CommentCallback implements ApiListener<VideoCoinResult> {

        private InteractionManager im;
        private long postId;
        private ResultCallback2 callback;
        private Context context;

        public CommentCallback(InteractionManager im, long postId, ResultCallback2 callback, Context context) {
            this.im = im;
            this.postId = postId;
            this.callback = callback;
            this.context = context;
        }

        /**
         * The session-expiry check comes first and returns without calling callback when a logout
         * is reported.
         */
        private void handleResult(VideoCoinResult dat) {

            // Labels its session check ".comment", the same label sendComment uses.
            boolean logouted = UserManager.getInstance().handleSessionExpired(dat, TAG + ".comment");
            if (logouted) {
                return;
            }

            if (null != dat && dat.result()) {
                ToastUtils.show(R.string.s_comment_succ,
                        0
                );
                // 回调
                im.notifyCommentAdded(postId, -1);

                // 显示金币.
                showVideoCoinMessage(dat);

                if (null != callback)
                    callback.onResult(true);
            } else {
                // Strings come from AppContextHolder.appContext, not from the stored context,
                // which is used only to show the dialog.
                String data = AppContextHolder.appContext.getString(R.string.s_comment_fail);
                if (dat != null && dat.messageEnable()) {
                    data = dat.message;
                }
                final String msg = data;
                final String btnName = AppContextHolder.appContext.getString(R.string.s_dialog_button_text_sure);
                UIHelper.showCommonDialog(context, msg, btnName);

                if (null != callback)
                    callback.onResult(false);
            }
        }

        @Override
        public void onResponse(VideoCoinResult dat) {
            handleResult(dat);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            final String err = error.getMessage();
            ToastUtils.show(err, 0);
            if (null != callback) {
                callback.onResult(false);
            }
        }
    }

    /**
     * Handles a BooleanResult: success shows the publish toast, fires onPostPublished through the
     * stored manager and calls callback true; failure shows a dialog on the stored context.
     */
    private static class PersonalImagePublishCallback implements ApiListener<BooleanResult> {

        private InteractionManager im;
        private ResultCallback2 callback;
        private Context context;

        public PersonalImagePublishCallback(InteractionManager im, ResultCallback2 callback, Context context) {
            this.im = im;
            this.callback = callback;
            this.context = context;
        }

        /**
         * No session-expiry check runs here, unlike PostPublishCallback.
         */
        private void handleResult(BooleanResult dat) {
            if (null != dat && dat.result()) {
                ToastUtils.show(R.string.s_post_publish_succ,
                        0
                );
                // 回调
                im.notifyPostPublished(-1);
                // 回调结果
                if (null != callback)
                    callback.onResult(true);
            } else {
                String data = AppContextHolder.appContext.getString(R.string.s_post_publish_fail);
                if (dat != null && dat.messageEnable()) {
                    data = dat.message;
                }
                final String msg = data;
                final String btnName = AppContextHolder.appContext.getString(R.string.s_dialog_button_text_sure);
                UIHelper.showCommonDialog(context, msg, btnName);

                if (null != callback)
                    callback.onResult(false);
            }
        }

        @Override
        public void onResponse(BooleanResult dat) {
            handleResult(dat);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            final String err = error.getMessage();
            ToastUtils.show(err, 0);
            if (null != callback)
                callback.onResult(false);
        }
    }

    /**
     * Handles a VideoCoinResult from a publish: it checks for session expiry, shows the coin popup
     * after notifying listeners, and reads its strings from the stored context.
     */
    private static class PostPublishCallback implements ApiListener<VideoCoinResult> {

        private InteractionManager im;
        private ResultCallback2 callback;
        private Context context;
        private Activity activity;

        public PostPublishCallback(InteractionManager im, ResultCallback2 callback, Context context, Activity activity) {
            this.im = im;
            this.callback = callback;
            this.context = context;
            this.activity = activity;
        }

        private void handleResult(VideoCoinResult dat) {

            // Labels its session check ".publish" and returns without calling callback on logout.
            boolean logouted = UserManager.getInstance().handleSessionExpired(dat, TAG + ".publish");
            if (logouted) {
                return;
            }

            if (null != dat && dat.result()) {
                ToastUtils.show(R.string.s_post_publish_succ,
                        0
                );
                // 回调
                im.notifyPostPublished(-1);

                // 显示发表成功后的金币提示状态.
                showVideoCoinMessage(dat);

                // 回调结果
                if (null != callback)
                    callback.onResult(true);
            } else {
                // Uses the stored context for strings, and shows the dialog on the stored
                // activity.
                String msg = context.getString(R.string.s_post_publish_fail);
                if (dat != null && dat.messageEnable()) {
                    msg = dat.message;
                }
                String btnName = context.getString(R.string.s_dialog_button_text_sure);
                UIHelper.showCommonDialog(activity, msg, btnName);

                if (null != callback)
                    callback.onResult(false);
            }
        }

        @Override
        public void onResponse(VideoCoinResult dat) {
            handleResult(dat);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            final String err = error.getMessage();
            ToastUtils.show(err, 0);
            if (null != callback)
                callback.onResult(false);
        }
    }

    /**
     * Same success and failure handling as the album and audio callbacks, with no session-expiry
     * check and no coin popup.
     */
    private static class VideoPostPublishCallback implements ApiListener<BooleanResult> {

        private InteractionManager im;
        private ResultCallback2 callback;
        private Context context;
        private Activity activity;

        public VideoPostPublishCallback(InteractionManager im, ResultCallback2 callback, Context context, Activity activity) {
            this.im = im;
            this.callback = callback;
            this.context = context;
            this.activity = activity;
        }

        /**
         * A null reply counts as failure and shows s_post_publish_fail unless a message is
         * available.
         */
        private void handleResult(BooleanResult dat) {
            if (null != dat && dat.result()) {
                ToastUtils.show(R.string.s_post_publish_succ,
                        0
                );
                // 回调
                im.notifyPostPublished(-1);
                // 回调结果
                if (null != callback)
                    callback.onResult(true);
            } else {
                String data = context.getString(R.string.s_post_publish_fail);
                if (dat != null && dat.messageEnable()) {
                    data = dat.message;
                }
                final String msg = data;
                final String btnName = context.getString(R.string.s_dialog_button_text_sure);
                UIHelper.showCommonDialog(activity, msg, btnName);

                if (null != callback)
                    callback.onResult(false);
            }
        }

        @Override
        public void onResponse(BooleanResult dat) {
            handleResult(dat);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            final String err = error.getMessage();
            ToastUtils.show(err, 0);
            if (null != callback)
                callback.onResult(false);
        }
    }

    /**
     * Behaves like AlbumPostPublishCallback: success fires onPostPublished and calls callback
     * true; failure shows a dialog on the stored activity with the server's message when one is
     * enabled.
     */
    private static class AudioPostPublishCallback implements ApiListener<BooleanResult> {

        private InteractionManager im;
        private ResultCallback2 callback;
        private Context appContext;
        private Activity fatherActivity;

        public AudioPostPublishCallback(InteractionManager im, ResultCallback2 callback, Context context, Activity activity) {
            this.im = im;
            this.callback = callback;
            this.appContext = context;
            this.fatherActivity = activity;
        }

        /**
         * No session-expiry check runs before the result test.
         */
        private void handleResult(BooleanResult result) {
            if (null != result && result.result()) {
                ToastUtils.show(R.string.s_post_publish_succ,
                        0
                );
                // 回调
                im.notifyPostPublished(-1);
                // 回调结果
                if (null != callback)
                    callback.onResult(true);
            } else {
                String data = appContext.getString(R.string.s_post_publish_fail);
                if (result != null && result.messageEnable()) {
                    data = result.message;
                }
                final String msg = data;
                final String btnName = appContext.getString(R.string.s_dialog_button_text_sure);
                UIHelper.showCommonDialog(fatherActivity, msg, btnName);

                if (null != callback)
                    callback.onResult(false);
            }
        }

        @Override
        public void onResponse(BooleanResult result) {
            handleResult(result);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            final String err = error.getMessage();
            ToastUtils.show(err, 0);
            if (null != callback)
                callback.onResult(false);
        }
    }

    /**
     * Typed on BooleanResult, as createAlbumPost replies; only result(), messageEnable() and message are read; the returned
     * post is not used here.
     */
    private static class AlbumPostPublishCallback implements ApiListener<BooleanResult> {

        private InteractionManager im;
        private ResultCallback2 callback;
        private Context appContext;
        private Activity fatherActivity;

        public AlbumPostPublishCallback(InteractionManager im, ResultCallback2 callback, Context context, Activity activity) {
            this.im = im;
            this.callback = callback;
            this.appContext = context;
            this.fatherActivity = activity;
        }

        /**
         * A null result takes the failure branch, with the default publish-fail text.
         */
        private void handleResult(BooleanResult result) {
            if (null != result && result.result()) {
                ToastUtils.show(R.string.s_post_publish_succ,
                        0
                );
                // 回调
                im.notifyPostPublished(-1);
                // 回调结果
                if (null != callback)
                    callback.onResult(true);
            } else {
                String data = appContext.getString(R.string.s_post_publish_fail);
                if (result != null && result.messageEnable()) {
                    data = result.message;
                }
                final String msg = data;
                final String btnName = appContext.getString(R.string.s_dialog_button_text_sure);
                UIHelper.showCommonDialog(fatherActivity, msg, btnName);

                if (null != callback)
                    callback.onResult(false);
            }
        }

        @Override
        public void onResponse(BooleanResult result) {
            handleResult(result);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            final String err = error.getMessage();
            ToastUtils.show(err, 0);
            if (null != callback)
                callback.onResult(false);
        }
    }

    /**
     * Reports only to callback; it passes nothing to ToastUtils.show and notifies no listener.
     */
    private static class PostPublishMessageCallback implements ApiListener<BooleanResult> {

        private InteractionManager im;
        private ResultCallback2 callback;

        public PostPublishMessageCallback(InteractionManager im, ResultCallback2 callback) {
            this.im = im;
            this.callback = callback;
        }

        /**
         * A null result reports false, the same as a result() of false.
         */
        private void handleResult(BooleanResult result) {
            if (null != result && result.result()) {
                if (null != callback)
                    callback.onResult(true);
            } else {
                if (null != callback)
                    callback.onResult(false);
            }
        }

        @Override
        public void onResponse(BooleanResult result) {
            handleResult(result);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (null != callback)
                callback.onResult(false);
        }
    }

    /**
     * Turns a post-metas reply into a listener event plus a success flag for callback.
     */
    private static class PostMetasCallback implements ApiListener<PostMetasResult> {

        private InteractionManager im;
        private ResultCallback2 callback;

        public PostMetasCallback(InteractionManager im, ResultCallback2 callback) {
            this.im = im;
            this.callback = callback;
        }

        /**
         * Success needs both result() true and non-null postMetas. For example, result() true with
         * postMetas null reports false and notifies no listener.
         */
        private void handleResult(PostMetasResult result) {
            // 底层是否成功
            if (null != result && result.result()) {
                // 获取业务数据
                PostMetas postMetas = result.postMetas;
                // The return after the success callback keeps the shared false call below from
                // running as well.
                if (null != postMetas) {
                    // 回调
                    this.im.notifyPostMetas(postMetas);
                    if (null != callback)
                        callback.onResult(true);
                    return;
                }
            }
            if (null != callback)
                callback.onResult(false);
        }

        @Override
        public void onResponse(PostMetasResult result) {
            handleResult(result);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (null != callback)
                callback.onResult(false);
        }
    }

    /**
     * Forwards a non-null played-games list to every listener through the bound manager. Null
     * replies and errors are dropped silently.
     */
    private static class H5GamesCallback implements ApiListener<H5GamesResult> {

        private InteractionManager im;

        public H5GamesCallback(InteractionManager im) {
            this.im = im;
        }

        /**
         * A reply with h5Games null sends nothing, so listeners keep whatever list they last
         * received.
         */
        private void handleResult(H5GamesResult result) {
            if (null != result && result.h5Games != null) {
                // 回调
                this.im.notifyH5Games(result.h5Games);
            }
        }

        @Override
        public void onResponse(H5GamesResult result) {
            handleResult(result);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // do nothing
        }
    }
}
