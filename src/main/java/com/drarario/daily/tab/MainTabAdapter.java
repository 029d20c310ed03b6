/*
 * Supplies the five pages of the main ViewPager and creates each tab's fragment with its arguments
 * on demand. It tracks the live fragments by position: instantiateItem and destroyItem keep that
 * map in step with the pager, getFragment reads it, and getItemPosition uses it to mark fragments
 * that are stale.
 */
package com.drarario.daily.tab;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.drarario.daily.hello.HelloRoomListFragment;
import com.drarario.daily.im.MessageImFragment;
import com.drarario.daily.match.MatchTabFragment;
import com.drarario.daily.ui.TransformUIParam;
import com.drarario.daily.ui.tabloids.TabloidsFragment;
import com.drarario.daily.user.info.UserCenterInfoFragment;
import com.drarario.daily.util.Logger;
import com.yy.sdk.util.YYDebug;

/**
 * 主页滑动容器
 */
public final class MainTabAdapter extends FragmentPagerAdapter {

	private static final String tag = "MainFragmentAdapter";

	/**
	 * 页面数量
	 */
	private static final byte pageCount = 5;

	/**
	 * Maps position to live fragment. It holds only the pages the pager currently keeps.
	 */
	private final SparseArray<Fragment> mFragments = new SparseArray<Fragment>(pageCount);

	public MainTabAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public final int getCount() {
		return pageCount;
	}

	@Override
	public final Fragment getItem(int position) {
		Logger.info(tag, "getItem:" + position);
		Fragment fragment = null;

		// Positions 1 to 4 each pick their own fragment. Position 0, and any other value, falls to
		// default and gets the match tab with type HOME.
		switch (position) {
		case 1:
			fragment = new TabloidsFragment();
			break;
		case 2: {
			fragment = new HelloRoomListFragment();
			break;
		}
		case 3: {
			Bundle args = withTransformParam(new Bundle(1));
			fragment = new MessageImFragment();
			fragment.setArguments(args);
			break;
		}
		case 4: { // 我
			Bundle args = withTransformParam(new Bundle(2));
			args.putString("param_home_ui_type", "ME");
			fragment = new UserCenterInfoFragment();
			fragment.setArguments(args);
			break;
		}
		default: {
			Bundle args = withTransformParam(new Bundle(2));
			args.putString("param_home_ui_type", "HOME");
			fragment = new MatchTabFragment();
			fragment.setArguments(args);
			break;
		}
		}
		return fragment;
	}

	@Override
	public final int getItemPosition(Object object) {
		// A fragment that is not in the map reports POSITION_NONE, which makes the pager drop it
		// on notifyDataSetChanged. Tracked fragments keep the base answer.
		if (object instanceof Fragment && mFragments.indexOfValue((Fragment) object) != -1)
			return super.getItemPosition(object);
		else
			return POSITION_NONE;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		mFragments.put(position, fragment);
		return fragment;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		mFragments.remove(position);

	}

	/**
	 * Fills the given bundle with a transform parameter whose two back flags are both off, stored
	 * under a fixed key, and returns that same bundle. Positions 1 and 2 skip it.
	 */
	private static Bundle withTransformParam(final Bundle args) {
		TransformUIParam param = new TransformUIParam();
		param.UIBack = false;
		param.UISlidingBack = false;
		args.putSerializable("key_transform_param_ui_object", param);
		return args;
	}

	public final Fragment getFragment(int index) {
		// Null for a page that was never instantiated or has been destroyed. The warning is logged
		// only outside release builds.
		Fragment fragment = mFragments.get(index);
		if (!YYDebug.RELEASE_VERSION) {
			if (fragment == null) {
				Logger.warn(tag, "getFragment:" + index);
			}
		}
		return fragment;
	}
}
