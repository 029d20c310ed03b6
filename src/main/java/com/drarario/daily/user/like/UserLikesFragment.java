/*
 * Shows a paged list of the posts one user has liked, fetched 20 at a time from
 * DailyApi.getLikedPosts. The posts are turned into Transforms and shown by a TransformAdapter in
 * a ListView inside a SwipeToLoadLayout. Pull-to-refresh resets the inherited page index and
 * replaces the list. Load-more, started by the layout or by the list coming to rest at its bottom,
 * appends the next page. Row taps go through an EmptyTransformListener to UIHelper,
 * InteractionManager and ShareManager. An InteractionManager listener, live between onViewCreated
 * and onDestroyView, patches rows when likes, follows or deletions happen elsewhere.
 */
package com.drarario.daily.user.like;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Posts;
import com.drarario.daily.api.model.PostsResult;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.api.model.Transforms;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.hello.DrararioHelloAdapter;
import com.drarario.daily.hello.converter.ModelConverter;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.share.ShareManager;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.ui.home.TransformUtils;
import com.drarario.daily.ui.home.optimize.EmptyTransformListener;
import com.drarario.daily.ui.home.optimize.TransformAdapter;
import com.drarario.daily.ui.home.optimize.TransformItemDispatch;
import com.drarario.daily.ui.home.optimize.TransformListener;
import com.drarario.daily.util.Logger;
import com.drarario.daily.view.header.DrararioRefreshHeaderView;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

import sg.bigo.common.ToastUtils;

/**
 * Most callbacks here can fire after the view is gone, from network replies, posted runnables or
 * global listeners, so they check the inherited viewCreated flag before touching views or the
 * adapter.
 */
public class UserLikesFragment extends SlidingBackFragment implements OnLoadMoreListener, OnRefreshListener {

    private static final String TAG = UserLikesFragment.class.getSimpleName();

    // body views
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Its id is swipe_target, so SwipeToLoadLayout drives this list when pulling or loading more.
     */
    private ListView listView;

    // data
    private TransformAdapter adapter;
    /**
     * Only cleared in onDestroyView; the rows themselves live in the adapter.
     */
    private Posts posts = new Posts();
    /**
     * The user whose likes are listed, read from the arguments; while null, loadPosts returns
     * before any request is made.
     */
    private User user;

    /**
     * True only during a fling, since the idle and touch-scroll states both reset it; the adapter
     * reads it through its Callback.isEnabled.
     */
    private boolean isScrolling = false;
    /**
     * Stats origin shared by the adapter and by every post, topic and user page opened from here,
     * so they all report the same source.
     */
    private FsEventStatHelper.ArgFrom argFrom3 = new FsEventStatHelper.ArgFrom("8", "");

