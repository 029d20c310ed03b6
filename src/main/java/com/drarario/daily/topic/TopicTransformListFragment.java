/*
 * Shows a pull-to-refresh, load-more list of topic items under a root header, and when a topic is
 * followed it flies a copy of the tapped image to a tab and pulses that tab. createContentView
 * builds the list, the adapter's click callbacks, load-status retry and scroll handling;
 * onViewCreated registers listeners with up to three singletons, which onDestroyView removes
 * before it releases the views. Loading goes through the swipe layout: loadData and refreshData
 * post delayed calls that put it into the refreshing or loading-more state, its onRefresh and
 * onLoadMore callbacks request data, and handleTopicsResult or onLoadError stop the indicators and
 * show a count tip in the refresh header. Callbacks and delayed tasks check viewCreated, so work
 * that arrives after the view is gone is dropped.
 */
package com.drarario.daily.topic;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.PostMetas;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.api.model.TopicTransforms;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.api.model.TopicsResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.ScrollPositionTracker;
import com.drarario.daily.logic.message.MessageStatManager;
import com.drarario.daily.logic.offline.TransformStorage;
import com.drarario.daily.logic.stats.PageStatHelper;
import com.drarario.daily.tab.MainFragment;
import com.drarario.daily.topic.adapter.NoOpTopicItemListener;
import com.drarario.daily.topic.adapter.TopicItemDispatch;
import com.drarario.daily.topic.adapter.TopicTransformAdapter;
import com.drarario.daily.topic.adapter.TopicTransformTypeAdapter;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.header.HeaderParam;
import com.drarario.daily.ui.header.RootHeaderView;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.ui.home.TransformUIFragment;
import com.drarario.daily.util.ImageUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.daily.view.PushReminderPopup;
import com.drarario.daily.view.PushSubscribePopup;
import com.drarario.daily.view.header.DrararioRefreshHeaderView;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

import java.util.ArrayList;

/**
 * Relies on the base class for viewCreated, transformParam, transformUIParam, uiType and the data
 * requests. Every view field here is null from onDestroyView until createContentView runs again.
 */
public class TopicTransformListFragment extends TransformUIFragment {

	private static final String TAG = TopicTransformListFragment.class.getSimpleName();
	
	/**
	 * Null before createContentView and after onDestroyView. loadData, refreshData and the result
	 * handlers check it, so calls made in those windows do nothing.
	 */
	protected SwipeToLoadLayout swipeToLoadLayout;
	
	private View refreshHeaderView;
	/**
	 * Shown anchored at the tapped item after a follow request succeeds.
	 */
	private PushReminderPopup subscribePopup;
	/**
	 * Toggled from item sub-view clicks; its listener passes push-state changes back to the
	 * adapter.
	 */
	private PushSubscribePopup commentPopup;

	private ListView listView;
	private RootHeaderView headerView;
	
	private TopicTransformAdapter adapter;

	/**
	 * Full-window overlay added to the activity's decor view. It holds the temporary image copies
	 * for the follow animation and must be detached in onDestroyView, because the decor view lives
	 * longer than this fragment's view.
	 */
	private FrameLayout animationLayer;
	
