/*
 * Hosts search results as tabbed pages, one per tag held by TagsPagerAdapter, and forwards search
 * keywords to that adapter. The most recently attached instance is reachable through a static soft
 * reference, so callers without a reference to the fragment can use getInstance. createContentView
 * configures the pager and creates the adapter, but the adapter is only set on the pager and the
 * tab titles bound when loadApiData runs; both then start on page 0. The page change listener
 * records the current page and moves the tab strip to it when a swipe settles.
 */
package com.drarario.daily.ui.search;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.Tags;
import com.drarario.daily.ui.search.adapter.TagsPagerAdapter;
import com.drarario.widget.jazzyviewpager.JazzyViewPager;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;
import com.flyco.tablayout.SlidingTabLayout;

import java.lang.ref.SoftReference;

public class SearchResultFragment extends SlidingBackFragment {

	private static final String TAG = SearchResultFragment.class.getSimpleName();

	public static final int TYPE_FIRST = 0;
	public static final int TYPE_SECOND = 1;
	public static final int TYPE_THIRD = 2;
	public static final int TYPE_FOURTH = 3;

	/**
	 * Holds the latest attached fragment softly, so this field alone does not keep it alive;
	 * getInstance returns null once the reference is cleared or collected.
	 */
	private static SoftReference<SearchResultFragment> instance;

	private int currentPosition = 0;
	private SlidingTabLayout tabLayout;
	private JazzyViewPager viewPager;
	TagsPagerAdapter tagsAdapter;

	// Receiving ViewPager Change Events on your Activities or
	// Fragments
	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
			if (!viewCreated) {
				return;
			}
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				if (currentPosition >= 0) {
					// When a swipe settles, the tab strip is moved to the page onPageSelected
					// recorded, if the adapter has a non-null tag at that index.
					showTag(currentPosition, tagsAdapter.tags.get(currentPosition));
				}
				break;

			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (!viewCreated) {
				return;
			}
		}

		@Override
		public void onPageSelected(int position) {
			if (!viewCreated) {
				return;
			}
			currentPosition = position;
		}
	};

	public SearchResultFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		instance = new SoftReference<SearchResultFragment>(this);

	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Cleared only when it still refers to this fragment, so an older instance detaching after
		// a newer one attached does not erase the newer reference.
		if (isNotNull(instance) && instance.get() == this) {
			instance.clear();
			instance = null;
		}
	}

	public static SearchResultFragment getInstance() {
		if (null != instance) {
			return instance.get();
		}
		return null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
		super.createContentView(container, savedInstanceState);

		View rootView = layoutInflater.inflate(R.layout.fragment_search_result_view, container, false);
		this.loadStatusContainer = (LoadStatusContainer) rootView.findViewById(R.id.loadstatus);
		this.loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
			@Override
			public void onRetry() {
				if (!viewCreated) {
					return;
				}
			}
		});

		tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tabloids_navigation);
		viewPager = (JazzyViewPager) rootView.findViewById(R.id.jazzy_pager);
		viewPager.setPagingEnabled(true);
		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
		viewPager.setPageMargin(0);
		// Up to four pages on each side of the current page are kept alive.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setOnPageChangeListener(pageChangeListener);

		// The adapter is created here but not yet given to the pager; loadApiData does that.
		tagsAdapter = new TagsPagerAdapter(this.getChildFragmentManager());

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void setUpTabs() {
		Tags tagList = tagsAdapter.tags;
		String[] titles = new String[tagList.size()];
		for (int i = 0; i < tagList.size(); i++) {
			titles[i] = tagList.get(i).tagName;
		}
		if (0 < titles.length) {
			tabLayout.setViewPager(viewPager, titles);
			tabLayout.setCurrentTab(0);
		}
		tabLayout.setTabCount(0);
		selectPage(0, false);
	}

	public final void selectTabById(long id) {
		// Only ids 1 and 2 select a page, the one with the same index; any other id leaves the
		// current page as it is.
		if (id == 2) {
			selectPage(2, false);
		} else if (id == 1) {
			selectPage(1, false);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (isNotNull(this.viewPager)) {
			// Both are dropped with the view; loadApiData checks viewPager and searchKeyword
			// checks tagsAdapter, so later calls skip the pager and adapter work.
			viewPager = null;
		}
		if (isNotNull(tagsAdapter)) {
			tagsAdapter = null;
		}
	}

	@Override
	public final void loadApiData() {
		showSuccessStatus();

		if (null != viewPager) {
			viewPager.setAdapter(tagsAdapter);
			Tags tagList = tagsAdapter.tags;
			String[] titles = new String[tagList.size()];
			for (int i = 0; i < tagList.size(); i++) {
				titles[i] = tagList.get(i).tagName;
			}
			if (0 < titles.length) {
				tabLayout.setViewPager(viewPager, titles);
				tabLayout.setCurrentTab(0);
			}
			tabLayout.setTabCount(0);
			selectPage(0, false);
		}
	}

	public final void searchKeyword(String keyword, boolean reload) {
		// A null or empty keyword reaches the adapter as the empty string.
		keyword = TextUtils.isEmpty(keyword) ? "" : keyword;
		if (null == tagsAdapter) {
			return;
		}
		tagsAdapter.search(keyword, reload);
	}

	private void selectPage(int pageIndex, boolean smoothScroll) {
		if (null != viewPager) {
			// The pager always jumps without animation, and the tab strip is updated even when the
			// pager is already null.
			viewPager.setCurrentItem(pageIndex, false);
		}
		tabLayout.setCurrentTab(pageIndex);
	}

	private void showTag(final int selectedPosition, final Tag tag) {
		if (selectedPosition >= 0 && null != tag) {
			tabLayout.setCurrentTab(selectedPosition);
		}
	}
}
