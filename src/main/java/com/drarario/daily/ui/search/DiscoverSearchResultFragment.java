/*
 * Shows post search results for a keyword in a pull-to-refresh list whose header can show related
 * topics. searchKeyword (with refresh) and onRefresh restart at the first page: they rebuild the
 * header through showLoading and call requestSearch. onLoadMore asks for the next page. Each
 * response turns the title highlight markup into display form, then replaces or extends the
 * adapter items. checkEmptyResult shows the empty status only once the post list and both header
 * topic callbacks all report nothing. An InteractionManager listener, registered from
 * onViewCreated to onDestroyView, keeps likes, follows, comment counts and deletions in step with
 * the listed items.
 */
package com.drarario.daily.ui.search;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Posts;
import com.drarario.daily.api.model.SearchPostsResult;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.header.HeaderParam;
import com.drarario.daily.ui.header.RootHeaderView;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.ui.home.TransformUtils;
import com.drarario.daily.ui.home.optimize.EmptyTransformListener;
import com.drarario.daily.ui.home.optimize.TransformItemDispatch;
import com.drarario.daily.user.history.TransformAdapter;
import com.drarario.daily.util.Logger;
import com.drarario.daily.view.header.DrararioRefreshHeaderView;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

public class DiscoverSearchResultFragment extends SlidingBackFragment implements OnRefreshListener, OnLoadMoreListener {
	private static final String TAG = DiscoverSearchResultFragment.class.getSimpleName();

	/**
	 * Kept between calls so that paging requests and highlightTitle use the same term.
	 * searchKeyword turns null into "", so it is never null.
	 */
	private String keyword = "";

	/**
	 * Post count of the latest page response, taken before any label item is inserted. The header
	 * callbacks pass it to checkEmptyResult, so they see 0 until a response arrives.
	 */
	private int resultCount = 0;

	/**
	 * Set only when the header reports a non-null, empty topic list, and cleared only by
	 * searchKeyword with refresh. onRefresh leaves both flags as they are.
	 */
	private boolean firstResultEmpty = false;
	private boolean secondResultEmpty = false;

	private SwipeToLoadLayout swipeLayout = null;
	private ListView listView = null;
	private TransformAdapter adapter = null;
	private RootHeaderView headerView = null;

	/**
	 * Edits matching adapter items in place rather than reloading. Most handlers return once
	 * viewCreated is false, and all of them skip a null adapter, which onDestroyView sets to null.
	 */
	private InteractionManager.InteractionListenerAdapter mItemEventListener =
			new InteractionManager.InteractionListenerAdapter() {
				@Override
				public void onPostLiked(TransformItemView view, final long postId,
							  final boolean postLiked) {
					if (!viewCreated) {
						return;
					}
					if (adapter != null) {
						adapter.updatePostLike(view, postId, postLiked);
					}
				}

				public void onCommentLike(TransformItemView view, final long commentId,
							  final boolean commentLiked) {
					if (!viewCreated) {
						return;
					}
					if (adapter != null) {
						adapter.updatePostLike(view, commentId, commentLiked);
					}
				}

				@Override
				public void onPostDeleted(final long pId) {
					if (!viewCreated) {
						return;
					}
					if (adapter != null) {
						adapter.removePostById(pId);
					}
				}

				@Override
				public void onFollowChanged(final String type, final long id) {
					// Only the type "tag", compared ignoring case, is handled; other follow types
					// leave the list unchanged.
					if ("tag".equalsIgnoreCase(type)) {
						if (adapter != null) {
							adapter.updatePostTagFollow(id, true);
							adapter.updateTopicFollow(id, true);
						}
					}
				}

				@Override
				public void onUnfollowed(final String type, final long id) {
					if ("tag".equalsIgnoreCase(type)) {
						if (adapter != null) {
							adapter.updatePostTagFollow(id, false);
							adapter.updateTopicFollow(id, false);
						}
					}
				}

				@Override
				public void onCommentAdded(final long postId) {
					if (!viewCreated) {
						return;
					}
					if (adapter != null) {
						adapter.updatePostCommentCount(postId, true);
					}
				}

				@Override
				public void onCommentDeleted(final long postId, long commentId) {
					if (!viewCreated) {
						return;
					}
					if (adapter != null) {
						adapter.updatePostCommentCount(postId, false);
					}
				}
			};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Wires the list, adapter and listeners. The header view is added before setAdapter, which
	 * older ListView versions require.
	 */
	@Override
	public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
		super.createContentView(container, savedInstanceState);

		final View fragmentView = layoutInflater.inflate(R.layout.fragment_discover_search_result, container, false);

