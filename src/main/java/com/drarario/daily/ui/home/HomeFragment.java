/*
 * Shows a strip of category tabs above a ViewPager that holds one content page per tag, with the
 * tag list, the pages and a red-dot flag per tab all loaded asynchronously. A reload runs in three
 * stages: loadCategories applies the cached tags for uiType and then asks the server; syncRedots
 * merges the red-dot state from the server into the cached state; onTagsReady rebuilds the tabs,
 * fragments and adapter before dispatchTagsUpdate reports the outcome and caches the list. Each
 * page starts as a FakeFragment placeholder, and the real fragment is put into it when that page
 * becomes current, either through a tab tap or when a swipe settles. The lists tags and
 * realFragments and the adapter positions must stay aligned by index, while displayedFragments is
 * keyed by tagId. Video request and response events go out to a static listener list, keyed by the
 * current tag.
 */
package com.drarario.daily.ui.home;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.drarario.daily.OptionManager;
import com.drarario.daily.UIHelper;
import com.drarario.daily.R;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.model.OptionResult;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.TagRedot;
import com.drarario.daily.api.model.TagRedots;
import com.drarario.daily.api.model.Tags;
import com.drarario.daily.api.model.TagsResult;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.logic.offline.RefreshThrottle;
import com.drarario.daily.logic.task.BackgroundTask;
import com.drarario.daily.logic.task.TaskManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.ui.FakeFragment;
import com.drarario.daily.ui.TransformParam;
import com.drarario.daily.ui.TransformUIParam;
import com.drarario.daily.ui.game.H5GameFragment;
import com.drarario.daily.ui.header.RootHeaderConfig;
import com.drarario.daily.util.Logger;
import com.drarario.widget.loadstatus.LoadStatusContainer;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends SlidingBackFragment {
    private static final String LOG_TAG = "HomeFragment";

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before the first
     * onCreate and after onDestroy. When several HomeFragments exist, only the one created most
     * recently can be reached.
     */
    private static HomeFragment instance = null;
    
    public static HomeFragment getInstance() {
        return instance;
    }
    
    /**
     * Used only to post the delayed first-tab video request. Its queue is emptied in both
     * onDestroyView and onDestroy, so a pending post does not run after the view is gone.
     */
    private MainThreadHandler discoverPresenter = null;
    /**
     * Ordered tab list: entry i is tab i, pager page i and realFragments entry i. loadCategories
     * replaces the whole list, from the cache or from the server.
     */
    private Tags tags = new Tags();
    private Tag currentTag;
    /**
     * Last position reported by onPageSelected. It stays -1 until the first swipe, so the
     * idle-scroll handler skips displayFragment until then.
     */
    private int currentPosition = -1;

    private ViewPager viewPager; 
    private HomePagerAdapter pagerAdapter;

    /**
     * Real content fragments in the same order as tags, rebuilt from scratch by
     * createRealFragments on each initTabsUI.
     */
    private ArrayList<Fragment> realFragments = new ArrayList<Fragment>();
    /**
     * Holds what each page currently shows, keyed by tagId: a FakeFragment placeholder until
     * displayFragment swaps in the real fragment. Two tags with the same tagId would share one
     * entry.
     */
    private Map<Long, Fragment> displayedFragments = new HashMap<Long, Fragment>();
    
    private HomeDataListener dataListener;
    
    private HomeNavigationView navigationView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        discoverPresenter = new MainThreadHandler();
    }

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home, null);
        loadStatusContainer = ((LoadStatusContainer) rootView.findViewById(R.id.loadstatus));
        // Retry reruns the whole three-stage load, starting from the cache read.
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public void onRetry() {
                loadApiData();
            }
        });
        navigationView = ((HomeNavigationView) rootView.findViewById(R.id.home_navigation));
        navigationView.enableLeftRightShadow(false);
        navigationView.setHomeNavigationTagClickedListener(new HomeNavigationView.NavigationTabListener() {
			@Override
			public void onTabSelected() {
				// A tab tap jumps the pager without animation, puts the real fragment in place and
				// clears that tab's red dot, all at the index the navigation view reports.
				int position = navigationView.getSelectedIndex();
				final Tag tag = tags.get(position);
				HomeFragment.this.selectPage(position);
				HomeFragment.this.displayFragment(position, tag);
                HomeFragment.this.markTagRedotRead(tag);
			}
        });
        viewPager = (ViewPager) rootView.findViewById(R.id.mViewPager);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The comparisons ignore case. With "VIDEO" the left module icon is enabled; with "HOME"
        // the top bar and its search entry are shown. Any other uiType leaves both off.
        boolean isVideo = "VIDEO".equalsIgnoreCase(uiType);
        boolean isHome = "HOME".equalsIgnoreCase(uiType);
        // 业务模块初始化
        if (navigationView != null) {
            navigationView.enableModuleLeft(isVideo).moduleLeftImage(R.drawable.ic_module_video);
        }
        if (null != view) {
        	view.findViewById(R.id.home_top_bar_box).setVisibility(isHome?View.VISIBLE:View.GONE);
        	if (isHome) {
        		final View searchView = view.findViewById(R.id.home_top_search);
        		searchView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIHelper.openDiscoverSearch(getActivity());
					}
				});
        	}
        }
    }

    @Override
    protected int getBackgroundColorRes() {
        // Only the "HOME" type uses the main color; every other type keeps the background of the
        // parent class.
        if ("HOME".equalsIgnoreCase(uiType)) {
            return R.color.color_main;
        }
        return super.getBackgroundColorRes();
    }
    
    @Override
    public void onDestroyView() {
        // Drops the view-bound state and empties the tag and fragment collections, so a later
        // createContentView starts from empty lists until the next load arrives.
        super.onDestroyView();
        if (dataListener != null) {
            dataListener = null;
        }
        if (discoverPresenter != null) {
            discoverPresenter.removeCallbacksAndMessages((Object) null);
        }
        if (isNotNull((Object) currentTag)) {
            currentTag = null;
        }
        if (isNotNull(tags)) {
            tags.clear();
        }
        if (isNotNull((Object) viewPager)) {
            viewPager = null;
        }
        if (isNotNull(pagerAdapter)) {
            pagerAdapter = null;
        }
        if (isNotNull(realFragments)) {
            realFragments.clear();
        }
        if (isNotNull(displayedFragments)) {
            displayedFragments.clear();
        }
    }

    @Override
    public void onDestroy() {
        // After this, realFragments, displayedFragments and listeners are null. The clear helpers
        // and addListener/removeListener check for null. Because listeners is static, clearing it
        // also removes listeners that other objects registered.
        super.onDestroy();
        if (isNotNull(realFragments)) {
            realFragments.clear();
            realFragments = null;
        }
        if (isNotNull(displayedFragments)) {
            displayedFragments.clear();
            displayedFragments = null;
        }
        if (isNotNull(discoverPresenter)) {
            discoverPresenter.removeCallbacksAndMessages((Object) null);
            discoverPresenter = null;
        }
        if (isNotNull(listeners)) {
            listeners.clear();
            listeners = null;
        }
        if (isNotNull((Object) instance)) {
            instance = null;
        }
    }
    
    @Override
    protected void loadApiData() {
        reload();
    }
    
    private void reload() {
        // 加载栏目信息
        loadCategories();
    }
    
    /**
     * If tags.get throws, for example because the position is out of range, the exception is
     * printed and currentTag keeps its previous value.
     */
    private void setCurrentTag(int position) {
        try {
            currentTag = tags.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Scans in order and removes only the first tag whose tagId is 8. When there is no such tag,
     * the list is left unchanged.
     */
    private void removeSearchTag() {
        int removeTagPos = -1;
        for (int pos = 0; pos < tags.size(); pos++) {
            Tag tag = tags.get(pos);
            if (tag.tagId == 8L) {
                removeTagPos = pos;
                break;
            }
        }
        if (-1 != removeTagPos) {
            tags.remove(removeTagPos);
        }
    }
    
    /**
     * Red dots are synced before any UI is built, so the tabs are first drawn with their merged
     * flags.
     */
    private void onTagsLoaded(boolean cache, Tags _tags) {
        syncRedots(cache, _tags);
    }
    
    /**
     * The tabs and pages are rebuilt before the listener is told, so a HomeDataListener sees the
     * new pages already in place.
     */
    private void onTagsReady(boolean cache, Tags _tags) {
        initTabsUI();
        dispatchTagsUpdate(cache, _tags);
    }

    private void dispatchTagsUpdate(boolean cache, Tags _tags) {
        // A null or empty list (a failure with nothing cached) shows the error view and is neither
        // cached nor counted as success, but the listener is still told.
        if (_tags != null && !_tags.isEmpty()) {
            showSuccessStatus();
        } else {
            showErrorStatus();
        }
        boolean success = false;
        if (_tags != null && !_tags.isEmpty()) {
            success = true;
        }
        // fromServer is the inverse of cache. For example, a valid server response passes
        // cache=false, which gives fromServer=true; the error path passes cache=true, which gives
        // fromServer=false even though cached tags were shown.
        boolean fromServer = true;
        if (cache) {
            fromServer = false;
        }
        if (success) {
            // 成功后再缓存
            saveTagsCache(uiType, _tags);
        }
        if (dataListener != null) {
            dataListener.onTagsChanged(success, fromServer, _tags);
        }
    }
    
    private void saveTagsCache(final String key, final Tags tags) {
        // Runs off the UI thread. The cache is keyed by uiType, so each UI type keeps its own
        // tab list.
        TaskManager.submit(new BackgroundTask() {
			@Override
			public void execute() {
				ConfigCache2.saveTags(key, tags);
			}
		});
    }
    
    /**
     * Persists the whole red-dot list on a background task. Unlike the tags, it is not keyed by
     * uiType.
     */
    private void saveRedots(final TagRedots redots) {
        TaskManager.submit(new BackgroundTask() {
			@Override
			public void execute() {
				Logger.debug(LOG_TAG, "\noption 持久化到本地的红点配置\n:  " + String.valueOf(redots));
				ConfigCache2.saveTagRedots(redots);
			}
		});
    }

    /**
     * 去掉角标 标记已读
     */
    private void markTagRedotRead(Tag reqTag) {
    	if (null == reqTag) {
    		return;
    	}
		if (AppConfig.DEBUG) {
			Logger.debug(LOG_TAG, (reqTag != null ? reqTag.toString() : "NULL"));
		}
        // Clears the flag on the first in-memory tag with the same tagId, so the current list
        // agrees with the persisted state.
        if (tags != null && tags.size() > 0) {
        	for (Tag tag : tags) {
        		if (tag.tagId == reqTag.tagId) {
        			tag.redotEnable = false;
        			break;
        		}
        	}
        }
    	// Reloads the stored red dots, turns off the matching entry and persists the full list. If
    	// nothing is stored, nothing is saved, and the read state exists only in tags.
    	TagRedots redots = ConfigCache2.loadTagRedots();
    	if (null != redots) {
        	for (TagRedot tagRedot : redots) {
        		if (tagRedot.tagId == reqTag.tagId) {
        			tagRedot.redotEnable = false;
        			break;
        		}
        	}
        	saveRedots(redots);
    	}
    }

    /**
     * onPageSelected only records the position and stops all videos. The real fragment is put in
     * place only when scrolling reaches idle, so a placeholder is what shows during the swipe.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Events that arrive while no view exists are ignored, and currentPosition stays as it
            // was.
            if (!viewCreated) {
                return;
            }
            currentPosition = position;
            Logger.debug(LOG_TAG, "onPageSelected, position = " + position);
            JCVideoPlayer.releaseAllVideos();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE: 
                    Logger.debug(LOG_TAG, "onPageScrollStateChanged, state = SCROLL_STATE_IDLE");
                    // Fragment 切换动画完成
                    if (currentPosition >= 0) {
                        // Uses the position from the last onPageSelected. When a drag settles
                        // without a page change, the same page is displayed again; that is
                        // harmless, because displayFragment inserts the real fragment only while
                        // the placeholder has no child fragments.
                        displayFragment(currentPosition, tags.get(currentPosition));
                    }
                    // Runs after every settled scroll, whichever page ended up current.
                    closeExpandMoreViews();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Order matters: the navigation view receives tags before its tabs are built; both fragment
     * collections are rebuilt before the adapter is created, so getCount (realFragments.size())
     * equals tags.size(); and page 0 is selected only when tags is non-empty.
     */
    private void initTabsUI() {
        // 初始化标签栏
        navigationView.clearRealCategoryTabsUI();
        navigationView.setTags(tags);
        navigationView.initCategoryTabsUI(getActivity());
        Logger.debug(LOG_TAG, "initCategoryTabsUIAndFragmentsUI -> initCategoryTabsUI End.");

        // Clearing the map discards any real fragments swapped in earlier, so after each rebuild
        // every page starts out as a fresh placeholder.
        clearDisplayedFragments();
        createDisplayedFragments();
        Logger.debug(LOG_TAG, "initCategoryTabsUIAndFragmentsUI -> initDisplayedFragmentsUI End.");
        clearRealFragments();
        createRealFragments();
        Logger.debug(LOG_TAG, "initCategoryTabsUIAndFragmentsUI -> initRealFragmentsUI End.");
        initPagerAdapter();
        Logger.debug(LOG_TAG, "initCategoryTabsUIAndFragmentsUI -> initFragmentsPagerAdapter End.");
        if (tags != null && tags.size() > 0) {
            selectPage(0);
            Logger.debug(LOG_TAG, "initCategoryTabsUIAndFragmentsUI -> setCurrentItem(0) End.");
        }
        if (AppConfig.DEBUG) {
            StringBuilder sb = new StringBuilder();
            sb.append("Real = ").append(realFragments.size());
            sb.append(", Displayed = ").append(displayedFragments.size());
            Logger.debug(LOG_TAG, "initCategoryTabsUIAndFragmentsUI: " + sb.toString());
        }
    }
    
    /**
     * Builds one fragment per tag, in tag order, and picks its class and header layout by tagId.
     * For example, the tag with id -100 gets a TransformListFragment with banner, top and entrance
     * headers at sort slots 0, 1 and 2 and interfaceCode 5. A tag with any other id, say 42, gets
     * a TransformReplaceFragment with only the top header and interfaceCode 4, and keeps
     * subTagEnable true.
     */
    private void createRealFragments() {
        int size = tags.size();
        Logger.debug(LOG_TAG, (tags != null ? tags.toString() : "NULL"));
        for (int i = 0; i < size; i++) {
            Tag tag = tags.get(i);
            long tagId = tag.tagId;
            // A null sub-tag list is replaced with an empty Tags, so the param passed to the
            // fragment always carries a list.
            if (tag.tags == null) {
                tag.tags = new Tags();
            }
            Fragment f;
            Bundle args = new Bundle();
            
            TransformUIParam transformUIParam = new TransformUIParam();
            transformUIParam.UIBack = false;
            transformUIParam.UISlidingBack = false;
            transformUIParam.UIWithTitlebar = false;
            // The page receives uiType, so the page fragment has it without asking HomeFragment.
            args.putString("param_home_ui_type", uiType);

            TransformParam params = new TransformParam();
            params.majorTag = tag;
            params.tag = tag;
            params.subTagEnable = true;
            params.transformInsertEnable = true;
            params.useRecommendEngine = true;
            params.offlineEnable = true;
            params.loadMoreEnable = true;
            params.unInterestReportEnable = true;
            
            RootHeaderConfig headerConfig = new RootHeaderConfig();
            headerConfig.reset();
            headerConfig.enableHeaderView(true);
            headerConfig.configFrom(LOG_TAG + ".initRealFragmentsUI -> " + tag.tagName);
            
            // Both ids take the expand-more fragment with a follow header and interfaceCode 6.
            if (-1000L == tagId || -1001L == tagId) {
                headerConfig.enableTypeViewHeaderFollow(true).sort(0, 6);
                params.subTagEnable = false;
                params.interfaceCode = 6;
                f = new TransformReplaceExpandMoreFragment();
            } else if (626L == tagId) {
            	headerConfig.enableTypeViewHeaderH5Game(true).sort(0, 5);
            	params.subTagEnable = false;
            	f = new H5GameFragment();
            } else if (-100L == tagId) {
                headerConfig.enableTypeViewBanner(true).sort(0, 1);
                headerConfig.enableTypeViewHeaderTop(true).sort(1, 4);
                headerConfig.enableTypeViewHeaderEntrance(true).sort(2, 8);
                params.subTagEnable = false;
                params.interfaceCode = 5;
                f = new TransformListFragment();
            } else {
            	headerConfig.enableTypeViewHeaderTop(true).sort(0, 4);
            	params.interfaceCode = 4;
                f = new TransformReplaceFragment();
            }
            // These string keys are the contract with the page fragments, which must read the
            // arguments back under the same keys.
            args.putSerializable("key_transform_param_ui_object", transformUIParam);
            args.putSerializable("key_transform_param_object", params);
            args.putSerializable("param_list_header_config", headerConfig);
            f.setArguments(args);
            realFragments.add(f);
        }
    }
    
    /**
     * Adds a FakeFragment for each tagId not yet in the map. Because initTabsUI clears the map
     * first, every tag gets a new placeholder here.
     */
    private void createDisplayedFragments() {
    	Logger.debug(LOG_TAG, (tags != null ? tags.toString() : "NULL"));
        int size = tags.size();
        for (int i = 0; i < size; i++) {
            Tag tag = tags.get(i);
            Fragment fragment = displayedFragments.get(tag.tagId);
            if (fragment == null) {
                Fragment tmp = new FakeFragment();
                displayedFragments.put(tag.tagId, tmp);
            }
        }
    }
    
    /**
     * Page count comes from realFragments, and getItem decides between real and placeholder by
     * comparing with the pager's current item.
     */
    class HomePagerAdapter extends FragmentPagerAdapter {
    	private FragmentManager fragmentManager;
        public HomePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragmentManager = fragmentManager;
        }

        @Override
        public int getCount() {
            return realFragments.size();
        }
        
        /**
         * The framework calls this only for positions it has no fragment for. The position that is
         * current at that moment gets its real fragment, which is also recorded in the map; every
         * other position gets its placeholder, or a new one if none is recorded.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Tag tag = tags.get(position);
            if (viewPager.getCurrentItem() == position) {
                fragment = getRealFragment(position);
                displayedFragments.put(tag.tagId, fragment);
            } else {
                fragment = displayedFragments.get(tag.tagId);
                if (fragment == null) {
                    fragment = new FakeFragment();
                    displayedFragments.put(tag.tagId, fragment);
                }
            }
            return fragment;
        }
    }
    
    /**
     * The offscreen limit equals the tag count, so every page stays attached and the pager does
     * not recreate a page while swiping through the tabs.
     */
    private void initPagerAdapter() {
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        viewPager.setOffscreenPageLimit(tags == null ? 2 : tags.size());
        viewPager.setAdapter(pagerAdapter);
        // setOnPageChangeListener keeps a single listener, so setting it again on each rebuild
        // replaces the previous one instead of adding another.
        viewPager.setOnPageChangeListener(pageChangeListener);
    }
    
    /**
     * The jump has no animation. Any exception from the pager or setCurrentTag is printed, and the
     * method returns without rethrowing.
     */
    private void selectPage(int position) {
    	try {
    		boolean smoothScroll = false;
    		viewPager.setCurrentItem(position, smoothScroll);
            setCurrentTag(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private void clearRealFragments() {
        if (realFragments != null) {
            realFragments.clear();
        }
    }
    
    private void clearDisplayedFragments() {
        if (displayedFragments != null) {
            displayedFragments.clear();
        }
    }
    
    /**
     * Indexes by page position, which relies on realFragments being kept in tag order.
     */
    private Fragment getRealFragment(int position) {
        return realFragments.get(position);
    }

    /**
     * Highlights the tab, updates currentTag and fetches the page's fragment from the adapter. If
     * the map still holds a placeholder for this tag, the real fragment is put inside it.
     * Afterwards the map points at the real fragment, so later calls skip the swap. Finally
     * RefreshThrottle is asked whether the page should refresh.
     */
    private void displayFragment(int position, Tag tag) {
        Logger.debug(LOG_TAG, "displayRealFragment -> " + position + ", " + "tag: " + (tag != null ? tag.toString() : "NULL"));
        // A negative position or a null tag does nothing, including no tab highlight.
        if (position < 0 || tag == null) {
            return;
        }
        navigationView.selectTab(position);
        setCurrentTag(position);
        // 切换替换
        Fragment fragment = (Fragment) pagerAdapter.instantiateItem(viewPager, position);

        // 真实的 Fragment
        Fragment realFragment = null;
        
        // 当前 ViewPager 展示并容纳的 Fragment
        FragmentManager fm = fragment.getChildFragmentManager();
        // The number of children the attached page already holds. It stops a second insertion when
        // the placeholder already hosts a fragment.
        List<Fragment> fragments = fm.getFragments();
        int fragmentCount = fragments != null ? fragments.size() : 0;
        
        // FakeFragment
        Fragment tmpFragment = displayedFragments.get(tag.tagId);
        Logger.debug(LOG_TAG, "DisplayedFragments -> " + displayedFragments.size());
        Logger.error(LOG_TAG, "DisplayedFragments -> tmp fragment is null " + (tmpFragment == null));
        if (tmpFragment != null) {
            if (tmpFragment instanceof FakeFragment) {
                FakeFragment f = (FakeFragment) tmpFragment;
                // 真实页面
                realFragment = getRealFragment(position);
                // The map entry is updated even when the insertion is skipped because the
                // placeholder already has children.
                if (fragmentCount <= 0) {
                    f.replaceRealFragment(realFragment);
                }
                displayedFragments.put(tag.tagId, realFragment);
            }
        }

		// The throttle is keyed by class name and position. A uiType other than HOME or VIDEO
		// never refreshes, and any exception from the throttle is printed and ignored.
		try {
			boolean refresh = false;
			if ("HOME".equalsIgnoreCase(uiType)) {
				refresh = RefreshThrottle.getInstance().shouldRefreshHome(this.getClass().getName(), position);
			} else if ("VIDEO".equalsIgnoreCase(uiType)) {
	            refresh = RefreshThrottle.getInstance().shouldRefreshVideo(this.getClass().getName(), position);
			}
            if (refresh) {
            	selectFirstTabDelayed();
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
        
    }

    /**
     * Walks every displayed fragment. Placeholders and other types match neither instanceof check
     * and are left alone.
     */
    private void closeExpandMoreViews() {
        if (displayedFragments != null) {
            for (Fragment fragment : displayedFragments.values()) {
                if (fragment != null) {
                    if (fragment instanceof TransformReplaceFragment) {
                        ((TransformReplaceFragment) fragment).closeExpandMoreView();
                    } else if (fragment instanceof TransformReplaceExpandMoreFragment) {
                        ((TransformReplaceExpandMoreFragment) fragment).closeExpandMoreView();
                    }
                }
            }
        }
    }

    /**
     * Posts after 800 ms, only while the handler exists. onVideoRequest builds its own key from
     * currentTag, so the key passed here is not the one listeners receive.
     */
    private void selectFirstTabDelayed() {
		if (discoverPresenter != null) {
            discoverPresenter.postDelayed(new Runnable() {
				@Override
				public void run() {
					HomeFragment.this.onVideoRequest(makeUiKey(0L), true);
				}
			}, 800L);
		}
    }

	/** --------------------------------------------------------------------------------------
     * 刷新
     * --------------------------------------------------------------------------------------
     **/
    private static ArrayList<OnVideoStateListener> listeners = new ArrayList<OnVideoStateListener>();
    
    /**
     * Does nothing while currentTag is null. Otherwise each registered listener receives a key
     * built from the current tag's id, whatever key was passed in.
     */
    @Override
    public void onVideoRequest(String key, boolean show) {
        if (currentTag == null) {
            return;
        }
        String uniKey = makeUiKey(currentTag.tagId);
        if (listeners != null) {
            for (OnVideoStateListener listener : listeners) {
                listener.onVideoRequest(uniKey, show);
            }
        }
    }
    
    /**
     * Same forwarding as onVideoRequest, for the response event.
     */
    @Override
    public void onVideoResponse(String key, boolean hide) {
        if (currentTag == null) {
            return;
        }
        String uniKey = makeUiKey(currentTag.tagId);
        if (listeners != null) {
            for (OnVideoStateListener listener : listeners) {
                listener.onVideoResponse(uniKey, hide);
            }
        }
    }
    
    /**
     * Ignores null, and ignores a listener that contains() already finds in the list. Once
     * onDestroy has nulled the static list, calls return without effect.
     */
    public void addListener(OnVideoStateListener listener) {
        if (listeners == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    
    /**
     * Removes one matching entry. A listener that was never added, a null listener or a nulled
     * list is ignored.
     */
    public void removeListener(OnVideoStateListener listener) {
        if (listeners == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
    
    /**
     * Keeps a single listener; a new call replaces the old one, and onDestroyView clears it.
     */
    public void setDataListener(HomeDataListener listener) {
        dataListener = listener;
    }
    
    /**
     * success is false when the list is null or empty; fromServer is false when the tags shown
     * came from the cache path.
     */
    public interface HomeDataListener {
        void onTagsChanged(boolean success, boolean fromServer, Tags tags);
    }

    /**
     * 读取服务端的频道结构（栏目信息）
     */
    private void loadCategories() {
        // Cached tags are assigned at once, but no UI is built until the server answers. On an
        // error, onTagsLoaded runs with cache=true on whatever tags holds.
        Tags cacheTags = ConfigCache2.loadTags(uiType);
        if (cacheTags != null) {
            tags = cacheTags;
            Logger.debug(LOG_TAG, "loadHomeCategorys, readTagsFromCache size ->  " + cacheTags.size());
        }
        DailyApi.getHomeCategories(UserManager.getInstance().getSession(), new ApiListener<TagsResult>() {
            @Override
            public void onResponse(TagsResult result) {
                // A response that arrives after the view was destroyed is dropped.
                if (!viewCreated) {
                    return;
                }
                // A null result or a null tag list skips the red-dot sync and the UI rebuild, and
                // only reports the current tags as cached.
                if (result != null && result.tags != null) {
                    tags = result.tags;
                    // 新增推荐
                    Tag recommendTag = new Tag();
                    // The server list gets this tag at index 0, which shifts every server tag one
                    // position right. After that, the tag with tagId 8 is removed.
                    recommendTag.tagId = -100L;
                    recommendTag.tagName = "推荐";
                    recommendTag.tags = new Tags();
                    tags.add(0, recommendTag);
                    removeSearchTag();
                    onTagsLoaded(false, tags);
                } else {
                    boolean cache = true;
                    dispatchTagsUpdate(cache, tags);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!viewCreated) {
                    return;
                }
                onTagsLoaded(true, tags);
            }
        });
    }
    
    /**
     * 同步栏目的红点标记
     */
    public void syncRedots(final boolean cache, final Tags tags) {
        // Merges the stored red dots with the server's: a known entry with a new timestamp takes
        // that timestamp and turns its dot on; an unknown entry is added with its dot on. For
        // example, stored {id 5, ts 100, off} plus server {id 5, ts 200} gives {id 5, ts 200, on}.
        // The flags are then copied onto the tags, persisted, and the UI is built.
        TagRedots redots = ConfigCache2.loadTagRedots();
        Logger.debug(LOG_TAG, "\noption 读取本地存储的红点配置\n:  " + String.valueOf(redots));
        
        // With nothing stored, every server entry is new and so starts with its dot on.
        final TagRedots cacheRedots = redots != null ? redots : new TagRedots();
        DailyApi.getOptions(OptionManager.getInstance().getUrl(), new ApiListener<OptionResult>() {
            @Override
            public void onResponse(OptionResult result) {
                if (!viewCreated) {
                    return;
                }
                if (result != null && result.option != null && result.option.redotTags != null && !result.option.redotTags.isEmpty()) {
                    TagRedots redots = result.option.redotTags;
                    // 服务端下发控制红点逻辑
                    Logger.debug(LOG_TAG, "\noption 在线读取的红点配置\n:  " + String.valueOf(redots));
                    for (TagRedot tagRedot : redots) {
                        Logger.debug(LOG_TAG, "\noption -----------------------------------------------");
                        if (cacheRedots.contains(tagRedot)) {
                            TagRedot localTagRedot = cacheRedots.get(cacheRedots.indexOf(tagRedot));
                            // 本地有缓存该tagId的红点信息
                            Logger.debug(LOG_TAG, "\noption LOCAL\n:  " + String.valueOf(localTagRedot));
                            // 判断时间戳
                            if (localTagRedot.timestamp != tagRedot.timestamp) {
                                // 时间戳不同: 时间戳不同就向用户提示栏目有更新
                                localTagRedot.timestamp = tagRedot.timestamp;
                                // With an equal timestamp the stored flag is kept, so a tab marked
                                // read stays read until the server sends a new timestamp.
                                localTagRedot.redotEnable = true;
                            }
                            Logger.debug(LOG_TAG, "\noption After LOCAL\n:  " + String.valueOf(localTagRedot));
                        } else {
                            // 本地没有缓存该tagId的红点信息
                            tagRedot.redotEnable = true;
                            // The server's own entry object is added to the merged list, with its
                            // flag forced on.
                            cacheRedots.add(tagRedot);
                        }
                    }
                    Logger.debug(LOG_TAG, "\noption 投入使用的红点配置\n:  " + String.valueOf(cacheRedots));
                    // 显示
                    for (TagRedot caRedot : cacheRedots) {
                        // A tag with no matching red-dot entry keeps its current flag. An empty,
                        // missing or failed options response builds the UI without changing or
                        // persisting any flags.
                        for (Tag tag : tags) {
                            if (caRedot.tagId == tag.tagId) {
                                tag.redotEnable = caRedot.redotEnable;
                            }
                        }
                    }
                    // 持久化保存
                    saveRedots(cacheRedots);
                    onTagsReady(cache, tags);
                } else {
                    onTagsReady(cache, tags);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!viewCreated) {
                    return;
                }
                onTagsReady(cache, tags);
            }
        });
    }
    
}
