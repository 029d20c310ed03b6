/*
 * Shows a one-page music library holding only MyMusicFragment, built like MusicCenterActivity's
 * screen, with the same bottom play-control fragment and equalizer mask. The control fragment is
 * registered under MusicCenterActivity.MUSIC_CTRL_TAG, so either screen finds it with the same
 * lookup. The more button opens a PopupMenu whose add-local-music item starts AddMusicActivity. In
 * toggleEqualizer, the cached MyMusicFragment is told to toggle its layer before the mask is
 * toggled, so both change together.
 */
package com.yy.huanju.musiccenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.musiccenter.view.LayerUtils;
import com.yy.huanju.musicplayer.AddMusicActivity;
import com.yy.huanju.util.PopupMenuUtlis;
import com.yy.huanju.widget.PagerSlidingTabStrip;

public class MusicLibraryActivity extends BaseActivity implements View.OnClickListener,
        MusicPlayControlFragment.MusicPlayController {
    private static final String TAG = MusicCenterActivity.class.getSimpleName();
    /**
     * A single page, so mFragments has one slot and getCount returns 1.
     */
    private static final int FRAGMENT_SIZE = 1;
    private Fragment[] mFragments;
    private static final int MY_MUSIC_FRAGMENT_INDEX = 0;

    private ViewPager mMusicPager;
    private PagerSlidingTabStrip mSlidTabs;
    private PagerAdapter mMusicPagerAdapter;

    private FrameLayout mBottomControlLayout;
    private View layer0, layer1;
    private View layerMask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_library);
        initView();
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        // Created before the adapter is set so getItem can store the page into slot 0.
        mFragments = new Fragment[FRAGMENT_SIZE];

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);

        findViewById(R.id.layout_search).setOnClickListener(this);

        mMusicPager = (ViewPager) findViewById(R.id.music_pager);
        mMusicPagerAdapter = new MusicPagerAdapter(getSupportFragmentManager());
        mMusicPager.setAdapter(mMusicPagerAdapter);
        mSlidTabs = (PagerSlidingTabStrip) findViewById(R.id.music_tabs);
        mSlidTabs.setShouldExpand(true);
        mSlidTabs.setAllCaps(true);
        mSlidTabs.setIndicatorHeight(0);
        mSlidTabs.setTextSize(16);
        mSlidTabs.setTabPaddingLeftRight(30);
        // The alpha byte is zero, so the divider and indicator are drawn fully transparent and
        // only the 2-pixel underline shows.
        mSlidTabs.setDividerColor(0x00FFFFFF);
        mSlidTabs.setIndicatorColor(0x00FFFFFF);
        mSlidTabs.setUnderlineHeight(2);
        mSlidTabs.setUnderlineColor(getResources().getColor(R.color.default_divider_color));
        mSlidTabs.setViewPager(mMusicPager);
        mSlidTabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Only the selected tab is recolored here, and no initial color is set for tab 0
                // as MusicCenterActivity does.
                mSlidTabs.setTextColorAtIndex(getResources().getColor(R.color.mainpage_indicator), position);
            }
        });

        mBottomControlLayout = (FrameLayout) findViewById(R.id.layout_bottom_controller);
        // 显示播放控制栏
        if (getSupportFragmentManager().findFragmentByTag(MusicCenterActivity.MUSIC_CTRL_TAG) == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            MusicPlayControlFragment musicPlayControlFragment = new MusicPlayControlFragment();
            ft.add(R.id.layout_bottom_controller, musicPlayControlFragment, MusicCenterActivity.MUSIC_CTRL_TAG);
            // commitAllowingStateLoss avoids an exception if state was already saved, though the
            // add may then be lost on restore.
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
                // After hiding the mask, the equalizer layout is toggled only if the tagged
                // fragment is a MusicPlayControlFragment.
                if (v.getId() == R.id.layer_mask) {
                    layerMask.setVisibility(View.GONE);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment toolbarFragment = fragmentManager.findFragmentByTag(MusicCenterActivity.MUSIC_CTRL_TAG);
                    if (toolbarFragment != null && toolbarFragment instanceof MusicPlayControlFragment) {
                        ((MusicPlayControlFragment) toolbarFragment).toggleEqualizerLayout();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_back) {
            finish();
        } else if (viewId == R.id.btn_more) {
            showMoreFunction(v);
        } else if (viewId == R.id.layout_search) {
            SearchMusicActivity.jumpToSearch(this);
        }
    }

    private void showMoreFunction(View anchorView) {
        // show AddMusic btn in PopupMenu
        PopupMenu popupMenu = new PopupMenu(this, anchorView);
        PopupMenuUtlis.showMenuIcon(popupMenu);
        popupMenu.inflate(R.menu.menu_fragment_music_more);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the add-local-music item is consumed (true); any other item returns false
                // and is left to default handling.
                if (item.getItemId() == R.id.add_local_music_item) {
                    AddMusicActivity.enter(MusicLibraryActivity.this);
                    return true;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    @Override
    public void show() {
        // isShown also reflects ancestor visibility and attachment, so this may set VISIBLE on a
        // view that is already VISIBLE.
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
        // Slot 0 only ever holds a MyMusicFragment, so the cast holds; it stays null until the
        // pager first requests page 0, and then only the mask toggles.
        if (mFragments[0] != null) {
            ((MyMusicFragment) mFragments[0]).toggleLayer();
        }
        LayerUtils.toggleLayer(layerMask);
    }

    class MusicPagerAdapter extends FragmentStatePagerAdapter {
        private String[] mTitles;

        public MusicPagerAdapter(FragmentManager fm) {
            super(fm);
            // Titles come from the library's own array, which needs at least one entry for
            // getPageTitle(0).
            mTitles = getResources().getStringArray(R.array.music_library_items);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int index) {
            // The page is created once and reused from the cache; any other index returns null,
            // which getCount of 1 prevents.
            if (index == MY_MUSIC_FRAGMENT_INDEX) {
                if (mFragments[0] == null) {
                    mFragments[0] = new MyMusicFragment();
                }

                return mFragments[0];
            }

            return null;
        }

        @Override
        public int getCount() {
            return FRAGMENT_SIZE;
        }
    }

    /**
     * Starts the library screen from the given activity and does nothing when it is null.
     */
    public static void enter(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, MusicLibraryActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onKickOut(int res, int lbxResICode, String msg) {
        // The screen closes once the base class has handled the kick-out.
        super.onKickOut(res, lbxResICode, msg);
        finish();
    }
}
