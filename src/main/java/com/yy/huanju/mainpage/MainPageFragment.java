/*
 * Hosts a three-page ViewPager (follow list at 0, room list at 1, recommended hot rooms at 2)
 * under a top bar with an avatar and a search button, with SlidingTabLayout tabs bound to the
 * pager. MyPagerAdapter creates the child fragments lazily and caches them in the fragments array,
 * which the other methods index by current_item. A page change updates current_item, the options
 * menu and the drawer limit, and reports a stat event naming the previous and new page. It can
 * also refresh the new page, but only if needRefreshData armed it and three minutes have passed
 * since updateLastRefreshTime. The data-model callback is registered in onCreateView, the linkd
 * listener is added in onYYCreate, and onDestroyView removes both.
 */
package com.yy.huanju.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drarario.daily.UserModel;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.yy.huanju.MainActivity;
import com.yy.huanju.R;
import com.yy.huanju.bigostat.BigoStatUtil;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.image.YYAvatar;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.recommond.RecommendHotRoomFragment;
import com.yy.huanju.search.SearchActivity;
import com.yy.huanju.settings.FollowNotifyFragment;
import com.yy.huanju.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.module.chatroom.RoomInfo;

import java.lang.ref.WeakReference;
import java.util.List;

import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.svcapi.linkd.LinkdConnListener;

