/*
 * Shows topic categories fetched from the server as tabs over a ViewPager, and opens on the tab
 * whose category id matches an argument. onCreate reads the starting tab number from the
 * arguments. loadApiData sends a signed GET request, and its result reaches TopicTagsListener,
 * which stores the list in topicTags and calls showTopics to build the pager and the tab titles.
 * showTopics then posts SelectTabTask, which runs later on the main thread and moves the tab strip
 * to the matching category. The page change listener keeps selectedPosition current, stops all
 * video playback on each page switch and resyncs the tab strip when scrolling stops.
 */
package com.drarario.daily.ui.search;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.drarario.daily.FromSource;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.TopicTag;
import com.drarario.daily.api.model.TopicTags;
import com.drarario.daily.api.model.TopicTagsResult;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.search.adapter.HotTopicsFragmentPageAdapter;
import com.drarario.daily.util.Logger;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;
import com.flyco.tablayout.SlidingTabLayout;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import com.android.volley.VolleyError;
import com.drarario.daily.api.request.ApiListener;

public class HottestTopicsFragment extends SlidingBackFragment {

	private static final String TAG = HottestTopicsFragment.class.getSimpleName();

	public static final String TAB_INDEX_ARG = "tab_index";

	public static final int REQUEST_TIMEOUT = 5 * 1000;
	public static final int ANIMATION_DURATION = 350;

	ViewPager viewPager;

	HotTopicsFragmentPageAdapter pagerAdapter;

	MainThreadHandler uiHandler;

	/**
	 * Starts as an empty, non-null list, so the null-response path in TopicTagsListener still ends
	 * in the success state; a good response replaces the whole object rather than filling it.
	 */
	TopicTags topicTags = new TopicTags();

	/**
	 * -1 means no page has been selected yet; the scroll-idle handler skips resyncing the tab
	 * strip until onPageSelected or SelectTabTask sets a real index.
	 */
	int selectedPosition = -1;

	SlidingTabLayout tabLayout = null;

	// tag index
	int tabIndex = 0;

	public static HottestTopicsFragment newInstance(Bundle bundle) {
		HottestTopicsFragment instance = new HottestTopicsFragment();
		instance.setArguments(bundle);
		return instance;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);

		uiHandler = new MainThreadHandler();

