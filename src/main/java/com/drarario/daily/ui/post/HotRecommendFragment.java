/*
 * Fragment that fetches a list of category tags from the server, prepends two fixed tabs, and
 * shows one ViewPager page per tag behind a sliding tab strip. loadApiData builds and signs the
 * request; its callback replaces tags, calls addFixedTabs and then bindTabs, which builds the
 * pager adapter and tab titles and switches the load-status view. Page changes record the index
 * and release all playing videos. Once scrolling settles, that tag becomes current and a delayed
 * refresh may be posted. Video request and response events are rekeyed to the current tag and
 * relayed to a static listener list, and a static soft reference exposes the most recently
 * attached instance.
 */
package com.drarario.daily.ui.post;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.drarario.daily.FromSource;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.Tags;
import com.drarario.daily.api.model.TagsResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.offline.RefreshThrottle;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.ui.home.OnVideoStateListener;
import com.drarario.daily.util.Logger;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;
import com.flyco.tablayout.SlidingTabLayout;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class HotRecommendFragment extends SlidingBackFragment {
    private static final String TAG22 = HotRecommendFragment.class.getSimpleName();

    /**
     * The bundle is stored as the fragment's arguments, which Android keeps when it recreates the
     * fragment.
     */
    public static HotRecommendFragment newInstance(Bundle b) {
        HotRecommendFragment newFragment = new HotRecommendFragment();
        newFragment.setArguments(b);
        return newFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The last instance attached wins. getInstance() returns it.
        instanceRef = new SoftReference<>(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Because the field is static, only the instance it still points to clears the
        // reference.
        if (isNotNull(instanceRef) && instanceRef.get() == this) {
            instanceRef.clear();
            instanceRef = null;
        }
    }

    /**
     * Creates the main-thread handler; displayFragment and scheduleTagShow skip posting their
     * delayed refresh while it is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        handler = new MainThreadHandler();

    }

    @Override
    public final View createContentView(final ViewGroup container, final Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        final View view = layoutInflater.inflate(R.layout.fragment_hot_recommend, container, false);
        loadStatusContainer = (LoadStatusContainer) view.findViewById(R.id.loadstatus);
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public final void onRetry() {
                loadApiData();
            }
        });
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.home_navigation);
        viewPager = (ViewPager) view.findViewById(R.id.mViewPager);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar.setTitle("热门推荐");
    }

    /**
     * Same flow as loadApiData, but sent through DailyApi.getHomeCategories. A missing result goes
     * to handleTags, which checks the held field rather than the response, so it shows success
     * whenever tags is non-null.
     */
    private void loadCategories() {
        DailyApi.getHomeCategories(UserManager.getInstance().getSession(), new ApiListener() {
            @Override
            public final void onResponse(Object obj) {
                TagsResult ret = (TagsResult) obj;
                handleTagsResult(ret);
            }

            @Override
            public final void onErrorResponse(VolleyError volleyError) {
                // Responses that arrive after the view is gone are dropped, so no destroyed view
                // is touched.
                if (!viewCreated) {
                    return;
                }
                showErrorStatus();
            }

            private void handleTagsResult(TagsResult result) {
                if (!viewCreated) {
                    return;
                }
                if (result != null && result.tags != null) {
                    // The field is replaced first because addFixedTabs and bindTabs both work on
                    // this.tags rather than on the response.
                    tags = result.tags;
                    addFixedTabs();
                    bindTabs(true, tags);
                    if (tags.size() == 0) {
                        showEmptyStatus(getString(R.string.s_status_tip_empty_follow));
                    }
                } else {
                    handleTags(tags);
                }
            }
        });
    }

    ViewPager viewPager;
    SlidingTabLayout tabLayout;
    /**
     * Non-null from construction, so size() calls made before the first response see zero instead
     * of failing.
     */
    Tags tags = new Tags();
    HotRecommendFragmentPageAdapter pagerAdapter;
    private MainThreadHandler handler;
    private View emptyView;
    private View errorView;

    // Prepends the fixed "all" and "video" tabs.
    private void addFixedTabs() {
        // The fixed tabs get ids -100 and -101 and empty child Tags lists. For example, a server
        // list of three tags becomes five, with the fixed tabs at indexes 0 and 1.
        Tag tag = new Tag();
        tag.tagId = -100L;
        tag.tagName = getResources().getString(R.string.s_hot_recommend_all_text);
        tag.tags = new Tags();
        tags.add(0, tag);
        Tag tag1 = new Tag();
        tag1.tagId = -101L;
        tag1.tagName = getResources().getString(R.string.s_hot_recommend_video_text);
        tag1.tags = new Tags();
        tags.add(1, tag1);
    }

    /**
     * Null means nothing usable arrived, so the error view shows; any non-null list, even an empty
     * one, counts as success.
     */
    private void handleTags(Tags tags) {
        if (tags != null) {
            showSuccessStatus();
        } else {
            showErrorStatus();
        }

    }

    private void bindTabs(boolean force, Tags tags) {
        // Makes the first tag current before anything reads currentTag, for example
        // onVideoRequest.
        setCurrentTag(0);

        pagerAdapter = new HotRecommendFragmentPageAdapter(getChildFragmentManager(), this.tags, uiType);
        // A limit equal to the tag count keeps every page alive while swiping; for three server
        // tags plus the two fixed ones, that is five. The value 2 is used only when tags is null.
        viewPager.setOffscreenPageLimit(this.tags == null ? 2 : this.tags.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(onPageChangeListener);

        String[] strs = new String[this.tags.size()];
        for (int i = 0; i < this.tags.size(); i++) {
            strs[i] = this.tags.get(i).tagName;
        }
        // setViewPager and setCurrentTab are both skipped when there are no titles.
        if (strs.length > 0) {
            tabLayout.setViewPager(viewPager, strs);
        }
        if (strs.length > 0) {
            tabLayout.setCurrentTab(0);
        }
        handleTags(tags);
    }

    /**
     * Same pager setup as bindTabs, without titles or a status change; showTags pairs it with
     * setUpTabs.
     */
    private void setUpPager() {
        pagerAdapter = new HotRecommendFragmentPageAdapter(getChildFragmentManager(), tags, uiType);
        viewPager.setOffscreenPageLimit(tags == null ? 2 : tags.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(onPageChangeListener);
    }

    private void showTags() {
        setCurrentTag(0);
        setUpPager();
        setUpTabs();
    }

    private void setUpTabs() {
        String[] strs = new String[tags.size()];
        for (int i = 0; i < tags.size(); i++) {
            strs[i] = tags.get(i).tagName;
        }
        if (strs.length > 0) {
            tabLayout.setViewPager(viewPager, strs);
        }
        if (strs.length > 0) {
            tabLayout.setCurrentTab(0);
        }
    }

    /**
     * The key built here is passed on, but onVideoRequest ignores it and uses the current tag's
     * key.
     */
    private void reloadTab(boolean force) {
        onVideoRequest(makeUiKey(0), force);
    }

    /**
     * Stays -1 until the first page selection, so idle scroll states before that are ignored.
     */
    private int currentIndex = -1;

    /**
     * Runs when scrolling settles. It syncs the tab strip and currentTag with the page, then asks
     * RefreshThrottle whether this page index is due for a refresh. The check used depends on
     * uiType being HOME or VIDEO, ignoring case; any other uiType leaves refresh false.
     */
    private void displayFragment(final int index, final Tag tag) {
        String info = "tag: " + (tag != null ? tag.toString() : "NULL");

        Logger.debug(TAG22, "displayRealFragment -> " + index + ", " + info);
        if (index < 0) {
            return;
        }
        if (tag == null) {
            return;
        }

        tabLayout.setCurrentTab(index);
        setCurrentTag(index);
        boolean refresh = false;
        try {
            if ("HOME".equalsIgnoreCase(uiType)) {
                refresh = RefreshThrottle.getInstance().shouldRefreshHome(getClass().getName(), index);
            } else if ("VIDEO".equalsIgnoreCase(uiType)) {
                refresh = RefreshThrottle.getInstance().shouldRefreshVideo(getClass().getName(), index);
            }
            if (refresh && handler != null) {
                // Posted on the main-thread handler with an 800 ms delay; the request is forced
                // (true) and routed through onVideoRequest to the current tag's key.
                handler.postDelayed(new Runnable() {
                    public final void run() {
                        onVideoRequest(makeUiKey(0), true);
                    }
                }, 800);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void scheduleTagShow() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                public final void run() {
                    onVideoRequest(makeUiKey(0), true);
                }
            }, 800);
        }
    }

    @Override
    public final void onVideoRequest(String key, boolean requestInfo) {
        if (currentTag == null) {
            return;
        }
        long tagId = currentTag.tagId;
        String tagUiKey = makeUiKey(tagId);
        if (listeners != null) {
            for (OnVideoStateListener listener : listeners) {
                listener.onVideoRequest(tagUiKey, requestInfo);
            }
        }
    }

    @Override
    public final void onVideoResponse(String key, boolean noMoreData) {
        if (currentTag == null) {
            return;
        }
        long tagId = currentTag.tagId;
        String tagUiKey = makeUiKey(tagId);
        for (OnVideoStateListener listener : listeners) {
            listener.onVideoResponse(tagUiKey, noMoreData);
        }
    }

    /**
     * Static, so every instance shares these listeners and they stay registered until
     * removeListener; the contains checks keep each listener, by equals, at most once.
     */
    private static ArrayList<OnVideoStateListener> listeners = new ArrayList<OnVideoStateListener>();

    public static void addListener(OnVideoStateListener listener) {
        if (listeners == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(OnVideoStateListener listener) {
        if (listeners == null) {
            return;
        }
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int index) {
            if (!viewCreated) {
                return;
            }
            currentIndex = index;
            JCVideoPlayer.releaseAllVideos();
        }


        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 0 is ViewPager.SCROLL_STATE_IDLE. For example, after a swipe to page 2,
            // displayFragment(2, tags.get(2)) runs once the pager settles, and again on any later
            // idle state.
            if (state == 0 && currentIndex >= 0) {
                HotRecommendFragment.this.displayFragment(currentIndex, tags.get(currentIndex));
            }

        }
    };

    private Tag currentTag;

    /**
     * An out-of-range position, such as 0 on an empty list, throws from get; the exception is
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
     * Bolds or unbolds the tab_title text inside a custom tab view through ViewUtils.
     */
    private static void setTabTitleSelected(View customTab, boolean selected) {
        TextView tv = (TextView) customTab.findViewById(com.yy.huanju.R.id.tab_title);
        ViewUtils.setBoldText(tv, selected);
    }

    /**
     * Releases the status container and drops the references tied to the view, while tags, the
     * handler and the static listeners are kept.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isNotNull(loadStatusContainer)) {
            loadStatusContainer.onRelease();
            loadStatusContainer = null;
        }
        if (isNotNull(currentTag)) {
            currentTag = null;
        }
        if (isNotNull(emptyView)) {
            emptyView = null;
        }
        if (isNotNull(errorView)) {
            errorView = null;
        }
        if (isNotNull(pagerAdapter)) {
            pagerAdapter = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A soft reference, so the fragment can still be reclaimed under memory pressure; it is set in
     * onAttach and cleared in onDetach.
     */
    private static SoftReference<HotRecommendFragment> instanceRef;

    /**
     * Returns null before any attach, after the referenced instance detaches, or once the referent
     * has been collected.
     */
    public static HotRecommendFragment getInstance() {
        if (instanceRef != null) {
            return instanceRef.get();
        }
        return null;
    }

    @Override
    public final void loadApiData() {
        String s = UserManager.getInstance().getSession();
        ApiListener apiListener = new ApiListener() {
            @Override
            public final void onResponse(Object obj) {
                TagsResult ret = (TagsResult) obj;
                handleTagsResult(ret);
            }

            @Override
            public final void onErrorResponse(VolleyError volleyError) {
                if (!viewCreated) {
                    return;
                }
                showErrorStatus();
            }

            private void handleTagsResult(TagsResult result) {
                if (!viewCreated) {
                    return;
                }
                if (result != null && result.tags != null) {
                    tags = result.tags;
                    addFixedTabs();
                    bindTabs(true, tags);
                    if (tags.size() == 0) {
                        showEmptyStatus(getString(R.string.s_status_tip_empty_follow));
                    }
                } else {
                    // Unlike loadCategories, a missing result here always shows the error view.
                    showErrorStatus();
                }
            }
        };


        RequestWrapper request = new RequestWrapper<TagsResult>("homecategorys", FromSource.getRequestConfiguration().getAppRequestFrom());
        request.addParam("s", s);
        request.addParam("t", request.sign());
        request.appendParamsToUrl();
        request.setRequest(new GetRequest<TagsResult>(request.getUrl(), new TagsResult(), apiListener));
        request.send();

    }

}
