/*
 * Shows a full-height dialog with two swipeable pages, an "online" page and a "mine" page, kept in
 * step with a two-title tab widget so that swiping moves the tab highlight and tapping a tab moves
 * the pager. On creation it asks LocalGiftManager for the current user's gifts when YYGlobals is
 * bound, and warns by toast when there is no network. A per-instance page id is generated lazily
 * in getPageId, pushed to BigoStatUtil together with the class name, sent with the "mine" tab
 * click event, and popped again in onDestroy. Lifecycle callbacks keep the isShowing and isPaused
 * flags current, and onDetach tells the back-to-chat listener and, for a live BaseActivity, calls
 * setChatRoomMinViewLP.
 */
package com.yy.huanju.gift;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.bigostat.BigoStatUtil;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.widget.TabWidgetView;
import com.yy.huanju.widget.viewpager.ScrollablePage;
import com.yy.sdk.util.Utils;

import java.util.UUID;

import sg.bigo.common.ToastUtils;
import sg.bigo.sdk.blivestat.BLiveStatSdk;

public class CarBoardFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "CarBoardFragment";

    private static final int FRAGMENT_CAR_ONLINE_TAB = 0;
    private static final int FRAGMENT_CAR_MINE_TAB = 1;

    private Fragment mHostFragment;
    private BackToChatHistoryListener mBackToChatHistoryListener;

    /**
     * Both child pages are created lazily by PagerAdapter.getItem and then cached here, so the
     * adapter returns the same instance on later requests.
     */
    private CarBoardOnLineFragment mFragmentCarOnline;
    private CarBoardMineFragment mFragmentCarMine;
    private PagerAdapter mAdapter;
    private ScrollablePage mViewPager;
    private String[] TITLES;
    /**
     * Set to the online tab in onCreateView and used only to pick the tab that is highlighted
     * first; page changes do not update it.
     */
    private int mCurrTab;
    private LocalGiftManager mGiftManager;

    private TabWidgetView mTabWidgetView;

    /**
     * Null until getPageId first runs; onCreate calls it, so it is set before onDestroy pops it.
     */
    private String pageId;

    public enum MatchState {
        NORMAL,
        CALL,
    }

    /**
     * True from show() or onStart until onDismiss.
     */
    private boolean isShowing;
    /**
     * True after onPause or onStop; cleared again by onCreate, onCreateView, onStart, onResume and
     * onDismiss.
     */
    private boolean isPaused = false;

    private void setHostFragment(Fragment fragment) {
        mHostFragment = fragment;
    }

    /**
     * The host fragment is kept in a field rather than in the arguments Bundle.
     */
    public static CarBoardFragment newInstance(Fragment fragment) {
        final CarBoardFragment instance = new CarBoardFragment();
        instance.setHostFragment(fragment);
        return instance;
    }

    public void setBackToChatHistoryListener(BackToChatHistoryListener listener) {
        mBackToChatHistoryListener = listener;
    }

    public boolean isShowing() {
        return isShowing;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Set right after super.show, so isShowing reads true even before the dialog has actually
        // been attached.
        isShowing = true;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        // A touch outside the window cancels the dialog, which leads to onDismiss clearing
        // isShowing.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Only the height is forced to fill the screen; width and the other attributes keep
            // the values from the NormalDialog style.
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.y = 10000;
            window.setAttributes(lp);
        }

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_car_board, container, false);
        isPaused = false;

        mViewPager = (ScrollablePage) contentView.findViewById(R.id.id_pager);
        mAdapter = new PagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Swiping moves the tab highlight, and the tab click listener below moves the pager, so
        // each direction updates the other.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTabWidgetView.setTabWidgetIndex(position);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        mCurrTab = FRAGMENT_CAR_ONLINE_TAB;

        /** 导航（豪车在线,豪车珍藏） */
        TITLES = getResources().getStringArray(R.array.car_board_titles);
        mTabWidgetView = (TabWidgetView) contentView.findViewById(R.id.tabs_widget_view);
        // The string array must hold at least two entries, or indexing TITLES[1] throws
        // ArrayIndexOutOfBoundsException.
        mTabWidgetView.setTabWidgetTitle(TITLES[0], TITLES[1]);
        mTabWidgetView.setTabWidgetIndex(mCurrTab);
        mTabWidgetView.setTabWidgetClickListener(new TabWidgetView.OnTabWidgetClickListener(){

            @Override
            public void onTabWidgetClick(int index) {
                mViewPager.setCurrentItem(index);

                // Index 1 is FRAGMENT_CAR_MINE_TAB; only taps on that tab are reported, tagged
                // with this dialog's page id and the mine page's class name.
                if(index==1) {
                    BLiveStatSdk.getInstance().reportEvent("0100049",
                        BigoStatUtil.setEventMap(getPageId(), CarBoardFragment.class, CarBoardMineFragment.class.getSimpleName(), null)
                    );
                }
            }

            @Override
            public void onTabWidgetSelected(int index) {}
        });

        return contentView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isPaused = false;

        mGiftManager = LocalGiftManager.getInstance();
        // When not bound, no gift request is made here at all.
        if (YYGlobals.isBound()) {
            mGiftManager.myGifts(ConfigLet.myUid());
        }

        // The toast is only a warning; creation goes on without a network.
        if (!Utils.isNetworkAvailable(MyApplication.getContext())) {
            ToastUtils.show(R.string.chatroom_fetch_roominfo_fail, Toast.LENGTH_SHORT);
        }

        // Called for its side effect: it pushes the page id and name before any child page or
        // click event can need them.
        getPageId();

        if ( getActivity() != null ) {
            getActivity().setTitle(getString(R.string.car_board_title));
        }
    }

    /**
     * The first call makes a random UUID and pushes it together with the class name; every later
     * call returns that same id without pushing again, so there is one push for the single pop in
     * onDestroy.
     */
    public String getPageId() {
        if ( pageId == null ) {
            pageId = UUID.randomUUID().toString();
            BigoStatUtil.pushPrePageId(pageId);
            BigoStatUtil.pushPrePageName(getClass());
        }
        return pageId;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Also set here, so the flag is right when the dialog starts without show(), for example
        // after the fragment is restored.
        isShowing = true;
        isPaused = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        isPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        isPaused = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        isShowing = false;
        isPaused = false;
    }

    @Override
    public void onStop() {
        super.onStop();

        isPaused = true;
    }

    @Override
    public void onDestroyView() {
        // Drops the page listener, which captures mTabWidgetView, so a new view from onCreateView
        // does not add a second listener beside a stale one.
        if (mViewPager != null) {
            mViewPager.clearOnPageChangeListeners();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the push made by the first getPageId call, using the same id and class.
        BigoStatUtil.popPrePageId(pageId);
        BigoStatUtil.popPrePageName(getClass());
    }

    @Override
    public void onDetach() {
        // The listener runs on every detach, however the dialog was closed.
        if (mBackToChatHistoryListener != null) {
            mBackToChatHistoryListener.onBackToChatHistory();
        }

        // The layout call is skipped unless the activity is a BaseActivity that is neither
        // finishing nor reported finished by its own isFinished.
        if (getActivity() != null && getActivity() instanceof BaseActivity
                && !getActivity().isFinishing() && !((BaseActivity)getActivity()).isFinished()) {
            ((BaseActivity) getActivity()).setChatRoomMinViewLP();
        }

        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) { }

    @Override
    public void onClick(View view) {
        // Only R.id.layout_left is handled; clicks on any other view do nothing.
        // dismissAllowingStateLoss still closes the dialog when state has already been saved.
        switch (view.getId()){
            case R.id.layout_left:
                dismissAllowingStateLoss();
                break;
        }
    }

    class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            // Any index other than 1 falls back to the online page; with getCount returning 2,
            // only indices 0 and 1 are requested.
            switch (index) {
                case FRAGMENT_CAR_ONLINE_TAB:
                    if ( mFragmentCarOnline == null ) {
                        mFragmentCarOnline = new CarBoardOnLineFragment();
                    }
                    return mFragmentCarOnline;

                case FRAGMENT_CAR_MINE_TAB:
                    if ( mFragmentCarMine == null ) {
                        mFragmentCarMine = new CarBoardMineFragment();
                    }
                    return mFragmentCarMine;
                default:
                    if ( mFragmentCarOnline == null ) {
                        mFragmentCarOnline = new CarBoardOnLineFragment();
                    }
                    return mFragmentCarOnline;
            }
        }

        @Override
        public int getCount() {
            // Two pages, matching the two tab titles set from TITLES.
            return 2;
        }
    }

    //Callbacks
    public interface BackToChatHistoryListener {
        /**
         * Called from onDetach before the activity layout update.
         */
        public void onBackToChatHistory();
    }
}