		this.loadStatusContainer = (LoadStatusContainer) fragmentView.findViewById(R.id.loadstatus);
		// Retry restarts from the first page through loadApiData, which shows the loading status
		// again.
		this.loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
			@Override
			public void onRetry() {
				if (!viewCreated) {
					return;
				}
				showLoadingStatus();
				loadApiData();
			}
		});
		swipeLayout = (SwipeToLoadLayout) fragmentView.findViewById(R.id.swipeToLoadLayout);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadMoreListener(this);
		listView = (ListView) fragmentView.findViewById(R.id.swipe_target);
		headerView = new RootHeaderView(getContext());
		listView.addHeaderView(headerView);
		adapter = new TransformAdapter(context);
		adapter.setSubscribeFrom("收藏列表");
		adapter.itemClickListener = new EmptyTransformListener() {
			@Override
			public void onTransformAction(View viewObject, Transform transform) {
				if (!viewCreated) {
					return;
				}
				if (viewObject != null && transform != null) {
					TransformItemDispatch.dispatch(getAttachActivity(), viewObject, transform, uiType);
				}
			}
		};
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (!viewCreated) {
					return;
				}
				Logger.debug(TAG, "RecyclerView.onScrolled");
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int newState) {
				if (!viewCreated) {
					return;
				}
				// Passes the scroll state to ImageDisplayer2 under this fragment's tag and to the
				// adapter's scrolling flag.
				switch (newState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						Logger.debug(TAG, "SCROLL_STATE_IDLE");
						ImageDisplayer2.notifyIdle(TAG);
						adapter.setScrolling(true);
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						Logger.debug(TAG, "SCROLL_STATE_DRAGGING");
						ImageDisplayer2.notifyTouchScroll(TAG);
						adapter.setScrolling(false);
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						Logger.debug(TAG, "SCROLL_STATE_SETTLING");
						ImageDisplayer2.notifyFling(TAG);
						adapter.setScrolling(false);
						break;
					default:
						break;
				}

				// Once the list settles and cannot scroll further down (direction 1), the
				// load-more indicator is shown.
				if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& !ViewCompat.canScrollVertically(view, 1)) {
					showLoadingMore(true);
				}
			}
		});
		// The topic callbacks are attached only for the "SEARCH" ui type. Otherwise both empty
		// flags stay false and checkEmptyResult never shows the empty status.
		if (uiType.equals("SEARCH")) {
			headerView.setOnLoadDataListener(new RootHeaderView.LoadDataListener() {
								 @Override
								 public void onTopicsLoaded(Topics data) {
									 if (!viewCreated) {
										 return;
									 }
									 if (data != null && data.isEmpty()) {
										 firstResultEmpty = true;
									 }
									 // Whichever of the page response and the two topic callbacks
									 // arrives last is the one that can show the empty status.
									 checkEmptyResult(resultCount);
								 }

								 @Override
								 public void onTopicsUpdated(Topics data) {
									 if (!viewCreated) {
										 return;
									 }
									 if (data != null && data.isEmpty()) {
										 secondResultEmpty = true;
									 }
									 checkEmptyResult(resultCount);
								 }

								 @Override
								 public void onUsersLoaded() {
								 }
							 }
			);
		}
		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		showSuccessStatus();

		InteractionManager.getInstance().addListener(mItemEventListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The listener is removed first, so no interaction event reaches the adapter while it is
		// being cleared and set to null.
		InteractionManager.getInstance().removeListener(mItemEventListener);


		if (isNotNull(loadStatusContainer)) {
			loadStatusContainer.onRelease();
			loadStatusContainer = null;
		}

		if (isNotNull(listView)) {
			listView.setOnScrollListener(null);
			listView.setAdapter(null);
			listView.removeHeaderView(headerView);
			listView = null;
		}
		if (isNotNull(adapter)) {
			adapter.itemClickListener = null;
			adapter.clearAll();
			adapter = null;
		}
		if (isNotNull(swipeLayout)) {
			swipeLayout.setOnRefreshListener(null);
			swipeLayout.setOnLoadMoreListener(null);

			final View refreshLabel =
					swipeLayout.findViewById(com.yy.huanju.R.id.swipe_refresh_header);
			if (refreshLabel instanceof DrararioRefreshHeaderView) {
				((DrararioRefreshHeaderView) refreshLabel).destroy();
			}
			swipeLayout = null;
		}

		if (isNotNull(headerView)) {
			headerView.releaseView();
			headerView = null;
		}
	}

	@Override
	public final void loadApiData() {
		showLoadingStatus();
		onRefresh();
	}

	/**
	 * With refresh false, only the keyword is stored; the next refresh or load-more will use it.
	 * For example, null becomes "".
	 */
	public final void searchKeyword(String keyword, boolean refresh) {
		this.keyword = (TextUtils.isEmpty(keyword)) ? "" : keyword;
		if (refresh) {
			pageIndex = 0;
			this.firstResultEmpty = false;
			this.secondResultEmpty = false;
			showLoading();
			requestSearch(false, true);
		}
	}

	/**
	 * Rebuilds and reloads the header only when headerConfig enables it. The header gets the
	 * current keyword and the tag and topic from transformParam.
	 */
	private void showLoading() {
		if (headerView != null && headerConfig != null && headerConfig.headerViewEnable() == true) {
			headerView.setHeaderConfig(headerConfig);
			headerView.buildView();
			HeaderParam param = new HeaderParam();
			param.tag = transformParam.tag;
			param.mUIType = uiType;
			param.topic = transformParam.topic;
			param.mSearchKeyWord = keyword;
			headerView.load(param);
		}
	}

	@Override
	public void onRefresh() {
		Logger.debug(TAG, "swipe callback: onRefresh");
		// Resets the page so that requestSearch advances it to the first page. Unlike
		// searchKeyword, it keeps the topic empty flags.
		pageIndex = 0;
		showLoading();
		requestSearch(false, true);
	}

	@Override
	public void onLoadMore() {
		Logger.debug(TAG, "swipe callback: onLoadMore");
		requestSearch(true, false);
	}

	/**
	 * Posted with a 10 ms delay. The runnable checks viewCreated and swipeLayout again because the
	 * view may be destroyed before it runs.
	 */
	protected final void showLoadingMore(final boolean delayed) {
		if (null != swipeLayout) {
			Runnable loadingCallback = new Runnable() {
				public void run() {
					if (!viewCreated) {
						return;
					}
					if (null != swipeLayout) {
						swipeLayout.setLoadingMore(true);
					}
				}
			};
			getMainHandler().postDelayed(loadingCallback, 10l);
		}
	}

	/**
	 * The page index is advanced before the request whenever paging or starting from 0. A refresh
	 * has just set it to 0, so it then asks for the page that checkEmptyResult treats as first
	 * (getPageIndex() == 1). A failure rolls the index back, so the same page is requested again.
	 */
	private void requestSearch(boolean isLoadMore, final boolean isFresh) {
		if (isLoadMore || getPageIndex() == 0) {
			incrementPageIndex();
		}
		ApiListener<SearchPostsResult> l = new ApiListener<SearchPostsResult>() {
			@Override
			public void onResponse(SearchPostsResult data) {
				if (!viewCreated) {
					return;
				}
				stopRefreshing();
				showSuccessStatus();

				// With no post list, the success status stays but the items and the empty check
				// are left unchanged.
				if (data == null || data.data == null || data.data.posts == null) {
					return;
				}
				resultCount = data.data.posts.size();
				setRefreshFlags(resultCount);

				// loadMore is read right after setRefreshFlags has seen this page's count, and it
				// turns paging on or off.
				swipeLayout.setLoadMoreEnabled(loadMore);

				// turn the highlight markup of the titles into display form
				Posts posts = data.data.posts;
				if (posts != null && !posts.isEmpty()) {
					for (Post post : posts) {
						if (post != null) {
							highlightTitle(post, keyword);
						}
					}
				}

				if (isFresh) {
					// The label item is added only when posts exist, so an empty result has no
					// section header. resultCount was counted before this insert.
					if (resultCount > 0) {
						Post headHistoryDatePost = new Post();
						headHistoryDatePost.type = "history_date";
						headHistoryDatePost.dateTimeLabel = "相关内容";
						data.data.posts.add(0, headHistoryDatePost);
					}
					adapter.replaceTransforms(TransformUtils.fromPosts(data.data.posts));
				} else {
					// Load-more pages are appended without a label item.
					adapter.appendTransforms(TransformUtils.fromPosts(data.data.posts));
				}

				adapter.updateBottomSpacing();
				adapter.notifyDataSetChanged();

				checkEmptyResult(resultCount);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (!viewCreated) {
					return;
				}
				stopRefreshing();

				showErrorStatus();

				// Undoes the advance made in requestSearch, so the failed page is asked for again.
				decrementPageIndex();

				Logger.debug(TAG, "fail: " + error.toString());
			}
		};
		UserManager um = UserManager.getInstance();
		DailyApi.searchArticles(um.getSession(), keyword, getPageIndex(), l);
	}

	/**
	 * Needs all four conditions together. For example, page 1 with 0 posts and both topic lists
	 * empty shows the empty text; if either topic flag is still false, nothing is shown. isAdded
	 * guards getResources against a detached fragment.
	 */
	private void checkEmptyResult(final int resultCount) {
		if (getPageIndex() == 1 && resultCount == 0 && secondResultEmpty && firstResultEmpty && isAdded()) {
			showEmptyStatus(getResources().getString(R.string.s_search_result_null_text));
		}
	}

	private void stopRefreshing() {
		if (swipeLayout != null) {
			swipeLayout.setRefreshing(false);
			swipeLayout.setLoadingMore(false);
		}
	}

	/**
	 * For a title like "a <em>b</em>", htmlTitle becomes "a " followed by b wrapped in a colored
	 * font tag, and title becomes "a b". A title without the markup, or an empty title or keyword,
	 * leaves the post unchanged. The tags contain no regex metacharacters, so replaceAll matches
	 * them literally.
	 */
	private static Post highlightTitle(Post post, final String keyword) {
		if (post == null || TextUtils.isEmpty(post.title) || TextUtils.isEmpty(keyword)) {
			return post;
		}
		if (post.title.contains("<em>")) {
			post.htmlTitle = post.title.replaceAll("<em>", "<font color=\"#2ea9df\">").replaceAll("</em>", "</font>");
		}
		// title is still unchanged at this point, so this check gives the same answer as the one
		// above.
		if (post.title.contains("<em>")) {
			post.title = post.title.replaceAll("<em>", "").replaceAll("</em>", "");
		}
		return post;
	}
}