    /**
     * The bundle is expected to hold the User as a Serializable under param_object_user; without
     * it the list never loads.
     */
    public static UserLikesFragment newInstance(Bundle bundle) {
        UserLikesFragment fragment = new UserLikesFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the options menu flag is already on while the base class
        // initializes.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null) {
            // A missing or absent key leaves user null, which turns loadPosts into a no-op.
            user = (User) bundle.getSerializable("param_object_user");

            // uiType goes to the adapter and to detail dispatch, so it must be set before
            // createContentView runs.
            uiType = "LIKE";
        }
    }

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        // The super call runs first because layoutInflater and context, used below, are inherited
        // fields.
        super.createContentView(container, savedInstanceState);
        View contentView = layoutInflater.inflate(R.layout.fragment_user_likes, null);
        // init views
        loadStatusContainer = (LoadStatusContainer) contentView.findViewById(R.id.loadstatus);
        // Retry goes through loadApiData, which only turns on the refresh spinner; the layout then
        // calls onRefresh, which reloads from the first page.
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public void onRetry() {
                if(!viewCreated) {
                    return;
                }

                loadApiData();
            }
        });

        swipeToLoadLayout = (SwipeToLoadLayout) contentView.findViewById(R.id.swipe_to_load_layout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        listView = (ListView) contentView.findViewById(R.id.swipe_target);

        // setup adapter
        adapter = new TransformAdapter(context, new TransformAdapter.Callback() {
            @Override
            public boolean isEnabled() {
                return isScrolling;
            }
        }, argFrom3);
        adapter.setSubscribeFrom("收藏列表");
        adapter.setUIType(uiType);
        // Each handler below does nothing when the view is destroyed or its Transform or Post is
        // missing, and most also check viewCreated.
        adapter.setOnItemViewClickListener(new EmptyTransformListener() {
            @Override
            public void onTransformAction(View v, Transform transform) {
            	if(!viewCreated) {
                    return;
                }
            	
            	if(v == null ||transform==null){
                    return;
                }
            	
                TransformItemDispatch.dispatchAndOpenDetail(getAttachActivity(),
                		v, transform, uiType);
            }

            @Override
            public void onTransformShare(View v, Transform transform) {
            	if(!viewCreated) {
                    return;
                }
            	
                if(transform != null && transform.post != null) {
                    TransformItemDispatch.openPost(getAttachActivity(), transform.post);
                }
            }

            @Override
            public void onTransformAltSelected(View v, View v2, Transform transform) {
            	if(!viewCreated) {
                    return;
                }
            	
                if(transform != null && transform.post != null) {
                	// v is cast to TransformItemView, so this event must come from such a row or
                	// the cast throws.
                	InteractionManager.getInstance().clickPostLike(getAttachActivity(), (TransformItemView)v, transform.post);
                }
            }

            @Override
            public void onTransformPreview(View v, View v2, Transform transform) {
            	if(!viewCreated) {
                    return;
                }
            	
                if(transform != null && transform.post != null) {
	                // No view is passed here, unlike the like handler, so no row view is handed to
	                // clickPostPraise.
	                InteractionManager.getInstance().clickPostPraise(getAttachActivity(), null, transform.post);
                }
            }

            @Override
            public void onTransformSelected(View view, View v2, Transform transform) {
            	if(!viewCreated) {
                    return;
                }
            	
                if(getAttachActivity() == null) {
                    return;
                }
                if(transform != null && transform.post != null) {
                	ShareManager.getInstance().showShareDialog(getAttachActivity(), transform.post, false);
                }
            }

            @Override
            public void onTransformCompare(View view, View v2, Transform transform) {
            	if(!viewCreated) {
                    return;
                }
            	
                if(transform != null && transform.post != null) {
                    // The first comment is taken as the god comment once hasGodComment is true;
                    // its current up state goes to clickCommentPraise.
                    if(transform.post.hasGodComment()) {
                        Comment comment = transform.post.comments.get(0);
                        InteractionManager.getInstance().clickCommentPraise(getAttachActivity(), (TransformItemView)view, transform.post, comment.id, comment.isUp(), true);
                    }
                }
            }

            @Override
            public void onPostSelected(View v, View v2, Post post) {
            	if(!viewCreated) {
                    return;
                }
            	
                // Forwarding is allowed only when the feature is enabled; otherwise the login
                // check screen opens instead.
                if(!isFeatureEnabled()){
                	UIHelper.checkLoginAndOpen(getAttachActivity());
                    return;
                }
                if(post != null) {
                    Configuration.Builder builder = PublishNotifier.getInstance().newConfigurationBuilder();
                    // The built configuration ties the release screen to this post's id, marks the
                    // camera source and returns to the main fragment when done.
                    builder.setReleaseToPostId(post.id).setCameraFrom(2).setTargetUIBack(Configuration.UIMainFragment);
            		Configuration config = builder.build();
					// The stats origin is stored on the post itself so the forward screen can
					// report it.
					post.extraInfo = argFrom3;
					UIHelper.openReleaseForwardPost(getActivity(), post, config);
                }
            }

            @Override
            public void onPostLongPressed(View v, View v2, Post post) {
            	if(!viewCreated) {
                    return;
                }
            	
            	// Only reposts with metaExtra react. Video opens the inner repost, audio opens the
            	// outer post, and anything else opens the repost's URL in a web view titled as
            	// post detail.
            	if(post != null && post.typeRepost() && post.repost != null && post.repost.metaExtra != null) {
    				if(post.repost.metaExtra.typeVideo()) {
    					UIHelper.openVideoPost(getAttachActivity(), post.repost, new Bundle());
    				} else if(post.repost.metaExtra.typeAudio()) {
    					UIHelper.openAudioPost(getAttachActivity(), post, new Bundle());
    				} else {
    					String title = getActivity().getString(R.string.s_ui_title_post_detail);
                    	UIHelper.openWebViewPost(getAttachActivity(), post.repost, post.repost.url(), title, true);
    				}
    			}
            }
            
            @Override
            public void onTransformDismiss(View view, Transform transform) {
            	if(!viewCreated) {
                    return;
                }
            	
            	if(!isFeatureEnabled()) {
            		UIHelper.checkLoginAndOpen(getAttachActivity());
                    return;
                }
                // The origin is recreated if null, then gets path "12" added before the author's
                // home page opens with it.
                if (argFrom3 == null) {
					argFrom3 = new FsEventStatHelper.ArgFrom();
				}
				if (argFrom3 != null) {
					argFrom3.addUIpath("12");
				}
                // The author id comes from the post, so a Transform without a post opens nothing.
                Post p = transform == null ? null : transform.post;
                if(p != null) {
                	UIHelper.openUserHomeById(getAttachActivity(), p.authorId, true, false, argFrom3);
                }
            }

            @Override
            public void onTransformExpand(View view, Transform transform) {
                // No viewCreated check here; a Topic is built from just the post's tagId plus the
                // shared stats origin.
                Post p = transform == null ? null : transform.post;
                if (p != null) {
                    Topic topic = new Topic();
                    topic.id = p.tagId;
					topic.extraInfo = argFrom3;
					UIHelper.openTopicById(getAttachActivity(), topic, null);
                }
            }

            @Override
            public void onTopicAction(View view, Topic topic) {
            	if(!viewCreated) {
                    return;
                }
            	
                if(topic != null) {
                	UIHelper.openTopicById(getAttachActivity(), topic, null);
                }
            }

            @Override
            public void onTopicLongPressed(View view, Topic topic) {
            	if(!viewCreated) {
                    return;
                }
            	
                if(topic != null) {
                	UIHelper.openTopicById(getAttachActivity(), topic, null);
                }
            }
            
            @Override
			public void onTransformCollapse(View view, Transform transform) {
            	if(!viewCreated) {
                    return;
                }
            	
            	// Entering a room needs the post's user, which ModelConverter turns into the model
            	// DrararioHelloAdapter expects.
            	if (transform == null || transform.post == null || transform.post.user == null) {
            		return;
            	}
            	if (getAttachActivity() == null) {
            		return;
				}
            	// On success a short toast confirms the room entry; onFailed shows nothing.
            	DrararioHelloAdapter.getInstance().enterRoomOfUser((FragmentActivity) getAttachActivity(), ModelConverter.toUserModel(transform.post.user),
            			6, new DrararioHelloAdapter.ResultCallback2() {
							
							@Override
							public void onSuccess2(Object arg) {
								showEnterRoomSuccess();
							}

							private void showEnterRoomSuccess() {
								ToastUtils.show(R.string.s_enter_room_success, Toast.LENGTH_SHORT);
							}
							
							@Override
							public void onFailed(int reason) {
							}
						});
			}
            
            @Override
			public void onTransformLoad(View view, Transform transform) {
            	if(!viewCreated) {
                    return;
                }
            	
				if(!isFeatureEnabled()) {
            		UIHelper.checkLoginAndOpen(getAttachActivity());
                    return;
                }
                // The timeline is opened by the user's helloUid, not by the post author id.
                if (transform == null || transform.post == null || transform.post.user == null) return;
				UIHelper.openTimelineById(getAttachActivity(), transform.post.user.helloUid);
			}
        });
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            	if(!viewCreated) {
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            	if(!viewCreated) {
                    return;
                }
            	
                // Idle turns the adapter's visible-range work back on. Touch-scroll and fling turn
                // it off, and ImageDisplayer2 is told the state under this fragment's TAG.
                switch (scrollState) {
                	case SCROLL_STATE_IDLE:
                		isScrolling = false;
                        Logger.debug(TAG, "SCROLL_STATE_IDLE");
                        ImageDisplayer2.notifyIdle(TAG);
                        adapter.setVisibleRangeEnable(true);
                		break;
                	case SCROLL_STATE_TOUCH_SCROLL:
                		isScrolling = false;
                        Logger.debug(TAG, "SCROLL_STATE_DRAGGING");
                        ImageDisplayer2.notifyTouchScroll(TAG);
                        adapter.setVisibleRangeEnable(false);
                		break;
                	case SCROLL_STATE_FLING:
                		isScrolling = true;
                        Logger.debug(TAG, "SCROLL_STATE_SETTLING");
                        ImageDisplayer2.notifyFling(TAG);
                        adapter.setVisibleRangeEnable(false);
                		break;
                }
                // reached the bottom of the list: trigger loading more
                if (scrollState == SCROLL_STATE_IDLE) {
                    // canScrollVertically with direction 1 checks downward scrolling, so false
                    // means the last row is fully shown.
                    if (!ViewCompat.canScrollVertically(view, 1)) {
                    	postLoadingMore(true);
                    }
                }
            }
        });
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The content shows straight away; data arrives only when a refresh or load-more is
        // triggered.
        showSuccessStatus();

        getTitleBar().setTitle(getString(R.string.s_like_user_page_title_me));

        titleBar.setLeftImageBackground(R.drawable.theme_bg_selector_return);

        // Paired with removeListener in onDestroyView, so row updates are received only while the
        // view exists.
        InteractionManager.getInstance().addListener(transformItemListener);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Teardown unhooks listeners before clearing the adapter, so late layout callbacks cannot
        // reach a cleared adapter.
        super.onDestroyView();

        // The listener is removed and kept, since removal needs the same instance that was added
        // and a recreated view registers it again.
        InteractionManager.getInstance().removeListener(transformItemListener);
        
        if(isNotNull(adapter)) {
            adapter.setOnItemViewClickListener((TransformListener) null);
            adapter.clearAll();
            adapter.clearPosts();
            adapter = null;
        }

        if(isNotNull(swipeToLoadLayout)) {
            swipeToLoadLayout.setOnRefreshListener(null);
            swipeToLoadLayout.setOnLoadMoreListener(null);

            // The refresh header is looked up by id and destroyed only if it is a
            // DrararioRefreshHeaderView.
            View header = swipeToLoadLayout.findViewById(com.yy.huanju.R.id.swipe_refresh_header);
            // The header is looked up by the layout's own id, so a header of another type is left
            // alone.
            if(header instanceof DrararioRefreshHeaderView) {
                ((DrararioRefreshHeaderView) header).destroy();
            }

            swipeToLoadLayout = null;
        }

        // onRelease runs before the field is nulled; the retry listener set in createContentView
        // belongs to this container.
        if(isNotNull(loadStatusContainer)) {
            loadStatusContainer.onRelease();
            loadStatusContainer = null;
        }

        listView = null;

        adapter = null;

        // posts is created once per instance and only emptied here, so a recreated view starts
        // with an empty list.
        if(isNotNull(posts)) {
            posts.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the user at the end of the lifecycle; a new instance reads it from the arguments
        // again.
        if(isNotNull(user)) {
            user = null;
        }
    }

    /**
     * Issues no request itself; setRefreshing(true) starts the layout's refresh, which calls
     * onRefresh and so loadPosts(true).
     */
    @Override
    public final void loadApiData() {
        if(swipeToLoadLayout != null) {
        	swipeToLoadLayout.setRefreshing(true);
        }
    }


    /*
     *************************************************************************************************
     * SwipeToLoadLayout onRefresh/onLoadMore listener
     *************************************************************************************************
     */


    @Override
    public void onRefresh() {
        Logger.debug(TAG, "swipe callback: onRefresh");
        
        // loadPosts increments the index before asking, so the first request after a refresh uses
        // one more than the value resetPageIndex sets.
        resetPageIndex();
        loadPosts(true);
    }

    @Override
    public void onLoadMore() {
        Logger.debug(TAG, "swipe callback: onLoadMore");
        
        // Uses the current page index, which loadPosts increments to fetch the next page.
        loadPosts(false);
    }


    /*
     *************************************************************************************************
     * Data loading
     *************************************************************************************************
     */

    protected final void postLoadingMore(final boolean refresh) {
        // The refresh argument is not read; this only shows the layout's load-more state, which in
        // turn calls onLoadMore.
        if(swipeToLoadLayout != null) {
            // The runnable checks viewCreated and the field again because the view may be
            // destroyed during the 10 ms delay.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                	if (!viewCreated) {
						return;
					}
                	if (swipeToLoadLayout != null) {
                		swipeToLoadLayout.setLoadingMore(true);
                	}
                }
            };
            getMainHandler().postDelayed(r, 10);
        }
    }

    /**
     * The page index moves forward before the request and back on error. If page 3 fails, the
     * index returns to 2 and the next load-more asks for 3 again.
     */
    private void loadPosts(final boolean isRefresh) {
        if(user == null) {
            return;
        }

        incrementPageIndex();

        // Pages are fixed at 20 items, and the request carries the current session.
        DailyApi.getLikedPosts(UserManager.getInstance().getSession(), user.id, getPageIndex(), 20, new ApiListener<PostsResult>() {
            @Override
            public void onResponse(PostsResult result) {
            	if(!viewCreated) {
                    return;
                }

            	// Both indicators are stopped whichever one started this load.
            	if(swipeToLoadLayout != null) {
            		swipeToLoadLayout.setRefreshing(false);
                	swipeToLoadLayout.setLoadingMore(false);
            	}
                showSuccessStatus();

                // A reply without posts keeps the current list and leaves load-more unchanged, but
                // the success status shown above stays.
                if(result == null || result.data == null || result.data.posts == null) {
                    return;
                }

                int itemCount = result.data.posts.size();

                // setRefreshFlags gets this page's item count before the inherited loadMore flag
                // is read to enable or disable further paging.
                setRefreshFlags(itemCount);

                swipeToLoadLayout.setLoadMoreEnabled(loadMore);

                // Insertion and UI type come from the inherited transformParam, so rows match the
                // settings the adapter was built for.
                Transforms items = TransformUtils.fromPostsResult(result, transformParam.transformInsertEnable, true, transformParam.transformAdapterUIType);
                // A refresh replaces every row; a load-more adds the new rows after the existing
                // ones.
                if (isRefresh) {
                	adapter.replaceAll(items);
				} else {
					adapter.appendAll(items);
				}
                adapter.notifyDataSetChanged();
                // Any reply with zero items shows the empty-likes status, whether it came from a
                // refresh or a load-more.
                if (itemCount == 0) {
					showEmptyStatus(getString(R.string.s_status_tip_empty_likes));
				}
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            	if(!viewCreated) {
                    return;
                }
            	
            	if(swipeToLoadLayout != null) {
            		swipeToLoadLayout.setRefreshing(false);
                	swipeToLoadLayout.setLoadingMore(false);
            	}
                showErrorStatus();
                // Undoes the increment in loadPosts so the failed page is asked for again next
                // time.
                decrementPageIndex();

                Logger.debug(TAG, "fail: " + error.toString());
            }
        });
    }

    private void showLoading() {
    	if(swipeToLoadLayout != null) {
    		swipeToLoadLayout.setRefreshing(false);
    		swipeToLoadLayout.setLoadingMore(false);
    	}
    }

    /**
     * Kept in a field so removeListener in onDestroyView gets the same instance that was added.
     */
    private InteractionManager.InteractionListenerAdapter transformItemListener = new InteractionManager.InteractionListenerAdapter() {

    	@Override
    	public void onPostLiked(TransformItemView view, long postId, boolean isAttention) {
    		if(!viewCreated) {
                return;
            }
    		
    		if(adapter != null) {
        		// The adapter updates the row for postId using the view and attention state that
        		// InteractionManager reports.
        		adapter.updatePostLike(view, postId, isAttention);
        	}
    	}
    	
    	@Override
    	public void onPostUnliked(TransformItemView view, long postId, boolean isAttention) {
    		if(!viewCreated) {
                return;
            }
    		
    		if(adapter != null) {
        		adapter.updatePostLike(view, postId, isAttention);
        	}
    	}
    	
        @Override
        public void onPostDeleted(long postId) {
        	if(!viewCreated) {
                return;
            }
        	
        	if(adapter != null) {
        		// A post deleted elsewhere is removed from this list by id.
        		adapter.removePost(postId);
        	}
        }

        @Override
        public void onFollowChanged(String type, long tagId) {
            // Only events of type "tag", compared without case, are handled, and both the tag and
            // topic follow state on matching rows change; this check skips viewCreated and relies
            // on adapter being nulled.
            if ("tag".equalsIgnoreCase(type) && adapter != null) {
                adapter.updateTagFollow(tagId, true);
                adapter.updateTopicFollow(tagId, true);
            }
        }

        @Override
        public void onUnfollowed(String type, long tagId) {
            if ("tag".equalsIgnoreCase(type) && adapter != null) {
                adapter.updateTagFollow(tagId, false);
                adapter.updateTopicFollow(tagId, false);
            }
        }

        public void onUserFollowed(long userId) {
        	if(!viewCreated) {
                return;
            }
        	
        	if(adapter != null) {
        		// Marks every row by this user as followed; the matching unfollow below clears it.
        		adapter.updateUserFollow(userId, true);
        	}
        }

        public void onUserUnfollowed(long userId, long byUserId) {
        	if(!viewCreated) {
                return;
            }
        	
        	if(adapter != null) {
        		adapter.updateUserFollow(userId, false);
        	}
        }

        @Override
        public void onCommentLiked(View view, long postId, long commentId, boolean isPraise) {
        	if(!viewCreated) {
                return;
            }
        	
        	if(adapter != null) {
				// Rows are matched by postId, and isPraise becomes the god comment's new up state.
				adapter.updateGodCommentUp((TransformItemView) view, postId, isPraise);
			}
        }
        
        @Override
        public void onCommentUnliked(View view, long postId, long commentId, boolean isPraise) {
        	if(!viewCreated) {
                return;
            }
        	
        	if(adapter != null) {
				// Same update as for a like, since isPraise already carries the new state.
				adapter.updateGodCommentUp((TransformItemView) view, postId, isPraise);
			}
        }
       
    };

}
