/*
 * Builds a follow screen with three pages, each a TransformListFragment, in a JazzyViewPager under
 * a tab strip and a header view, all inside a ScrollableLayout. createContentView builds each
 * page's argument bundle and the adapter, but loadApiData later attaches the adapter and binds the
 * tabs. The outer layout hands vertical-scroll checks and fling leftovers to whichever page is
 * current. Listeners registered in onViewCreated and removed in onDestroyView re-measure the
 * header's scroll range after loads, or reload the header and all pages on login and sign-in.
 */
package com.drarario.daily.ui.tabloids;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.drarario.daily.BaseFragment;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.Users;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.tab.ReddotListener;
import com.drarario.daily.ui.TransformParam;
import com.drarario.daily.ui.TransformUIParam;
import com.drarario.daily.ui.header.HeaderParam;
import com.drarario.daily.ui.header.RootHeaderConfig;
import com.drarario.daily.ui.header.RootHeaderView;
import com.drarario.daily.ui.home.TransformListFragment;
import com.drarario.daily.util.Logger;
import com.drarario.widget.jazzyviewpager.JazzyViewPager;
import com.drarario.xiaozu.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;
import ru.noties.scrollable.ScrollableLayout;

/**
 * 首页关注页：全部、话题、番友三个标签页
 */
public class HomeFollowFragment extends SlidingBackFragment implements ReddotListener {

	private static final String TAG = HomeFollowFragment.class.getSimpleName();

	/**
	 * Tab indices are also pager positions and slots in tabTitles, so they must match the order
	 * pages are added to fragments.
	 */
	public static final int TAB_ALL = 0;
	public static final int TAB_TOPIC = 1;
	public static final int TAB_USER = 2;
	/**
	 * Set by tab selection and by switchToTab; loadApiData reapplies it, so a tab chosen earlier
	 * is restored rather than reset to TAB_ALL.
	 */
	public int currentTab = TAB_ALL;

	public static final String PARAM_TOPIC_ID = "param_topic_id";

	/**
	 * Bundle key for the outer layout's scroll offset, written in onSaveInstanceState and read
	 * back in createContentView.
	 */
	private static final String LAST_SCROLL_Y_KEY = "arg.LastScrollY";

	/**
	 * onDestroyView drops every pending message on this handler, which also cancels delayed
	 * updateMaxScroll runnables.
	 */
	private Handler handler = new Handler();

	private SlidingTabLayout tabLayout;
	private RootHeaderView headerView;
	private ScrollableLayout scrollLayout;
	private JazzyViewPager viewPager;
	private FragmentListAdapter pagerAdapter;
	private TransformListFragment allListFragment;
	private TransformListFragment topicListFragment;
	private TransformListFragment userListFragment;
	/**
	 * FragmentListAdapter keeps this same list object, not a copy, so clearing or refilling it
	 * changes what the adapter serves.
	 */
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

	/**
	 * The length is fixed at three, so hasTabs returns true even before loadApiData fills the
	 * titles.
	 */
	private String[] tabTitles = new String[3];

	private HeaderParam headerParam;

	/**
	 * Set in onAttach and cleared in onDetach; getInstance yields null when it is unset or the
	 * instance has been collected.
	 */
	private static SoftReference<HomeFollowFragment> instanceRef = null;

	/**
	 * Both callbacks only re-measure the header for the outer scroll range; the loaded data is not
	 * read here, and nothing runs before the view exists.
	 */
	private InteractionManager.InteractionListenerAdapter subscribeListener = new InteractionManager.InteractionListenerAdapter() {
		@Override
		public void onTopicsLoaded(final Topics topicList, final int requestType) {
			if (!viewCreated) {
				return;
			}

			updateMaxScroll();
		}

		@Override
		public void onUsersLoaded(final Users userList) {
			if (!viewCreated) {
				return;
			}

			updateMaxScroll();
		}
	};

	/**
	 * Only login and sign-in have an effect, rebuilding the header and reloading all three pages
	 * through refreshSettings.
	 */
	private UserManager.UserListener userFollowListener = new UserManager.UserListener() {
		@Override
		public void onUserInfoChanged(User user) {
			if (!viewCreated) {
			}
		}

		@Override
		public void onLogin(User user) {
			if (!viewCreated) {
				return;
			}

			refreshSettings();
		}

		@Override
		public void onLogout() {
			if (!viewCreated) {
			}
		}

		@Override
		public void onSignIn(User user) {
			if (!viewCreated) {
				return;
			}

			refreshSettings();
		}
	};

	@Override
	public int getLoadingStyle() {
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Each attach replaces any earlier reference with this instance.
		instanceRef = new SoftReference<HomeFollowFragment>(this);
	}

