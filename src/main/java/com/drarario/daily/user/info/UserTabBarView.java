/*
 * Shows a profile tab bar of three item views (publish, follow, like), each with a title and a
 * count. Clicking a tab moves the attached ViewPager to that tab's index without animation, so
 * setViewPager must be called before any tab can be clicked. setData copies the user's post,
 * follow and like counts into the tabs. It then picks title strings depending on whether
 * UserManager treats that user's id as the signed-in user. The inner page change listener logs
 * pager events and forwards each selected position to setTabSelected.
 */
package com.drarario.daily.user.info;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.drarario.daily.api.model.User;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

public class UserTabBarView extends RelativeLayout {
    private static final String TAG = "UserTabBarView";

    public static int mSelectedTab = 0;
    /**
     * These indexes are also the ViewPager page positions passed to setCurrentItem, so the pager's
     * pages must follow this order.
     */
    public static final int TAB_INDEX_PUBLISH = 0;
    public static final int TAB_INDEX_FOLLOW = 1;
    public static final int TAB_INDEX_LIKE = 2;

    private User mUser;
    private UserTabItemView mTabPublish;
    private UserTabItemView mTabFollow;
    private UserTabItemView mTabLike;

    private TabBarItemClickListener mTabBarItemClickListener;

    private ViewPager mViewPager;

    public UserTabBarView(Context context) {
        super(context);
        initViews();
    }

    public UserTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UserTabBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Called from every constructor. The layout is attached to this view, so the returned view is
     * this bar itself. Each tab starts with its own-profile title and a count of 0 until setData
     * runs.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_user_tab_bar, this, true);

        mTabPublish = (UserTabItemView) view.findViewById(R.id.tab_publish);
        // Every tab click goes through setTabClicked to the pager rather than changing the tab's
        // look directly.
        mTabPublish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTabClicked(TAB_INDEX_PUBLISH);
            }
        });
        setPublishTabTitle(getResources().getString(R.string.s_user_tab_publish));
        setPublishTabCount(0);

        mTabFollow = (UserTabItemView) view.findViewById(R.id.tab_follow);
        mTabFollow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTabClicked(TAB_INDEX_FOLLOW);
            }
        });
        setFollowTabTitle(getResources().getString(R.string.s_user_tab_follow));
        setFollowTabCount(0);

        mTabLike = (UserTabItemView) view.findViewById(R.id.tab_like);
        mTabLike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTabClicked(TAB_INDEX_LIKE);
            }
        });
        setLikeTabTitle(getResources().getString(R.string.s_user_tab_like));
        setLikeTabCount(0);
    }

    /**
     * A null user only replaces mUser; the counts and titles shown before stay as they are.
     */
    public void setData(User user) {
        mUser = user;
        if (mUser != null) {
            // Negative counts from the model are shown as 0 by UserTabItemView.setCount.
            setPublishTabCount(mUser.postCnt);
            setFollowTabCount(mUser.followCnt);
            setLikeTabCount(mUser.likeCnt);

            // Own profile and other users' profiles use different tab titles
            if (UserManager.getInstance().isUserId(user.id)) {
                // These are the same titles initViews sets, so showing one's own profile after
                // another user's restores the default titles.
                setPublishTabTitle(getResources().getString(R.string.s_user_tab_publish));
                setFollowTabTitle(getResources().getString(R.string.s_user_tab_follow));
                setLikeTabTitle(getResources().getString(R.string.s_user_tab_like));
            } else {
                setPublishTabTitle(getResources().getString(R.string.s_user_tab_publish_no));
                setFollowTabTitle(getResources().getString(R.string.s_user_tab_follow_no));
                setLikeTabTitle(getResources().getString(R.string.s_user_tab_like_no));
            }
        }
    }

    private void setPublishTabTitle(String title) {
        mTabPublish.setTitle(title);
    }

    private void setPublishTabCount(int count) {
        mTabPublish.setCount(count);
    }

    private void setFollowTabTitle(String title) {
        mTabFollow.setTitle(title);
    }

    private void setFollowTabCount(int count) {
        mTabFollow.setCount(count);
    }

    private void setLikeTabTitle(String title) {
        mTabLike.setTitle(title);
    }

    private void setLikeTabCount(int count) {
        mTabLike.setCount(count);
    }

    /**
     * The pager's single page change listener is replaced, so any listener set on it before is
     * dropped.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;

        ViewPager.OnPageChangeListener pageChangedListener = new PageChangeListener();
        mViewPager.setOnPageChangeListener(pageChangedListener);
    }

    private void setTabClicked(int index) {
        // Passing false jumps straight to the page with no smooth scroll. The pager then reports
        // the new page through onPageSelected. mViewPager is null until setViewPager runs.
        mViewPager.setCurrentItem(index, false);
    }

    public void setOnTabBarItemClickListener(TabBarItemClickListener listener) {
        mTabBarItemClickListener = listener;
    }

    private void setTabSelected(int index) {
    }

    /**
     * Callback type stored by setOnTabBarItemClickListener, with separate hooks for a click and
     * for a repeated selection.
     */
    public static interface TabBarItemClickListener {
        public void onClick();

        public void onReselect();
    }

    final class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Called repeatedly while a page is dragged, so this logs one line per scroll step.
            Logger.debug(TAG, "onPageScrolled, position = " + position);
        }

        @Override
        public void onPageSelected(int position) {
            Logger.debug(TAG, "onPageSelected, position = " + position);
            // Positions arrive in the same numbering as the TAB_INDEX constants.
            setTabSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

}
