/*
 * Hosts a two-page ViewPager of received and sent gifts, with a TabWidgetView kept in step with
 * it. The starting page comes from the "action" argument. Tab clicks move the pager, and page
 * changes move the tab indicator and, for the sent page, report a stats event. The current page is
 * also used to pick which child answers scroll-to-top requests. Activity results are passed to an
 * attached GiftBoardFragment, and the activity title is reset on every back stack change.
 */
package com.yy.huanju.gift;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yy.huanju.R;
import com.yy.huanju.bigostat.BigoStatUtil;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.widget.TabWidgetView;

import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.sdk.blivestat.BLiveStatSdk;

public class GiftFragment extends BaseFragment implements View.OnClickListener, FragmentManager.OnBackStackChangedListener {
    private static final int CLICK_DURATION = 500;
    private static final int divider_color = 16777215;
    private MyPagerAdapter mAdapter;
    private GiftBoardFragment mGiftBoardFragment;
    private RankModel mRankModel;
    private RankModel.RankType[] mRankTypes;
    private TabWidgetView mTabWidgetView;
    private ViewPager mViewPager;
    private final String TAG = "GiftFragment";
    /**
     * Index 0 holds the received-gifts page and index 1 the sent-gifts page; the pager adapter and
     * current_item index into this array.
     */
    private Fragment[] fragments = new Fragment[2];
    private int current_item = 0;
    /**
     * Set by addSelfToBackStackFlag and cleared again on every onResume.
     */
    private AtomicBoolean mAddToBackStackFlag = new AtomicBoolean(false);
    private boolean isClickGift = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered on the activity's manager so onBackStackChanged can restore the title; it is
        // removed again in onDestroyView.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mAddToBackStackFlag.set(false);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.mRankModel = RankModel.getInstance();
        this.mRankTypes = this.mRankModel.getRankItems();
        // Both pages are created again each time the view is built and told that this fragment is
        // their host.
        this.fragments[0] = new GiftRevFragment();
        ((GiftRevFragment) this.fragments[0]).setHostFragment(this);
        this.fragments[1] = new GiftSendFragment();
        ((GiftSendFragment) this.fragments[1]).setHostFragment(this);
        View inflate = layoutInflater.inflate(R.layout.fragment_gift_main, viewGroup, false);
        this.mViewPager = (ViewPager) inflate.findViewById(R.id.pager);
        // A limit of 3 is higher than the two pages, so both stay alive while the user swipes
        // between them.
        this.mViewPager.setOffscreenPageLimit(3);
        this.mAdapter = new MyPagerAdapter(getChildFragmentManager());
        getActivity().setTitle(R.string.gift_setting_title);
        this.mViewPager.setAdapter(this.mAdapter);
        this.mViewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, getResources().getDisplayMetrics()));
        // Must run before setCurrentItem so the page asked for in the arguments is the one shown
        // first.
        checkAction();
        // Called before the page listener is added, so this first selection does not report a
        // stats event or touch mTabWidgetView, which is assigned further down.
        this.mViewPager.setCurrentItem(this.current_item);
        this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                GiftFragment.this.current_item = i;
                if (GiftFragment.this.current_item == 1) {
                    // Only selecting page 1, the sent-gifts page, is reported.
                    BLiveStatSdk.getInstance().reportEvent("0100040", BigoStatUtil.setEventMap(GiftFragment.this.getPageId(), GiftFragment.class, GiftSendFragment.class.getSimpleName(), null));
                }
                GiftFragment.this.mTabWidgetView.setTabWidgetIndex(i);
            }
        });
        RankModel.getInstance().updateShowRankState();
        this.mTabWidgetView = (TabWidgetView) inflate.findViewById(R.id.tabs_widget_view);
        // Only the first two titles are shown on the tab widget, matching the two pages.
        this.mTabWidgetView.setTabWidgetTitle(this.mAdapter.TITLES[0], this.mAdapter.TITLES[1]);
        this.mTabWidgetView.setTabWidgetIndex(this.current_item);
        this.mTabWidgetView.setTabWidgetClickListener(new TabWidgetView.OnTabWidgetClickListener() {
            @Override
            public void onTabWidgetSelected(int i) {
            }

            @Override
            public void onTabWidgetClick(int i) {
                GiftFragment.this.mViewPager.setCurrentItem(i);
            }
        });
        return attachToSwipeBack(inflate);
    }

    private void checkAction() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.current_item = arguments.getInt("action", 0);
        }
    }

    @Override
    public View getScrollToTopActionView() {
        // Forwards to the visible page when it is a BaseFragment, so the scroll-to-top action
        // applies to the list the user is looking at.
        Fragment fragment = this.fragments[this.current_item];
        if (fragment instanceof BaseFragment) {
            return ((BaseFragment) fragment).getScrollToTopActionView();
        }
        return super.getScrollToTopActionView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        GiftBoardFragment giftBoardFragment = this.mGiftBoardFragment;
        if (giftBoardFragment != null) {
            giftBoardFragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void addSelfToBackStackFlag() {
        this.mAddToBackStackFlag.set(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
        ViewPager viewPager = this.mViewPager;
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GiftBoardFragment giftBoardFragment = this.mGiftBoardFragment;
        // An open gift board is dismissed with state loss allowed, since it can be showing while
        // this fragment is destroyed.
        if (giftBoardFragment != null && giftBoardFragment.isShowing()) {
            this.mGiftBoardFragment.dismissAllowingStateLoss();
        }
        this.mGiftBoardFragment = null;
    }

    @Override
    public void onBackStackChanged() {
        getActivity().setTitle(R.string.gift_setting_title);
    }

    class MyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The page count comes from the length of this string array, while getItem only supplies
         * indexes 0 and 1.
         */
        private final String[] TITLES = GiftFragment.this.getResources().getStringArray(R.array.gift_sliding_tab_strip_item);

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return this.TITLES[i];
        }

        @Override
        public Fragment getItem(int i) {
            if (i >= 0 && i < 2) {
                return GiftFragment.this.fragments[i];
            }
            return null;
        }

        @Override
        public int getCount() {
            return this.TITLES.length;
        }
    }
}
