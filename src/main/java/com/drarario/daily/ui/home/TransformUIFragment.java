/*
 * Drives paged loading for a family of list fragments: requestTransformsData reads
 * transformParam.interfaceCode, sends one server request for the matching feed, and passes the
 * reply to handlePostsResult, handleTopicsResult or handlePostGroupsResult depending on the result
 * type. Every branch calls incrementPageIndex before sending, and every error callback checks
 * viewCreated, then calls decrementPageIndex and onLoadError. Cursor-style feeds send the head id
 * on a refresh and the tail id on a load-more, both from overridable getters that return 0 here;
 * recommend feeds send a pull direction, a list count and a filter instead. Subclasses supply the
 * layout, the refresh and load hooks and the error handling, and may override the result handlers,
 * whose base versions only toast an empty load-more. The fragment also joins
 * HotRecommendFragment's listeners for the lifetime of its view.
 */
package com.drarario.daily.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drarario.daily.FromSource;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.PostGroupsResult;
import com.drarario.daily.api.model.PostsResult;
import com.drarario.daily.api.model.TopicsResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.base.CameraConfigListener;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.home.callback.IndexCallback;
import com.drarario.daily.ui.post.HotRecommendFragment;
import com.drarario.daily.util.DeviceUtil;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import sg.bigo.common.ToastUtils;

/**
 * Implements the swipe-to-load refresh and load-more listeners and CameraConfigListener, but the
 * base bodies of onRefresh, onLoadMore, loadApiData and both config callbacks are empty, so a pull
 * gesture loads nothing unless a subclass overrides them.
 */
