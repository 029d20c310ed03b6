/*
 * Shows a paged list of the posts a given user has liked, fetched from the API and drawn through
 * the inherited view binder. The user comes from the fragment arguments in onCreate, and
 * onViewCreated builds the header bar, wires item callbacks to open, like or praise actions, and
 * registers an interaction listener that onDestroyView removes. onRefresh resets the page index
 * before calling loadLikes, while onLoadMore continues from the current index. Each request
 * advances the page index first, and the response handlers roll it back on failure or on an empty
 * later page. Most callbacks return early once viewCreated is false.
 */
package com.drarario.daily.user.like;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.PostsResult;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.api.model.Transforms;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.ui.home.TransformUtils;
import com.drarario.daily.ui.home.optimize.EmptyTransformListener;
import com.drarario.daily.ui.home.optimize.TransformItemDispatch;
import com.drarario.daily.ui.home.optimize.viewbinder.SlidingBackViewBinderFragment;
import com.drarario.daily.util.Logger;
import com.drarario.daily.view.inflate.header.HeadToolImageView;
import com.drarario.daily.view.inflate.header.HeaderToolbarWithIcons;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

/**
 * Relies on inherited state (viewCreated, viewBinder, loadStatusContainer, uiType, transformParam,
 * layoutInflater and the page index), so changes here must keep that shared state in step with the
 * base class.
 */
public class BinderUserLikesFragment extends SlidingBackViewBinderFragment {

    /**
     * Log tag used only by the failure handler in loadLikes.
     */
    private static final String TAG36 = BinderUserLikesFragment.class.getSimpleName();

    /**
     * Whose likes are listed; set from the arguments in onCreate and cleared in onDestroy, and
     * while it is null loadLikes sends no request.
     */
    private User user;

    /**
     * Registered with the InteractionManager singleton in onViewCreated and removed in
     * onDestroyView; the post and comment callbacks return at once when the view is gone.
     */
    private InteractionManager.InteractionListenerAdapter transformActionListener = new InteractionManager.InteractionListenerAdapter() {

        @Override
        public final void onPostLiked(TransformItemView transformItemView, long postId,
                                      boolean liked) {
            if (!viewCreated) {
                return;
            }
        }

        @Override
        public final void onPostUnliked(TransformItemView transformItemView, long postId,
                                        boolean liked) {
            if (!viewCreated) {
                return;
            }
        }

        @Override
        public final void onPostDeleted(long postId) {
            if (!viewCreated) {
                return;
            }
        }

        @Override
        public final void onFollowChanged(String targetType, long targetId) {
            "tag".equalsIgnoreCase(targetType);
        }

        @Override
        public final void onUnfollowed(String targetType, long targetId) {
            "tag".equalsIgnoreCase(targetType);
        }

        @Override
        public final void onCommentAdded(long postId) {
            if (!viewCreated) {
                return;
            }
        }

        @Override
        public final void onCommentDeleted(long postId, long commentId) {
            if (!viewCreated) {
                return;
            }
        }
    };

    /**
     * The bundle should carry a serializable User under "param_object_user", which onCreate reads
     * back; without it user stays null and nothing loads.
     */
    public static BinderUserLikesFragment newInstance(Bundle bundle) {
        BinderUserLikesFragment fragment = new BinderUserLikesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment is built without newInstance, and then neither
        // user nor uiType is set here.
        Bundle bundle = getArguments();
        if (bundle != null) {
            user = (User) bundle.getSerializable("param_object_user");
            // This uiType is passed to TransformItemDispatch when an item opens its detail.
            uiType = "LIKE";
        }
    }

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        // The base call's return value is discarded; this fragment's own layout is the view
        // returned.
        super.createContentView(container, savedInstanceState);
        // Inflated with a null parent, so the root's XML layout parameters are not applied at this
        // point.
        View view = layoutInflater.inflate(R.layout.fragment_user_likes_bind_view, null);

