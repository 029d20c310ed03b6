/*
 * Shows a scrolling list of H5 games under a zoomable academy header, and opens a game's link when
 * its row is tapped. Replies from DailyApi.getHotGames go into the shared mFrameSets list, which
 * H5GameAdapter reads for every count and row. A reply either replaces or extends that list before
 * the adapter is notified: loadApiData replaces it, while the list's load-more callback extends
 * it. Replies and scroll requests are ignored whenever viewCreated is false. onDestroyView drops
 * the list and adapter references, and onDestroy sets the data list to null.
 */
package com.drarario.daily.ui.game;

import com.drarario.daily.logic.image.ImageDisplayer2;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.drarario.daily.R;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.model.H5Game;
import com.drarario.daily.api.model.H5Games;
import com.drarario.daily.api.model.H5GamesResult;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.ScrollPositionTracker;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.topic.xueyuan.AcademyHeaderView;
import com.drarario.daily.ui.FsLinkDispatcher;
import com.drarario.daily.ui.TransformParam;
import com.drarario.daily.ui.header.HeaderParam;
import com.drarario.daily.ui.header.RootHeaderView;
import com.drarario.daily.util.Logger;
import com.drarario.daily.view.pullzoom.PullToZoomListViewEx;
import com.drarario.widget.loadstatus.LoadStatusContainer;

/**
 * This screen lists H5 games under a 16:9 zoom header. It loads the whole list at once; the
 * request has no page, so there is no more to append as the user scrolls.
 */
public class H5GameFragment extends SlidingBackFragment {

	private static final String TAG = "H5GameFragment";

	/**
	 * Stores the bundle as the arguments; onCreate reads a TransformParam from them under
	 * "key_transform_param_object".
	 */
	public static H5GameFragment newInstance(Bundle bundle) {
		H5GameFragment fragment = new H5GameFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	private H5GameAdapter mAdapter;
	private PullToZoomListViewEx mListView;
	private RootHeaderView mRootHeaderView;
	private AcademyHeaderView mAcademyHeader;
	protected Topic mTopic;

	/**
	 * Backing list shared by the loader and the adapter. It starts empty, so the adapter shows no
	 * rows before the first reply.
	 */
	private H5Games mFrameSets = new H5Games();
	/**
	 * Its pending callbacks and messages are removed in both onDestroyView and onDestroy.
	 */
	private MainThreadHandler mWeakHandler;
	private TransformParam transformParam;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The topic is taken from the TransformParam; with no arguments mTopic stays null and
			// the header is loaded with a null topic.
			this.transformParam = (TransformParam) bundle.getSerializable("key_transform_param_object");
			mTopic = this.transformParam.topic;
		}