public abstract class TransformUIFragment extends TransformFragment implements com.aspsine.swipetoloadlayout.OnLoadMoreListener,
        com.aspsine.swipetoloadlayout.OnRefreshListener, CameraConfigListener {
    /**
     * Log tag for the Logger.debug calls in requestTransformsData and getPullDirection; it is the
     * simple name of this base class, not of the running subclass, which printUiParams reports
     * separately.
     */
    private static final String TAG = TransformUIFragment.class.getSimpleName();

    /**
     * Direction codes from getPullDirection: a load-more maps to PULL_UP (0) and a refresh to
     * PULL_DOWN (1). The recommend branches send the value as the "new" query parameter or pass it
     * to DailyApi.
     */
    protected static final int PULL_UP = 0;
    protected static final int PULL_DOWN = 1;

    /**
     * Values of transformParam.interfaceCode that requestTransformsData switches on; each code
     * from 1 to 23 has its own case, and any other value sends no request and logs "UnKnow". They
     * must stay distinct, because two equal constants used as case labels would stop the switch
     * from compiling.
     */
    public static final int HOME_POSTS = 1;
    public static final int TAG_POSTS = 2;
    public static final int ACTIVITY_POSTS = 3;
    public static final int RECOMMEND_POSTS = 4;
    public static final int RECOMMEND_INDEX = 5;
    public static final int RECOMMEND_FOLLOW = 6;
    public static final int ORIGINAL_POSTS = 7;
    public static final int TAG_POSTS_TOPIC = 8;
    public static final int ESSENCE_POSTS = 9;
    public static final int TAG_CATEGORY_LIST = 10;
    public static final int TAG_FRESH_LIST = 11;
    public static final int TAG_MORE_LIST = 12;
    public static final int TAG_GROUP_TAGS = 13;
    public static final int TAG_LINE = 14;
    public static final int TIMELINE = 15;
    public static final int UNREAD_POSTS = 16;
    public static final int RECOMMEND_TAG = 17;
    public static final int HISTORY = 18;
    public static final int TAG_THEME_LINE = 19;
    public static final int RECOMMEND_LINE = 20;
    public static final int POST_FOLLOW_LINE = 21;
    public static final int FOLLOW_TAG_AND_USER_LINE = 22;
    public static final int POST_USER_TIMELINE = 23;

    /**
     * Set in the RECOMMEND_INDEX case and in requestRecommendIndex: true at the start of a
     * refresh, false at the start of a load-more. No other branch in this class writes it, so for
     * other feeds it keeps whatever value it last held.
     */
    protected boolean refreshing = false;
    /**
     * Host callback set through setListener; this class only stores it.
     */
    protected IndexCallback listener;

    public final void setListener(IndexCallback listener) {
        this.listener = listener;
    }

    /**
     * Handed to the list header when the view is built, so a host can show the header's
     * expand-more data.
     */
    protected com.drarario.daily.ui.header.RootHeaderView.HeaderExpandListener headerExpandListener;

    public final void setHeaderExpandListener(com.drarario.daily.ui.header.RootHeaderView.HeaderExpandListener listener) {
        this.headerExpandListener = listener;
    }

    /**
     * This override and the lifecycle overrides after it up to onStop, plus onDestroy, only
     * forward to TransformFragment and add no behaviour of their own.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void setUserVisibleHint(boolean flag) {
        super.setUserVisibleHint(flag);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Registers with HotRecommendFragment once the view exists; when getInstance() returns null at
     * this moment no registration happens, and a later instance will not know about this fragment.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (HotRecommendFragment.getInstance() != null) {
            HotRecommendFragment.addListener(this);
        }
    }

    /**
     * Removes the listener under the same getInstance() check used on creation, so the
     * registration from onViewCreated is undone when the view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (HotRecommendFragment.getInstance() != null) {
            HotRecommendFragment.removeListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pull-to-refresh hook from the swipe-to-load layout; empty here, so a subclass has to
     * override it, for example to call requestTransformsData(false).
     */
    @Override
    public void onRefresh() {
    }

    /**
     * Load-more hook; empty in the base, so reaching the end of the list does nothing until a
     * subclass overrides it, for example to call requestTransformsData(true).
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * Overrides TransformFragment's loading entry point with an empty body at this level.
     */
    @Override
    public void loadApiData() {
    }

    /**
     * Camera configuration callbacks from CameraConfigListener; this class ignores both the change
     * and the applied notice.
     */
    @Override
    public void onConfigChanged(Configuration config) {
    }

    @Override
    public void onConfigApplied(Configuration config) {
    }

    /**
     * Sends one request for the feed named by transformParam.interfaceCode and returns; replies
     * arrive later through the ApiListener callbacks. isLoadMore decides the paging side: true
     * sends the tail cursor or PULL_UP, false the head cursor or PULL_DOWN. It is final because
     * every anonymous callback captures it, so each reply is handled with the direction of the
     * request that produced it even if another request went out in between.
     */
    public final void requestTransformsData(final boolean isLoadMore) {
        // Debug builds dump the UI parameters under the concrete subclass name, which tells apart
        // the many fragments that share this method.
        if (AppConfig.DEBUG) {
            printUiParams(TransformUIFragment.this.getClass().getSimpleName());
        }
        // Label for the closing debug log; it stays "UnKnow" when interfaceCode matches no case,
        // which is also the only path that sends nothing.
        String curCase = "UnKnow";
        switch (transformParam.interfaceCode) {
        case HOME_POSTS: {
            curCase = "REQUEST_HOMEPOSTS";
            // Raised before the send; the result handlers compare against the raised value, and
            // the error callback calls decrementPageIndex to undo this step.
            incrementPageIndex();
            // Cursor pair: a refresh sends head_id with tail_id 0, a load-more sends tail_id with
            // head_id 0. If getTailId() returns 42 on a load-more, the request carries head_id=0
            // and tail_id=42; with the base getters both are 0.
            long headId = isLoadMore ? 0 : getHeadId();
            long tailId = isLoadMore ? getTailId() : 0;

            // home page
            String session = UserManager.getInstance().getSession();
            // Built first so it can be handed to GetRequest below. Both methods return early when
            // viewCreated is false, which skips the result handler and, on failure, the page-index
            // rollback and onLoadError alike.
            ApiListener<PostsResult> callback = new ApiListener<PostsResult>() {

                @Override
                public void onResponse(PostsResult result) {
                    if (!viewCreated) {
                        return;
                    }
                    handlePostsResult(result, isLoadMore);
                }

                @Override
                public void onErrorResponse(VolleyError e) {
                    if (!viewCreated) {
                        return;
                    }
                    // Rolls back the earlier incrementPageIndex before onLoadError runs, so the
                    // subclass sees the index as it stood before this request.
                    decrementPageIndex();
                    onLoadError(e);
                }
            };
            // Hand-built GET for the "homeposts" endpoint, tagged with the app's request source;
            // parameters are added first, then signed, appended to the URL, wrapped in a
            // GetRequest and sent, and the steps run in that order.
            RequestWrapper<PostsResult> req = new RequestWrapper<>("homeposts",
                    FromSource.getRequestConfiguration().getAppRequestFrom());
            req.addParam("s", session);
            req.addParam("head_id", headId);
            req.addParam("tail_id", tailId);
            // The signature goes in as "t" after the other parameters, so any new parameter
            // belongs above this call to be present when sign() runs.
            req.addParam("t", req.sign());
            // getUrl is read only after this call, so the GetRequest below targets the URL with
            // the query parameters already attached.
            req.appendParamsToUrl();
            // A new PostsResult instance is supplied with the callback, and the outcome comes back
            // through the callback's onResponse or onErrorResponse.
            req.setRequest(new GetRequest(req.getUrl(), new PostsResult(), callback));
            req.send();
            break;
        }
        // Same cursor rules as HOME_POSTS, sent through DailyApi.getTagPosts with getTagId() as
        // the tag.
        case TAG_POSTS: {
            curCase = "REQUEST_TAGPOSTS";
            incrementPageIndex();
            long headId = isLoadMore ? 0 : getHeadId();
            long tailId = isLoadMore ? getTailId() : 0;

            // tags
            DailyApi.getTagPosts(UserManager.getInstance().getSession(), getTagId(),
                    headId, tailId, new ApiListener<PostsResult>() {

                        @Override
                        public void onResponse(PostsResult result) {
                            if (!viewCreated) {
                                return;
                            }
                            handlePostsResult(result, isLoadMore);
                        }

                        @Override
                        public void onErrorResponse(VolleyError e) {
                            if (!viewCreated) {
                                return;
                            }
                            decrementPageIndex();
                            onLoadError(e);
                        }
                    });
            break;
        }
        // Same cursor rules, sent as a hand-built "activityposts" request.
        case ACTIVITY_POSTS: {
            curCase = "REQUEST_ACTIVITYPOSTS";
            incrementPageIndex();
            long headId = isLoadMore ? 0 : getHeadId();
            long tailId = isLoadMore ? getTailId() : 0;

            // activity posts
            String session = UserManager.getInstance().getSession();
            ApiListener<PostsResult> callback = new ApiListener<PostsResult>() {

                @Override
                public void onResponse(PostsResult result) {
                    if (!viewCreated) {
                        return;
                    }
                    handlePostsResult(result, isLoadMore);
                }

                @Override
                public void onErrorResponse(VolleyError e) {
                    if (!viewCreated) {
                        return;
                    }
                    decrementPageIndex();
                    onLoadError(e);
                }
            };
            RequestWrapper<PostsResult> req = new RequestWrapper<>("activityposts",
                    FromSource.getRequestConfiguration().getAppRequestFrom());
            req.addParam("s", session);
            // The activity id is the literal 0L in this branch, so it does not depend on any
            // getter a subclass overrides.
            req.addParam("activity_id", 0L);
            req.addParam("head_id", headId);
            req.addParam("tail_id", tailId);
            req.addParam("t", req.sign());
            req.appendParamsToUrl();
            req.setRequest(new GetRequest(req.getUrl(), new PostsResult(), callback));
            req.send();
            break;
        }
        // Recommend feeds page by direction instead of by cursor: no head or tail id is sent, only
        // the pull direction, getListCount() and getFilterType().
        case RECOMMEND_POSTS: {
            curCase = "REQUEST_RECOMMEND";
            incrementPageIndex();

            // recommend posts
            String session = UserManager.getInstance().getSession();
            long tagId = getTagId();
            // A load-more gives 0 (PULL_UP) and a refresh gives 1 (PULL_DOWN); the value goes out
            // as the "new" parameter.
            int direction = getPullDirection(isLoadMore);
            int listCount = getListCount();
            String filter = getFilterType();
            ApiListener<PostsResult> callback = new ApiListener<PostsResult>() {

                @Override
                public void onResponse(PostsResult result) {
                    if (!viewCreated) {
                        return;
                    }
                    handlePostsResult(result, isLoadMore);
                }

                @Override
                public void onErrorResponse(VolleyError e) {
                    if (!viewCreated) {
                        return;
                    }
                    decrementPageIndex();
                    onLoadError(e);
                }
            };
            RequestWrapper<PostsResult> req = new RequestWrapper<>("recommend",
                    FromSource.getRequestConfiguration().getAppRequestFrom());
            req.addParam("s", session);
            // A positive tag id is sent as its decimal string and anything else as an empty
            // string, so 15 becomes "15" while 0 or -1 becomes "".
            req.addParam("tag_id", tagId > 0L ? "" + tagId : "");
            req.addParam("new", direction);
            req.addParam("device_code", DeviceUtil.getDeviceCode());
            // getListCount() returns 0 unless a subclass overrides it, so the base sends
            // list_count=0.
            req.addParam("list_count", listCount);
            req.addParam("filter", filter);
            req.addParam("t", req.sign());
            req.appendParamsToUrl();
            req.setRequest(new GetRequest(req.getUrl(), new PostsResult(), callback));
            req.send();
            break;
        }
        case RECOMMEND_INDEX: {
            curCase = "REQUEST_RECOMMENDINDEX";
            // The only switch branch that writes refreshing; it is set before the request goes
            // out, so it already holds the right value when either callback runs.
            refreshing = !isLoadMore;
            // Apart from the refreshing update, this branch makes the same getRecommendLinePosts
            // call with the same arguments as RECOMMEND_LINE.
            incrementPageIndex();

            // recommend index
            DailyApi.getRecommendLinePosts(UserManager.getInstance().getSession(),
                    getTagId(), getPullDirection(isLoadMore), getListCount(), getFilterType(),
                    new ApiListener<PostsResult>() {

                        @Override
                        public void onResponse(PostsResult result) {
                            if (!viewCreated) {
                                return;
                            }
                            handlePostsResult(result, isLoadMore);
                        }

                        @Override
                        public void onErrorResponse(VolleyError e) {
                            if (!viewCreated) {
                                return;
                            }
                            decrementPageIndex();
                            onLoadError(e);
                        }
                    });
            break;
        }
        // Same query shape as RECOMMEND_POSTS, including the empty-string tag rule, sent to the
        // "recommendfollow" endpoint.
        case RECOMMEND_FOLLOW: {
            curCase = "REQUEST_RECOMMENDFOLLOW";
            incrementPageIndex();

            // recommend follow
            String session = UserManager.getInstance().getSession();
            long tagId = getTagId();
            int direction = getPullDirection(isLoadMore);
            int listCount = getListCount();
            String filter = getFilterType();
            ApiListener<PostsResult> callback = new ApiListener<PostsResult>() {

                @Override
                public void onResponse(PostsResult result) {
                    if (!viewCreated) {
                        return;
                    }
                    handlePostsResult(result, isLoadMore);
                }

                @Override
                public void onErrorResponse(VolleyError e) {
                    if (!viewCreated) {
                        return;
                    }
                    decrementPageIndex();
                    onLoadError(e);
                }
            };
            RequestWrapper<PostsResult> req = new RequestWrapper<>("recommendfollow",
                    FromSource.getRequestConfiguration().getAppRequestFrom());
            req.addParam("s", session);
            req.addParam("tag_id", tagId > 0L ? "" + tagId : "");
            req.addParam("new", direction);
            req.addParam("device_code", DeviceUtil.getDeviceCode());
            req.addParam("list_count", listCount);
            req.addParam("filter", filter);
            req.addParam("t", req.sign());
            req.appendParamsToUrl();
            req.setRequest(new GetRequest(req.getUrl(), new PostsResult(), callback));
            req.send();
            break;
        }
        // Cursor paging through DailyApi.getOriginalPosts, keyed by getTagId().
        case ORIGINAL_POSTS: {
            curCase = "REQUEST_ORIGINALPOSTS";
            incrementPageIndex();
            long headId = isLoadMore ? 0 : getHeadId();
            long tailId = isLoadMore ? getTailId() : 0;

            // 原创精选
            DailyApi.getOriginalPosts(UserManager.getInstance().getSession(), getTagId(),
                    headId, tailId, new ApiListener<PostsResult>() {

                        @Override
                        public void onResponse(PostsResult result) {
                            if (!viewCreated) {
                                return;
                            }
                            handlePostsResult(result, isLoadMore);
                        }

                        @Override
                        public void onErrorResponse(VolleyError e) {
                            if (!viewCreated) {
                                return;
                            }
                            decrementPageIndex();
                            onLoadError(e);
                        }
                    });
            break;
        }
        // Differs from TAG_POSTS only in passing getTopicTagId() instead of getTagId() as the tag.
        case TAG_POSTS_TOPIC: {
            curCase = "REQUEST_TAGPOSTS_TOPIC";
            incrementPageIndex();
            long headId = isLoadMore ? 0 : getHeadId();
            long tailId = isLoadMore ? getTailId() : 0;

            // tags topic
            DailyApi.getTagPosts(UserManager.getInstance().getSession(), getTopicTagId(),
                    headId, tailId, new ApiListener<PostsResult>() {

                        @Override
                        public void onResponse(PostsResult result) {
                            if (!viewCreated) {
                                return;
                            }
                            handlePostsResult(result, isLoadMore);
                        }

                        @Override
                        public void onErrorResponse(VolleyError e) {
                            if (!viewCreated) {
                                return;
                            }
                            decrementPageIndex();
                            onLoadError(e);
                        }
                    });
            break;
        }
        // Also keyed by getTopicTagId(), with cursor paging through DailyApi.getFeaturedPosts.
        case ESSENCE_POSTS: {
            curCase = "REQUEST_JINGXUANPOSTS";
            incrementPageIndex();
            long headId = isLoadMore ? 0 : getHeadId();
            long tailId = isLoadMore ? getTailId() : 0;

            // best posts
            DailyApi.getFeaturedPosts(UserManager.getInstance().getSession(), getTopicTagId(),
                    headId, tailId, new ApiListener<PostsResult>() {

                        @Override
                        public void onResponse(PostsResult result) {
                            if (!viewCreated) {
                                return;
                            }
                            handlePostsResult(result, isLoadMore);
                        }

                        @Override
                        public void onErrorResponse(VolleyError e) {
                            if (!viewCreated) {
                                return;
                            }
                            decrementPageIndex();
                            onLoadError(e);
                        }
                    });
            break;
        }
        // Replies are TopicsResult and go to handleTopicsResult; the category argument is the
        // string "13" as written.
        case TAG_CATEGORY_LIST: {
            curCase = "REQUEST_TAGCATEGORYSLIST";
            incrementPageIndex();
            long headId = !isLoadMore ? getHeadId() : 0;
            long tailId = isLoadMore ? getTailId() : 0;

            // categorys
            DailyApi.getTagCategoryTags(UserManager.getInstance().getSession(),
                    "13", new ApiListener<TopicsResult>() {

                        @Override
                        public void onResponse(TopicsResult result) {
                            if (!viewCreated) {
                                return;
                            }
                            handleTopicsResult(result, isLoadMore);
                        }

                        @Override
                        public void onErrorResponse(VolleyError e) {
                            if (!viewCreated) {
                                return;
                            }
                            decrementPageIndex();
                            onLoadError(e);
                        }
                    });
            break;
        }
        // DailyApi.getTagFreshList receives only the session, so the request is identical for a
        // refresh and a load-more; only handleTopicsResult sees isLoadMore.
        case TAG_FRESH_LIST: {
            curCase = "REQUEST_TAGFRESHLIST";
            incrementPageIndex();
            long headId = !isLoadMore ? getHeadId() : 0;
            long tailId = isLoadMore ? getTailId() : 0;

            // fresh list
            DailyApi.getTagFreshList(UserManager.getInstance().getSession(),
                    new ApiListener<TopicsResult>() {

                        @Override
                        public void onResponse(TopicsResult result) {
                            if (!viewCreated) {
                                return;
                            }
                            handleTopicsResult(result, isLoadMore);
                        }

                        @Override
                        public void onErrorResponse(VolleyError e) {
                            if (!viewCreated) {
                                return;
                            }
                            decrementPageIndex();
                            onLoadError(e);
                        }
                    });
            break;
        }
        case TAG_MORE_LIST: {
            curCase = "REQUEST_TAGMORELIST";
            // The one page-number feed that restarts on refresh: the index is reset and then
            // bumped, so a refresh asks for the first page after the reset while a load-more
            // continues from the current index.
            if (!isLoadMore) {
                resetPageIndex();
            }
            // getPageIndex() is read after this increment and passed to getTagMoreList together
            // with the literal 20.
            incrementPageIndex();
            long headId = !isLoadMore ? getHeadId() : 0;
            long tailId = isLoadMore ? getTailId() : 0;

            // more list
            DailyApi.getTagMoreList(UserManager.getInstance().getSession(), getPageIndex(),
                    20, new ApiListener<TopicsResult>() {

                        @Override
                        public void onResponse(TopicsResult result) {
                            if (!viewCreated) {
                                return;
                            }
                            handleTopicsResult(result, isLoadMore);
                        }

                        @Override
                        public void onErrorResponse(VolleyError e) {
                            if (!viewCreated) {
                                return;
                            }
                            decrementPageIndex();
                            onLoadError(e);
                        }
                    });
            break;
        }
        // Replies go to handleTopicsResult; the group argument is the number 513 as written.
        case TAG_GROUP_TAGS: {
            curCase = "REQUEST_TAGGROUPTAGS";
            incrementPageIndex();
            long headId = !isLoadMore ? getHeadId() : 0;
            long tailId = isLoadMore ? getTailId() : 0;

            // 频道列表
            DailyApi.getTagGroupTags(UserManager.getInstance().getSession(),
                    513, new ApiListener<TopicsResult>() {

                        @Override
                        public void onResponse(TopicsResult result) {
                            if (!viewCreated) {
                                return;
                            }
                            handleTopicsResult(result, isLoadMore);
                        }

                        @Override
                        public void onErrorResponse(VolleyError e) {
                            if (!viewCreated) {
                                return;
                            }
                            decrementPageIndex();
                            onLoadError(e);
                        }
                    });
            break;
        }
        // DailyApi.getTagLine receives only the session, as with TAG_FRESH_LIST.
        case TAG_LINE: {
            curCase = "REQUEST_TAGLINE";
            incrementPageIndex();
            long headId = !isLoadMore ? getHeadId() : 0;
            long tailId = isLoadMore ? getTailId() : 0;

            DailyApi.getTagLine(UserManager.getInstance().getSession(),
                    new ApiListener<TopicsResult>() {

                        @Override
                        public void onResponse(TopicsResult result) {
                            if (!viewCreated) {
                                return;
                            }
                            handleTopicsResult(result, isLoadMore);
                        }

                        @Override
                        public void onErrorResponse(VolleyError e) {
                            if (!viewCreated) {
                                return;
                            }
                            decrementPageIndex();
                            onLoadError(e);
                        }
                    });
            break;
        }
        // Hand-built "timeline" request with the cursor pair and a tag id.
        case TIMELINE: {
            curCase = "REQUEST_TIMELINE";
            incrementPageIndex();
            long headId = !isLoadMore ? getHeadId() : 0;
            long tailId = isLoadMore ? getTailId() : 0;

            // time line
            String session = UserManager.getInstance().getSession();
            long tagId = getTagId();
            ApiListener<PostsResult> callback = new ApiListener<PostsResult>() {

                @Override
                public void onResponse(PostsResult result) {
                    if (!viewCreated) {
                        return;
                    }
                    handlePostsResult(result, isLoadMore);
                }

                @Override
                public void onErrorResponse(VolleyError e) {
                    if (!viewCreated) {
                        return;
                    }
                    decrementPageIndex();
                    onLoadError(e);
                }
            };
            RequestWrapper<PostsResult> req = new RequestWrapper<>("timeline",
                    FromSource.getRequestConfiguration().getAppRequestFrom());
            req.addParam("s", session);
            // Unlike the recommend branches, tag_id here is the raw long, so a tag id of 0 goes
            // out as 0 rather than as an empty string.
            req.addParam("tag_id", tagId);
            req.addParam("head_id", headId);
            req.addParam("tail_id", tailId);
            req.addParam("t", req.sign());
            req.appendParamsToUrl();
            req.setRequest(new GetRequest(req.getUrl(), new PostsResult(), callback));
            req.send();
            break;
        }
        // Cursor paging over DailyApi.getUnreadPosts, with no tag argument.
        case UNREAD_POSTS: {
            curCase = "REQUEST_UNREADPOSTS";
            incrementPageIndex();
            long headId = !isLoadMore ? getHeadId() : 0;
            long tailId = isLoadMore ? getTailId() : 0;

            // unread posts
            DailyApi.getUnreadPosts(UserManager.getInstance().getSession(),
                    headId, tailId, new ApiListener<PostsResult>() {

                        @Override
                        public void onResponse(PostsResult result) {
                            if (!viewCreated) {
                                return;
                            }
                            handlePostsResult(result, isLoadMore);
                        }

                        @Override
                        public void onErrorResponse(VolleyError e) {
                            if (!viewCreated) {
                                return;
                            }
                            decrementPageIndex();
                            onLoadError(e);
                        }
                    });
            break;
        }
        // Replies are PostGroupsResult and go to handlePostGroupsResult; paging is by pull
        // direction, count and filter, like the recommend post feeds.
        case RECOMMEND_TAG: {
            curCase = "RECOMMENDTAG";
            incrementPageIndex();

            // 推荐的频道
            DailyApi.getRecommendTagGroups(UserManager.getInstance().getSession(),
                    getTagId(), getPullDirection(isLoadMore), getListCount(), getFilterType(),
                    new ApiListener<PostGroupsResult>() {

                        @Override
                        public void onResponse(PostGroupsResult result) {
                            if (!viewCreated) {
                                return;
                            }
                            handlePostGroupsResult(result, isLoadMore);
                        }

                        @Override
                        public void onErrorResponse(VolleyError e) {
                            if (!viewCreated) {
                                return;
                            }
                            decrementPageIndex();
                            onLoadError(e);
                        }
                    });
            break;
        }
        case HISTORY: {
            curCase = "REQUEST_HISTORY";
            // Paged by number: getPageIndex() after the increment is sent instead of cursors, and
            // unlike TAG_MORE_LIST a refresh does not reset it first.
            incrementPageIndex();

            // history
            DailyApi
                    .getHistoryPosts(UserManager.getInstance().getSession(), getPageIndex(), new ApiListener<PostsResult>() {

                        @Override
                        public void onResponse(PostsResult result) {
                            if (!viewCreated) {
                                return;
                            }
                            handlePostsResult(result, isLoadMore);
                        }

                        @Override
                        public void onErrorResponse(VolleyError e) {
                            if (!viewCreated) {
                                return;
                            }
                            decrementPageIndex();
                            onLoadError(e);
                        }
                    });
            break;
        }
        case TAG_THEME_LINE: {
            curCase = "REQUEST_TAGTHEMELINE";
            incrementPageIndex();
            long headId = !isLoadMore ? getHeadId() : 0;
            long tailId = isLoadMore ? getTailId() : 0;

            // Sends two tag ids, the tagId field of getEnabledMajorTag() and getTagId(), along
            // with the cursor pair.
            DailyApi.getTagThemeLine(UserManager.getInstance().getSession(),
                    getEnabledMajorTag().tagId, getTagId(), headId, tailId, new ApiListener<PostsResult>() {

                        @Override
                        public void onResponse(PostsResult result) {
                            if (!viewCreated) {
                                return;
                            }
                            handlePostsResult(result, isLoadMore);
                        }

                        @Override
                        public void onErrorResponse(VolleyError e) {
                            if (!viewCreated) {
                                return;
                            }
                            decrementPageIndex();
                            onLoadError(e);
                        }
                    });
            break;
        }
        case RECOMMEND_LINE: {
            curCase = "REQUEST_RECOMMENDLINE";
            incrementPageIndex();

            DailyApi.getRecommendLinePosts(UserManager.getInstance().getSession(),
                    getTagId(), getPullDirection(isLoadMore), getListCount(), getFilterType(),
                    new ApiListener<PostsResult>() {

                        @Override
                        public void onResponse(PostsResult result) {
                            if (!viewCreated) {
                                return;
                            }
                            handlePostsResult(result, isLoadMore);
                        }

                        @Override
                        public void onErrorResponse(VolleyError e) {
                            if (!viewCreated) {
                                return;
                            }
                            decrementPageIndex();
                            onLoadError(e);
                        }
                    });
            break;
        }
        // Cursor paging over DailyApi.getPostFollowLine, with no tag argument.
        case POST_FOLLOW_LINE: {
            curCase = "REQUEST_POSTFOLLOWLINE";
            incrementPageIndex();
            long headId = !isLoadMore ? getHeadId() : 0;
            long tailId = isLoadMore ? getTailId() : 0;

            DailyApi.getPostFollowLine(UserManager.getInstance().getSession(),
                    headId, tailId, new ApiListener<PostsResult>() {

                        @Override
                        public void onResponse(PostsResult result) {
                            if (!viewCreated) {
                                return;
                            }
                            handlePostsResult(result, isLoadMore);
                        }

                        @Override
                        public void onErrorResponse(VolleyError e) {
                            if (!viewCreated) {
                                return;
                            }
                            decrementPageIndex();
                            onLoadError(e);
                        }
                    });
            break;
        }
        // Same shape as POST_FOLLOW_LINE, sent through DailyApi.getFollowTagAndUserLine.
        case FOLLOW_TAG_AND_USER_LINE: {
            curCase = "REQUEST_FOLLOWTAGANDUSERLING";
            incrementPageIndex();
            long headId = !isLoadMore ? getHeadId() : 0;
            long tailId = isLoadMore ? getTailId() : 0;

            DailyApi.getFollowTagAndUserLine(UserManager.getInstance().getSession(),
                    headId, tailId, new ApiListener<PostsResult>() {

                        @Override
                        public void onResponse(PostsResult result) {
                            if (!viewCreated) {
                                return;
                            }
                            handlePostsResult(result, isLoadMore);
                        }

                        @Override
                        public void onErrorResponse(VolleyError e) {
                            if (!viewCreated) {
                                return;
                            }
                            decrementPageIndex();
                            onLoadError(e);
                        }
                    });
            break;
        }
        // Passes getTagId() as the id argument of DailyApi.getUserPosts, together with the cursor
        // pair.
        case POST_USER_TIMELINE: {
            curCase = "REQUEST_POSTUSERTIMELINE";
            incrementPageIndex();
            long headId = !isLoadMore ? getHeadId() : 0;
            long tailId = isLoadMore ? getTailId() : 0;

            DailyApi.getUserPosts(UserManager.getInstance().getSession(),
                    getTagId(), headId, tailId, new ApiListener<PostsResult>() {

                        @Override
                        public void onResponse(PostsResult result) {
                            if (!viewCreated) {
                                return;
                            }
                            handlePostsResult(result, isLoadMore);
                        }

                        @Override
                        public void onErrorResponse(VolleyError e) {
                            if (!viewCreated) {
                                return;
                            }
                            decrementPageIndex();
                            onLoadError(e);
                        }
                    });
            break;
        }
        }

        // Logged once per call, after the request has been sent, with the label of the branch
        // taken.
        Logger.debug(TAG, "requestTransformsData: "+curCase);
    }

	/**
	 * Standalone form of the UNREAD_POSTS branch: same cursor pair, same handler and the same
	 * rollback and onLoadError on failure.
	 */
	private void requestUnreadPosts(final boolean isLoadMore) {
		incrementPageIndex();
		long headId = !isLoadMore ? getHeadId() : 0;
		long tailId = isLoadMore ? getTailId() : 0;

		DailyApi.getUnreadPosts(UserManager.getInstance().getSession(),
				headId, tailId, new ApiListener<PostsResult>() {
				
					@Override
					public void onResponse(PostsResult result) {
						if (!viewCreated) {
							return;
						}
						handlePostsResult(result, isLoadMore);
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						if (!viewCreated) {
							return;
						}
						decrementPageIndex();
						onLoadError(e);
					}
				});
	}

	/**
	 * Standalone form of the ESSENCE_POSTS branch, keyed by getTopicTagId() and paged by cursor.
	 */
	private void requestEssencePosts(final boolean isLoadMore) {
		incrementPageIndex();
		long headId = isLoadMore ? 0 : getHeadId();
		long tailId = isLoadMore ? getTailId() : 0;

		DailyApi.getFeaturedPosts(UserManager.getInstance().getSession(), getTopicTagId(),
				headId, tailId, new ApiListener<PostsResult>() {
				
					@Override
					public void onResponse(PostsResult result) {
						if (!viewCreated) {
							return;
						}
						handlePostsResult(result, isLoadMore);
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						if (!viewCreated) {
							return;
						}
						decrementPageIndex();
						onLoadError(e);
					}
				});
	}

	/**
	 * Standalone form of the HISTORY branch; it sends getPageIndex() after the increment and no
	 * cursors.
	 */
	private void requestHistory(final boolean isLoadMore) {
		incrementPageIndex();

		// history
		DailyApi
				.getHistoryPosts(UserManager.getInstance().getSession(), getPageIndex(), new ApiListener<PostsResult>() {

					@Override
					public void onResponse(PostsResult result) {
						if (!viewCreated) {
							return;
						}
						handlePostsResult(result, isLoadMore);
					}
				
					@Override
					public void onErrorResponse(VolleyError e) {
						if (!viewCreated) {
							return;
						}
						decrementPageIndex();
						onLoadError(e);
					}
				});
	}

	/**
	 * Standalone form of the TAG_POSTS_TOPIC branch, with getTopicTagId() as the tag.
	 */
	private void requestTagPostsTopic(final boolean isLoadMore) {
		incrementPageIndex();
		long headId = !isLoadMore ? getHeadId() : 0;
		long tailId = isLoadMore ? getTailId() : 0;

		// tags topic
		DailyApi.getTagPosts(UserManager.getInstance().getSession(), getTopicTagId(),
				headId, tailId, new ApiListener<PostsResult>() {
				
					@Override
					public void onResponse(PostsResult result) {
						if (!viewCreated) {
							return;
						}
						handlePostsResult(result, isLoadMore);
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						if (!viewCreated) {
							return;
						}
						decrementPageIndex();
						onLoadError(e);
					}
				});
	}

	/**
	 * Standalone form of the TAG_POSTS branch, with getTagId() as the tag.
	 */
	private void requestTagPosts(final boolean isLoadMore) {
		incrementPageIndex();
		long headId = !isLoadMore ? getHeadId() : 0;
		long tailId = isLoadMore ? getTailId() : 0;

		// tags
		DailyApi.getTagPosts(UserManager.getInstance().getSession(), getTagId(),
				headId, tailId, new ApiListener<PostsResult>() {
				
					@Override
					public void onResponse(PostsResult result) {
						if (!viewCreated) {
							return;
						}
						handlePostsResult(result, isLoadMore);
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						if (!viewCreated) {
							return;
						}
						decrementPageIndex();
						onLoadError(e);
					}
				});
	}

	/**
	 * Standalone form of the TAG_THEME_LINE branch, sending the enabled major tag's id and
	 * getTagId() with the cursors.
	 */
	private void requestTagThemeLine(final boolean isLoadMore) {
		incrementPageIndex();
		long headId = !isLoadMore ? getHeadId() : 0;
		long tailId = isLoadMore ? getTailId() : 0;

		DailyApi.getTagThemeLine(UserManager.getInstance().getSession(),
				getEnabledMajorTag().tagId, getTagId(), headId, tailId, new ApiListener<PostsResult>() {

					@Override
					public void onResponse(PostsResult result) {
						if (!viewCreated) {
							return;
						}
						handlePostsResult(result, isLoadMore);
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						if (!viewCreated) {
							return;
						}
						decrementPageIndex();
						onLoadError(e);
					}
				});
	}

	/**
	 * Timeline request through DailyApi.getTimeline; the TIMELINE case builds the "timeline"
	 * request by hand from the same session, tag and cursor values.
	 */
	private void requestTimeline(final boolean isLoadMore) {
		incrementPageIndex();
		long headId = !isLoadMore ? getHeadId() : 0;
		long tailId = isLoadMore ? getTailId() : 0;

		// time line
		DailyApi.getTimeline(UserManager.getInstance().getSession(), getTagId(),
				headId, tailId, new ApiListener<PostsResult>() {
				
					@Override
					public void onResponse(PostsResult result) {
						if (!viewCreated) {
							return;
						}
						handlePostsResult(result, isLoadMore);
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						if (!viewCreated) {
							return;
						}
						decrementPageIndex();
						onLoadError(e);
					}
				});
	}

	/**
	 * Standalone form of the FOLLOW_TAG_AND_USER_LINE branch.
	 */
	private void requestFollowTagAndUserLine(final boolean isLoadMore) {
		incrementPageIndex();
		long headId = !isLoadMore ? getHeadId() : 0;
		long tailId = isLoadMore ? getTailId() : 0;

		DailyApi.getFollowTagAndUserLine(UserManager.getInstance().getSession(),
				headId, tailId, new ApiListener<PostsResult>() {

					@Override
					public void onResponse(PostsResult result) {
						if (!viewCreated) {
							return;
						}
						handlePostsResult(result, isLoadMore);
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						if (!viewCreated) {
							return;
						}
						decrementPageIndex();
						onLoadError(e);
					}
				});
	}

	/**
	 * Standalone form of the ORIGINAL_POSTS branch, keyed by getTagId().
	 */
	private void requestOriginalPosts(final boolean isLoadMore) {
		incrementPageIndex();
		long headId = !isLoadMore ? getHeadId() : 0;
		long tailId = isLoadMore ? getTailId() : 0;

		// 原创精选
		DailyApi.getOriginalPosts(UserManager.getInstance().getSession(), getTagId(),
				headId, tailId, new ApiListener<PostsResult>() {
				
					@Override
					public void onResponse(PostsResult result) {
						if (!viewCreated) {
							return;
						}
						handlePostsResult(result, isLoadMore);
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						if (!viewCreated) {
							return;
						}
						decrementPageIndex();
						onLoadError(e);
					}
				});
	}

	/**
	 * Activity feed through DailyApi.getActivityPosts with activity id 0L; the ACTIVITY_POSTS case
	 * sends the same values through a hand-built "activityposts" request.
	 */
	private void requestActivityPosts(final boolean isLoadMore) {
		incrementPageIndex();
		long headId = !isLoadMore ? getHeadId() : 0;
		long tailId = isLoadMore ? getTailId() : 0;

		// activity posts
		DailyApi.getActivityPosts(UserManager.getInstance().getSession(), 0L, headId, tailId,
				new ApiListener<PostsResult>() {
				
					@Override
					public void onResponse(PostsResult result) {
						if (!viewCreated) {
							return;
						}
						handlePostsResult(result, isLoadMore);
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						if (!viewCreated) {
							return;
						}
						decrementPageIndex();
						onLoadError(e);
					}
				});
	}

	/**
	 * Home feed through DailyApi.getHomePosts; the HOME_POSTS case sends the same session and
	 * cursors through a hand-built "homeposts" request.
	 */
	private void requestHomePosts(final boolean isLoadMore) {
		incrementPageIndex();
		long headId = isLoadMore ? 0 : getHeadId();
		long tailId = isLoadMore ? getTailId() : 0;

		// home page
		DailyApi.getHomePosts(UserManager.getInstance().getSession(), headId,
				tailId, new ApiListener<PostsResult>() {
					@Override
					public void onResponse(PostsResult result) {
						if (!viewCreated) {
							return;
						}
						handlePostsResult(result, isLoadMore);
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						if (!viewCreated) {
							return;
						}
						decrementPageIndex();
						onLoadError(e);
					}
				});
	}

	/**
	 * Sets refreshing, then calls DailyApi.getRecommendPosts. The RECOMMEND_INDEX case in the switch
	 * calls recommendLine instead.
	 */
	private void requestRecommendIndex(final boolean isLoadMore) {
		refreshing = !isLoadMore;
		incrementPageIndex();

		// recommend index
		DailyApi.getRecommendPosts(UserManager.getInstance().getSession(),
				getTagId(), getPullDirection(isLoadMore), getListCount(), getFilterType(),
				new ApiListener<PostsResult>() {
				
					@Override
					public void onResponse(PostsResult result) {
						if (!viewCreated) {
							return;
						}
						handlePostsResult(result, isLoadMore);
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						if (!viewCreated) {
							return;
						}
						decrementPageIndex();
						onLoadError(e);
					}
				});
	}

	/**
	 * Recommend-follow feed through DailyApi.getRecommendFollowPosts with the same direction,
	 * count and filter that the RECOMMEND_FOLLOW case puts into its own query.
	 */
	private void requestRecommendFollow(final boolean isLoadMore) {
		incrementPageIndex();

		// recommend follow
		DailyApi.getRecommendFollowPosts(UserManager.getInstance().getSession(),
				getTagId(), getPullDirection(isLoadMore), getListCount(), getFilterType(),
				new ApiListener<PostsResult>() {
					@Override
					public void onResponse(PostsResult result) {
						if (!viewCreated) {
							return;
						}
						handlePostsResult(result, isLoadMore);
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						if (!viewCreated) {
							return;
						}
						decrementPageIndex();
						onLoadError(e);
					}
				});
	}

	/**
	 * Same arguments through DailyApi.getRecommendPosts; the RECOMMEND_POSTS case turns a
	 * non-positive tag id into an empty string, while here getTagId() is passed unchanged.
	 */
	private void requestRecommend(final boolean isLoadMore) {
		incrementPageIndex();

		// recommend posts
		DailyApi.getRecommendPosts(UserManager.getInstance().getSession(),
				getTagId(), getPullDirection(isLoadMore), getListCount(), getFilterType(),
				new ApiListener<PostsResult>() {

					@Override
					public void onResponse(PostsResult result) {
						if (!viewCreated) {
							return;
						}
						handlePostsResult(result, isLoadMore);
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						if (!viewCreated) {
							return;
						}
						decrementPageIndex();
						onLoadError(e);
					}
				});
	}

	/**
	 * Standalone form of the RECOMMEND_LINE branch.
	 */
	private void requestRecommendLine(final boolean isLoadMore) {
		incrementPageIndex();

		DailyApi.getRecommendLinePosts(UserManager.getInstance().getSession(),
				getTagId(), getPullDirection(isLoadMore), getListCount(), getFilterType(),
				new ApiListener<PostsResult>() {

					@Override
					public void onResponse(PostsResult result) {
						if (!viewCreated) {
							return;
						}
						handlePostsResult(result, isLoadMore);
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						if (!viewCreated) {
							return;
						}
						decrementPageIndex();
						onLoadError(e);
					}
				});
	}

	/**
	 * Standalone form of the POST_FOLLOW_LINE branch.
	 */
	private void requestPostFollowLine(final boolean isLoadMore) {
		incrementPageIndex();
		long headId = !isLoadMore ? getHeadId() : 0;
		long tailId = isLoadMore ? getTailId() : 0;

		DailyApi.getPostFollowLine(UserManager.getInstance().getSession(),
				headId, tailId, new ApiListener<PostsResult>() {

					@Override
					public void onResponse(PostsResult result) {
						if (!viewCreated) {
							return;
						}
						handlePostsResult(result, isLoadMore);
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						if (!viewCreated) {
							return;
						}
						decrementPageIndex();
						onLoadError(e);
					}
				});
	}

	/**
	 * Standalone form of the RECOMMEND_TAG branch; replies go to handlePostGroupsResult.
	 */
	private void requestRecommendTag(final boolean isLoadMore) {
		incrementPageIndex();

		// 推荐的频道
		DailyApi.getRecommendTagGroups(UserManager.getInstance().getSession(),
				getTagId(), getPullDirection(isLoadMore), getListCount(), getFilterType(),
				new ApiListener<PostGroupsResult>() {

					@Override
					public void onResponse(PostGroupsResult result) {
						if (!viewCreated) {
							return;
						}
						handlePostGroupsResult(result, isLoadMore);
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						if (!viewCreated) {
							return;
						}
						decrementPageIndex();
						onLoadError(e);
					}
				});
	}

	/**
	 * Standalone form of the TAG_CATEGORY_LIST branch, passing the string "13".
	 */
	private void requestTagCategoryList(final boolean isLoadMore) {
		incrementPageIndex();
		long headId = !isLoadMore ? getHeadId() : 0;
		long tailId = isLoadMore ? getTailId() : 0;

		// categorys
		DailyApi.getTagCategoryTags(UserManager.getInstance().getSession(),
				"13", new ApiListener<TopicsResult>() {
					@Override
					public void onResponse(TopicsResult result) {
						if (!viewCreated) {
							return;
						}
						handleTopicsResult(result, isLoadMore);
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						if (!viewCreated) {
							return;
						}
						decrementPageIndex();
						onLoadError(e);
					}
				});
	}

	/**
	 * Standalone form of the TAG_FRESH_LIST branch.
	 */
	private void requestTagFreshList(final boolean isLoadMore) {
		incrementPageIndex();
		long headId = !isLoadMore ? getHeadId() : 0;
		long tailId = isLoadMore ? getTailId() : 0;

		// fresh list
		DailyApi.getTagFreshList(UserManager.getInstance().getSession(),
				new ApiListener<TopicsResult>() {

					@Override
					public void onResponse(TopicsResult result) {
						if (!viewCreated) {
							return;
						}
						handleTopicsResult(result, isLoadMore);
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						if (!viewCreated) {
							return;
						}
						decrementPageIndex();
						onLoadError(e);
					}
				});
	}

	/**
	 * Standalone form of the TAG_MORE_LIST branch, with the same reset-on-refresh rule ahead of
	 * the increment.
	 */
	private void requestTagMoreList(final boolean isLoadMore) {
		if (!isLoadMore) {
			resetPageIndex();
		}
		incrementPageIndex();
		long headId = !isLoadMore ? getHeadId() : 0;
		long tailId = isLoadMore ? getTailId() : 0;

		// more list
		DailyApi.getTagMoreList(UserManager.getInstance().getSession(), getPageIndex(),
				20, new ApiListener<TopicsResult>() {

					@Override
					public void onResponse(TopicsResult result) {
						if (!viewCreated) {
							return;
						}
						handleTopicsResult(result, isLoadMore);
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						if (!viewCreated) {
							return;
						}
						decrementPageIndex();
						onLoadError(e);
					}
				});
	}

	/**
	 * Standalone form of the TAG_GROUP_TAGS branch, passing 513.
	 */
	private void requestTagGroupTags(final boolean isLoadMore) {
		incrementPageIndex();
		long headId = !isLoadMore ? getHeadId() : 0;
		long tailId = isLoadMore ? getTailId() : 0;

		DailyApi.getTagGroupTags(UserManager.getInstance().getSession(),
				513, new ApiListener<TopicsResult>() {

					@Override
					public void onResponse(TopicsResult result) {
						if (!viewCreated) {
							return;
						}
						handleTopicsResult(result, isLoadMore);
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						if (!viewCreated) {
							return;
						}
						decrementPageIndex();
						onLoadError(e);
					}
				});
	}

	/**
	 * Standalone form of the TAG_LINE branch.
	 */
	private void requestTagLine(final boolean isLoadMore) {
		incrementPageIndex();
		long headId = !isLoadMore ? getHeadId() : 0;
		long tailId = isLoadMore ? getTailId() : 0;

		DailyApi.getTagLine(UserManager.getInstance().getSession(),
				new ApiListener<TopicsResult>() {

					@Override
					public void onResponse(TopicsResult result) {
						if (!viewCreated) {
							return;
						}
						handleTopicsResult(result, isLoadMore);
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						if (!viewCreated) {
							return;
						}
						decrementPageIndex();
						onLoadError(e);
					}
				});
	}

	/**
	 * Standalone form of the POST_USER_TIMELINE branch.
	 */
	private void requestPostUserTimeline(final boolean isLoadMore) {
		incrementPageIndex();
		long headId = !isLoadMore ? getHeadId() : 0;
		long tailId = isLoadMore ? getTailId() : 0;

		DailyApi.getUserPosts(UserManager.getInstance().getSession(),
				getTagId(), headId, tailId, new ApiListener<PostsResult>() {

					@Override
					public void onResponse(PostsResult result) {
						if (!viewCreated) {
							return;
						}
						handlePostsResult(result, isLoadMore);
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						if (!viewCreated) {
							return;
						}
						decrementPageIndex();
						onLoadError(e);
					}
				});
	}

	/**
	 * Abstract hooks each concrete fragment must implement; this class declares them but does not
	 * call them itself.
	 */
	protected abstract void refreshData(boolean isLoadMore);

	protected abstract void loadData(boolean isLoadMore);

	protected abstract int getLayoutId();

	/**
	 * Reached from every error callback, after decrementPageIndex and only while viewCreated is
	 * true; empty here, so a failure shows nothing unless a subclass overrides it.
	 */
	protected void onLoadError(VolleyError err) {
	}

	/**
	 * Returns 0, so unless a subclass overrides it every refresh of a cursor feed sends head_id 0.
	 */
	protected long getHeadId() {
		return 0;
	}

	/**
	 * Returns 0, so unless a subclass overrides it every load-more of a cursor feed sends tail_id
	 * 0.
	 */
	protected long getTailId() {
		return 0;
	}

	/**
	 * Sent as list_count by the recommend feeds and to the matching DailyApi calls; 0 unless
	 * overridden.
	 */
	protected int getListCount() {
		return 0;
	}

	/**
	 * The base handling covers only an empty load-more. It acts when the index is above 1, the
	 * call is a load-more, and result, data and posts are all non-null, with posts empty. It then
	 * passes the load-more-empty string with LENGTH_SHORT to ToastUtils.show. A null anywhere in the chain, a
	 * refresh, or a non-empty list does nothing here. Because the index was raised before the
	 * request, the check compares against the value after that bump.
	 */
	protected void handlePostsResult(PostsResult result, boolean isLoadMore) {
		// Worked case: a load-more raises the index to 2 and the reply has an empty posts list, so
		// the toast shows; the same empty reply on a refresh, or with the index at 1, shows
		// nothing.
		if (getPageIndex() > 1 && result != null && result.data != null && result.data.posts != null
				&& isLoadMore) {
			if (result.data.posts.isEmpty()) {
				ToastUtils.show(getString(R.string.s_load_more_empty), Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Same empty-load-more rule as handlePostsResult, applied to result.topics: with the index at
	 * 3, a load-more and an empty topics list show the toast, while a null topics list shows
	 * nothing.
	 */
	protected void handleTopicsResult(TopicsResult result, boolean isLoadMore) {
		if (getPageIndex() > 1 && result != null && result.topics != null && isLoadMore) {
			if (result.topics.isEmpty()) {
				ToastUtils.show(getString(R.string.s_load_more_empty), Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Same rule applied to result.data.groups, used for the PostGroupsResult replies of the
	 * recommended-tag feed.
	 */
	protected void handlePostGroupsResult(PostGroupsResult result, boolean isLoadMore) {
		if (getPageIndex() > 1 && result != null && result.data != null && result.data.groups != null
				&& isLoadMore) {
			if (result.data.groups.isEmpty()) {
				ToastUtils.show(getString(R.string.s_load_more_empty), Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Maps the paging side to a direction code and logs it, so a refresh logs "1 - PULL_DOWN" and
	 * returns 1.
	 */
	private static int getPullDirection(boolean isLoadMore) {
		int ret = isLoadMore ? PULL_UP : PULL_DOWN;
		Logger.debug(TAG, ret + (ret == PULL_DOWN ? " - PULL_DOWN" : " - PULL_UP"));
		return ret;
	}

	/**
	 * True when a download task is running or a video is playing; the check short-circuits, so
	 * isVideoPlaying is not called while a download is running.
	 */
	public final boolean isPlayingVideo() {
		if (isDownloadTaskRunning() || isVideoPlaying()) {
			return true;
		}

		return false;
	}

}
