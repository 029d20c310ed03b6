/*
 * Rebuilds the material pager and tab bar from a MaterialInfoFragment's current frames and pasters
 * lists; the loaders post it to the main looper. It hides both tabs first. For each non-empty list
 * it shows that tab with the count, gives its page fragment a bundle with the lists, package,
 * camera flag and UI parameter, and appends the page behind the pager adapter. It then picks the
 * default tab and selects it in both the pager and the tab bar.
 */
package com.drarario.daily.ui.material;

import android.os.Bundle;

import com.drarario.daily.ui.TransformUIParam;
import com.drarario.daily.util.Logger;

final class UpdateTabsRunnable implements Runnable {

	final MaterialInfoFragment fragment;

	UpdateTabsRunnable(MaterialInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		if (!fragment.viewCreated) {
			return;
		}
		fragment.tabBarView.enableTabFrame(false).enableTabPaster(false);
		final boolean user_no_paster = fragment.pasters.isEmpty();
		final boolean user_no_frame = fragment.frames.isEmpty();
		// With both lists empty, both tabs stay hidden and no pages are added.
		if (user_no_paster && user_no_frame) {
            return;
		}
		final Bundle extras = new Bundle();
		final TransformUIParam param = new TransformUIParam();
		param.UIInner = fragment.isInnerUi();
		extras.putSerializable("key_transform_param_ui_object", param);
		extras.putBoolean("from_camera_material", fragment.fromCamera);
		extras.putSerializable("param_frames", fragment.frames);
		extras.putSerializable("param_material_pkg", fragment.materialPackage);
		extras.putSerializable("param_pasters", fragment.pasters);
		extras.putSerializable("param_material_pkg", fragment.materialPackage);
		if (!user_no_paster) {
			fragment.tabBarView.enableTabPaster(true);
			fragment.tabBarView.setPasterTabTitle(fragment.pasters.size());
			fragment.pastersFragment.setArguments(extras);
			// Paster is appended before frame, so with both present the paster page is 0 and the
			// frame page is 1.
			fragment.fragments.add(fragment.pastersFragment);
		}
		if (!user_no_frame) {
			fragment.tabBarView.enableTabFrame(true);
			fragment.tabBarView.setFrameTabTitle(fragment.frames.size());
			fragment.framesFragment.setArguments(extras);
			fragment.fragments.add(fragment.framesFragment);
		}

		fragment.pagerAdapter.notifyDataSetChanged();
		final boolean infoP = fragment.pasters.size() > 0;
		final boolean infoF = fragment.frames.size() > 0;
		// defaultTab is forced only when exactly one list has items; for example, 4 pasters and 0
		// frames gives TAB_INDEX_PASTER, 0. With both present, the earlier defaultTab stays.
		if (!infoP || !infoF) {
			if (infoP) {
				MaterialInfoFragment.defaultTab = MaterialInfoFragment.TAB_INDEX_PASTER;
			} else if (infoF) {
				MaterialInfoFragment.defaultTab = MaterialInfoFragment.TAB_INDEX_FRAME;
			}
		}
		fragment.tabBarView.tabFrameEnable();
		fragment.tabBarView.tabPasterEnable();
		Logger.debug(MaterialInfoFragment.TAG19, "updateUserTabsDelay -> " + infoP + ", " + infoF);
		int indexToSwitch = MaterialInfoFragment.defaultTab;
		Logger.debug(MaterialInfoFragment.TAG19, "switchToIndexAndTab -> " + indexToSwitch);
		MaterialInfoFragment.currentTab = indexToSwitch;
		if (null != fragment.viewPager) {
			fragment.viewPager.setCurrentItem(MaterialInfoFragment.currentTab, true);
		}
		if (null != fragment.tabBarView) {
			fragment.tabBarView.setTabSelected(MaterialInfoFragment.currentTab);
		}
	}
}
