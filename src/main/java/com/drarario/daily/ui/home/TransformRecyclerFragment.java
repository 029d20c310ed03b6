/*
 * Shows a two-column staggered feed of transforms inside a swipe layout that supports
 * pull-to-refresh and load-more. Cached transforms are shown first, then loadData schedules a
 * refreshing state on the swipe layout, and the request itself goes out from onRefresh or
 * onLoadMore. The fragment registers listeners with TransformStorage, InteractionManager and, for
 * tag 30, MessageStatManager in onViewCreated, and removes them in onDestroyView, where views and
 * the adapter are also dropped. Each PostsResult is merged into the adapter by its insert mode,
 * saved offline on an IO task, and reported through a tips header. Callbacks and posted runnables
 * check viewCreated first because they can arrive after the view is gone.
 */
package com.drarario.daily.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.PostMetas;
import com.drarario.daily.api.model.Posts;
import com.drarario.daily.api.model.PostsResult;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.api.model.Transforms;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.message.MessageStatManager;
import com.drarario.daily.logic.offline.TransformStorage;
import com.drarario.daily.logic.share.PendingShareManager;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.home.optimize.FirstItemSpacingDecoration;
import com.drarario.daily.ui.home.optimize.TransformAdapter2;
import com.drarario.daily.ui.home.optimize.TransformItemDispatch;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.util.TimeFormatUtil;
import com.drarario.daily.view.header.DrararioRefreshHeaderView;
import com.drarario.widget.loadstatus.LoadStatusContainer;

import sg.bigo.core.task.TaskType;

/**
 * Feed fragment whose list state lives in TransformAdapter2.transforms; the id and count getters
 * below are read by the base class when it builds requests.
 */
public class TransformRecyclerFragment extends TransformUIFragment {
    private static final String TAG = TransformRecyclerFragment.class.getSimpleName();
	
	/**
	 * Set in onAttach before the superclass call, so it is already available during the rest of
	 * attachment.
	 */
	private Activity activity;
	
	private RecyclerView recyclerView;
	private TransformAdapter2 adapter;
	private SwipeToLoadLayout swipeLayout;
	private View recommendTipsView;
    /**
     * Runs the delayed step that stops refreshing and hides the tips. It is nulled with its
     * pending messages in onDestroyView and recreated in onViewCreated if null.
     */
    private MainThreadHandler delayHandler;
    
    /**
     * Posts from the latest result that arrived while a share was pending; onResume hands them to
     * PendingShareManager again.
     */
    private Posts lastPosts = new Posts();
    
    /**
     * Copy of PendingShareManager.sharing taken when a result is handled.
     */
    private boolean shareFlag = false;
    /**
     * pendingShare and hasShared are both set only after a non-empty result was shared, and
     * onResume shares again only when both are true.
     */
    private boolean pendingShare = false;
    private boolean hasShared = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		delayHandler = new MainThreadHandler();
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	protected final int getLayoutId() {
		return com.drarario.xiaozu.R.layout.fragment_post_recycler;
	}

	@Override
	public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
		super.createContentView(container, savedInstanceState);
		// Inflates the same layout that getLayoutId returns.
		View dataView = layoutInflater.inflate(com.drarario.xiaozu.R.layout.fragment_post_recycler, null);
		
