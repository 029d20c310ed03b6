/*
 * Shows a two-page ranking screen, with charm and contribution sub-lists in a ViewPager switched
 * by a two-label indicator, plus a server-fed image banner and an optional activity entry read
 * from the adapter's rank action model. onCreateView builds the pages and routes both label taps
 * and swipes through onIndicatorSelect. It registers a broadcast receiver and a back stack
 * listener, which onDestroyView removes again, then fills the activity entry and requests the
 * banner. Banner autoplay starts and stops with resume, pause and the user visibility hint.
 * Broadcasts can make the fragment remove itself or open a user profile.
 */
package com.yy.huanju.gift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.drarario.daily.RankActionModel;
import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.bigostat.BigoStatUtil;
import com.yy.huanju.commonModel.OsUtil;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.image.SquareNetworkImageView;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.settings.WebPageActivity;
import com.yy.huanju.util.ScreenUtil;
import com.yy.huanju.widget.banner.Banner;
import com.yy.huanju.widget.banner.listener.OnBannerListener;
import com.yy.huanju.widget.viewpager.ImagePageIndicator;
import com.yy.sdk.module.chatroom.RankBanner;
import com.yy.sdk.protocol.userinfo.PCS_GetRankBanner;
import com.yy.sdk.protocol.userinfo.PCS_GetRankBannerRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.svcapi.RequestUICallback;

public class RankingListFragment extends BaseFragment implements View.OnClickListener, FragmentManager.OnBackStackChangedListener {
    private final String TAG = RankingListFragment.class.getSimpleName();
    private FragmentManager fm;
    private ViewPager outerViewPager;
    private PagerAdapter mOuterAdapter;
    private ImagePageIndicator imagePageIndicator;
    private TextView textView_contribute;
    private TextView textView_glamour;
    private TextView mConfigActivity;
    private MyBroadCastReceiver myBroadCastReceiver;
    private GiftBoardFragment mGiftBoardFragment;
    public  static  final  String ACTION_RANKINGLISTFRAGMENT = "rankinglist_fragment";
    public  final static  String EXTRA_OPERATION = "rankinglist_operation";
    public static final String EXTRA_USERUID = "rankinglist_useruid";
    private static final int CHARM_INDEX = 0;
    private static final int CONTRIBUTE_INDEX = 1;
    /**
     * Holds the two pages at CHARM_INDEX and CONTRIBUTE_INDEX. onCreateView fills both, and the
     * adapter re-creates an entry only when it is null.
     */
    private Fragment[] fragments = new Fragment[2];
    private LinearLayout topbar_rankinglist_linearlayout;
    /**
     * Index of the selected page, read by getScrollToTopActionView. It starts at 0 to match the
     * pager's initial item.
     */
    private int current_item = 0;
    private int last_item = 0;