	@Override
	public View createContentView(ViewGroup layout, Bundle savedInstanceState) {
		super.createContentView(layout, savedInstanceState);

		View contentView = layoutInflater.inflate(R.layout.fragment_home_follow, null);

		// pager tabs
		tabLayout = (SlidingTabLayout) contentView.findViewById(R.id.home_follow_navigation);
		tabLayout.setOnTabSelectListener(new OnTabSelectListener() {

			@Override
			public void onTabSelect(int pos) {
				currentTab = pos;
			}

			@Override
			public void onTabReselect(int pos) {
			}

		});

		// header view
		headerView = (RootHeaderView) contentView.findViewById(R.id.root_header_view);

		// pager content
		viewPager = (JazzyViewPager) contentView.findViewById(R.id.jazzy_pager);
		viewPager.setPagingEnabled(true);
		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
		viewPager.setPageMargin(0);
		// A limit of three keeps all three pages alive from any position, so switching tabs does
		// not rebuild a list.
		viewPager.setOffscreenPageLimit(3);

		Bundle bundle = null;
		allListFragment = new TransformListFragment();
		topicListFragment = new TransformListFragment();
		userListFragment = new TransformListFragment();

		// shared ui params
		bundle = new Bundle();
		TransformUIParam uiParam = new TransformUIParam();
		uiParam.UIBack = false;
		uiParam.UISlidingBack = false;
		uiParam.UIWithTitlebar = false;
		bundle.putSerializable("key_transform_param_ui_object", uiParam);
		bundle.putString("param_home_ui_type", uiType);
		bundle.putString("param_home_read_from", readFrom);

		// all
		Bundle allBundle = new Bundle();

		Tag allTag = new Tag();
		// The tag ids 0, 1 and 2 equal the TAB_ALL, TAB_TOPIC and TAB_USER indices of the pages
		// they configure.
		allTag.tagId = 0L;
		allTag.tagName = "全部";

		TransformParam param = new TransformParam();
		param.interfaceCode = 22;
		param.majorTag = allTag;
		param.tag = allTag;
		param.subTagEnable = true;
		param.transformInsertEnable = true;
		param.useRecommendEngine = true;
		param.offlineEnable = false;
		allBundle.putSerializable("key_transform_param_object", param);
		// putAll overwrites param_home_read_from with readFrom from the shared bundle, so the
		// page-specific putString calls must stay after it.
		allBundle.putAll(bundle);
		allBundle.putString("param_home_ui_type", uiType);
		allBundle.putString("param_home_read_from", "关注-信息流");
		allBundle.putString("param_home_subscribe_from", "关注-信息流");
		allListFragment.setArguments(allBundle);

		// topic
		Bundle topicBundle = new Bundle();
		TransformParam topicParam = new TransformParam();
		Tag topicTag = new Tag();
		topicTag.tagId = 1L;
		topicTag.tagName = "话题";
		topicParam.interfaceCode = 15;
		topicParam.majorTag = topicTag;
		topicParam.tag = topicTag;
		topicParam.aboveHeaderSubscribeEnable = false;
		topicParam.transformInsertEnable = true;
		topicParam.offlineEnable = false;
		topicBundle.putSerializable("key_transform_param_object", topicParam);
		// This copies the shared UI param, which the put further down replaces with topicUIParam,
		// the one that sets UIForceRefreshUnReadMsg.
		topicBundle.putAll(bundle);
		TransformUIParam topicUIParam = new TransformUIParam();
		topicUIParam.UIBack = false;
		topicUIParam.UISlidingBack = false;
		topicUIParam.UIWithTitlebar = false;
		topicUIParam.UIForceRefreshUnReadMsg = true;
		RootHeaderConfig headerConfig = new RootHeaderConfig();
		headerConfig.reset();
		headerConfig.enableHeaderView(true);
		// Only the topic page receives a header config with its header view enabled.
		topicBundle.putSerializable("param_list_header_config", headerConfig);
		topicBundle.putSerializable("key_transform_param_ui_object", topicUIParam);
		topicBundle.putString("param_home_ui_type", uiType);
		topicBundle.putString("param_home_read_from", "关注-信息流");
		topicBundle.putString("param_home_subscribe_from", "关注-信息流");
		topicListFragment.setArguments(topicBundle);

		// user
		Bundle userBundle = new Bundle();
		TransformParam userParam = new TransformParam();
		Tag userTag = new Tag();
		userTag.tagId = 2L;
		userTag.tagName = "番友";
		userParam.interfaceCode = 21;
		userParam.majorTag = userTag;
		userParam.tag = userTag;
		userParam.aboveHeaderSubscribeEnable = false;
		userParam.transformInsertEnable = true;
		userParam.offlineEnable = false;
		userBundle.putString("param_home_ui_type", uiType);
		userBundle.putSerializable("key_transform_param_object", userParam);
		// Also brings in the shared UI param; userUIParam is put afterwards so it wins.
		userBundle.putAll(bundle);
		TransformUIParam userUIParam = new TransformUIParam();
		userUIParam.UIBack = false;
		userUIParam.UISlidingBack = false;
		userUIParam.UIWithTitlebar = false;
		userUIParam.UIForceRefreshUnReadMsg = true;
		userBundle.putSerializable("key_transform_param_ui_object", userUIParam);
		userBundle.putString("param_home_ui_type", uiType);
		userBundle.putString("param_home_read_from", "关注-信息流");
		userBundle.putString("param_home_subscribe_from", "关注-信息流");
		userListFragment.setArguments(userBundle);


		// pages
		fragments.clear();
		fragments.add(allListFragment);
		fragments.add(topicListFragment);
		fragments.add(userListFragment);
		// The child fragment manager nests the pages inside this fragment.
		pagerAdapter = new FragmentListAdapter(getChildFragmentManager(), fragments);

		// scrollable header and pager
		scrollLayout = (ScrollableLayout) contentView.findViewById(R.id.scrollable_layout);
		scrollLayout.setDraggableView(tabLayout);
		// The outer layout's vertical-scroll check is answered by the current page; false is
		// returned once the view is gone or no page is stored at that position.
		scrollLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
			@Override
			public boolean canScrollVertically(int direction) {
				if (!viewCreated) {
					return false;
				}

				if (null != pagerAdapter && null != viewPager && hasTabs()) {
					BaseFragment baseFragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
					if (null != baseFragment) {
						return baseFragment.canScrollVertically(direction);
					}
				}
				return false;
			}
		});
		// Leftover fling distance and duration are passed to the current page.
		scrollLayout.setOnFlingOverListener(new OnFlingOverListener() {
			@Override
			public void onFlingOver(int y, long duration) {
				if (!viewCreated) {
					return;
				}

				if (hasTabs() && null != viewPager) {
					pagerAdapter.getFragment(viewPager.getCurrentItem()).onFlingOver(y, duration);
				}
			}
		});

		// The saved offset is applied in a posted runnable rather than immediately, and is skipped
		// if the view has been torn down by then.
		if (null != savedInstanceState) {
			final int lastScrollY = savedInstanceState.getInt(LAST_SCROLL_Y_KEY);
			scrollLayout.post(new Runnable() {
				@Override
				public void run() {
					if (!viewCreated) {
						return;
					}

					if (null != scrollLayout) {
						scrollLayout.scrollTo(0, lastScrollY);
					}
				}
			});
		}

		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Registered here and removed in onDestroyView, so callbacks follow the view lifecycle;
		// each callback also checks viewCreated.
		InteractionManager.getInstance().addListener(subscribeListener);
		UserManager.getInstance().addUserListener(userFollowListener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		InteractionManager.getInstance().removeListener(subscribeListener);
		UserManager.getInstance().removeUserListener(userFollowListener);

		// handler
		if (isNotNull(handler)) {
			handler.removeCallbacksAndMessages(null);
		}

		if (isNotNull((Object) loadStatusContainer)) {
			loadStatusContainer.onRelease();
			loadStatusContainer = null;
		}
		if (isNotNull((Object) scrollLayout)) {
			scrollLayout = null;
		}
		if (isNotNull((Object) headerView)) {
			headerView = null;
		}
		if (isNotNull(pagerAdapter)) {
			pagerAdapter.notifyDataSetChanged();
		}
		if (isNotNull((Object) viewPager)) {
			viewPager = null;
		}
		// Emptying the shared list also empties the adapter; createContentView refills it on the
		// next view creation.
		if (isNotNull(fragments)) {
			fragments.clear();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		if (isNotNull(instanceRef)) {
			// After this, getInstance returns null until the next attach.
			instanceRef.clear();
			instanceRef = null;
		}
	}

	private static HomeFollowFragment getInstance() {
		if (null != instanceRef) {
			return instanceRef.get();
		}
		return null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// An offset is written only while the layout exists; otherwise getInt later falls back to
		// 0, leaving the layout unscrolled.
		if (null != scrollLayout) {
			outState.putInt(LAST_SCROLL_Y_KEY, scrollLayout.getScrollY());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public int getBackgroundColorRes() {
		return R.color.transparent;
	}

	@Override
	public void loadApiData() {
		// The header is built and its scroll range measured before the pager gets its adapter and
		// the tabs are bound.
		setupHeader();
		updateMaxScroll();

		if (null != viewPager) {
			viewPager.setAdapter(pagerAdapter);

			tabTitles[TAB_ALL] = getString(R.string.s_ui_title_home_follow_all);
			tabTitles[TAB_TOPIC] = getString(R.string.s_ui_title_home_follow_topic);
			tabTitles[TAB_USER] = getString(R.string.s_ui_title_home_follow_user);

			// SlidingTabLayout binds to the pager's adapter, so setAdapter must come first; the
			// three titles match the three pages.
			tabLayout.setViewPager(viewPager, tabTitles);
			tabLayout.setCurrentTab(TAB_ALL);
			tabLayout.setTabCount(0);
			// Selecting TAB_ALL first and then currentTab means the final selection is currentTab.
			switchToTab(currentTab, false);
		}
	}

	private void setupHeader() {
		if (null == headerView) {
			return;
		}

		// headerConfig, transformParam and uiType are inherited; without an enabled config the
		// header view stays unbuilt.
		if (null == headerConfig || !headerConfig.headerViewEnable()) {
			return;
		}

		headerView.setHeaderConfig(headerConfig);
		headerView.buildView();
		headerParam = new HeaderParam();

		// Tag and topic come from the inherited transformParam, not from any page's param.
		headerParam.tag = transformParam.tag;
		headerParam.mUIType = uiType;
		headerParam.topic = transformParam.topic;

		headerView.load(headerParam);
	}

	/**
	 * Same binding sequence as loadApiData; the pager's adapter must already be set.
	 */
	private void setupTabs() {
		tabTitles[TAB_ALL] = getString(R.string.s_ui_title_home_follow_all);
		tabTitles[TAB_TOPIC] = getString(R.string.s_ui_title_home_follow_topic);
		tabTitles[TAB_USER] = getString(R.string.s_ui_title_home_follow_user);

		tabLayout.setViewPager(viewPager, tabTitles);
		tabLayout.setCurrentTab(TAB_ALL);
		tabLayout.setTabCount(0);
		switchToTab(currentTab, false);
	}

	private void switchToTab(int tabIndex, boolean next) {
		Logger.debug(TAG, "switchToIndexAndTab -> " + tabIndex);

		currentTab = tabIndex;

		if (null != viewPager) {
			// false jumps to the page without a smooth-scroll animation.
			viewPager.setCurrentItem(tabIndex, false);
		}

		tabLayout.setCurrentTab(currentTab);
	}

	private boolean hasTabs() {
		return (null != tabTitles && tabTitles.length > 0);
	}

	/**
	 * getItem returns the prebuilt fragments from the shared list instead of creating new ones,
	 * and getCount follows the list's size, so it is 0 after onDestroyView clears it.
	 */
	public static final class FragmentListAdapter extends FragmentPagerAdapter {
		private List<BaseFragment> fragments = null;

		public FragmentListAdapter(FragmentManager fm, List<BaseFragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		private FragmentListAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return getFragment(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		public BaseFragment getFragment(int position) {
			return fragments.get(position);
		}

		/**
		 * Returns false only when the stored entry is null; a position outside the list throws
		 * from List.get.
		 */
		boolean dispatchCanScroll(int position, int direction) {
			BaseFragment baseFragment = getFragment(position);
			if (null != baseFragment) {
				return baseFragment.canScrollVertically(direction);
			}
			return false;
		}
	}
	
	@Override
	public void onVideoRequest(String tag, boolean isReadyPrepared) {
		super.onVideoRequest(tag, isReadyPrepared);
		if (!viewCreated) {
			return;
		}
	}

	@Override
	public void onVideoResponse(String tag, boolean isComingPrepared) {
		super.onVideoResponse(tag, isComingPrepared);
		// Forwards the response to onVideoRequest, so both super handlers run.
		onVideoRequest(tag, isComingPrepared);
	}

	private void updateMaxScroll() {
		// The 500 ms delay gives the header time to be measured, since getMeasuredHeight is 0
		// before measurement. For example, a header measured at 240 px caps the outer layout's
		// scroll at 240 px.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (null != scrollLayout && null != headerView) {
					// 设定显示区域的精确高度
					scrollLayout.setMaxScrollY(headerView.getMeasuredHeight());
				}
			}

		}, 500);
	}

	/**
	 * 刷新订阅列表
	 */
	public void refreshSettings() {
		// Each page is reloaded with loadData(true); the null checks cover calls made before
		// createContentView has built the pages.
		setupHeader();

		if (null != allListFragment) {
			allListFragment.loadData(true);
		}
		if (null != topicListFragment) {
			topicListFragment.loadData(true);
		}
		if (null != userListFragment) {
			userListFragment.loadData(true);
		}
	}

	@Override
	public void updateReddot(final int tabIdentify, final boolean visible) {
		if (!viewCreated) {
			return;
		}

		// tabIdentify is used directly as the tab position; visible shows a badge with count 0
		// offset by 0 and 3, otherwise the badge is hidden.
		if (null != tabLayout) {
			if (visible) {
				tabLayout.showMsg(tabIdentify, 0);
				tabLayout.setMsgMargin(tabIdentify, 0, 3);
			} else {
				tabLayout.hideMsg(tabIdentify);
			}
		}
	}

}