		mWeakHandler = new MainThreadHandler();
	}

	@Override
	public View createContentView(ViewGroup container, Bundle savedInstanceState) {
		super.createContentView(container, savedInstanceState);
		View root = layoutInflater.inflate(getLayoutResourceId(), null);
		loadStatusContainer = (LoadStatusContainer) root.findViewById(R.id.loadstatus);
		// Retry shows the loading state again and reruns loadApiData, so the reloaded list
		// replaces the old rows.
		loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
			@Override
			public void onRetry() {
				showLoadingStatus();
				loadApiData();
			}
		});
		mListView = (PullToZoomListViewEx) root.findViewById(R.id.listview);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					Logger.debug(TAG, "SCROLL_STATE_IDLE");
					// Each scroll phase is reported to ImageDisplayer2 under this fragment's TAG.
					ImageDisplayer2.notifyIdle(TAG);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					Logger.debug(TAG, "SCROLL_STATE_TOUCH_SCROLL");
					ImageDisplayer2.notifyTouchScroll(TAG);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					Logger.debug(TAG, "SCROLL_STATE_FLING");
					ImageDisplayer2.notifyFling(TAG);
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (titleBar != null) {
					// onViewCreated makes the title bar fully transparent; this resets its alpha
					// from the scroll ratio, so it fades in as the list moves up.
					setTitleBarAlpha(ScrollPositionTracker.getScrollRatio(view, firstVisibleItem));
				}
			}
		});
		// 设置加载更多
		mListView.loadMoreFinish(false, true);
		mListView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Passes clearAllFirst false, so new results are appended; loadH5Games never reads
				// its loadmore argument.
				loadH5Games(true, false);
			}
		});
		mRootHeaderView = (RootHeaderView) root.findViewById(R.id.root_header);
		// Inflated with the list only for layout params, not attached, and then installed as the
		// zoom view.
		mAcademyHeader = (AcademyHeaderView) layoutInflater.inflate(R.layout.academy_zoom_view, mListView, false);
		mAdapter = new H5GameAdapter(context);
		mListView.setAdapter(mAdapter);
		mListView.setZoomView(mAcademyHeader);

		// 头部按屏幕宽度 16:9 显示
		DisplayMetrics metrics = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float mDisplayWidth = metrics.widthPixels;
		float mDisplayHeight = metrics.heightPixels;
		int width = (int) mDisplayWidth;
		// Height is width * 9 / 16 cut to an int. A 1080 px wide screen gives 1080 / 16 * 9 =
		// 607.5, so the header is 607 px tall.
		int height = (int) (mDisplayWidth / 16.0F * 9.0F);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width, height);
		mListView.setHeaderLayoutParams(lp);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Disables the back button and clears the title and right button; the white background
		// appears as the alpha rises.
		titleBar.setButtonEnable(transformUIParam.UIBack, false);
		titleBar.setTitle("");
		titleBar.setRightButtonRes(-1, "");
		titleBar.setBackgroundColor(getResources().getColor(R.color.color_white_no_1_all_background));
		titleBar.setAlpha(0.0F);
		if (mAcademyHeader != null) {
			// The header content loads only when the inherited header config exists and enables
			// it.
			if (headerConfig != null && headerConfig.headerViewEnable()) {
				HeaderParam headerParam = new HeaderParam();
				headerParam.tag = null;
				headerParam.mUIType = uiType;
				headerParam.topic = mTopic;
				mAcademyHeader.load(headerParam);
			}
		}
	}

	@Override
	protected void loadApiData() {
		// First load and retries pass clearAllFirst true, so they replace any rows already shown.
		loadH5Games(false, true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mWeakHandler != null) {
			mWeakHandler.removeCallbacksAndMessages(null);
		}

		if (isNotNull(mListView)) {
			mListView = null;
		}
		if (isNotNull(loadStatusContainer)) {
			loadStatusContainer.onRelease();
			loadStatusContainer = null;
		}

		if (isNotNull(mRootHeaderView)) {
			mRootHeaderView.releaseView();
			mRootHeaderView = null;
		}

		// Only the contents are cleared here, so a recreated view still has a list object to fill;
		// onDestroy later sets it to null.
		if (isNotNull(mFrameSets)) {
			mFrameSets.clear();
		}

		if (mAdapter != null) {
			mAdapter = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mWeakHandler != null) {
			mWeakHandler.removeCallbacksAndMessages(null);
			mWeakHandler = null;
		}
		if (isNotNull(mFrameSets)) {
			mFrameSets.clear();
			mFrameSets = null;
		}
	}

	private void loadH5Games(boolean loadmore, final boolean clearAllFirst) {
		// The request passes only the session, not the page index; the counter is still raised
		// before each call.
		incrementPageIndex();
		DailyApi.getHotGames(UserManager.getSession(), new ApiListener<H5GamesResult>() {
			@Override
			public void onResponse(H5GamesResult result) {
				// Replies can arrive after onDestroyView has set mListView and mAdapter to null.
				// They are dropped whenever viewCreated is false.
				if (!viewCreated) {
					return;
				}
				showSuccessStatus();
				if (result != null && result.h5Games != null) {
					// setRefreshFlags runs before emptyRefresh is handed to the list. The hot
					// games request carries no page, so its answer is the whole list and there
					// is nothing more to load.
					setRefreshFlags(result.h5Games.size());
					mListView.loadMoreFinish(emptyRefresh, false);

					// True for loadApiData and retry, so a reload replaces the rows. False for
					// load-more, so the same games can be appended again after the existing rows.
					if (clearAllFirst) {
						mFrameSets.clear();
					}
					mFrameSets.addAll(result.h5Games);
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (!viewCreated) {
					return;
				}
				showErrorStatus();
				// Undoes the increment made before the request, so a failed call leaves the page
				// counter unchanged.
				decrementPageIndex();
				Logger.debug(TAG, "fail: " + error.toString());
			}
		});
	}

	public void notifyReturnTop() {
		// Passes smooth as false, which takes the smoothScrollToPositionFromTop branch in
		// onVideoRequest and animates back to position 0.
		onVideoRequest(makeUiKey(0L), false);
	}

	@Override
	public void onVideoRequest(String tag, boolean smooth) {
		super.onVideoRequest(tag, smooth);
		if (!viewCreated) {
			return;
		}
		// Checked separately because onDestroyView sets mListView to null.
		if (mListView != null) {
			if (smooth) {
				mListView.setSelection(0);
			} else {
				mListView.smoothScrollToPositionFromTop(0, 0);
			}
		}
	}

	@Override
	public void onVideoResponse(String tag, boolean isSameUserForLogin) {
		super.onVideoResponse(tag, isSameUserForLogin);
		if (!viewCreated) {
			return;
		}
		// The login flag becomes the smooth argument: true jumps with setSelection, false
		// animates.
		onVideoRequest(tag, isSameUserForLogin);
	}

	protected int getLayoutResourceId() {
		return R.layout.fragment_h5_game;
	}

	private class H5GameAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater = null;

		public H5GameAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			// mFrameSets is null after onDestroy, so the count falls back to 0 rather than
			// throwing.
			return (mFrameSets == null ? 0 : mFrameSets.size());
		}

		@Override
		public Object getItem(int position) {
			return getGameAt(position);
		}

		@Override
		public long getItemId(int id) {
			// The row id is the position itself.
			return id;
		}

		public H5Game getGameAt(int index) {
			H5Game ad = null;
			// An empty list yields null. bindView then passes null to setData, and the click
			// handler does nothing for that row.
			if (mFrameSets != null && mFrameSets.size() != 0) {
				ad = mFrameSets.get(index);
			}
			return ad;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			return bindView(position, convertView, parent);
		}

		private View bindView(final int position, View convertView, ViewGroup parent) {
			H5GameItemView reView = null;
			// Recycled rows reuse the view they were given; only a fresh row creates a new
			// H5GameItemView.
			if (convertView == null) {
				reView = new H5GameItemView(context);
				convertView = reView;
			}
			final H5Game game = getGameAt(position);
			H5GameItemView gameItemView = (H5GameItemView) convertView;
			// The second argument is true only for the first row.
			gameItemView.setData(game, position == 0);
			// A new listener is set on every bind, so a recycled row opens the game now at its
			// position, not the one it first showed.
			gameItemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (attachActivity != null && game != null) {
						openGame(attachActivity, game);
					}
				}
			});
			return gameItemView;
		}

		private void openGame(Activity activity, H5Game h5Game) {
			// Logs the tap under "Action_H5Game" with the game's name, opens the game's link, then
			// records the play with InteractionManager.
			if (activity != null) {
				// The tap is logged by game name, then the game's link is opened and the game is
				// recorded with InteractionManager.
				FsEventStatHelper.onEvent("Action_H5Game", java.util.Collections.singletonMap("name", h5Game.name));
				FsLinkDispatcher.getInstance().dispatch(activity, h5Game.link, null, null);
				InteractionManager.getInstance().playH5Game(h5Game, null);
			}
		}
	}

}
