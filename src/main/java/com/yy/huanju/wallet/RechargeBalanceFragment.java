/*
 * Builds the account screen as a two-page ViewPager: RechargeFragment at PAGE_DIAMOND and
 * RewardFragment at PAGE_GOLD, titled from the recharge_balance_item string array. Two tab
 * controls track the pager. The PagerSlidingTabStrip recolours the selected tab's text. The
 * TabWidgetView is updated from the same page-change listener, and its clicks move the pager.
 * Selecting the gold page also reports a stats event. Page fragments are created lazily and cached
 * in the fragments array.
 */
package com.yy.huanju.wallet;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yy.huanju.MainActivity;
import com.yy.huanju.R;
import com.yy.huanju.bigostat.BigoStatUtil;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.reward.RewardFragment;
import com.yy.huanju.widget.PagerSlidingTabStrip;
import com.yy.huanju.widget.TabWidgetView;

import sg.bigo.sdk.blivestat.BLiveStatSdk;

/**
 * My account page, with tabs for diamond top-up and gold balance
 */
public class RechargeBalanceFragment extends BaseFragment implements MainActivity.OnMenuRequested {

    private static final String TAG = "RechargeBalanceFragment";
    private PagerSlidingTabStrip mTabs;
    // white with zero alpha
    private static final int divider_color = 0x00FFFFFF;
    private ViewPager mViewPager;
    private MyPagerAdapter mAdapter;
    /**
     * Two slots indexed by PAGE_DIAMOND and PAGE_GOLD, filled on first request in
     * MyPagerAdapter.getItem and reused afterwards.
     */
    private Fragment[] fragments = new Fragment[2];
    public static final int PAGE_DIAMOND = 0;
    public static final int PAGE_GOLD = 1;

    private TabWidgetView mTabWidgetView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().setTitle(R.string.slide_menu_title_my_account);
        View ret = inflater.inflate(R.layout.fragment_recharge_balance, null);
        mTabs = (PagerSlidingTabStrip) ret.findViewById(R.id.recharge_balance_tabs);
        mTabs.setShouldExpand(true);
        mTabs.setBackgroundResource(R.color.setting_bg_color);
        mTabs.setTabPaddingLeftRight(10);
        mTabs.setAllCaps(true);
        mTabs.setIndicatorHeight(8);
        mTabs.setTextSize(16);
        mTabs.setDividerColor(divider_color);
        mTabs.setIndicatorColor(getResources().getColor(R.color.mainpage_indicator));
        mTabs.setUnderlineHeight(2);
        mTabs.setUnderlineColor(getResources().getColor(R.color.default_divider_color));

        mViewPager = (ViewPager) ret.findViewById(R.id.recharge_balance_pager);
        // With only two pages, a limit of 2 keeps both pages alive, so switching tabs does not
        // rebuild either one.
        mViewPager.setOffscreenPageLimit(2);
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // 2 dp converted to pixels for the current screen; at a density of 3.0 this gives 6 px
        // between pages.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
                .getDisplayMetrics());
        mViewPager.setPageMargin(pageMargin);

        int defaultPage = PAGE_DIAMOND;
        mViewPager.setCurrentItem(defaultPage);

        mTabs.setViewPager(mViewPager);

        // The starting tab is coloured here because the listener below only reacts to later page
        // changes.
        mTabs.setTextColorAtIndex(getResources().getColor(R.color.mainpage_indicator), defaultPage);
        mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabs.setTextColorAtIndex(getResources().getColor(R.color.mainpage_indicator), position);

                // Only the gold page reports an event; selecting the diamond page reports nothing.
                if (position == PAGE_GOLD) {
                    BLiveStatSdk.getInstance().reportEvent("0100052",
                            BigoStatUtil.setEventMap(getPageId(), RechargeBalanceFragment.class, "MyAccount_Gold", null));
                }

                // mTabWidgetView is assigned further down in this method, so it is set by the time
                // this callback runs after the view is returned.
                mTabWidgetView.setTabWidgetIndex(position);
            }
        });

        mTabWidgetView = (TabWidgetView) ret.findViewById(R.id.tabs_widget_view);
        // Titles come from the adapter's array, so both tab controls show the same text. The array
        // must hold at least two entries.
        mTabWidgetView.setTabWidgetTitle(mAdapter.TITLES[0], mAdapter.TITLES[1]);
        mTabWidgetView.setTabWidgetIndex(defaultPage);
        mTabWidgetView.setTabWidgetClickListener(new TabWidgetView.OnTabWidgetClickListener() {
            @Override
            public void onTabWidgetClick(int index) {
                // Only the pager is moved here; the widget's own index is set in onPageSelected,
                // not in this click handler.
                mViewPager.setCurrentItem(index);
            }

            @Override
            public void onTabWidgetSelected(int index) {

            }
        });
        return ret;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean canShowMenu() {
        return true;
    }

    class MyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The field initializer runs when the adapter is built inside onCreateView, so
         * getResources needs the fragment attached at that point. getCount follows this array's
         * length.
         */
        private String[] TITLES = getResources().getStringArray(R.array.recharge_balance_item);

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 and 1 are handled; any other position falls through and returns
            // null.
            Fragment frag = null;
            switch (position) {
                case PAGE_DIAMOND:
                    if (fragments[PAGE_DIAMOND] == null) {
                        fragments[PAGE_DIAMOND] = new RechargeFragment();
                        // Arguments are attached once, when the fragment is first created; a
                        // cached instance is returned as it is.
                        Bundle args = new Bundle();
                        args.putInt("key_is_from_balance", 1);
                        fragments[PAGE_DIAMOND].setArguments(args);
                    }
                    frag = fragments[PAGE_DIAMOND];
                    break;
                case PAGE_GOLD:
                    if (fragments[PAGE_GOLD] == null) {
                        // Unlike the diamond page, this page also gets a string argument alongside
                        // key_is_from_balance.
                        fragments[PAGE_GOLD] = new RewardFragment();
                        Bundle args = new Bundle();
                        args.putInt("key_is_from_balance", 1);
                        args.putString("HL_ingotsshare_from_channel_1", "HL_ingotsshare_from_channel_2");
                        fragments[PAGE_GOLD].setArguments(args);
                    }
                    frag = fragments[PAGE_GOLD];
                    break;
            }
            return frag;
        }
    }
}