public class MainPageFragment extends BaseFragment implements View.OnClickListener, MainActivity.OnMenuRequested,
        LinkdConnListener {
    private final static String TAG = "MainPageFragment";
    /**
     * Public page indices, also used to pick which stat event a page switch reports.
     */
    public static final int MAIN_FRIEND_INDEX = 0;
    public static final int MAIN_LIST_INDEX = 1;
    public static final int MAIN_RECOMMEND_INDEX = 2;

    /**
     * One slot per pager position 0 to 2. A slot stays null until MyPagerAdapter.getItem builds
     * that page, so every reader checks for null first.
     */
    private Fragment[] fragments = new Fragment[3];

    private YYAvatar mYYAvatar;

    private ImageButton mIbSearch;

    private SlidingTabLayout mTabs;

    private ViewPager mViewPager;

    private MyPagerAdapter mAdapter;

    private DefaultRightTopBar mTopbar;

    /**
     * Private copies of the three public indices above, with the same values; the adapter and
     * refresh logic use these.
     */
    private final static int mainFriendIndex = 0;
    private final static int mainListIndex = 1;
    private final static int mainRecommendIndex = 2;

    /**
     * The recommend page is current at start, so onCreateView opens the pager on position 2.
     */
    protected int current_item = mainRecommendIndex;// 默认打开推荐房间页
    /**
     * The page that was current before the last switch. It starts at 0 and tells the stat event
     * which page the user came from.
     */
    private int last_item;

    /**
     * Set by needRefreshData. rePullFragmentData clears a flag only after it refreshes that page,
     * so a refresh skipped by the time window stays pending.
     */
    private boolean mRoomListNeedRefreshData = false;
    private boolean mRecommandNeedRefreshData = false;

    private long mCurrentTime;
    /**
     * Static, so every instance shares it. It starts at 0, so rePullFragmentData is not held back
     * until updateLastRefreshTime first sets it.
     */
    private static long mLastSwitchTabTime;
    //3min
    private static final long TAB_AUTOREFRESH_PERIOD = 3*60*1000;

    private MainPageDataModel.DefaultMainPageDataCallBack mCallBack;

    /**
     * Holds the fragment through a WeakReference, so registering with MainPageDataModel does not
     * keep a destroyed fragment in memory. When the fragment is gone, the callback does nothing.
     */
    static class MainPageDataModelCallback extends MainPageDataModel.DefaultMainPageDataCallBack {
        private final WeakReference<MainPageFragment> mFragment;

        private MainPageDataModelCallback(MainPageFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        /**
         * When the user's own rooms come back, it rebuilds the MainActivity options menu.
         */
        @Override
        public void onGetMyRoomReturn(List<RoomInfo> roomList) {
            MainPageFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }

            FragmentActivity activity = fragment.getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).supportInvalidateOptionsMenu();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once here, so onCreateView registers the same object that onDestroyView later
        // removes.
        mCallBack = new MainPageDataModelCallback(this);
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
        // If the user is in a room, the pager is moved back to current_item. Any exception from
        // this step is ignored.
        try {
            if (RoomSessionManager.getInstance().isInRoom()) {
                mViewPager.setCurrentItem(current_item);
            }
        } catch (Exception e) {
        }
        updateUserAvatar();

        // Removed again in onDestroyView.
        LinkdLet.addConnStatListener(this);
    }

    /**
     * A missing user model clears the avatar URL instead of leaving an older image in place.
     */
    public void updateUserAvatar() {
        final UserModel umodel = HelloApp.getInstance().getDrararioAdapter().getUserModel();
        try {
            if (umodel == null) {
                mYYAvatar.setImageUrl(null);
            } else {
                mYYAvatar.setImageUrl(umodel.avatar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mainpage, container, false);
        mTopbar = (DefaultRightTopBar) v.findViewById(R.id.tb_topbar);
        mTopbar.setShowMainContentChild(false);
        mTopbar.setShowConnectionEnabled(true);

        mYYAvatar = (YYAvatar) v.findViewById(R.id.avater);
        mYYAvatar.setOnClickListener(this);
        mIbSearch = (ImageButton) v.findViewById(R.id.btn_search);
        mIbSearch.setOnClickListener(this);
        mViewPager = (ViewPager) v.findViewById(R.id.mainpage_pager);
        // Three pages with a limit of 2 keep every page alive from any position. For example, at
        // page 0 both pages 1 and 2 stay created.
        mViewPager.setOffscreenPageLimit(2);

        mTabs = (SlidingTabLayout) v.findViewById(R.id.index_tabs);
        // Acts only when the tapped position equals current_item. Then, if the page's list has
        // rows or header views, it refreshes the page and jumps to the top.
        mTabs.setOnTabSelectListener(new OnTabSelectListener(){
            @Override
            public void onTabSelect(int position) {
                BaseFragment bf = (BaseFragment) fragments[position];
                if (bf == null) {
                    return;
                }
                // Expects the child's scroll-to-top view to be a ListView.
                ListView lv = (ListView) bf.getScrollToTopActionView();
                if (lv == null) {
                    return;
                }
                if (position != current_item) {
                    return;
                }

                if ((lv.getAdapter() != null && lv.getAdapter().getCount() > 0) || lv.getHeaderViewsCount() > 0) {
                    bf.refreshData();
                    lv.setSelection(0);
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // Uses the child fragment manager, so the pages belong to this fragment and not to the
        // activity.
        mAdapter = new MyPagerAdapter(getChildFragmentManager());

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Set first, so rePullFragmentData and the stat event below both use the new page.
                current_item = position;
                    if (getActivity() != null) {
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).supportInvalidateOptionsMenu();
                            // setDrawerLimit gets false only on the follow page and true on the
                            // other two.
                            if (position == mainFriendIndex) {
                                ((MainActivity) getActivity()).setDrawerLimit(false);
                            } else {
                                ((MainActivity) getActivity()).setDrawerLimit(true);
                            }
                        }
                    }
                rePullFragmentData(current_item);
                // Maps last_item to the class reported as the source page. It defaults to the room
                // list class.
                Class sendMtehod = MainPageRoomListFragment.class;
                if (last_item == MainPageFragment.MAIN_LIST_INDEX) {
                    sendMtehod = MainPageRoomListFragment.class;
                } else if(last_item == MainPageFragment.MAIN_FRIEND_INDEX){
                    sendMtehod = FollowNotifyFragment.class;
                } else if(last_item == MainPageFragment.MAIN_RECOMMEND_INDEX){
                    sendMtehod =  RecommendHotRoomFragment.class;
                }
                // Each target page has its own event id. For example, going from the room list (1)
                // to recommend (2) reports 0102004 with MainPageRoomListFragment as the source.
                if (current_item == MainPageFragment.MAIN_FRIEND_INDEX) {
                    BLiveStatSdk.getInstance().reportEvent("0102003",
                            BigoStatUtil.setEventMap(MainPageFragment.this.getPageId(),
                                    sendMtehod, FollowNotifyFragment.class.getSimpleName(), null));
                } else if (current_item == MainPageFragment.MAIN_RECOMMEND_INDEX) {
                    BLiveStatSdk.getInstance().reportEvent("0102004",
                            BigoStatUtil.setEventMap(MainPageFragment.this.getPageId(),
                                    sendMtehod, RecommendHotRoomFragment.class.getSimpleName(), null));
                } else if (current_item == MainPageFragment.MAIN_LIST_INDEX) {
                    BLiveStatSdk.getInstance().reportEvent("0102015",
                            BigoStatUtil.setEventMap(MainPageFragment.this.getPageId(),
                                    sendMtehod, MainPageRoomListFragment.class.getSimpleName(), null));
                }
                // Updated after the report, so the next switch names this page as its source.
                last_item = current_item;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mViewPager.setAdapter(mAdapter);
        // Converts a 2 dp gap into pixels. At density 3.0 that is 6 px.
        final int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
                        .getDisplayMetrics()
                );
        mViewPager.setPageMargin(pageMargin);

        // The tabs take their titles from the pager's adapter, so setAdapter has to run before
        // this.
        mTabs.setViewPager(mViewPager);
        mViewPager.setCurrentItem(current_item);

        // Matches the drawer limit the pager listener gives to a non-follow page, since the
        // recommend page is current at start.
        if (getActivity() != null) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setDrawerLimit(true);
            }
        }

        MainPageDataModel.getInstance().registerMainPageDataCallBack(mCallBack);
        return v;
    }

    /**
     * Does nothing before onCreateView has created the pager.
     */
    public void setCurrentItem(int pos) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(pos);
        }
    }

    /**
     * The page count is the length of the fs_index_items string array, and each title is the array
     * entry at that position.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        private String[] titles;

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
            // Reads resources in the constructor, so the fragment must be attached. onCreateView
            // meets that.
            titles = getResources().getStringArray(R.array.fs_index_items);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        /**
         * Creates each page on first request and caches it in fragments. Any position other than
         * 0, 1 or 2 gets null.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == mainRecommendIndex) {// 推荐Fragment
                if (fragments[mainRecommendIndex] == null) {
                    fragments[mainRecommendIndex] = new RecommendHotRoomFragment();
                }
                return fragments[mainRecommendIndex];
            }
            if (position == mainFriendIndex) {
                if (fragments[mainFriendIndex] == null) {
                    fragments[mainFriendIndex] = new FollowNotifyFragment();
                }
                return fragments[mainFriendIndex];
            }
            if (position == mainListIndex) {
                if (fragments[mainListIndex] == null) {
                    fragments[mainListIndex] = new MainPageRoomListFragment();
                }
                return fragments[mainListIndex];
            }
            return null;
        }
    }

    /**
     * Passes the request to the current page. It falls back to the base behaviour if that page has
     * not been created or is not a BaseFragment.
     */
    @Override
    public View getScrollToTopActionView() {
        Fragment f = fragments[current_item];
        if (f instanceof BaseFragment) {
            return ((BaseFragment) f).getScrollToTopActionView();
        }
        return super.getScrollToTopActionView();
    }

    /**
     * @return 当前正在显示的Fragment对象
     */
    public Fragment getCurrentFragment() {
        return fragments[current_item];
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Runs the same time-gated refresh as a page switch, each time this fragment is reported
        // visible.
        rePullFragmentData(current_item);
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the listener added in onYYCreate and the callback registered in onCreateView.
        LinkdLet.removeConnStatListener(this);
        MainPageDataModel.getInstance().removeMainPageDataCallBack(mCallBack);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the room list page receives activity results, and only once it exists.
        if (fragments[MainPageFragment.MAIN_LIST_INDEX] != null) {
            fragments[MainPageFragment.MAIN_LIST_INDEX].onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reloads the avatar only when the status is 2 and YYGlobals is bound; the cookie callback
     * below is left empty.
     */
    @Override
    public void onLinkdConnStat(int stat) {
        // 2: linkd connected
        if (stat == 2 && YYGlobals.isBound()) {
            updateUserAvatar();
        }
    }

    @Override
    public void onLinkdConnCookieChanged(int status, byte[] cookie) {
    }

    @Override
    public boolean canShowMenu() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_search: {
            // Search is ignored while the fragment is detached.
            if (isDetached())
                break;
            goToSearchFragment();
            break;
        }
        // A tap on the avatar opens the MainActivity drawer.
        case R.id.avater:
            if (getActivity() != null) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).openDrawer();
                }
            }
            break;
        }
    }

    /**
     * Reports the current page's class as the source page. Nothing is reported if that page has
     * not been created.
     */
    private void reportEventToHive(String eventId, String toPageName) {
        Fragment frag = getCurrentFragment();
        if (frag != null) {
            BLiveStatSdk.getInstance().reportEvent(eventId,
                    BigoStatUtil.setEventMap(this.getPageId(), frag.getClass(), toPageName, null));
        }
    }

    /**
     * Launches SearchActivity and then reports event 0102005, but only while the host activity is
     * present and not finishing.
     */
    private void goToSearchFragment() {
        if (getActivity() != null && !getActivity().isFinishing()){
            Intent intent = new Intent();
            intent.setClass(getActivity(), SearchActivity.class);
            startActivity(intent);
            final String eventId = "0102005";
            final String toPageName = SearchActivity.class.getSimpleName();
            reportEventToHive(eventId, toPageName);
        }
    }

    /**
     * Arms both flags. Each is used up separately when its own page is refreshed.
     */
    public void needRefreshData(){
        mRecommandNeedRefreshData = true;
        mRoomListNeedRefreshData = true;
    }

    /**
     * Checks the banner only while the room list is the current page and already exists.
     */
    public void updateBanner(){
        if(current_item == mainListIndex && mainListIndex < fragments.length && fragments[mainListIndex] != null){
            ((MainPageRoomListFragment)fragments[mainListIndex]).checkBanner();
        }
    }
    
    /**
     * The parameter hides the field of the same name. If updateLastRefreshTime ran at time T, a
     * switch at T+60 s returns early with the flags still set, while a switch at T+200 s goes on.
     * Only the armed flag of the page being shown is refreshed and cleared.
     */
    private void rePullFragmentData(int current_item) {
        mCurrentTime = System.currentTimeMillis();
        if((mCurrentTime - mLastSwitchTabTime) < TAB_AUTOREFRESH_PERIOD){
            return;
        }
        if(current_item == mainListIndex
                && mRoomListNeedRefreshData
                && mainListIndex < fragments.length
                && fragments[mainListIndex] != null){
            mRoomListNeedRefreshData = false;
            ((MainPageRoomListFragment)fragments[mainListIndex]).refreshData();
        }
        if(current_item == mainRecommendIndex
                && mRecommandNeedRefreshData
                && mainRecommendIndex < fragments.length
                && fragments[mainRecommendIndex] != null){
            mRecommandNeedRefreshData = false;
            ((RecommendHotRoomFragment)fragments[mainRecommendIndex]).refreshData();
        }
    }

    /**
     * Starts the three-minute window that rePullFragmentData waits out, for every instance at
     * once.
     */
    public void updateLastRefreshTime() {
        mLastSwitchTabTime = System.currentTimeMillis();
    }
}