	/**
	 * onDestroyView drops its pending callbacks, including the tip-hiding task posted by
	 * notifyRefreshComplete, and then clears the field.
	 */
	private MainThreadHandler delayedTaskRunner;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here for the first view; createContentView recreates it if onDestroyView cleared
		// it.
		delayedTaskRunner = new MainThreadHandler();
	}

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        View v = LayoutInflater.from(this.getContext()).inflate(R.layout.fragment_transform_list_topic, null);
        this.subscribePopup = new PushReminderPopup(this.getActivity());
        this.commentPopup = new PushSubscribePopup(this.getActivity());
        this.listView = (ListView) v.findViewById(R.id.swipe_target);

        // The header is added as a list header view, so list positions include it ahead of the
        // adapter's items.
        this.headerView = new RootHeaderView(this.getContext());
        this.headerView.setFollowClickListener(new RootHeaderView.FollowClickListener() {
            @Override
            public void onFollowClick(final ImageView imageView) {
                // A follow from the header plays the same fly-to-tab animation as a follow from a
                // list item.
                TopicTransformListFragment.this.flyImageToTab(imageView);
            }
        });
        this.listView.addHeaderView(headerView);
        this.animationLayer = this.createAnimationLayer();
        // onCreate is not run again when only the view is rebuilt, so a runner cleared by
        // onDestroyView has to be recreated here.
        if (this.delayedTaskRunner == null) {
            this.delayedTaskRunner = new MainThreadHandler();
        }

        // These flags are read from transformParam once, when the adapter is built; a later change
        // to transformParam does not reach this adapter.
        adapter = new TopicTransformAdapter(this.context);
        adapter.setUIType(this.uiType);
        adapter.setSubscribeFrom(this.subscribeFrom);
        adapter.offlineEnable = this.transformParam.offlineEnable;
        adapter.unInterestReportEnable = this.transformParam.unInterestReportEnable;
        adapter.loadMoreEnable = this.transformParam.loadMoreEnable;
        adapter.itemListener = new NoOpTopicItemListener() {
            @Override
            public void onItemClick(View v, TopicTransform transform) {
                // Clicks can arrive while the view is being torn down; without a view or item
                // there is nothing to update or dispatch.
                if (!viewCreated || v == null || transform == null) {
                    return;
                }

                // Only when this UI parameter is set does a click change read state locally before
                // the item is opened.
                if (transformUIParam.UIForceRefreshUnReadMsg) {
                    Logger.debug(TAG, "UIForceRefreshUnReadMsg done.");

                    TopicTransformAdapter topicAdapter = adapter;
                    long topicId = transform.topic.id;
                    boolean unRead = transform.topic.unRead();
                    if (topicAdapter.transformList != null) {
                        boolean changed = false;
                        // The list object itself is the lock, so other code that locks the same
                        // list is kept out while it is scanned and changed.
                        synchronized (topicAdapter.transformList) {
                            for (TopicTransform item : topicAdapter.transformList) {
                                Topic topic = item.topic;
                                // flip the read state of the first unread topic with this id
                                if (topic != null && topic.id == topicId && topic.unRead()) {
                                    topic.unRead = unRead ? 0 : 1;
                                    changed = true;
                                    break;
                                }
                            }
                        }
                        // The adapter is told to redraw only when a topic actually changed, which
                        // avoids rebinding every row on each click.
                        if (changed) {
                            topicAdapter.notifyDataSetChanged();
                        }
                    }
                }

                // Dispatch runs whether or not the read state was touched, so opening the item
                // never depends on UIForceRefreshUnReadMsg.
                TopicItemDispatch.dispatchTopicItem(getAttachActivity(), v, transform, uiType);
            }

            @Override
            public void onItemSecondaryClick(View v, TopicTransform transform) {
                TopicItemDispatch.dispatchTopicItem(getAttachActivity(), v, transform, uiType);
            }

            @Override
            public void onItemDetailClick(View v, TopicTransform transform) {
                if (!viewCreated || v == null || transform == null) {
                    return;
                }
                // Same action as the title bar's right button: scroll to the top and start a
                // reload through onVideoResponse.
                onVideoResponse(TopicTransformListFragment.this.makeUiKey(getTagId()), true);
            }

            @Override
            public void onItemImageClick(final View v, final ImageView imageView, final TopicTransform transform) {
                // transform.topic is read below, so items that fail topicTransformEnable are
                // ignored.
                if (transform == null || !transform.topicTransformEnable()) {
                    return;
                }
                // The state is captured before the request, so the response is judged against what
                // the user saw when tapping, not against a value the request may already have
                // changed.
                final boolean followingState = transform.topic.following();

                if (!followingState) {
                    // A page visit is recorded only for a follow, not for an unfollow.
                    PageStatHelper.recordPage(subscribeFrom);
                }

                InteractionManager.getInstance().toggleFollowTopic(getAttachActivity(), followingState, transform.topic.id, new ApiListener<BooleanResult>() {
                    @Override
                    public void onResponse(BooleanResult result) {
                        if (result != null) {
                            if (result.result()) {
                                // The popup and the animation appear only for a new follow that
                                // the server confirmed; a confirmed unfollow and a failed request
                                // leave the screen unchanged.
                                if (!followingState) {
                                    TopicTransformListFragment.this.subscribePopup.topic = transform;
                                    TopicTransformListFragment.this.subscribePopup.toggle(v);
                                    flyImageToTab(imageView);
                                }
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 关注失败
                    }
                });
            }

            @Override
            public void onItemSubViewClick(View v, View view1, TopicTransform transform, String method) {
                // The popup is bound to the clicked topic and anchored at the tapped sub-view, not
                // at the row.
                TopicTransformListFragment.this.commentPopup.bindTopic(transform, false);
                TopicTransformListFragment.this.commentPopup.toggle(view1);
            }

            @Override
            public void onItemViewClick(View v, View view1, TopicTransform transform, String method) {

            }

        };

        this.listView.setAdapter(adapter);

        // loading status
        this.loadStatusContainer = (LoadStatusContainer) v.findViewById(R.id.loadstatus);
        // Retry shows the loading state again and asks for a refresh; false means a reload, not a
        // next page.
        this.loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public void onRetry() {
                showLoadingStatus();
                requestTransformsData(false);
            }
        });

        // swipe layout
        this.swipeToLoadLayout = (SwipeToLoadLayout) v.findViewById(R.id.swipe_to_load_layout);
        // The fragment itself receives both callbacks, which lead to onRefresh and onLoadMore
        // below.
        this.swipeToLoadLayout.setOnRefreshListener(this);
        this.swipeToLoadLayout.setOnLoadMoreListener(this);

        this.refreshHeaderView = v.findViewById(R.id.ptr_header);
        // The tip is hidden 10 ms after the view is built, so a new list does not show an old
        // count.
        this.showRecommendTips(false, 10);

        // scroll
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scroll callbacks can still arrive during teardown; without this check the
                // adapter and header fields could be null.
                if (!TopicTransformListFragment.this.viewCreated) {
                    return;
                }
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                        Logger.debug(TopicTransformListFragment.TAG, "SCROLL_STATE_IDLE");
                        // When scrolling stops, image loading is told to resume, and the adapter's
                        // displaying flag is set again.
                        ImageDisplayer2.notifyIdle(TopicTransformListFragment.TAG);
                        TopicTransformListFragment.this.adapter.setDisplaying(true);
                        // If the list cannot scroll further down, the end is reached and
                        // refreshData(true) puts the swipe layout into load-more, which requests
                        // the next page.
                        if (!ViewCompat.canScrollVertically(view, 1)) {
                            refreshData(true);
                        }
                        if (TopicTransformListFragment.this.adapter != null) {
                            TopicTransformAdapter topicAdapter = TopicTransformListFragment.this.adapter;
                            if (topicAdapter.displayingEnable) {
                                // collect the topics currently on screen, one extra item on each side
                                ArrayList<Topic> displayingTopics = new ArrayList<>();
                                // Worked example: firstVisiblePosition 3, visibleCount 5, 20 items
                                // gives start 3 and end 8; widening gives 2 and 9, atTop is false,
                                // and positions 2 to 9 are read.
                                int start = topicAdapter.firstVisiblePosition;
                                int end = topicAdapter.firstVisiblePosition + topicAdapter.visibleCount;
                                Logger.debug(TopicTransformAdapter.TAG,
                                        "getDisplayingPosts Before: (start, end) = (" + start + ", " + end + ")");
                                if (start > 0) {
                                    start--;
                                }
                                // end grows only while it is below the last index, so a window
                                // that already reaches the end is not pushed past it.
                                if (end < topicAdapter.getCount() - 1) {
                                    end++;
                                }
                                Logger.debug(TopicTransformAdapter.TAG,
                                        "getDisplayingPosts After: (start, end) = (" + start + ", " + end + ")");
                                // atTop is decided after widening: a first visible position of 0
                                // or 1 both make start 0.
                                topicAdapter.atTop = start == 0;
                                // Worked example: first 0, visibleCount 4, 4 items gives start 0
                                // and end 4; 4 is not below 3, so end is not increased, then it is
                                // clamped to 3 and positions 0 to 3 are read.
                                if (end >= topicAdapter.getCount()) {
                                    end = topicAdapter.getCount() - 1;
                                }
                                // After clamping, this check keeps getItem inside 0 to getCount
                                // minus 1; with an empty adapter end is -1 and the loop does not
                                // run.
                                if (start >= 0 && end < topicAdapter.getCount()) {
                                    for (; start <= end; start++) {
                                        Logger.debug(TopicTransformAdapter.TAG, "getDisplayingPosts: position = " + start);
                                        TopicTransform transform = topicAdapter.getItem(start);
                                        if (transform != null && transform.topicTransformEnable()) {
                                            displayingTopics.add(transform.topic);
                                        }
                                    }
                                }
                            }
                            // The header's top-posts view is refreshed only when the list is
                            // resting at its top.
                            if (TopicTransformListFragment.this.adapter.atTop) {
                                headerView.notifyRefreshHeaderTopPostsView();
                            }
                        }
                        break;
                    }
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                        Logger.debug(TopicTransformListFragment.TAG, "SCROLL_STATE_TOUCH_SCROLL");
                        ImageDisplayer2.notifyTouchScroll(TopicTransformListFragment.TAG);
                        // Rows are told they are not displaying while the finger drags, and image
                        // loading is notified of the touch scroll.
                        TopicTransformListFragment.this.adapter.setDisplaying(false);
                        break;
                    }
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {
                        Logger.debug(TopicTransformListFragment.TAG, "SCROLL_STATE_FLING");
                        ImageDisplayer2.notifyFling(TopicTransformListFragment.TAG);
                        TopicTransformListFragment.this.adapter.setDisplaying(false);
                        break;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!TopicTransformListFragment.this.viewCreated) {
                    return;
                }
                boolean dockTitle = AppConfig.dockTitle;
                if (TopicTransformListFragment.this.adapter != null) {
                    // The first visible index and visible count are passed to the adapter on every
                    // scroll event; the idle handler reads its firstVisiblePosition and
                    // visibleCount.
                    TopicTransformListFragment.this.adapter.setVisibleRange(firstVisibleItem, visibleItemCount);
                }

                if (titleBarTextGradient && titleBar != null) {
                    // The title bar's alpha follows how far the list has scrolled; onViewCreated
                    // starts it at 0, so the bar fades in as the list moves away from the top.
                    setTitleBarAlpha(ScrollPositionTracker.getScrollRatio(view, firstVisibleItem));
                }
            }
        });

        this.commentPopup.listener = new PushSubscribePopup.OnPushChangedListener() {
            @Override
            public void onPushChanged(long topicId, boolean score) {
                // A push toggle in the popup is shown on the matching topic's row by id.
                TopicTransformListFragment.this.adapter.updatePushState(topicId, score);
            }
        };
        return v;
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The title bar starts white and fully transparent; the scroll listener raises its alpha
		// when titleBarTextGradient is set.
		if(titleBar != null) {
			// title
			int whiteColor = getResources().getColor(com.yy.huanju.R.color.color_white_no_1_all_background);
			titleBar.setBackgroundColor(whiteColor);
			titleBar.setAlpha(0.0f);

			titleBar.setRightClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the right button scrolls to the top and reloads through
					// onVideoResponse.
					onVideoResponse(TopicTransformListFragment.this.makeUiKey(getTagId()), true);
				}
			});
		}

		// These registrations are paired with the removals in onDestroyView; the singletons would
		// otherwise keep calling into a fragment with no view.
		TransformStorage.getInstance().addListener(refreshListener);
		InteractionManager.getInstance().addListener(followListener);
		if(isTag30()) {
			// The message-stat listener is registered only for the tag checked by isTag30.
			MessageStatManager.getInstance().addListener(loginListener);
		}
		
		// The header is configured and loaded only when a header config exists and enables the
		// header view; otherwise it stays an empty list header.
		if(headerView != null && headerConfig != null && headerConfig.headerViewEnable()) {
			headerView.setHeaderConfig(headerConfig);
			headerView.buildView();
			HeaderParam headerParam = new HeaderParam();
			headerParam.mUIType = this.uiType;
			headerParam.topic = this.transformParam.topic;
			headerParam.UIListTitleEnable = this.transformUIParam.UIListTitleEnable;
			headerParam.UIListTitle = this.transformUIParam.UIListTitle;
			headerView.load(headerParam);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Listeners are removed from the singletons, so no callback reaches a fragment without a
		// view.
		MessageStatManager.getInstance().removeListener(loginListener);
        
        InteractionManager.getInstance().removeListener(followListener);
        
        TransformStorage.getInstance().removeListener(refreshListener);

		// A null token removes every pending callback and message, so no delayed task from this
		// view runs after it is gone.
		if(isNotNull(delayedTaskRunner)) {
			delayedTaskRunner.removeCallbacksAndMessages(null);
			delayedTaskRunner = null;
		}
		
		// The overlay lives in the decor view, not in this fragment's layout, so it has to be
		// detached by hand.
		if(animationLayer != null && animationLayer.getParent() instanceof ViewGroup) {
			((ViewGroup) animationLayer.getParent()).removeView(animationLayer);
		}
		
		// The load-status container is released and dropped along with the rest of the view.
		if(isNotNull(loadStatusContainer)) {
			loadStatusContainer.onRelease();
			loadStatusContainer = null;
		}

		if(isNotNull(listView)) {
			// The adapter is detached before the header is removed, so the list stops asking the
			// adapter for rows while both are dismantled.
			listView.setAdapter(null);
			listView.removeHeaderView(headerView);
			listView = null;
		}
		
		if (isNotNull(adapter)) {
			// Dropping itemListener lets go of the anonymous listener, which holds a reference to
			// this fragment.
			adapter.itemListener = null;
			adapter.clearTransformList();
			adapter = null;
		}
		
		if (isNotNull(headerView)) {
			// The header view is released and dropped; createContentView builds a new one for the
			// next view.
			headerView.releaseView();
			headerView = null;
		}
		
		if(isNotNull(swipeToLoadLayout)) {
			// The swipe layout's listeners point at this fragment, so they are cleared before the
			// reference is dropped.
			swipeToLoadLayout.setOnRefreshListener(null);
			swipeToLoadLayout.setOnLoadMoreListener(null);
			View headerView = swipeToLoadLayout.findViewById(com.yy.huanju.R.id.swipe_refresh_header);
			// The refresh header view is destroyed only when it is the expected type.
			if(headerView instanceof DrararioRefreshHeaderView) {
				((DrararioRefreshHeaderView)headerView).destroy();
			}
			swipeToLoadLayout = null;
		}
		
		if(isNotNull(refreshHeaderView)) {
			refreshHeaderView = null;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public final void loadApiData() {
		// First data load: the calls below log the UI parameters, then loadData(true) starts a
		// refresh after 10 ms.
		printUiParams("onFirstTimeDataLoading");
		Logger.debug(TAG, "invokeInitCache");
		Logger.debug(TAG, "load posts: invokeInitCache, getUKey() = " + getUKey());
		Logger.debug(TAG, "load posts: invokeInitData, tagId = " + getTagId() + ", is CR = " + isTag30());
		if(!this.isTag30() && !this.isTagMinus100()) {
			this.isRightSide();
		}
		loadData(true);
	}
	
	/**
	 * When stored transforms are cleared, the list is emptied at once and a refresh is started
	 * after the longer 800 ms delay.
	 */
	private TransformStorage.OnClearListener refreshListener = new TransformStorage.OnClearListener() {
		@Override
		public void onClear() {
			if(!TopicTransformListFragment.this.viewCreated) {
				return;
			}
			if(adapter != null) {
				adapter.clearTransforms();
            }
			TopicTransformListFragment.this.loadData(false);
		}
	};
	
	/**
	 * Most callbacks only check viewCreated and do nothing else; follow and push changes are
	 * applied to the adapter by channel id.
	 */
	private InteractionManager.InteractionListenerAdapter followListener = new InteractionManager.InteractionListenerAdapter() {
		@Override
		public void onPostLiked(TransformItemView targetView, long topicId, boolean score) {
			if (!TopicTransformListFragment.this.viewCreated) {
				return;
			}
		}
		
		@Override
		public void onPostUnliked(TransformItemView targetView, long topicId, boolean score) {
			if (!TopicTransformListFragment.this.viewCreated) {
				return;
			}
		}

		@Override
		public void onCommentAdded(long topicId) {
            if (!TopicTransformListFragment.this.viewCreated) {
            	return;
            }
		}
		
		@Override
		public void onPostDeleted(long topicId) {
			if (!TopicTransformListFragment.this.viewCreated) {
				return;
			}
		}
		
		@Override
		public void onPostMetasLoaded(PostMetas postMetas) {
			if (!TopicTransformListFragment.this.viewCreated) {
				return;
			}
			Logger.debug(TAG, "onMetaInfoUpdate");
			// While a video is playing the meta update stops here.
			if(TopicTransformListFragment.this.isPlayingVideo()) {
				Logger.debug(TAG, "onMetaInfoUpdate"+" breaked. isItemRunning = "+TopicTransformListFragment.this.isPlayingVideo());
				return;
			}
		}

		@Override
		public void onFollowChanged(String url, long channelId) {
			// The url string is matched without regard to case; a tag follow also turns push on
			// for that id, while a push change updates only the push state.
			if("tag".equalsIgnoreCase(url) && TopicTransformListFragment.this.adapter != null) {
		        TopicTransformListFragment.this.adapter.updateFollowState(null, channelId, true);
		        TopicTransformListFragment.this.adapter.updatePushState(channelId, true);
			}
			if("push".equalsIgnoreCase(url) && TopicTransformListFragment.this.adapter != null) {
		        TopicTransformListFragment.this.adapter.updatePushState(channelId, true);
			}
		}

		@Override
		public void onUnfollowed(String url, long channelId) {
			// Mirrors onFollowChanged: a tag unfollow clears both follow and push, and a push
			// change clears only push.
			if("tag".equalsIgnoreCase(url) && TopicTransformListFragment.this.adapter != null) {
		        TopicTransformListFragment.this.adapter.updateFollowState(null, channelId, false);
		        TopicTransformListFragment.this.adapter.updatePushState(channelId, false);
			}
			if("push".equalsIgnoreCase(url) && TopicTransformListFragment.this.adapter != null) {
		        TopicTransformListFragment.this.adapter.updatePushState(channelId, false);
			}
		}

		@Override
		public void onPostPublished() {
		}

		@Override
		public void onTopicsLoaded(Topics topics, int refresh) {
		}

	};
	
	/*************************************** Desc: 通知轮询监听器 ***************************************/
	private MessageStatManager.MessageStatListener loginListener = new MessageStatManager.MessageStatListener() {
	    @Override
	    public void onTimerTick() {
	    }
	    
	    @Override
		public void onRefreshStart() {
		}
		
		@Override
		public void onRefreshEnd() {
			if(!TopicTransformListFragment.this.viewCreated) {
				return;
			}
		}
		
		@Override
		public void onStatsDone() {
			if(!TopicTransformListFragment.this.viewCreated) {
				return;
			}
		}
		
		@Override
		public void onStatsReady() {
			if(!TopicTransformListFragment.this.viewCreated) {
				return;
			}
		}
		
		@Override
		public void setLikeCount(boolean alive, int count) {
			if(!TopicTransformListFragment.this.viewCreated) {
				return;
			}
		}
		
		@Override
		public void setCommentCount(boolean alive, int count) {
			if(!TopicTransformListFragment.this.viewCreated) {
				return;
			}
		}
		
		@Override
		public void setFollowCount(boolean alive, int count) {
			if(!TopicTransformListFragment.this.viewCreated) {
				return;
			}
		}
		
		@Override
		public void setNoticeCount(boolean alive, int count) {
			if(!TopicTransformListFragment.this.viewCreated) {
				return;
			}
		}
		
		@Override
		public void setHasUnread(boolean tipTag) {
			if(!TopicTransformListFragment.this.viewCreated) {
				return;
			}
		}

	};
	
	/**
	 * Window coordinates are used because the overlay covers the whole decor view, so a location
	 * in the window is a location in the overlay.
	 */
	private void flyImageToTab(ImageView imageView) {
		int[] loc = new int[2];
		imageView.getLocationInWindow(loc);
		Drawable drawable = imageView.getDrawable();
		// With the lock clear the copy is added next to any copies still flying; otherwise the
		// overlay is emptied first and the new copy starts alone.
		if(!animationLocked) {
			startFlyAnimation(loc, drawable);
		} else {
			try {
				animationLayer.removeAllViews();
				animationLocked = false;
				startFlyAnimation(loc, drawable);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				animationLocked = true;
			}
		}
	}
	
	private FrameLayout createAnimationLayer() {
		// The overlay is added to the decor view, so the copies draw above the fragment's content
		// and above the tab they fly toward.
		ViewGroup rootView = (ViewGroup) this.getActivity().getWindow().getDecorView();
		FrameLayout animLayer = new FrameLayout(getActivity());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		animLayer.setLayoutParams(lp);
		animLayer.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayer);
		return animLayer;
	}
	
	/**
	 * The view is added before its layout params are set, so the 90 dp square with margins is what
	 * the next layout uses. Its top-left corner sits at the source image's window position, with 5
	 * px of padding.
	 */
	private View attachAt(ViewGroup parent, View view, int[] loc) {
		int x = loc[0];
		int y = loc[1];
		parent.addView(view);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtil.dip2px(getActivity(), 90), ScreenUtil.dip2px(getActivity(), 90));
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setPadding(5, 5, 5, 5);
		view.setLayoutParams(lp);
		return view;
	}
	
	/**
	 * Scale and path share this duration in milliseconds, so the copy shrinks to nothing exactly
	 * when it reaches the tab.
	 */
	private int animDuration = 1000;
	private boolean animationLocked = false;
    
    /**
     * Number of fly animations that have started and not yet ended; the overlay is emptied only
     * when it falls back to zero.
     */
    private int runningAnimationCount = 0;
    
    private void startFlyAnimation(int[] loc, Drawable drawable) {
    	// The copy is a new ImageView built from a bitmap of the source drawable, so the source
    	// image is left in place.
    	ImageView listImage = new ImageView(getContext());
		listImage.setImageBitmap(ImageUtils.drawableToBitmap(drawable));
		View view = attachAt(animationLayer, listImage, loc);
		view.setAlpha(0.6f);

		int[] teamLoc = new int[2];
		MainFragment.getInstance().tabBarView.mTabTeam.getLocationInWindow(teamLoc);
		// 计算位移
		float endX = teamLoc[0] - loc[0] + (MainFragment.getInstance().tabBarView.mTabTeam.getWidth() / 4);
		float endY = teamLoc[1] - loc[1];
		Path path = new Path();
		path.moveTo(0, 0);
		// The control point sits halfway along x at the starting height, so the copy moves
		// sideways first and then curves down toward the tab.
		path.quadTo((endX + 0)/2, 0, endX, endY);
		
		// The scale runs from 1.5 to 0, pivoted at 10% of the view's own width and height, near
		// its top-left corner.
		Animation animScale  = new ScaleAnimation(1.5f, 0.0f, 1.5f, 0.0f, 
				ScaleAnimation.RELATIVE_TO_SELF, 0.1f, 
				ScaleAnimation.RELATIVE_TO_SELF, 0.1f);
		animScale.setDuration(animDuration);
		animScale.setFillAfter(true);		
		
		Animation animPath = new PathAnimation(path);
		animPath.setDuration(animDuration);
		animPath.setInterpolator(new LinearInterpolator());

		// fillAfter keeps the end state after the set finishes, so the shrunken copy stays
		// invisible until the overlay is cleared.
		AnimationSet animSet = new AnimationSet(true);
		animSet.setFillAfter(true);
		animSet.addAnimation(animScale);
		animSet.addAnimation(animPath);
		animSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Counted at start rather than at creation, so a copy removed before it starts
				// never raises the count.
				TopicTransformListFragment.this.runningAnimationCount++;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {	
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				TopicTransformListFragment.this.runningAnimationCount--;
				// Only the last running animation empties the overlay; clearing earlier would cut
				// off copies still in flight.
				if(TopicTransformListFragment.this.runningAnimationCount == 0) {
					animationLocked = true;
					try {
						animationLayer.removeAllViews();
					} catch (Exception e) {
					}
					animationLocked = false;
				}
				// The tab pulses once for each arrival, even when other copies are still flying.
				pulseTabTeam();
			}
		});
		view.startAnimation(animSet);
    }
    
    @Override
    public void onLowMemory() {
    	// On low memory every flying copy and its bitmap is dropped from the overlay at once.
    	animationLocked = true;
		try {
			animationLayer.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	animationLocked = false;
    	super.onLowMemory();
    }

	/**
	 * Moves a view along a Path by arc length, reading the point at interpolatedTime times the
	 * path's length.
	 */
	public static final class PathAnimation extends Animation {

		private PathMeasure pathMeasure;
		private float[] points = new float[2];

		public PathAnimation(Path path) {
			this.pathMeasure = new PathMeasure(path, false);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Worked example: with a path length of 800, interpolatedTime 0.5 reads the point 400
			// units along the curve, so equal time steps cover equal distances along it.
			pathMeasure.getPosTan(pathMeasure.getLength() * interpolatedTime, points, null);
			Matrix matrix = t.getMatrix();
			// The translation is relative to the view's laid-out position, which is why the path
			// starts at (0, 0).
			matrix.setTranslate(points[0], points[1]);
		}
	}

    /**
     * Scales the tab 1.0 to 1.2 about its centre over 200 ms.
     */
    private static void pulseTabTeam() {
		Animation animScale  = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, 
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, 
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		animScale.setDuration(200);
		animScale.setRepeatMode(Animation.REVERSE);
		MainFragment.getInstance().tabBarView.mTabTeam.startAnimation(animScale);
	}
	
	/*************************************** Desc: Load Data ***************************************/

	@Override
	public final void loadData(boolean immediate) {
		// Posts a call that puts the swipe layout into the refreshing state; the layout then
		// reaches onRefresh, which requests fresh data. immediate picks a 10 ms delay, otherwise
		// 800 ms.
		if(swipeToLoadLayout != null) {
			Runnable task = new Runnable() {
				public void run() {
					if(!TopicTransformListFragment.this.viewCreated) {
						return;
					}
					if(swipeToLoadLayout != null) {
						swipeToLoadLayout.setRefreshing(true);
					}
				}
			};
			getMainHandler().postDelayed(task, immediate ? 10 : 800);
		}
	}
	
	@Override
	public final void refreshData(boolean immediate) {
		// Same pattern as loadData but for load-more: after 10 ms the layout enters loading-more,
		// which leads to onLoadMore and a next-page request.
		if(swipeToLoadLayout != null) {
			Runnable task = new Runnable() {
				public void run() {
					if(!TopicTransformListFragment.this.viewCreated) {
						return;
					}
					if(swipeToLoadLayout != null) {
						swipeToLoadLayout.setLoadingMore(true);
					}
				}
			};
			getMainHandler().postDelayed(task, 10);
		}
	}
	
	private void requestUnreadPosts(boolean immediate) {
		// Only logs through invokeInitCache, then starts a load through requestEssencePosts.
		invokeInitCache();
		requestEssencePosts(true);
	}
	
	@Override
    public void onRefresh() {
		Logger.debug(TAG, "swipe callback: onRefresh");
		// false asks for a fresh first page rather than the next one.
		requestTransformsData(false);
    }
    
    @Override
    public void onLoadMore() {
    	Logger.debug(TAG, "swipe callback: onLoadMore");
    	// true asks for the page after the items already shown.
    	requestTransformsData(true);
    }
	
	private void invokeInitCache() {
		Logger.debug(TAG, "invokeInitCache");
		Logger.debug(TAG, "load posts: invokeInitCache, getUKey() = " + getUKey());
	}

	private void appendTransforms(TopicTransforms result) {
		// The adapter's items are replaced by result, not added to it; the success status is shown
		// even when result or the adapter is null.
		if(this.adapter != null && result != null) {
			this.adapter.replaceTransforms(result);
			this.adapter.notifyDataSetChanged();
		}
		showSuccessStatus();
	}
	
	private void requestEssencePosts(boolean immediate) {
		Logger.debug(TAG, "load posts: invokeInitData, tagId = " + getTagId() + ", is CR = " + isTag30());
		// For the tags checked by isTag30, isTagMinus100 and isRightSide the short 10 ms delay is
		// used even when immediate is false.
		boolean cached = this.isTag30() || this.isTagMinus100() || this.isRightSide();
		loadData(immediate || cached);
	}
	
	@Override
	public final void onVideoRequest(String key, boolean finalValue) {
		super.onVideoRequest(key, finalValue);
		if(!this.viewCreated) {
			return;
		}
		// true jumps to the top at once; false scrolls there smoothly.
		if(finalValue) {
			this.listView.setSelection(0);
		} else {
			this.listView.smoothScrollToPositionFromTop(0, 0);
		}
	}
	
	@Override
	public final void onVideoResponse(String key, boolean finalValue) {
		super.onVideoResponse(key, finalValue);
		if(!this.viewCreated) {
			return;
		}
		// Scrolls to the top, then starts a refresh after 10 ms.
		onVideoRequest(key, finalValue);
		loadData(true);
	}
	
	@Override
	public final void onConfigChanged(Configuration newConfig) {
		super.onConfigChanged(newConfig);
		// A configuration change reloads the list after 10 ms.
		loadData(true);
	}
	
	/*************************************** Desc: Load Transform ***************************************/

	private void requestHistory(boolean immediate) {
		// immediate asks for a fresh first page; otherwise the next page is requested.
		if(immediate) {
			requestTransformsData(false);
		} else {
			requestTransformsData(true);
		}
	}
	
	private boolean hasUnreadTransform() {
        // Reads the field once into a local so the null check and the loop use the same adapter.
        // Items that are null or fail topicTransformEnable are skipped.
        TopicTransformAdapter topicAdapter = adapter;
        if (topicAdapter == null) {
        	return false;
        }
		TopicTransforms transforms = topicAdapter.transformList;
    	if (transforms != null) {
    		for (TopicTransform item : transforms) {
    			if (item != null && item.topicTransformEnable()) {
    				if(item.topic.unRead()) {
    					return true;
    				}
    			}
    		}
    	}
    	return false;
	}
	
	private int countUnread() {
        // Counts items whose topic is unread, skipping null items and those that fail
        // topicTransformEnable; 0 when there is no adapter or list.
        TopicTransformAdapter topicAdapter = adapter;
        if (topicAdapter == null) {
        	return 0;
        }
        int count = 0;
		TopicTransforms transforms = topicAdapter.transformList;
    	if (transforms != null) {
    		for (TopicTransform item : transforms) {
    			if (item != null && item.topicTransformEnable()) {
    				if(item.topic.unRead()) {
    					count++;
    				}
    			}
    		}
    	}
    	return count;
	}
	
	private void markAllRead() {
        // Sets every enabled unread topic to read and redraws only if at least one changed.
        TopicTransformAdapter topicAdapter = adapter;
        if (topicAdapter != null) {
        	boolean changed = false;
    		if (topicAdapter.transformList != null) {
    			for (TopicTransform item : topicAdapter.transformList) {
    				if (item != null && item.topicTransformEnable()) {
    					if(item.topic.unRead()) {
    						changed = true;
    						item.topic.unRead = 0;
    					}
    				}
    			}
    		}
    		if(changed) {
    			topicAdapter.notifyDataSetChanged();
    		}
        }
	}
	
	@Override
	public final void handleTopicsResult(TopicsResult result, boolean isRefresh) {
		super.handleTopicsResult(result, isRefresh);
		
		// Stays 0 for a null result, so notifyRefreshComplete then shows the empty message.
		int resultCount = 0;

        if (result != null && result.topics != null) {
        	resultCount = result.topics.size();
        	String resultStr = resultCount + "篇帖子";
        	
            if (isRefresh) {
            	setRefreshFlags(result.topics.size());
            }

            setRefreshFlags(result.topics.size());

            if(this.swipeToLoadLayout != null) {
            	// Both indicators are stopped before the list changes, whichever one started the
            	// request.
            	this.swipeToLoadLayout.setRefreshing(false);
                this.swipeToLoadLayout.setLoadingMore(false);
            }

            // With isRefresh the converted items are appended to the adapter's list; otherwise
            // they replace it.
            if(isRefresh) {
            	this.adapter.appendTransforms(
                        TopicTransformTypeAdapter.convertResult(result, transformParam.topicItemType, transformParam.transformInsertEnable));
            } else {
                this.adapter.replaceTransforms(
                        TopicTransformTypeAdapter.convertResult(result, transformParam.topicItemType, transformParam.transformInsertEnable));
            }
        	this.adapter.notifyDataSetChanged();

        	// 成功
        	this.showSuccessStatus();
        	Logger.debug(TAG, "succ: " + resultStr + ", tagId = " + getTagId());
        } else {
        	// A null result or null topic list still shows the success status, not the error view.
        	this.showSuccessStatus();
        }
        
        // Runs for null and non-null results alike, so the header tip and the indicators always
        // settle.
        this.notifyRefreshComplete(resultCount);

        if(this.swipeToLoadLayout == null) {
        	return;
        }
		// For this interface code load-more is turned off after each result and message stats are
		// checked.
		if(transformParam.interfaceCode == 14) {
			this.swipeToLoadLayout.setLoadMoreEnabled(false);
            MessageStatManager.getInstance().checkMessageStats();
		}

	}
	
	@Override
	public final void onLoadError(VolleyError message) {
		super.onLoadError(message);
		
		// A count of 0 shows the empty tip and stops the indicators.
		this.notifyRefreshComplete(0);
    	
    	// The error view is shown only for the first page; a failed later page leaves the loaded
    	// items on screen.
    	if(this.isFirstPage()) {
            this.showErrorStatus();
    	}
	}

	private void showRecommendTips(final boolean show, long delayMillis) {
		// The header is checked again inside the task because it may have been released during the
		// delay. INVISIBLE hides the tip but keeps its space.
		if(this.refreshHeaderView != null) {
			this.refreshHeaderView.postDelayed(new Runnable() {
				public void run() {
					if(TopicTransformListFragment.this.refreshHeaderView != null) {
						TopicTransformListFragment.this.refreshHeaderView.findViewById(R.id.recommend_result_tips)
								.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
					}
				}
			}, delayMillis);
		}
	}
	
	private void notifyRefreshComplete(int refreshPostCount) {
		// After onDestroyView this field is null, so the method returns before touching
		// delayedTaskRunner, which is also null by then.
		if(this.refreshHeaderView == null) {
			return;
		}

		// The labelled block picks how long the tip stays up in milliseconds: 2000 when posts
		// arrived, 1000 when none did.
		int refreshFlag = 0;
        len:
		{
        	if(refreshPostCount > 0) {
        		refreshFlag = 2000;
        	} else {
        		refreshFlag = 1000;
        		break len;
        	}
        }

        // Without the recommend engine the delay is 0, so the tip is hidden again right after it
        // is shown.
        if(!transformParam.useRecommendEngine) {
            refreshFlag = 0;
        }
        
        String refreshSucc = getString(refreshPostCount > 0 ? R.string.s_pull_refresh_complete : R.string.s_pull_refresh_empty);
		// The chosen string is formatted with the post count; the empty-result string gets the
		// same argument.
		String refreshMsg = String.format(refreshSucc, refreshPostCount);

		TextView recommendResultTips = (TextView) this.refreshHeaderView.
				findViewById(R.id.recommend_result_tips);
		recommendResultTips.setText(refreshMsg);
		
		this.showRecommendTips(true, 10);
		// Worked example: 5 posts with the recommend engine shows the tip after 10 ms, and after
		// 2000 ms refreshing stops and the tip is hidden 600 ms later.
		this.delayedTaskRunner.postDelayed(new Runnable() {
			public void run() {
				if(!TopicTransformListFragment.this.viewCreated) {
					return;
				}
				if(TopicTransformListFragment.this.swipeToLoadLayout != null) {
					TopicTransformListFragment.this.swipeToLoadLayout.setRefreshing(false);
				}
				TopicTransformListFragment.this.showRecommendTips(false, 600);
			}
		}, refreshFlag);
		
		if (this.swipeToLoadLayout != null) {
			// Loading-more is stopped at once, while refreshing is stopped only when the delayed
			// task runs.
			this.swipeToLoadLayout.setLoadingMore(false);
		}
		Logger.debug(TAG, "notifyRefreshComplete: tagId = " + getTagId());
	}
	
	private void updateLoadMoreState() {
		if(this.swipeToLoadLayout == null) {
			return;
		}
		// Same load-more handling as at the end of handleTopicsResult.
		if(transformParam.interfaceCode == 14) {
			this.swipeToLoadLayout.setLoadMoreEnabled(false);
            MessageStatManager.getInstance().checkMessageStats();
		}
	}
	
	/*************************************** Desc: Head Id & Empty Id ***************************************/

	@Override
	public final long getHeadId() {
		// The id of the first enabled item from the front of the list, or 0 when none qualifies;
		// the base class answers only when there is no adapter.
		long headId = 0;
        TopicTransformAdapter topicAdapter = adapter;
        if (topicAdapter != null) {
			int count = topicAdapter.transformList.size();
			if (topicAdapter.hasTransforms()) {
            	for (int i = 0; i < count; i++) {
            		TopicTransform item = topicAdapter.transformList.get(i);
                    if (item != null && item.topicTransformEnable()) {
                    	headId = item.topic.id;
                    	break;
                    }
            	}
            }
        } else {
        	headId = super.getHeadId();
        }
        return headId;
	}
	
	@Override
	public final long getTailId() {
		// The id of the first enabled item found walking from the back of the list, or 0 when none
		// qualifies.
		long emptyId = 0;
        TopicTransformAdapter topicAdapter = adapter;
        if (topicAdapter != null) {
			int count = topicAdapter.transformList.size();
			if (topicAdapter.hasTransforms()) {
            	for (int i = count - 1; i >= 0; i--) {
            		TopicTransform item = topicAdapter.transformList.get(i);
                    if (item != null && item.topicTransformEnable()) {
                    	emptyId = item.topic.id;
                    	break;
                    }
            	}
            }
        } else {
        	emptyId = super.getTailId();
        }
        return emptyId;
	}
	
	@Override
	public final int getListCount() {
		// The adapter's count, or 0 when there is no adapter.
		int size = 0;
		if(this.adapter != null && this.adapter.getCount() > 0) {
			size = this.adapter.getCount();
		}
		return size;
	}

	@Override
	public final boolean canScrollVertically(int direction) {
		ListView view = this.listView;
		// False when the view is gone, so callers treat a missing list as unable to scroll.
		return view != null && view.canScrollVertically(direction);
	}
	
	@Override
	public final void onFlingOver(int direction, long duration) {
		if(this.listView != null) {
			// Scrolls by direction pixels in the vertical axis.
			this.listView.smoothScrollBy(0, direction);	
		}
	}
	
	@Override
    public final int getLayoutId() {
		// Same layout that createContentView inflates.
		return R.layout.fragment_transform_list_topic;
    }
    
}