    private SquareNetworkImageView entryIcon;
    private AtomicBoolean mAddToBackStackFlag = new AtomicBoolean(false);
    private Banner banner;
    /**
     * Becomes true once any response or timeout arrives, after which loadBanner does nothing. A
     * failed request is therefore not retried.
     */
    private boolean isBannerLoadOrLoaded = false;
    public static final int BANNER_TIME = 2500;
    /**
     * The banner height is screen width divided by this, so a 1080 px wide screen gives a 180 px
     * tall banner.
     */
    public static final int BANNER_ASPECT_RADIO = 6;
    public static final int BANNER_MARGIN_BOTTOM_DP = 15;
    /**
     * Starts empty and is replaced only by a non-empty server list, so an empty or null reply
     * keeps whatever was already here.
     */
    public ArrayList<RankBanner> banners = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_left:
                removeThisFragment();
                break;
            case R.id.tv_rank_activity:
                if (getActivity() != null && mConfigActivity != null) {
                    // The tag is the URL stored by updateConfigActivity. It is null when there is
                    // no rank action model, so the isEmpty check then skips both the open and the
                    // stat report.
                    String url = (String) mConfigActivity.getTag();
                    if (!TextUtils.isEmpty(url)) {
                        HelloApp.getInstance().getDrararioAdapter().openUrl(getActivity(), url);

                        HashMap<String, String> customParams = BigoStatUtil.setEventMap(getPageId(), RankingListFragment.class, null, null);
                        BLiveStatSdk.getInstance().reportEvent("0100088", customParams);
                    }
                }
                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Autoplay runs only while this page is visible to the user.
        if (isVisibleToUser)
            banner.startAutoPlay();
        else
            banner.stopAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cached for removeThisFragment, so removal relies on onResume having run at least once.
        fm = getActivity().getSupportFragmentManager();
        mAddToBackStackFlag.set(false);
        banner.startAutoPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        banner.stopAutoPlay();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rankinglist, container, false);

        final View stickyNavLayoutIndicator = rootView.findViewById(R.id.id_stickynavlayout_indicator);
        rootView.findViewById(R.id.iv_back).setOnClickListener(this);
        mConfigActivity = (TextView) rootView.findViewById(R.id.tv_rank_activity);
        mConfigActivity.setOnClickListener(this);
        entryIcon = (SquareNetworkImageView) rootView.findViewById(R.id.entry_logo);

        // Arguments 0 and 1 match CHARM_INDEX and CONTRIBUTE_INDEX, so array slot and sub-list
        // kind line up.
        fragments[CHARM_INDEX] = SubRankListFragment.getInstance(0);
        fragments[CONTRIBUTE_INDEX] = SubRankListFragment.getInstance(1);

        imagePageIndicator = (ImagePageIndicator) stickyNavLayoutIndicator.findViewById(R.id.rankinglist_indicator);
        imagePageIndicator.setVisibility(View.VISIBLE);
        textView_contribute = (TextView) stickyNavLayoutIndicator.findViewById(R.id.tv_contribution);
        textView_glamour = (TextView) stickyNavLayoutIndicator.findViewById(R.id.tv_glamour);
        topbar_rankinglist_linearlayout = (LinearLayout) stickyNavLayoutIndicator.findViewById(R.id.topbar_rankinglist_linearlayout);
        banner = (Banner) rootView.findViewById(R.id.banner);

        // A label tap restyles the tabs and then moves the indicator, which in turn moves the
        // pager.
        final View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_glamour:
                        onIndicatorSelect(0);
                        imagePageIndicator.setCurrentItem(CHARM_INDEX);
                        break;
                    case R.id.tv_contribution:
                        onIndicatorSelect(1);
                        imagePageIndicator.setCurrentItem(CONTRIBUTE_INDEX);
                        break;
                }
            }
        };
        textView_contribute.setOnClickListener(clickListener);
        textView_glamour.setOnClickListener(clickListener);


        outerViewPager = (ViewPager) rootView.findViewById(R.id.id_stickynavlayout_viewpager);
        // The child fragment manager makes the pages children of this fragment rather than of the
        // activity.
        outerViewPager.setAdapter(mOuterAdapter = new PagerAdapter(getChildFragmentManager()));
        //The init item is set 0
        imagePageIndicator.setViewPager(outerViewPager, 0);
        imagePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                onIndicatorSelect(arg0);
                // The check runs before last_item is updated, so it compares against the previous
                // page. Going from 0 to 1 reports the event, going from 1 to 0 does not.
                if (last_item == CHARM_INDEX && arg0 == CONTRIBUTE_INDEX) {//右滑为土豪榜
                    BLiveStatSdk.getInstance().reportEvent("0100046", BigoStatUtil.setEventMap(getPageId(), RankingListFragment.class, "RankingList_Contribution_week", null));
                }
                last_item = arg0;
                current_item = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageScrollStateChanged(int arg0) {}

        });

        // Styles the tabs for page 0 up front, because no page change event fires for the initial
        // item.
        onIndicatorSelect(0);

        myBroadCastReceiver = new MyBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_RANKINGLISTFRAGMENT);

        getActivity().registerReceiver(myBroadCastReceiver, filter);
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
        updateConfigActivity();
        loadBanner();
        return rootView;
    }

    //加载 banner 图
    private void loadBanner() {
        // Load-once guard. It is reset only by a new fragment instance, because the field is never
        // set back to false.
        if (isBannerLoadOrLoaded) {
            return;
        }
        PCS_GetRankBanner pcs_request = new PCS_GetRankBanner();
        pcs_request.platform = 1;
        pcs_request.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        ProtoSourceHelper.getInstance().sendWithCallback(pcs_request, new RequestUICallback<PCS_GetRankBannerRes>() {
            @Override
            public void onUIResponse(PCS_GetRankBannerRes pcs_res) {
                // Only resCode 200 refreshes the view. When the list is empty, banners keeps its
                // old content; if that is still empty, loadBannerView collapses the banner.
                if (pcs_res.resCode == 200) {
                    if (pcs_res.banners != null && pcs_res.banners.size() > 0) {
                        banners = pcs_res.banners;
                    }
                    loadBannerView();
                }
                isBannerLoadOrLoaded = true;
            }

            @Override
            public void onUITimeout() {
                isBannerLoadOrLoaded = true;
            }
        });
    }

    private void loadBannerView() {
        // With no images, height and bottom margin are set to 0 so the banner takes no space. With
        // images, the height is screen width / 6 and the margin is 15 dp converted to pixels.
        boolean haveBanner = banners.size() != 0;
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) banner.getLayoutParams();
        int height = haveBanner ? ScreenUtil.getScreenW() / BANNER_ASPECT_RADIO : 0;
        int bottomMargin = haveBanner ? OsUtil.dip2px(MyApplication.getContext(), BANNER_MARGIN_BOTTOM_DP) : 0;
        margin.height = height;
        margin.bottomMargin = bottomMargin;
        banner.requestLayout();
        if (haveBanner) {
            banner.setImages(banners).setImageLoader(new FrescoImageLoader()).setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The position indexes the same list that was passed to setImages.
                    RankBanner rankBanner = banners.get(position);
                    String url = rankBanner.link;
                    if (!TextUtils.isEmpty(url)) {
                        final Intent intent = new Intent(getActivity(), WebPageActivity.class);
                        intent.putExtra("tutorial_url", url);
                        intent.putExtra("need_top_bar", true);
                        intent.putExtra("extra_web_title", true);
                        startActivity(intent);
                    }

                    // The stat event is reported on every click, even when the link is empty and
                    // nothing opens.
                    HashMap<String, String> customParams = BigoStatUtil.setEventMap(getPageId(), RankingListFragment.class, null, null);
                    customParams.put("url", rankBanner.link);
                    BLiveStatSdk.getInstance().reportEvent("0100086", customParams);
                }
            }).isAutoPlay(true).setDelayTime(BANNER_TIME).start();
        } else {
            // Used when there are no images, after the layout has already been collapsed to zero
            // height.
            banner.releaseBanner();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Re-reads the rank action model each time the fragment becomes visible, so changes to it
        // show on return.
        updateConfigActivity();
    }

    private void updateConfigActivity() {
        RankActionModel rankActionModel = HelloApp.getInstance().getDrararioAdapter().getRankActionModel();

        // With no model, both views are hidden and the tag is cleared, so a click on the entry
        // opens nothing.
        if (rankActionModel == null) {
            mConfigActivity.setVisibility(View.GONE);
            entryIcon.setVisibility(View.GONE);
            mConfigActivity.setTag(null);
        } else {
            String url = rankActionModel.link;
            String imagePath = rankActionModel.image;
            String actName = rankActionModel.title;

            // The tag is set even when the title is empty. The label is hidden in that case, so
            // the URL cannot be reached by a click.
            mConfigActivity.setTag(url);

            if (!TextUtils.isEmpty(actName)) {
                mConfigActivity.setVisibility(View.VISIBLE);
                mConfigActivity.setText(actName);
            } else {
                mConfigActivity.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(imagePath)) {
                entryIcon.setVisibility(View.VISIBLE);
                // The icon is decoded at a 16 dp square to match its small entry slot.
                entryIcon.setImageUrl(imagePath, new ResizeOptions(OsUtil.dip2px(MyApplication.getContext(), 16), OsUtil.dip2px(MyApplication.getContext(), 16)));
            } else {
                entryIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Serves the cached pages by index, re-creating one only if its slot is null. Any index other
     * than 0 or 1 yields null, and the count is fixed at 2. TITLES is read from resources when the
     * adapter is built and is indexed directly by position.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {
        private final String[] TITLES = getResources().getStringArray(R.array.ranking_sliding_tab);

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            switch (arg0) {
                case CHARM_INDEX:
                    if (fragments[CHARM_INDEX] == null) {
                        fragments[CHARM_INDEX] = SubRankListFragment.getInstance(0);
                    }
                    return fragments[CHARM_INDEX];
                case CONTRIBUTE_INDEX:
                    if (fragments[CONTRIBUTE_INDEX] == null) {
                        fragments[CONTRIBUTE_INDEX] = SubRankListFragment.getInstance(1);
                    }
                    return fragments[CONTRIBUTE_INDEX];
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mGiftBoardFragment != null) {
            mGiftBoardFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View getScrollToTopActionView() {
        // Delegates to the selected page when it is a BaseFragment; otherwise the base behaviour
        // applies.
        Fragment fragment = fragments[current_item];
        if (fragment instanceof BaseFragment)
            return ((BaseFragment) fragment).getScrollToTopActionView();
        return super.getScrollToTopActionView();
    }

    private void onIndicatorSelect(int arg0) {
        // Raises the offscreen page limit to the selected index and never lowers it. Selecting
        // index 1 lifts a limit below 1 up to 1.
        if (outerViewPager.getOffscreenPageLimit() < arg0) {
            outerViewPager.setOffscreenPageLimit(arg0);
        }
        switch (arg0) {
            case CHARM_INDEX:
                textView_glamour.setTextColor(getResources().getColor(R.color.white));
                textView_contribute.setTextColor(getResources().getColor(R.color.search_title_not_selectd));
                topbar_rankinglist_linearlayout.setBackgroundResource(R.drawable.tab_select_left);
                break;
            case CONTRIBUTE_INDEX:
                textView_glamour.setTextColor(getResources().getColor(R.color.search_title_not_selectd));
                textView_contribute.setTextColor(getResources().getColor(R.color.white));
                topbar_rankinglist_linearlayout.setBackgroundResource(R.drawable.tab_select_right);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registrations in onCreateView, so no broadcasts or back
        // stack callbacks reach this fragment after its view is gone.
        getActivity().unregisterReceiver(myBroadCastReceiver);
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
    }

    private void removeThisFragment() {
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(RankingListFragment.this);
        // Allowing state loss lets the removal go through even after the activity state has been
        // saved, for example when a broadcast arrives in the background.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGiftBoardFragment != null && mGiftBoardFragment.isShowing()) {
            mGiftBoardFragment.dismissAllowingStateLoss();
        }
        mGiftBoardFragment = null;
    }

    @Override
    public void onBackStackChanged() {
        // Every back stack change resets the host activity title to the ranking title.
        getActivity().setTitle(R.string.menu_ranking_title);
    }

    class MyBroadCastReceiver extends BroadcastReceiver {
        private MyBroadCastReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing operation extra defaults to 0 and hits the default branch. Operation 1
            // removes this fragment and operation 2 opens a profile.
            int operation = intent.getIntExtra(EXTRA_OPERATION, 0);
            switch (operation) {
                case 1:
                    removeThisFragment();
                    break;
                case 2:
                    int uid = intent.getIntExtra(EXTRA_USERUID, 0);
                    // A missing uid extra defaults to 0, so neither the profile nor the stat
                    // report happens.
                    if (uid != 0) {
                        HelloApp.getInstance().getDrararioAdapter().openUserProfile(getActivity(), 0L, uid, 0L);

                        HashMap<String, String> customParams = BigoStatUtil.setEventMap(getPageId(), RankingListFragment.class, "ContactInfoActivity", null);
                        BLiveStatSdk.getInstance().reportEvent("0100023", customParams);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