		loadStatusContainer = (LoadStatusContainer)dataView.findViewById(com.drarario.xiaozu.R.id.loadstatus);
		// Retry shows the loading state, then reloads cache and network in that order.
		loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {

			@Override
			public void onRetry() {
				showLoadingStatus();
				reloadData();
			}
		});
		
		swipeLayout = (SwipeToLoadLayout)dataView.findViewById(com.drarario.xiaozu.R.id.swipeToLoadLayout);
		// The fragment itself receives both swipe callbacks: a refresh requests with false, a
		// load-more with true.
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadMoreListener(this);
		
		recommendTipsView = dataView.findViewById(com.drarario.xiaozu.R.id.ptr_header);
		// Hides the tips text 10 ms later through the main handler, so the header starts hidden.
		setRecommendTipsVisible(false, 10);
		
		recyclerView = (RecyclerView)dataView.findViewById(com.drarario.xiaozu.R.id.swipe_target);
        // In VIDEO mode the top padding is twice the top offset. For example, an offset of 8 px
        // gives 16 px at the top and 8 px at the bottom, with the left padding on both sides.
        if (uiType.equals("VIDEO")) {
        	// 双列 - 视频
            int padding = getResources().getDimensionPixelOffset(com.drarario.xiaozu.R.dimen.dimen_recycler_left_padding);
            int offsetTop = getResources().getDimensionPixelOffset(com.drarario.xiaozu.R.dimen.dimen_center_recycler_top_padding);
            recyclerView.setPadding(padding, offsetTop * 2, padding, offsetTop);
            
            FirstItemSpacingDecoration decor = new FirstItemSpacingDecoration(padding, offsetTop, false);
            recyclerView.addItemDecoration(decor);
        } else {
            int padding = getResources().getDimensionPixelOffset(com.drarario.xiaozu.R.dimen.dimen_center_recycler_padding);
            recyclerView.setPadding(padding, padding, padding, padding);
            
            FirstItemSpacingDecoration decor = new FirstItemSpacingDecoration(padding, 0, false);
            recyclerView.addItemDecoration(decor);
        }
		
		// Two vertical columns. GAP_HANDLING_NONE stops the layout manager from moving items to
		// fill gaps by itself, so span assignments are invalidated on every scroll state change
		// instead.
		final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
		
		// 滚动状态变化时重新分配瀑布流的列, 避免条目跳动
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				layoutManager.invalidateSpanAssignments();
			}
		});
		
		recyclerView.setLayoutManager(layoutManager);
		
		// Adapter features come from transformParam; the unInterestReportEnable flag drives
		// displayEnabled.
		adapter = new TransformAdapter2(context);
		adapter.loadMoreView = null;
		adapter.offlineEnabled = transformParam.offlineEnable;
		adapter.isLoadMoreEnabled = transformParam.loadMoreEnable;
		adapter.displayEnabled = transformParam.unInterestReportEnable;
		adapter.clickListener = new TransformAdapter2.TransformClickListener() {
			
			@Override
			public void onTransformClick(View target, Transform transform) {
				if (!viewCreated) return;
				
				if (target == null || transform == null) {
					return;
				}
				
				// Both the view and the transform must be present; uiType decides how the detail
				// page is opened.
				TransformItemDispatch.dispatchAndOpenDetail(getAttachActivity(), target, transform, uiType);
			}
			
			@Override
			public void onLoadMoreClick(View target, Transform transform) {
				if (!viewCreated) return;
				
				if (target == null || transform != null) {
					return;
				}
			}
		};
		recyclerView.setAdapter(adapter);
		// This single-slot listener is separate from the one added with addOnScrollListener above,
		// so both receive scroll events.
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
		    @Override
		    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		        super.onScrolled(recyclerView, dx, dy);
		        if (!viewCreated) return;
		        
		        Logger.debug(TAG, "RecyclerView.onScrolled");
		    }
		    
		    @Override
		    public void onScrollStateChanged(RecyclerView recyclerView, int state) {
		        super.onScrollStateChanged(recyclerView, state);
		        if (!viewCreated) return;
		        
		        // Image loading is told whether the list is idle, dragged or flinging, and item
		        // display tracking is on only while idle.
		        switch (state) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    Logger.debug(TAG, "SCROLL_STATE_IDLE");
                    // 静止，没有滚动
                    ImageDisplayer2.notifyIdle(TAG);
                    adapter.setTrackDisplaying(true);
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    Logger.debug(TAG, "SCROLL_STATE_DRAGGING");
                    // 正在被外部拖拽,一般为用户正在用手指滚动
                    ImageDisplayer2.notifyTouchScroll(TAG);
                    adapter.setTrackDisplaying(false);
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    Logger.debug(TAG, "SCROLL_STATE_SETTLING");
                    // 自动滚动开始
                    ImageDisplayer2.notifyFling(TAG);
                    adapter.setTrackDisplaying(false);
                    break;
                default:
                    break;
                }
		        
		        // The list cannot scroll further down, so it is at the bottom; refreshData(true)
		        // turns on the load-more state 10 ms later.
		        if (state == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
		            // 滚到底部, 加载更多
		            refreshData(true);
		        }
		    }
		});
		
		// White background only for a VIDEO list whose tag uses the waterfall type; every other
		// case uses the main UI color.
		if (uiType.equals("VIDEO") && getEnabledTag().typeWaterfall()) {
			swipeLayout.setBackgroundColor(getResources().getColor(com.yy.huanju.R.color.color_white_no_1_all_background));
		} else {
			swipeLayout.setBackgroundColor(getResources().getColor(com.yy.huanju.R.color.color_main_ui));
		}
		
		return dataView;
	}

	/**
	 * Applies the same background rule as createContentView.
	 */
	private void updateBackground() {
		if (uiType.equals("VIDEO") && getEnabledTag().typeWaterfall()) {
			swipeLayout.setBackgroundColor(getResources().getColor(com.yy.huanju.R.color.color_white_no_1_all_background));
			return;
		}
		swipeLayout.setBackgroundColor(getResources().getColor(com.yy.huanju.R.color.color_main_ui));
	}

	/**
	 * Same padding rules as createContentView; each call adds another FirstItemSpacingDecoration
	 * next to the ones already on the list.
	 */
	private void updatePadding() {
		if (uiType.equals("VIDEO")) {
			int padding = getResources().getDimensionPixelOffset(com.drarario.xiaozu.R.dimen.dimen_recycler_left_padding);
			int offsetTop = getResources().getDimensionPixelOffset(com.drarario.xiaozu.R.dimen.dimen_center_recycler_top_padding);
			recyclerView.setPadding(padding, offsetTop * 2, padding, offsetTop);
			
			FirstItemSpacingDecoration decor = new FirstItemSpacingDecoration(padding, offsetTop, false);
			recyclerView.addItemDecoration(decor);
			return;
		}
		int padding = getResources().getDimensionPixelOffset(com.drarario.xiaozu.R.dimen.dimen_center_recycler_padding);
		recyclerView.setPadding(padding, padding, padding, padding);
		
		FirstItemSpacingDecoration decor = new FirstItemSpacingDecoration(padding, 0, false);
		recyclerView.addItemDecoration(decor);
	}

	// ------ Android 生命周期 -------- //
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	// 打开新页面执行
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// onDestroyView nulls the handler, so a view created again after that needs a new one.
		if (delayHandler == null) {
			delayHandler = new MainThreadHandler();
		}
		
		TransformStorage.getInstance().addListener(cacheListener);
		InteractionManager.getInstance().addListener(itemListener);
		
		// Only tag-30 lists listen for message stats, while onDestroyView removes the listener in
		// every case.
		if (this.isTag30()) {
			MessageStatManager.getInstance().addListener(loadStatusListener);
		}
	}
	
	// 关闭页面执行
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Listeners are removed here, so the singletons keep no reference to this fragment; the
		// fields are kept for the next view.
		TransformStorage.getInstance().removeListener(cacheListener);
		
		MessageStatManager.getInstance().removeListener(loadStatusListener);
		
		InteractionManager.getInstance().removeListener(itemListener);
		
		// Pending tips and refresh runnables are cancelled before the handler is dropped, so none
		// of them run against released views.
		if (isNotNull(delayHandler)) {
			delayHandler.removeCallbacksAndMessages(null);
			delayHandler = null;
		}
		
		if (isNotNull(loadStatusContainer)) {
			loadStatusContainer.onRelease();
			loadStatusContainer = null;
		}
		if (isNotNull(recyclerView)) {
			recyclerView.setAdapter(null);
			recyclerView = null;
		}
		
		if (isNotNull(adapter)) {
			adapter.clickListener = null;
			// The list is cleared before the adapter reference is dropped, so its transforms go
			// with the view.
			if (adapter.hasTransforms()) {
				adapter.transforms.clear();
			}
			adapter = null;
		}
		
		if (swipeLayout != null) {
			swipeLayout.setOnRefreshListener(null);
			swipeLayout.setOnLoadMoreListener(null);
			
			// The refresh header is released through its own destroy when it is the app's header
			// type.
			View refreshHeaderView = swipeLayout.findViewById(com.yy.huanju.R.id.swipe_refresh_header);
			if(refreshHeaderView instanceof DrararioRefreshHeaderView) {
				((DrararioRefreshHeaderView)refreshHeaderView).destroy();
			}
			
			swipeLayout = null;
		}
		if (isNotNull(recommendTipsView)) {
			recommendTipsView = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// 处理分享回调
		if (hasShared && pendingShare) {
			// Reshares only when a previous result was shared and its posts are still non-empty.
			if (lastPosts != null && lastPosts.size() > 0) {
				PendingShareManager.getInstance().shareToPendingChannels(lastPosts);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	//------------------------------------------------------//
	
	@Override
	public final void loadApiData() {
		Logger.debug(TAG, "onFirstTimeDataLoading");
		// The first load runs the same cache-then-network path as a retry.
		reloadData();
	}

	/**
	 * When the offline store is cleared, the shown list is emptied and a refresh is scheduled with
	 * the slower 800 ms delay.
	 */
	private TransformStorage.OnClearListener cacheListener = new TransformStorage.OnClearListener() {

		@Override
		public void onClear() {
			if (!viewCreated) return;
			
			if (getEnabledTag() != null) {
				Logger.debug(TAG, "************ onClear -> " + getEnabledTag().tagName + " - " + getEnabledTag().tagId + " ************");
			}
			
			if (adapter != null) {
				if (adapter.hasTransforms()) {
					adapter.transforms.clear();
					adapter.notifyDataSetChanged();
				}
			}
			
			loadData(false);
		}

	};

	/**
	 * Every handler here does nothing beyond the viewCreated check; registering it only ties the
	 * tag-30 list to message stats.
	 */
	private MessageStatManager.OnListener loadStatusListener = new MessageStatManager.OnListener() {

		@Override
		public void onInitMessage() {
		}
		
		@Override
		public void onResetUnreadMessage() {
			if (!viewCreated) return;
		}

		@Override
		public void onScrollToDown() {
			if (!viewCreated) return;
			
		}

		@Override
		public void onRefreshBottom(boolean hasData) {
			if (!viewCreated) return;
			
		}

		@Override
		public void onTopEnd() {
			if (!viewCreated) return;
		}

		@Override
		public void onAddDynamic() {
		}

		@Override
		public void onVideoUploadNew(boolean has, int num) {
			if (!viewCreated) return;
		}

		@Override
		public void onVideoDelUploadNew(boolean has, int num) {
			if (!viewCreated) return;
		}

		@Override
		public void onVideoUploadErrorNew(boolean has, int num) {
			if (!viewCreated) return;
		}

		@Override
		public void onVideoUploadSuccessNew(boolean has, int num) {
			if (!viewCreated) return;
		}
	};

	/**
	 * Maps like, comment, praise, delete and meta events from InteractionManager onto the adapter
	 * in place, with no reload.
	 */
	private InteractionManager.InteractionListenerAdapter itemListener = new InteractionManager.InteractionListenerAdapter() {
		@Override
		public void onPostLiked(TransformItemView itemView, long postId, boolean isProject) {
			if (!viewCreated) return;
			
			if (adapter != null) {
				// Like and unlike both call updateLike, so the adapter works out the new state
				// from the item and post.
				adapter.updateLike(itemView, postId, isProject);
			}
		}

		@Override
		public void onPostUnliked(TransformItemView itemView, long postId, boolean isProject) {
			if (!viewCreated) return;
			
			if (adapter != null) {
				adapter.updateLike(itemView, postId, isProject);
			}
		}

		@Override
		public void onCommentAdded(long postId) {
			if (!viewCreated) return;
			
			if (adapter != null) {
				// true adds a comment and false removes one; the commentCount passed on delete is
				// not used.
				adapter.updateCommentCount(postId, true);
			}
		}

		@Override
		public void onCommentDeleted(long postId, long commentCount) {
			if (!viewCreated) return;
			
			if (adapter != null) {
				adapter.updateCommentCount(postId, false);
			}
		}

		@Override
		public void onPostPublished() {
		}

		@Override
		public void onPostDeleted(long postId) {
			if (!viewCreated) return;
			
			if (adapter != null) {
				if (adapter.hasTransforms()) {
					// Holds the list lock while it finds the first transform whose post id
					// matches, removes it and shifts the placeholder index.
					synchronized (adapter.transforms) {
						int index = -1;
						int size = adapter.transforms.size();
						for (int i = 0; i < size; i++) {
							Post post = adapter.transforms.get(i).post;
							if (post != null && post.id == postId) {
								index = i;
								break;
							}
						}
						if (index != -1) {
							adapter.removeTransformAt(index);
							if (adapter.hasLoadMore()) {
								// 删除的条目在占位符之前时, 占位符位置前移
								int loadMoreIndex = adapter.loadMorePostIndex;
								// For example, with the placeholder at 5, deleting index 2 moves
								// it to 4, while deleting index 7 leaves it at 5.
								adapter.loadMorePostIndex = index < loadMoreIndex ? loadMoreIndex - 1 : loadMoreIndex;
							}
							adapter.notifyDataSetChanged();
						}
					}
				}
				// The list is saved offline whenever the key is set, even when no post matched.
				if (!StringUtils.isBlank(getUKey())) {
					adapter.storeOffline(getUKey());
				}
			}
		}

		@Override
		public void onPostMetasLoaded(PostMetas postMetas) {
			if (!viewCreated) return;
			
			Logger.debug(TAG, "onMetaInfoUpdate");
			
			// Meta updates are skipped while a video plays, so the adapter leaves that item alone.
			if (isPlayingVideo()) {
				Logger.debug(TAG, "onMetaInfoUpdate breaked. isItemRunning = " + isPlayingVideo());
				return;
			}
			
			if (adapter != null && postMetas != null) {
				adapter.updateMetaInfo(postMetas);
			}
		}

		@Override
		public void onPostPraised(TransformItemView itemView, long postId, boolean isProject) {
			if (!viewCreated) return;
			
			if (adapter != null) {
				if (adapter != null) {
					// true marks the post as praised, false removes the praise.
					adapter.updateUp(postId, true);
				}
			}
		}

		@Override
		public void onPostUnpraised(TransformItemView itemView, long postId, boolean isProject) {
			if (!viewCreated) return;
			
			if (adapter != null) {
				if (adapter != null) {
					adapter.updateUp(postId, false);
				}
			}
		}
	};

	@Override
	public void onRefresh() {
		Logger.debug(TAG, "swipe callback: onRefresh");

		requestTransformsData(false);
	}

	@Override
	public void onLoadMore() {
		Logger.debug(TAG, "swipe callback: onLoadMore");

		requestTransformsData(true);
	}

	/**
	 * The value passed on is the inverse of nextPage.
	 */
	private void requestUnreadPosts(boolean nextPage) {
		if (nextPage) {
			requestTransformsData(false);
		} else {
			requestTransformsData(true);
		}
	}
	
	//------------------------------------------------------//
	
    @Override
    protected final void loadData(boolean clearAll) {
    	// Only switches the swipe layout to refreshing; the refresh callback makes the request.
    	// clearAll shortens the delay from 800 ms to 10 ms.
    	if (swipeLayout != null) {
    		Runnable next = new Runnable() {
				
				@Override
				public void run() {
					if (!viewCreated) return;
					
					if (swipeLayout != null) {
						swipeLayout.setRefreshing(true);
					}
				}
			};
    		getMainHandler().postDelayed(next, clearAll ? 10 : 800);
    	}
    }
    
    @Override
    protected final void refreshData(boolean pastData) {
    	if (swipeLayout != null) {
    		Runnable nextHome = new Runnable() {
				
				@Override
				public void run() {
					if (!viewCreated) return;
					
					if (swipeLayout != null) {
						swipeLayout.setLoadingMore(true);
					}
				}
			};
			getMainHandler().postDelayed(nextHome, 10);
    	}
    }

	/**
	 * 首页（uiType 为 HOME）的 30 号标签列表
	 */
	private boolean isHome30() {
		// uiType is compared without case and the tag id must be exactly 30.
		return "HOME".equalsIgnoreCase(uiType) && 30L == getTagId();
	}

	private void reloadData() {
		// Cache first, so saved items are on screen while the network request is pending.
		loadCache();
		loadNetwork();
	}

	private void showTransforms(Transforms cachedTransforms) {
		if (adapter != null) {
			// Cached transforms go through the same addToBeforeFlush path as a deep pull refresh.
			adapter.addToBeforeFlush(cachedTransforms);
			adapter.notifyDataSetChanged();
		}

		showSuccessStatus();
	}

	private void loadCache() {
		Logger.debug(TAG, "invokeInitCache");
		Logger.debug(TAG, "load posts: invokeInitCache, getUKey() = " + getUKey());

		TransformStorage.getInstance();
		// The offline list is keyed by getUKey(); a null result shows nothing and leaves the
		// status unchanged.
		Transforms cachedTransforms = TransformStorage.loadOfflineTransforms(getUKey());

		if (cachedTransforms != null) {
			showTransforms(cachedTransforms);
		}
	}
	
	// 直接请求网络
	private void loadNetwork() {
		Logger.debug(TAG, "load posts: invokeInitData, tagId = " + getTagId() + ", is CR = " + isTag30());

		// Tag-30 lists, including the HOME one, start refreshing after 10 ms; all others wait 800
		// ms.
		loadData(isTag30() || isHome30());
	}
	
	//------------------------------------------------------//

    @Override
    public final void onVideoRequest(String uKey, boolean isSameStrict) {
        super.onVideoRequest(uKey, isSameStrict);
        if (!viewCreated) return;
        
        // Acts only when the key for this tag matches the one given, ignoring case.
        if (makeUiKey(getTagId()).equalsIgnoreCase(uKey)) {
            // 滚到顶部
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public final void onVideoResponse(String uKey, boolean isSameStrict) {
        super.onVideoResponse(uKey, isSameStrict);
        if (!viewCreated) return;
        
        if (makeUiKey(getTagId()).equalsIgnoreCase(uKey)) {
            // 先滚动，然后刷新
            onVideoRequest(uKey, isSameStrict);
            loadData(true);
        }
    }

    /**
     * Visibility changes go through the main handler after delayMillis. INVISIBLE keeps the tips'
     * space in the header.
     */
    private void setRecommendTipsVisible(final boolean visible, long delayMillis) {
        if (null != recommendTipsView) {
        	Runnable next = new Runnable() {
				
				@Override
				public void run() {
					if (recommendTipsView != null) {
						View tipsView = recommendTipsView.findViewById(com.drarario.xiaozu.R.id.recommend_result_tips);
	                    tipsView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
					}
				}
			};
			getMainHandler().postDelayed(next, delayMillis);
        }
    }
    
    private void notifyRefreshComplete(int count) {
        if (null == recommendTipsView) return;

        // For example, 5 posts keep the tips for 2000 ms and 0 posts for 1000 ms, and without the
        // recommend engine refreshing stops at once. The hide step is then posted a further 600 ms
        // later.
        int visibleTime = count > 0 ? 2000 : 1000;
        if (!transformParam.useRecommendEngine) visibleTime = 0;

        // The count fills the format argument of whichever string fits, the complete text or the
        // empty text.
        String tips = String.format(getString(count > 0 ? com.drarario.xiaozu.R.string.s_pull_refresh_complete
                : com.drarario.xiaozu.R.string.s_pull_refresh_empty), Integer.valueOf(count));
        ((TextView) recommendTipsView.findViewById(com.drarario.xiaozu.R.id.recommend_result_tips)).setText(tips);

        setRecommendTipsVisible(true, 10);

        // Refreshing stops only after the tips have been shown for visibleTime.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!viewCreated) return;
                
                if (swipeLayout != null) {
                    swipeLayout.setRefreshing(false);
                }
                setRecommendTipsVisible(false, 600);
            }
        }, visibleTime);

        if (getEnabledTag() != null) {
			Logger.debug(TAG, "====== notifyRefreshComplete -> " + getListCount() + "条帖子, " + getEnabledTag().tagName + " - " + getEnabledTag().tagId + " ======");
		}
		Logger.debug(TAG, "notifyRefreshComplete: tagId = " + getTagId());
	}
	
	//------------------------------------------------------//
	
    @Override
    public final void onConfigChanged(Configuration newConfig) {
        // A configuration change reloads with the short 10 ms delay.
        super.onConfigChanged(newConfig);
        
        loadData(true);
    }
	
	@Override
	protected final long getHeadId() {
		// An empty adapter gives 0, and without an adapter the base class decides.
		if (adapter != null) {
			if (!adapter.hasTransforms()) {
				return 0;
			}
			Transform head = adapter.transforms.get(0);
			return head.post.id;
		}
		return super.getHeadId();
	}

	@Override
	protected final long getTailId() {
		if (adapter != null) {
			if (!adapter.hasTransforms()) {
				return 0;
			}
			// The post id of the last transform marks where the next page starts.
			Transform tail = adapter.transforms.get(adapter.transforms.size() - 1);
			return tail.post.id;
		}
		return super.getTailId();
	}

	@Override
	protected final int getListCount() {
		if (adapter != null) {
			int count = adapter.getTransformCount();
			// The placeholder does not count as a post, so 21 transforms with a placeholder give
			// 20.
			return adapter.hasLoadMore() ? (count - 1) : count;
		}
		return 0;
	}

    @Override
    protected final void handlePostsResult(PostsResult result, boolean firstTime) {
        super.handlePostsResult(result, firstTime);
        
        int succCount = 0;
		// Only a result with a posts list is merged; any other result just shows success and
		// reports 0.
		if (result != null && result.data != null && result.data.posts != null) {
			succCount = result.data.posts.size();
			String successMsg = succCount + "篇帖子";
			
			// 移除加载更多占位
			try {
				// The placeholder is removed and its index reset to -1 before the merge, so new
				// items do not land around a stale entry; failures are printed and the merge goes
				// on.
				if (adapter.hasLoadMore()) {
					adapter.removeTransformAt(adapter.loadMorePostIndex);
					adapter.loadMorePostIndex = -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (firstTime) {
				setRefreshFlags(result.data.posts.size());
			}
			setRefreshFlags(result.data.posts.size());
			
			// Both indicators stop, because one handler serves both refresh and load-more results.
			if (swipeLayout != null) {
				swipeLayout.setRefreshing(false);
				swipeLayout.setLoadingMore(false);
			}
			
			// Dates are parsed into millis before the posts become transforms.
			formatPostDates(result.data.posts);
			// The result picks one mode: deep refresh, head insert with no adapter call, or tail
			// append. A result marking none of these adds nothing.
			if (result.isInsertAfterFlush()) {
				// 下拉刷新 - 深刷
				adapter.addToBeforeFlush(TransformUtils.fromPosts(result.data.posts));
			} else if (result.isInsertToHead()) {
				// 下拉刷新 - 浅刷
				Transforms headTransforms = TransformUtils.fromPosts(result.data.posts);
				Logger.debug(TransformAdapter2.TAG, "addToHead");
				if (adapter.transforms != null) {
					synchronized (adapter.transforms) {
						if (headTransforms != null && !headTransforms.isEmpty()) {
							adapter.transforms.addAll(0, headTransforms);
						}
					}
				}
			} else if (result.isInsertToTail()) {
				// 上拉加载 - 下降
				adapter.addToTail(TransformUtils.fromPosts(result.data.posts));
			}
			
			// 新数据之后插入占位符，显示加载中
			if (result.isInsertToHead()) {
				try {
					// For example, 8 new head posts put the placeholder at index 8, right after
					// them and before the older items. This happens only when load-more is on,
					// posts came back and no placeholder exists.
					if (adapter.isLoadMoreEnabled && succCount > 0 && !adapter.hasLoadMore()) {
						Transform loadMoreTransform = adapter.pullDownTransform;
						Logger.debug(TransformAdapter2.TAG, "addToIndex");
						if (loadMoreTransform != null) {
							adapter.transforms.add(succCount, loadMoreTransform);
						}
						adapter.loadMorePostIndex = succCount;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// 加载完成
			adapter.notifyDataSetChanged();
			showSuccessStatus();
			Logger.debug(TAG, "succ: " + successMsg + ", tagId = " + getTagId() + ", append -> " + result.data.appendType);
			
			// 异步记录下首页结果
			runOnTaskQueue(TaskType.IO, new Runnable() {
				
				@Override
				public void run() {
					if (!viewCreated) return;
					
					// 写store到当前节点
					if (adapter != null && !StringUtils.isBlank(getUKey())) {
						adapter.storeOffline(getUKey());
					}
				}
			});
			
			// 分享
			this.shareFlag = PendingShareManager.getInstance().sharing;
			if (shareFlag) {
				lastPosts = result.data.posts;
		        if (lastPosts != null && lastPosts.size() > 0) {
		            pendingShare = shareFlag;
		            PendingShareManager.getInstance().shareToPendingChannels(lastPosts);
		            hasShared = true;
		            PendingShareManager.getInstance().sharing = false;
		        }
			}
		} else {
			showSuccessStatus();
		}
		
		// Runs for both branches, so refreshing always stops and the tips always appear.
		notifyRefreshComplete(succCount);
	}
	
	@Override
	protected final void onLoadError(VolleyError e) {
		super.onLoadError(e);
		// Errors go through the same tips path as an empty result.
		notifyRefreshComplete(0);
	}

	@Override
	public final boolean canScrollVertically(int direction) {
	    // Reports false when the list view has been released.
	    return recyclerView != null && recyclerView.canScrollVertically(direction);
	}

	@Override
	public final void onFlingOver(int loc, long postId) {
		if (recyclerView != null) {
			// Scrolls by loc pixels on the vertical axis only.
			recyclerView.smoothScrollBy(0, loc);
		}
	}
	
	//------------------------------------------------------//
	
    // 更新Feed的时间
    private static Posts formatPostDates(Posts posts) {
        // Null or empty input comes back unchanged. Otherwise each post's date string is parsed
        // with the given pattern into dateMills, and the same list is returned.
        if (null == posts || posts.isEmpty()) {
            return posts;
        }
        for (Post post : posts) {
            post.dateMills = TimeFormatUtil.parseDate(post.date, "yyyy-MM-dd HH:mm:ss");
        }
        return posts;
    }

}
