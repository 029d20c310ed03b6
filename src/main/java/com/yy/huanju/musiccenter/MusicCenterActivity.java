/*
 * Shows a two-page music screen, with "my music" and "popular music" under a tab strip, a shared
 * play-control fragment docked at the bottom, and a tap-to-dismiss mask for the equalizer.
 * onCreate builds everything in initView, and the pager adapter creates each page fragment on
 * first request and caches it in mFragments. The activity implements the MusicPlayController
 * callbacks: show and hide set the bottom bar's visibility, and toggleEqualizer toggles the mask.
 * Tapping the mask hides it and asks the fragment found under MUSIC_CTRL_TAG to toggle its
 * equalizer layout. The back, more and search views all route through one onClick.
 */
package com.yy.huanju.musiccenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.guideutils.MusicUploaderGuide;
import com.yy.huanju.musiccenter.view.LayerUtils;
import com.yy.huanju.musiccenter.view.MusicPopupWindow;
import com.yy.huanju.musicplayer.AddMusicActivity;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.widget.PagerSlidingTabStrip;
import com.yy.huanju.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.util.SoftKeyboardUtils;

public class MusicCenterActivity extends BaseActivity implements View.OnClickListener,
        MusicPlayControlFragment.MusicPlayController {
    /**
     * Tag used both to add the play-control fragment and to find it again later;
     * MusicLibraryActivity uses the same tag, so both screens look the fragment up the same way.
     */
    public static final String MUSIC_CTRL_TAG = "MUSIC_CTRL_TAG";
    private static final String TAG = MusicCenterActivity.class.getSimpleName();
    /**
     * Page count returned by getCount and the length of mFragments; the page indexes 0 and 1 below
     * must stay under it.
     */
    private static final int FRAGMENT_SIZE = 2;
    /**
     * Cache of page fragments, filled lazily by MusicPagerAdapter.getItem and indexed by the page
     * constants.
     */
    private Fragment[] mFragments;
    private static final int MY_MUSIC_FRAGMENT_INDEX = 0;
    private static final int POP_MUSIC_FRAGMENT_INDEX = 1;

    private ViewPager mMusicPager;
    private PagerSlidingTabStrip mSlidTabs;
    private DefaultRightTopBar mTopBar;
    private PagerAdapter mMusicPagerAdapter;

    private FrameLayout mBottomControlLayout;
    private View layer0, layer1;
    private View layerMask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_center);
        initView();
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
        mTopBar.setShowConnectionEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mTopBar = (DefaultRightTopBar) findViewById(R.id.default_bar);
        mTopBar.showTopbar(false);

        // Allocated before the adapter is attached so the array exists by the time getItem writes
        // into it.
        mFragments = new Fragment[FRAGMENT_SIZE];

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);

        findViewById(R.id.search_layout).setOnClickListener(this);

        mMusicPager = (ViewPager) findViewById(R.id.music_pager);
        mMusicPagerAdapter = new MusicPagerAdapter(getSupportFragmentManager());
        mMusicPager.setAdapter(mMusicPagerAdapter);
        mSlidTabs = (PagerSlidingTabStrip) findViewById(R.id.music_tabs);
        mSlidTabs.setBackgroundResource(R.drawable.search_select_left);
        mSlidTabs.setShouldExpand(true);
        mSlidTabs.setAllCaps(true);
        mSlidTabs.setIndicatorHeight(0);
        mSlidTabs.setTextSize(15);
        mSlidTabs.setUnderlineHeight(0);
        mSlidTabs.setTextColorResource(R.color.search_title_not_selectd);
        mSlidTabs.setViewPager(mMusicPager);
        mSlidTabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 uses the left-highlighted background and any other page uses the right
                // one, matching the initial resource set above for page 0.
                if (position == 0) {
                    mSlidTabs.setBackgroundResource(R.drawable.search_select_left);
                } else {
                    mSlidTabs.setBackgroundResource(R.drawable.search_select_right);
                }

                // The uploader guide appears at most once: the first time the popular tab is
                // selected while the preference is enabled, after which the preference is cleared
                // so later selections skip it.
                if (position == POP_MUSIC_FRAGMENT_INDEX && SharePrefManager.getMusicUploaderGuideEnable(getApplicationContext())) {
                    new MusicUploaderGuide(MusicCenterActivity.this).musicUploaderMask(false);
                    SharePrefManager.setMusicUploaderGuideEnable(getApplicationContext(), false);
                }

                super.onPageSelected(position);
                mSlidTabs.setTextColorResourceAtIndex(R.color.search_title_selectd, position);
            }
        });
        // Opening on page 0 does not dispatch onPageSelected, so the first tab's selected color is
        // set by hand here.
        mSlidTabs.setTextColorResourceAtIndex(R.color.search_title_selectd, MY_MUSIC_FRAGMENT_INDEX);

        mBottomControlLayout = (FrameLayout) findViewById(R.id.layout_bottom_controller);
        // 显示播放控制栏
        if (getSupportFragmentManager().findFragmentByTag(MUSIC_CTRL_TAG) == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            MusicPlayControlFragment musicPlayControlFragment = new MusicPlayControlFragment();
            ft.add(R.id.layout_bottom_controller, musicPlayControlFragment, MUSIC_CTRL_TAG);
            // Allows the commit even after state is saved, so no exception is thrown then, at the
            // cost of the transaction possibly not surviving a restore.
            ft.commitAllowingStateLoss();
        }

        layer0 = findViewById(R.id.layer_0);
        LayerUtils.wrap(layer0);
        layer1 = findViewById(R.id.layer_1);
        LayerUtils.wrap(layer1);
        layerMask = findViewById(R.id.layer_mask);
        layerMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirms the click came from the mask before hiding it and forwarding the
                // toggle; if no control fragment is found, only the mask is hidden.
                if (v.getId() == R.id.layer_mask) {
                    layerMask.setVisibility(View.GONE);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment toolbarFragment = fragmentManager.findFragmentByTag(MUSIC_CTRL_TAG);
                    if (toolbarFragment != null && toolbarFragment instanceof MusicPlayControlFragment) {
                        ((MusicPlayControlFragment) toolbarFragment).toggleEqualizerLayout();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any view still focused on resume has its soft keyboard hidden; if nothing is focused,
        // nothing happens.
        View currentFocusView = getCurrentFocus();
        if (currentFocusView != null) {
            SoftKeyboardUtils.hideSoftKeyboard(this, currentFocusView);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_back) {
            finish();
        } else if (viewId == R.id.btn_more) {
            showMoreFunction(v);
        } else if (viewId == R.id.search_layout) {
            SearchMusicActivity.jumpToSearch(this);
        }
    }

    private void showMoreFunction(View anchorView) {
        MusicPopupWindow popupWindow = new MusicPopupWindow(this);
        popupWindow.setOnItemClickListener(new MusicPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick() {
                AddMusicActivity.enter(MusicCenterActivity.this);
            }
        });
        popupWindow.showPopupWindow(anchorView);
    }

    @Override
    public void show() {
        // isShown is also false when an ancestor is hidden or the view is detached, and in those
        // cases this still sets VISIBLE.
        if (!mBottomControlLayout.isShown()) {
            mBottomControlLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        if (mBottomControlLayout.isShown()) {
            mBottomControlLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void toggleEqualizer() {
        // Only the mask is toggled here; the equalizer layout itself is toggled through the
        // control fragment when the mask is tapped.
        LayerUtils.toggleLayer(layerMask);
    }

    /**
     * Inner, not static, so it can reach mFragments and the activity's resources.
     */
    class MusicPagerAdapter extends FragmentStatePagerAdapter {
        private String[] mTitles;

        public MusicPagerAdapter(FragmentManager fm) {
            super(fm);
            // The string array needs at least FRAGMENT_SIZE entries, or getPageTitle throws an
            // index-out-of-bounds exception.
            mTitles = getResources().getStringArray(R.array.music_center_items);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int index) {
            // Each index gets its own fragment type, created once and then reused from the cache;
            // any index other than 0 or 1 returns null, which getCount keeps the pager from asking
            // for.
            if (index == MY_MUSIC_FRAGMENT_INDEX) {
                if (mFragments[0] == null) {
                    mFragments[0] = new MyMusicFragment();
                }

                return mFragments[0];
            } else if (index == POP_MUSIC_FRAGMENT_INDEX) {
                if (mFragments[1] == null) {
                    mFragments[1] = new PopMusicFragment();
                }

                return mFragments[1];
            }

            return null;
        }

        @Override
        public int getCount() {
            return FRAGMENT_SIZE;
        }
    }
    /**
     * A null caller is ignored rather than starting anything.
     */
    public static void enter(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, MusicCenterActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onKickOut(int res, int lbxResICode, String msg) {
        // After the base class handles being kicked out, this screen is closed.
        super.onKickOut(res, lbxResICode, msg);
        finish();
    }
}