		Bundle bundle = getArguments();
		if (null != bundle) {
			// A missing key yields 0, the same as the field default, so absent arguments and an
			// explicit 0 behave alike.
			tabIndex = bundle.getInt(TAB_INDEX_ARG);
		}
	}

	@Override
	public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
		super.createContentView(container, savedInstanceState);
		View rootView = layoutInflater.inflate(R.layout.fragment_hottest_topics, container, false);

		this.loadStatusContainer = (LoadStatusContainer) rootView.findViewById(R.id.loadstatus);
		this.loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
			@Override
			public void onRetry() {
				// The retry button reissues the whole request, and the outcome again arrives
				// through TopicTagsListener.
				loadApiData();
			}
		});

        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.home_navigation);
		viewPager = (ViewPager) rootView.findViewById(R.id.mViewPager);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		this.showSuccessStatus();

        this.titleBar.setTitle("全部话题");
        this.titleBar.setLeftImageBackground(R.drawable.theme_bg_selector_return);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (isNotNull(this.loadStatusContainer)) {
			this.loadStatusContainer.onRelease();
			this.loadStatusContainer = null;
		}

		if (isNotNull(pagerAdapter)) {
			pagerAdapter = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void loadApiData() {
		UserManager.getInstance();
		String session = UserManager.getSession();

		TopicTagsListener l = new TopicTagsListener(this);

		RequestWrapper request = new RequestWrapper<>("tagcategorys", FromSource
				.getRequestConfiguration().getAppRequestFrom());
		request.addParam("s", session);
		// The signature is added after the session, so sign() runs with the session already among
		// the parameters; appendParamsToUrl must come before getUrl so the GET URL carries both.
		request.addParam("t", request.sign());
		request.appendParamsToUrl();
		request.setRequest(new GetRequest(request.getUrl(), new TopicTagsResult(), l));
		request.send();
	}

	private void showLoading() {
		UserManager.getInstance();
		// Requests the category list through DailyApi with a new TopicTagsListener, so the answer
		// takes the same path as the one from loadApiData.
		DailyApi.getTagCategoryGroups(UserManager.getSession(), new TopicTagsListener(this));
	}

	/**
	 * Only a null list leads to the error state; an empty list still shows success here, and the
	 * listener switches to the empty state after showTopics returns.
	 */
	void handleTopics(final TopicTags topicTags) {
		if (null != topicTags) {
			showSuccessStatus();
		} else {
			showErrorStatus();
		}
	}

	void showTopics(boolean showEmpty, final TopicTags topicTags) {
		// The adapter is built from the topicTags field, not from the parameter, which is only
		// handed on to handleTopics; the listener sets the field before calling here.
		pagerAdapter = new HotTopicsFragmentPageAdapter(this.getChildFragmentManager(), this.topicTags, uiType,
				subscribeFrom);

		// The offscreen limit equals the tag count so every category page stays alive once
		// created, e.g. 6 categories keep up to 6 pages on each side of the current one.
		viewPager.setOffscreenPageLimit(this.topicTags.size());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		String[] titles = new String[this.topicTags.size()];
		for (int i = 0; i < this.topicTags.size(); i++) {
			// A null entry leaves its title slot null; the tab strip is bound only when at least
			// one category exists.
			if (null != this.topicTags.get(i)) {
				titles[i] = this.topicTags.get(i).name;
			}
		}
		if (0 < titles.length) {
			tabLayout.setViewPager(viewPager, titles);
		}
		// SelectTabTask is posted 10 ms later instead of running now, so it runs after this method
		// and the current main-thread work have finished binding the pager and tabs.
		uiHandler.postDelayed(new SelectTabTask(this), 10L);

		handleTopics(topicTags);
	}

	/**
	 * Rebuilds the pager and tabs from topicTags in the same order showTopics uses: adapter first,
	 * then titles, then the delayed tab selection, but without changing the load status.
	 */
	private void refreshPager() {
		setupPager();

		updateTabTitles();

		selectTabDelayed();
	}

	private void selectTabDelayed() {
		uiHandler.postDelayed(new SelectTabTask(this), 10L);
	}

	private void updateTabTitles() {
		String[] titles = new String[topicTags.size()];
		for (int i = 0; i < topicTags.size(); i++) {
			if (null != topicTags.get(i)) {
				titles[i] = topicTags.get(i).name;
			}
		}
		if (0 < titles.length) {
			tabLayout.setViewPager(viewPager, titles);
		}
	}

	private void setupPager() {
		pagerAdapter = new HotTopicsFragmentPageAdapter(this.getChildFragmentManager(), this.topicTags, uiType,
				subscribeFrom);

		viewPager.setOffscreenPageLimit(this.topicTags.size());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	private void showTab(int selectedPosition, TopicTag topicTag) {
		String tagInfo = "tag: " + (null == topicTag ? "NULL" : topicTag.toString());
		Logger.debug(TAG, "displayRealFragment -> " + selectedPosition + ", " + tagInfo);

		// A negative position or a null tag leaves the tab strip unchanged.
		if (selectedPosition >= 0 && null != topicTag) {
			tabLayout.setCurrentTab(selectedPosition);
		}
	}

	/**
	 * Receiving ViewPager Change Events on your Activities or Fragments
	 */
	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					Logger.debug(TAG, "onPageScrollStateChanged.SCROLL_STATE_IDLE");
					// When a swipe settles, the tab strip is moved to the page recorded by
					// onPageSelected; the initial -1 is skipped.
					if (selectedPosition >= 0) {
						showTab(selectedPosition, topicTags.get(selectedPosition));
					}
					break;

				default:
					break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			if (!viewCreated) {
				return;
			}

			selectedPosition = position;

			// Any playing video is stopped whenever a different page becomes current, so a video
			// started in one category does not keep playing off screen.
			JCVideoPlayer.releaseAllVideos();
		}
	};

	static final class TopicTagsListener implements ApiListener {
		final HottestTopicsFragment fragment;

		TopicTagsListener(HottestTopicsFragment hottestTopicsFragment) {
			this.fragment = hottestTopicsFragment;
		}

		@Override
		public final void onResponse(Object obj) {
			TopicTagsResult topicTagsResult = (TopicTagsResult) obj;
			// Responses that arrive while viewCreated is false are dropped without touching the
			// UI.
			if (!this.fragment.viewCreated) {
			} else if (topicTagsResult == null || topicTagsResult.topicTags == null) {
				// A missing result or list falls back to the current topicTags; since that field
				// starts non-null, this shows success with whatever was shown before.
				this.fragment.handleTopics(this.fragment.topicTags);
			} else {
				this.fragment.topicTags = topicTagsResult.topicTags;
				for (TopicTag topicTag : this.fragment.topicTags) {
					// Categories of these two types take their type string as termId, overriding
					// any value the server sent.
					if (topicTag.type.equals("dongmanxiangji")) {
						topicTag.termId = "dongmanxiangji";
					}
					if (topicTag.type.equals("mingxingxiangji")) {
						topicTag.termId = "mingxingxiangji";
					}
				}
				this.fragment.showTopics(true, this.fragment.topicTags);
				// The empty message is shown after showTopics has already set success, so a
				// zero-length list ends on the empty state.
				if (this.fragment.topicTags.size() == 0) {
					this.fragment.showEmptyStatus(this.fragment.getString(R.string.s_status_tip_empty_follow));
				}
			}
		}

		@Override
		public final void onErrorResponse(VolleyError volleyError) {
			if (this.fragment.viewCreated) {
				this.fragment.showErrorStatus();
			}
		}
	}

	static final class SelectTabTask implements Runnable {
		final HottestTopicsFragment fragment;

		SelectTabTask(HottestTopicsFragment hottestTopicsFragment) {
			this.fragment = hottestTopicsFragment;
		}

		@Override
		public final void run() {
			// Looks for the first category whose termId is the decimal text of tabIndex, e.g.
			// tabIndex 12 matches termId "12"; if none matches, the tab and selectedPosition stay
			// as they were.
			if (this.fragment.topicTags != null && this.fragment.topicTags.size() > 0) {
				for (int i = 0; i < this.fragment.topicTags.size(); i++) {
					if (String.valueOf(this.fragment.tabIndex).equals(((TopicTag) this.fragment.topicTags.get(i)).termId)) {
						this.fragment.selectedPosition = i;
						this.fragment.tabLayout.setCurrentTab(this.fragment.selectedPosition);
						return;
					}
				}
			}
		}
	}
}