        loadStatusContainer = (LoadStatusContainer) view.findViewById(R.id.loadstatus);
        // Retry shows the loading state and calls loadApiData again.
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {

            @Override
            public final void onRetry() {
                if (!viewCreated) {
                    return;
                }
                showLoadingStatus();
                loadApiData();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts in the success state; a later empty or failed response swaps in the empty or
        // error view.
        showSuccessStatus();

        // Inflated from the application context with no parent; only the left back button is
        // visible, and the right icon is set but hidden and has no click handler.
        HeaderToolbarWithIcons headToolView = (HeaderToolbarWithIcons) LayoutInflater.from(getContext().getApplicationContext())
                .inflate(R.layout.view_head_tool_imageview, null);
        headToolView.leftVisibility(View.VISIBLE)
                .rightVisibility(View.INVISIBLE);
        headToolView.leftClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onBackClicked();
            }
        });
        headToolView.rightImageResource(com.yy.huanju.R.drawable.ic_more)
                .rightClickListener(null);
        headToolView.titleText(getString(R.string.s_like_user_page_title_me))
                .titleClickListener(null);
        getTitleBar().setUpHeadView((HeadToolImageView) headToolView);

        // Paging is on: onLoadMore appends the next page, while onRefresh replaces the list
        // starting from the reset index.
        viewBinder.setLoadMoreEnabled(true);
        viewBinder.setItemListener(new EmptyTransformListener() {
            @Override
            public final void onTransformAction(View dispatcherView, Transform transform) {
                if (!viewCreated) {
                    return;
                }
                if (dispatcherView == null || transform == null) {
                    return;
                }
                // Opens the post's detail, tagged with the "LIKE" uiType set in onCreate.
                TransformItemDispatch.dispatchAndOpenDetail(getAttachActivity(), dispatcherView, transform, uiType);
            }

            @Override
            public final void onTransformShare(View dispatcherView, Transform transform) {
                if (!viewCreated) {
                    return;
                }
                if (transform != null && transform.post != null) {
                    TransformItemDispatch.openPost(getAttachActivity(), transform.post);
                }
            }

            @Override
            public final void onTransformAltSelected(View dispatcherView, View altView, Transform transform) {
                if (!viewCreated) {
                    return;
                }
                if (transform != null && transform.post != null) {
                    // Toggles the like on the post, passing the item view that raised the event.
                    InteractionManager.getInstance().clickPostLike(getAttachActivity(), (TransformItemView) dispatcherView, transform.post);
                }
            }

            @Override
            public final void onTransformPreview(View dispatcherView, View previewView, Transform transform) {
                if (!viewCreated) {
                    return;
                }
                if (transform != null && transform.post != null) {
                    InteractionManager.getInstance().clickPostLike(getAttachActivity(), (TransformItemView) null, transform.post);
                }
            }

            @Override
            public final void onTransformCompare(View dispatcherView, View compareView, Transform transform) {
                if (!viewCreated) {
                    return;
                }
                // When the feature check fails, the user is routed to the login check and nothing
                // else happens.
                if (!isFeatureEnabled()) {
                    UIHelper.checkLoginAndOpen((Context) getAttachActivity());
                    return;
                }
                // Only the first entry of the post's comments is praised, and only when
                // hasGodComment is true; its current up state is passed along with true.
                if (transform != null && transform.post != null && transform.post.hasGodComment()) {
                    Comment comment = transform.post.comments.get(0);
                    InteractionManager.getInstance().clickCommentPraise(getAttachActivity(), (TransformItemView) dispatcherView, transform.post, comment.id, comment.isUp(), true);
                }
            }
        });

        // Paired with removeListener in onDestroyView, so each created view registers the listener
        // once.
        InteractionManager.getInstance().addListener(transformActionListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is removed and kept, so a recreated view registers it again.
        InteractionManager.getInstance().removeListener(transformActionListener);
        // The container is released and nulled; the null check keeps a repeated call from
        // releasing it twice.
        if (isNotNull((Object) loadStatusContainer)) {
            loadStatusContainer.onRelease();
            loadStatusContainer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the user reference; any later loadLikes call then sends no request.
        if (isNotNull(user)) {
            user = null;
        }
    }

    @Override
    public final void loadApiData() {
        // Only marks the binder as refreshing; no request is sent here directly.
        viewBinder.setRefreshing(true);
    }

    @Override
    public void onRefresh() {
        // loadLikes increments before requesting, so a refresh asks for the page one above the
        // reset value; for example, a reset to 0 requests page 1.
        resetPageIndex();
        loadLikes(true);
    }

    @Override
    public void onLoadMore() {
        // Keeps the current index, which loadLikes then increments; after page 2 has loaded, the
        // next call asks for page 3.
        loadLikes(false);
    }

    private void loadLikes(final boolean refresh) {
        if (user != null) {
            // Advanced before the request and rolled back in the handlers on an error or on an
            // empty later page.
            incrementPageIndex();
            // Requests 20 posts per page for user.id, using the current session.
            DailyApi.getLikedPosts(UserManager.getInstance().getSession(),
                    user.id, getPageIndex(), 20,
                    new ApiListener() {

                        @Override
                        public final void onResponse(Object object) {
                            // A response that arrives after the view is destroyed is dropped, and
                            // the advanced page index stays as it is.
                            PostsResult result = (PostsResult) object;
                            if (!viewCreated) {
                                return;
                            }
                            showSuccessStatus();
                            if (result != null
                                    && result.data != null
                                    && result.data.posts != null) {

                                int actualSize = result.data.posts.size();
                                // Receives the raw post count from the response, taken before
                                // conversion.
                                setRefreshFlags(actualSize);

                                // Converts posts into list items using the inherited
                                // transformParam settings.
                                Transforms transforms = TransformUtils.fromPostsResult(result,
                                        transformParam.transformInsertEnable,
                                        true,
                                        transformParam.transformAdapterUIType);
                                if (isNotNull(viewBinder)) {
                                    // A refresh replaces the whole list, while load-more appends
                                    // to it.
                                    if (refresh) {
                                        viewBinder.replaceTransforms(transforms);
                                    } else {
                                        viewBinder.appendTransforms(transforms);
                                    }
                                }
                                viewBinder.notifyDataChanged();
                                // The empty view appears only when a refresh returns no posts; an
                                // empty later page keeps the existing items.
                                if (refresh && actualSize == 0) {
                                    showEmptyStatus(getString(R.string.s_status_tip_empty_likes));
                                }
                                // If page 3 comes back empty, the index drops back to 2, so the
                                // next load-more asks for page 3 again instead of skipping past
                                // it.
                                if (getPageIndex() > 1 && actualSize == 0) {
                                    decrementPageIndex();
                                }
                            }
                            // Both indicators are cleared on every response path, including a null
                            // or partial result.
                            viewBinder.setRefreshing(false); viewBinder.setLoadingMore(false);
                        }

                        private void handleResult(PostsResult result) {
                            if (!viewCreated) {
                                return;
                            }
                            if (result != null
                                    && result.data != null
                                    && result.data.posts != null) {
                                int actualSize = result.data.posts.size();
                                setRefreshFlags(actualSize);

                                Transforms transforms = TransformUtils.fromPostsResult(result,
                                        transformParam.transformInsertEnable,
                                        true,
                                        transformParam.transformAdapterUIType);
                                if (isNotNull(viewBinder)) {
                                    if (refresh) {
                                        viewBinder.replaceTransforms(transforms);
                                    } else {
                                        viewBinder.appendTransforms(transforms);
                                    }
                                }
                                viewBinder.notifyDataChanged();
                                if (actualSize == 0) {
                                    showEmptyStatus(getString(R.string.s_status_tip_empty_likes));
                                }
                                if (getPageIndex() > 1 && actualSize == 0) {
                                    decrementPageIndex();
                                }
                            }
                            showSuccessStatus();
                            viewBinder.setRefreshing(false); viewBinder.setLoadingMore(false);
                        }

                        @Override
                        public final void onErrorResponse(VolleyError error) {
                            if (!viewCreated) {
                                return;
                            }
                            // Rolls back the increment for any page, so a retry requests the same
                            // page; a failed page 2 leaves the index at 1.
                            decrementPageIndex();
                            showErrorStatus();
                            viewBinder.setRefreshing(false); viewBinder.setLoadingMore(false);
                            // The error is only logged at debug level, and the error view is the
                            // user's only signal.
                            Logger.debug(TAG36, "fail: " + error.toString());
                        }
                    });
        }
    }
}
