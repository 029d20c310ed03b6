/*
 * Hosts the search screen: a ViewPager with two fixed fragments, room search at index 0 and user
 * search at index 1. The user switches between them by swiping or by tapping the two tab labels in
 * the top bar. Both paths go through onViewPageSelected, which records currentIndex, recolours the
 * labels and the group background, and moves the pager. initTopBar must run before
 * onViewPageSelected, because that method styles the label views initTopBar finds. Back presses
 * are forwarded to the current fragment when it is a SearchBaseFragment, and finish hides the soft
 * keyboard first.
 */
package com.yy.huanju.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yy.huanju.R;
import com.yy.huanju.bigostat.BigoStatUtil;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.hack.AccessibilityInterceptor;
import com.yy.huanju.hack.AntiHook;
import com.yy.huanju.hiidostatis.SysConstants;
import com.yy.huanju.widget.topbar.MutilWidgetRightTopbar;

import sg.bigo.sdk.blivestat.BLiveStatSdk;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for text to search on; the same key is reused for the room fragment's
     * arguments.
     */
    public static final String SEARCH_ROOM_CONTENT = "search_room_content";
    private static final String TAG = "SearchActivity";
    private LinearLayout mSearchLayoutGroup;
    private TextView mTvSearchFriend;
    private TextView mTvSearchRoom;
    private ViewPager mViewPager;
    /**
     * Two slots filled in initViewPager; the pager adapter and getCurrentFragment both index into
     * it, so the order must match the tabs: room at 0, user at 1.
     */
    private Fragment[] mFragments = new Fragment[2];
    /**
     * Index of the page last selected; it changes only through onViewPageSelected.
     */
    private int currentIndex = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_search);
        initTopBar();
        initViewPager();
        // Called directly so the tab colours and background are set for page 0 at start-up.
        onViewPageSelected(0);
        if (getIntent() != null) {
            String searchContent = getIntent().getStringExtra(SEARCH_ROOM_CONTENT);
            if (!TextUtils.isEmpty(searchContent)) {
                Bundle args = new Bundle();
                args.putString(SEARCH_ROOM_CONTENT, searchContent);
                Fragment[] fragmentArr = this.mFragments;
                // Only the room fragment at index 0 receives the text; an empty or missing extra
                // leaves it without arguments.
                fragmentArr[0].setArguments(args);
            }
        }
    }

    private void initTopBar() {
        // Inflated without a parent and handed to the top bar through setTabPageIndicatorChild;
        // the tab labels and their background group are then looked up inside it.
        View singleTabPageindicator = getLayoutInflater().inflate(R.layout.layout_top_bar_search_activity, null);
        MutilWidgetRightTopbar topBar = (MutilWidgetRightTopbar) findViewById(R.id.search_top_bar);
        topBar.setTitle("");
        topBar.setCompoundDrawablesForBack(R.drawable.search_back);
        topBar.setTabPageIndicatorChild(singleTabPageindicator);
        topBar.setShowConnectionEnabled(true);
        this.mTvSearchRoom = (TextView) singleTabPageindicator.findViewById(R.id.tv_search_room);
        AccessibilityInterceptor.protectView(this.mTvSearchRoom);
        // Both labels share this activity as click listener, and onClick tells them apart by view
        // id.
        this.mTvSearchRoom.setOnClickListener(this);
        this.mTvSearchFriend = (TextView) singleTabPageindicator.findViewById(R.id.tv_search_friend);
        AccessibilityInterceptor.protectView(this.mTvSearchFriend);
        this.mTvSearchFriend.setOnClickListener(this);
        this.mSearchLayoutGroup = (LinearLayout) singleTabPageindicator.findViewById(R.id.top_bar_search);
    }

    private void initViewPager() {
        this.mViewPager = (ViewPager) findViewById(R.id.search_viewpager);
        this.mFragments[0] = new SearchRoomFragment();
        this.mFragments[1] = new SearchUserFragment();
        // Pages are served from mFragments, so both slots are filled before the adapter is set.
        this.mViewPager.setAdapter(new SearchPagerAdapter(getSupportFragmentManager()));
        this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                // Swipes take the same path as tab taps, so currentIndex and the tab styling
                // follow the pager either way.
                SearchActivity.this.onViewPageSelected(index);
                // Only page 1, the user search, reports a stat event, tagged with this page id and
                // the user fragment's class name.
                if (index == 1) {
                    BLiveStatSdk.getInstance().reportEvent("0100038", BigoStatUtil.setEventMap(SearchActivity.this.getPageId(), SearchActivity.class, SearchUserFragment.class.getSimpleName(), null));
                }
            }
        });
    }

    /**
     * An index other than 0 or 1 changes neither the labels nor the background, but it is still
     * stored and passed to the pager.
     */
    private void onViewPageSelected(int index) {
        this.currentIndex = index;
        if (index != 0) {
            if (index == 1) {
                this.mTvSearchFriend.setTextColor(getResources().getColor(R.color.search_title_selectd));
                this.mTvSearchRoom.setTextColor(getResources().getColor(R.color.search_title_not_selectd));
                this.mSearchLayoutGroup.setBackgroundResource(R.drawable.search_select_right);
            }
        } else {
            this.mTvSearchRoom.setTextColor(getResources().getColor(R.color.search_title_selectd));
            this.mTvSearchFriend.setTextColor(getResources().getColor(R.color.search_title_not_selectd));
            this.mSearchLayoutGroup.setBackgroundResource(R.drawable.search_select_left);
        }
        // When the page changes, ViewPager reports it through onPageSelected, which calls back
        // here with the same index; by then the pager is already on that page, so the chain stops.
        this.mViewPager.setCurrentItem(index);
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_search_room) {
            AntiHook.detectHook(SysConstants.UID, "hook_hello_search_room_tab_click_event");
            onViewPageSelected(0);
        } else if (viewId == R.id.tv_search_friend) {
            AntiHook.detectHook(SysConstants.UID, "hook_hello_search_friend_tab_click_event");
            onViewPageSelected(1);
        }
    }

    @Override
    public void finish() {
        // The keyboard is hidden through the room label's window token before the activity closes.
        showKeyboard(false);
        super.finish();
    }

    private void showKeyboard(boolean show) {
        InputMethodManager inputMgr = (InputMethodManager) getSystemService("input_method");
        // Shows only when no input view is active and hides only when one is, so repeated calls in
        // the same direction do nothing.
        boolean isActive = inputMgr.isActive();
        if (show && !isActive) {
            inputMgr.showSoftInput(this.mTvSearchRoom, 2);
        } else if (!show && isActive) {
            inputMgr.hideSoftInputFromWindow(this.mTvSearchRoom.getWindowToken(), 0);
        }
    }

    private void hideKeyBoard() {
        getSystemService("input_method");
    }

    private void operateKeyboard() {
        ((InputMethodManager) getSystemService("input_method")).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public Fragment getCurrentFragment() {
        int i;
        Fragment[] fragmentArr = this.mFragments;
        // Returns null for an index outside the array; onBackPressed then falls back to the
        // default back action.
        if (fragmentArr == null || (i = this.currentIndex) < 0 || i >= fragmentArr.length) {
            return null;
        }
        return fragmentArr[i];
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getCurrentFragment();
        // A detached fragment, a missing one, or one that is not a SearchBaseFragment gets the
        // normal back action; otherwise the fragment decides whether to clear its search or finish
        // the activity.
        if (fragment == null || fragment.isDetached() || !(fragment instanceof SearchBaseFragment)) {
            super.onBackPressed();
        } else {
            ((SearchBaseFragment) fragment).pressBack();
        }
    }

    /**
     * The page count comes from the search_items string array, while getItem serves only positions
     * 0 and 1, so that array must have two entries for every page to have a fragment.
     */
    class SearchPagerAdapter extends FragmentStatePagerAdapter {
        private final String[] TITLES = SearchActivity.this.getResources().getStringArray(R.array.search_items);

        public SearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.TITLES[position];
        }

        @Override
        public int getCount() {
            return this.TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0..1 return null, and the same two instances are returned every
            // time rather than new fragments.
            if (position < 0 || position >= 2) {
                return null;
            }
            return SearchActivity.this.mFragments[position];
        }
    }
}
