/*
 * Shows the ranking lists for one category as two pages, a week list and a total list, in a
 * ViewPager under a styled tab strip. A factory stores the category in the arguments. onCreateView
 * reads the category back, styles the tabs and attaches the pager adapter, then builds the two
 * WeekOrTotalRankFragment pages that the adapter hands out by position. Page titles and the page
 * count come from a string array resource, while the pages come from fragmentArrayList, so both
 * must have the same length. Selecting a tab recolours its text and, on the charm category's
 * second page, reports a stat event through the parent fragment.
 */
package com.yy.huanju.gift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yy.huanju.R;
import com.yy.huanju.bigostat.BigoStatUtil;
import com.yy.huanju.commonModel.OsUtil;
import com.yy.huanju.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

import sg.bigo.sdk.blivestat.BLiveStatSdk;

/**
 * @see RankingListFragment
 * 排行榜二级页面
 * 目前二级页面有
 * 1. 人气
 * 2. 魅力
 * 3. 贡献
 *
 * ViewPager包裹周榜和总榜的fragment
 */
public class SubRankListFragment extends Fragment {

    /**
     * Argument key under which both factories and checkBundle exchange the category int.
     */
    public static final String BUNDLE_CATEGORY = "bundle_category";
    private static final int divider_color = 0xffffff;

    private PagerSlidingTabStrip mTab;
    private ViewPager mViewPager;
    /**
     * Stays 0 when the arguments lack the key, since checkBundle also uses 0 as its default.
     */
    private int category = 0;
    private ArrayList<Fragment> fragmentArrayList = new ArrayList<Fragment>();

    /**
     * Takes the caller's bundle as is; if it has no BUNDLE_CATEGORY entry, checkBundle falls back
     * to category 0.
     */
    public static SubRankListFragment getInstance(Bundle bundle) {
        SubRankListFragment fragment = new SubRankListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The category is kept in the field and also written to arguments. checkBundle replaces
     * it only when arguments exist.
     */
    public static SubRankListFragment getInstance(int category) {
        SubRankListFragment fragment = new SubRankListFragment();
        fragment.category = category;
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_CATEGORY, category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mMainView = inflater.inflate(R.layout.dayandweek_fragment, container, false);
        mTab = (PagerSlidingTabStrip) mMainView.findViewById(R.id.dayandweek_tab);
        mViewPager = (ViewPager) mMainView.findViewById(R.id.dayandweek_viewpager);
        // checkBundle must run before initFragments so the pages are built for the category from
        // the arguments rather than the field's default.
        checkBundle();
        init();
        initFragments(category);
        return mMainView;
    }

    private void checkBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = bundle.getInt(BUNDLE_CATEGORY, 0);
        }
    }

    // 0：魅力，1：贡献，2：人气
    private void initFragments(int category) {
        switch (category) {
            case 2:
                initFragment(RankModel.RankType.POPULARITY);
                break;
            case 0:
                initFragment(RankModel.RankType.CHARISMA);
                break;
            case 1:
                initFragment(RankModel.RankType.CONTRIBUTION);
                break;
        }
    }

    private void initFragment(RankModel.RankType rankType) {
        // Clearing first keeps the list at exactly two entries when this runs again on a recreated
        // view; position 0 is the week page and position 1 the total page, which is the order
        // getItem returns them in.
        fragmentArrayList.clear();
        fragmentArrayList.add(WeekOrTotalRankFragment.getInstance(rankType, WeekOrTotalRankFragment.FRAGMENT_RANK_WEEK));
        fragmentArrayList.add(WeekOrTotalRankFragment.getInstance(rankType, WeekOrTotalRankFragment.FRAGMENT_RANK_TOTAL));
    }

    private void init() {
        mTab.setShouldExpand(true);
        mTab.setBackgroundResource(R.color.title_action_bar_background);
        mTab.setTabPaddingLeftRight(10);
        mTab.setAllCaps(true);
        mTab.setIndicatorHeight(8);
        mTab.setTextSize(16);
        mTab.setDividerColor(divider_color);
        mTab.setIndicatorColor(getResources().getColor(R.color.huanju_color_scheme_green));
        mTab.setUnderlineHeight(2);
        mTab.setIndicatorWidth(OsUtil.dpToPx(28));//下划线宽度

        // The child fragment manager keeps the page fragments nested under this fragment.
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        mTab.setViewPager(mViewPager);
        mTab.setTextColor(getResources().getColor(R.color.white));
        // Only tab 0 starts highlighted because the pager opens on page 0; onPageSelected
        // recolours whichever tab is chosen later.
        mTab.setTextColorResourceAtIndex(R.color.huanju_color_scheme_green, 0);//第一个tab的文字颜色
        mTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                mTab.setTextColorAtIndex(getResources().getColor(R.color.huanju_color_scheme_green), index);
                // Category 0 with page 1 is the charm total list. The cast requires the parent
                // fragment to be a RankingListFragment.
                if (category == 0 && index == 1) {
                    BLiveStatSdk.getInstance().reportEvent("0100048", BigoStatUtil.setEventMap(
                            ((RankingListFragment) getParentFragment()).getPageId(),
                            RankingListFragment.class,
                            "RankingList_Glamour_all", null));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Read when the adapter is built, which calls getResources, so the fragment must be
         * attached at that point.
         */
        private final String[] TITLES = getResources().getStringArray(R.array.day_and_week);

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside the array give no title instead of throwing.
            if (position >= 0 && position < TITLES.length) {
                return TITLES[position];
            }
            return null;
        }

        @Override
        public int getCount() {
            // The count follows the title array, so getItem asks fragmentArrayList for the same
            // positions; the array and the list need the same size.
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for a position,
            // then keeps the returned page in the child manager.
            return fragmentArrayList.get(position);
        }

    }
}
