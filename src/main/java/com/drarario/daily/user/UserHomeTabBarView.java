/*
 * A four-tab bar for a user's home page that shows publish, order, follow and fans counts and is
 * kept in step with a ViewPager. initViews inflates the bar into this view and wires each tab to
 * setTabClicked with its fixed index, and setData fills the counts from a User. setViewPager must
 * be called before taps can move pages. Taps also reach the listener set through
 * setOnTabBarItemClickListener, if there is one.
 */
package com.drarario.daily.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.drarario.daily.api.model.User;
import com.drarario.daily.user.info.UserTabItemView;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

public class UserHomeTabBarView extends RelativeLayout {

	private static final String TAG = "UserTabBarView";

	/**
	 * Tab indexes run consecutively from 0: publish 0, order 1, follow 2, fans 3. These are the
	 * page positions handed to the ViewPager.
	 */
	public static final int TAB_INDEX_PUBLISH = 0;
	public static final int TAB_INDEX_ORDER = TAB_INDEX_PUBLISH + 1;
	public static final int TAB_INDEX_FOLLOW = TAB_INDEX_ORDER + 1;
	public static final int TAB_INDEX_FANS = TAB_INDEX_FOLLOW + 1;

	private User mUser;
	private UserTabItemView mTabPublish;
	private UserTabItemView mTabOrder;
	private UserTabItemView mTabFollow;
	/**
	 * Holds the fans tab; its click uses TAB_INDEX_FANS.
	 */
	private UserTabItemView mTabLike;

	private ViewPager mViewPager;

	/**
	 * Static, so one value is shared by every instance of this class.
	 */
	public static int mSelectedTab;
	private TabBarItemClickListener mTabBarItemClickListener;// tab bar 点击监听

	public UserHomeTabBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews();
	}

	public UserHomeTabBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}

	public UserHomeTabBarView(Context context) {
		super(context);

		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Because the layout is attached to this view, the returned root is this view itself, and
		// the tabs are found among its children.
		View rootView = inflater.inflate(R.layout.view_user_home_tab_bar, this, true);

		// publish
		mTabPublish = (UserTabItemView) rootView.findViewById(R.id.tab_publish);
		mTabPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setTabClicked(TAB_INDEX_PUBLISH);
			}
		});
		// Each tab starts with a count of 0 until setData runs. Only the publish tab is set bold;
		// the other three get a gray text color resource.
		setPublishTabTitle(getResources().getString(R.string.s_user_tab_publish));
		setPublishTabCount(0);
		setPublishTabStyle(true);

		// order
		mTabOrder = (UserTabItemView) rootView.findViewById(R.id.tab_order);
		mTabOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setTabClicked(TAB_INDEX_ORDER);
			}
		});
		setOrderTabTitle(getResources().getString(R.string.s_user_tab_order));
		setOrderTabCount(0);
		setOrderTabTitleColor(com.yy.huanju.R.color.color_gray_no_2_all_textcolor);

		// follow
		mTabFollow = (UserTabItemView) rootView.findViewById(R.id.tab_follow);
		mTabFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setTabClicked(TAB_INDEX_FOLLOW);
			}
		});
		setFollowTabTitle(getResources().getString(R.string.s_user_tab_follow));
		setFollowTabCount(0);
		setFollowTabTitleColor(com.yy.huanju.R.color.color_gray_no_2_all_textcolor);

		// like
		mTabLike = (UserTabItemView) rootView.findViewById(R.id.tab_like);
		mTabLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setTabClicked(TAB_INDEX_FANS);
			}
		});
		setLikeTabTitle(getResources().getString(R.string.s_user_tab_fans));
		setLikeTabCount(0);
		setLikeTabTitleColor(com.yy.huanju.R.color.color_gray_no_2_all_textcolor);

	}

	/**
	 * Counts are mapped as follows: publish from postCnt, order from followTagCnt, follow from
	 * followUserCnt and fans from fansCnt. A null user resets every count to 0 but keeps the
	 * titles already set.
	 */
	public void setData(User user) {
		mUser = user;
		if (mUser != null) {
			setPublishTabCount(mUser.postCnt);
			setOrderTabCount(mUser.followTagCnt);
			setFollowTabCount(mUser.followUserCnt);
			setLikeTabCount(mUser.fansCnt);
			setPublishTabTitle(getResources().getString(R.string.s_user_tab_publish));
			setOrderTabTitle(getResources().getString(R.string.s_user_tab_order));
			setFollowTabTitle(getResources().getString(R.string.s_user_tab_follow));
			setLikeTabTitle(getResources().getString(R.string.s_user_tab_fans));
		} else {
			setPublishTabCount(0);
			setOrderTabCount(0);
			setFollowTabCount(0);
			setLikeTabCount(0);
		}
	}

	private void setPublishTabTitle(String title) {
		mTabPublish.setTitle(title);
	}
	
	private void setPublishTabStyle(boolean isBold) {
		mTabPublish.setTextStyle(isBold);
	}

	private void setPublishTabCount(int count) {
		mTabPublish.setCount(count);
	}

	private void setOrderTabTitle(String title) {
		mTabOrder.setTitle(title);
	}

	private void setOrderTabCount(int count) {
		mTabOrder.setCount(count);
	}

	/**
	 * Takes a color resource id, not a resolved color value.
	 */
	private void setOrderTabTitleColor(int colorRes) {
		mTabOrder.setTextColor(colorRes);
	}

	private void setFollowTabTitle(String title) {
		mTabFollow.setTitle(title);
	}

	private void setFollowTabCount(int count) {
		mTabFollow.setCount(count);
	}

	private void setFollowTabTitleColor(int colorRes) {
		
		mTabFollow.setTextColor(colorRes);
	}

	private void setLikeTabTitle(String title) {
		mTabLike.setTitle(title);
	}

	private void setLikeTabCount(int count) {
		mTabLike.setCount(count);
	}

	private void setLikeTabTitleColor(int colorRes) {
		
		mTabLike.setTextColor(colorRes);
	}

	// -------------------------------------------------------------------
	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// setOnPageChangeListener holds a single listener, so this replaces any listener set on
		// the pager before.
		mViewPager.setOnPageChangeListener(new TabPageChangeListener());
	}

	final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			Logger.verbose(TAG, "onPageScrolled, position = " + position);
		}

		@Override
		public void onPageSelected(int position) {
			// Swipes arrive here rather than in setTabClicked, so a swipe does not notify the tab
			// bar listener.
			Logger.verbose(TAG, "onPageSelected, position = " + position);

			setTabSelected(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

	private void setTabSelected(int position) {
	}

	/**
	 * Moves to the page without smooth scrolling and then notifies the listener. The pager is
	 * optional, so the listener still fires when none is set.
	 */
	private void setTabClicked(int position) {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(position, false);
		}

		if (mTabBarItemClickListener != null) {
			mTabBarItemClickListener.onTabClicked(position);
		}
	}

	/**
	 * Only one listener is kept; a new call replaces it, and null stops notifications.
	 */
	public void setOnTabBarItemClickListener(TabBarItemClickListener listener) {
		mTabBarItemClickListener = listener;
	}

	// tab bar 点击监听
	public interface TabBarItemClickListener {
		void onTabClicked(int position); // tab 点击事件

		void onTabDataRefreshed(); // tab 数据刷新
	}

}
