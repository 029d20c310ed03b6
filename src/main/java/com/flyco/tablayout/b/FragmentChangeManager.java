package com.flyco.tablayout.b;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Adds every fragment to one container and keeps exactly one visible. mCurrentTab holds the shown index.
 */
public final class FragmentChangeManager {

	private FragmentManager mFragmentManager;

	private int mCurrentTab;
	private int mContainerViewId;
	private ArrayList<Fragment> mFragments;

	/**
	 * 构造方法
	 **/
	public FragmentChangeManager(FragmentManager fragmentManager, int containerId, ArrayList<Fragment> fragments) {
		this.mFragmentManager = fragmentManager;
		this.mContainerViewId = containerId;
		this.mFragments = fragments;
		initFragments();
	}

	private void initFragments() {
		// Each fragment is added and hidden in its own commit. With an empty list, getCurrentFragment() later
		// throws.
		for (Fragment fragment : mFragments) mFragmentManager.beginTransaction().add(mContainerViewId, fragment).hide(fragment).commit();
		setFragments(0);
	}

	/**
	 * Commits one transaction per fragment. An out-of-range tab hides all of them but is still
	 * stored in mCurrentTab.
	 */
	public final void setFragments(int tab) {
		for (int i = 0; i < mFragments.size(); i++) {
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			Fragment fragment = mFragments.get(i);
			if (i == tab) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
		mCurrentTab = tab;
	}

	private int getCurrentTab() {
		return mCurrentTab;
	}

	private Fragment getCurrentFragment() {
		return mFragments.get(mCurrentTab);
	}

}
