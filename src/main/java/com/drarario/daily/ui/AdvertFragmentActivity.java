/*
 * Shows an AdvertFragment as a full-window splash screen and decides when the screen closes.
 * createFragment turns off the fragment's own splash and attaches two callback objects, and each
 * one clears its field on the fragment once it reports an ending. A close from the advert callback
 * may open the advert's link and log a stat event first, while the Tencent callback only closes.
 * Every exit goes through exitActivity.
 */
package com.drarario.daily.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Advert;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.stats.EventStat;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.display.DisplayUtils;

public class AdvertFragmentActivity extends UIEmbedFragmentActivity {

	static final String TAG = AdvertFragmentActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayUtils.initWindow(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean swipeBackPriority() {
		return UIHelper.alwaysFalse();
	}

	@Override
	public final void exitActivity() {
		finish();
		// Applied right after finish() so it affects this screen's closing transition.
		UIHelper.overridePendingNoAnim(this);
	}

	@Override
	public final Fragment createFragment(Bundle intentData) {
		// Both callbacks and the splash flag are set before the fragment is returned, so they are
		// in place before it starts.
		AdvertFragment fragment = AdvertFragment.newInstance(intentData);
		fragment.splashAllowed = false;
		bindAvailableListener(fragment);
		bindCompleteListener(fragment);
		return fragment;
	}

	private void bindAvailableListener(final AdvertFragment fragment) {
		fragment.advertCallback = new AdvertFragment.AdvertSplashCallback() {
			@Override
			public final void onSplashReady(boolean success) {
				Logger.info(TAG, "AdvertFragment.onAdvertAvailable, available -> " + success);
				// A failed advert only drops this callback; the screen stays open until the
				// Tencent callback or a back press ends it.
				if (!success) {
					fragment.advertCallback = null;
				}
			}

			@Override
			public final void onSplashClosed(boolean application) {
				Logger.info(TAG, "AdvertFragment.onAdvertComplete, fromUser -> " + application);
				fragment.advertCallback = null;
				handleAdvertComplete(fragment, application);
			}
		};
	}

	private void bindCompleteListener(final AdvertFragment fragment) {
		fragment.tencentCallback = new AdvertFragment.TencentSplashCallback() {
			@Override
			public final void onTencentSplashResult(boolean success) {
				Logger.info(TAG, "AdvertFragment.onTencentAdvertAvailable, available -> " + success);
				// Unlike the advert callback, a failed Tencent result closes the screen at once.
				if (!success) {
					fragment.tencentCallback = null;
					exitActivity();
				}
			}

			@Override
			public final void onTencentSplashClosed(boolean application) {
				Logger.info(TAG, "AdvertFragment.onTencentAdvertComplete, fromUser -> " + application);
				fragment.tencentCallback = null;
				exitActivity();
			}
		};
	}

	/**
	 * 关闭广告闪屏
	 */
	private void handleAdvertComplete(AdvertFragment fragment, boolean fromUser) {
		Advert advert = fragment.advert;
		// The link is opened and counted only when the user closed the advert and an advert is
		// loaded; otherwise this just exits.
		if (fromUser && advert != null) {
			FsLinkDispatcher.getInstance().dispatch(this, advert.shulink, null, null);
			// 数据统计
			EventStat eventStat = new EventStat();
			eventStat.userId = UserManager.getInstance().getId();
			eventStat.link = advert.shulink;
			FsEventStatHelper.onEvent("090203011", eventStat.build());
		}
		exitActivity();
	}

	@Override
	public void onBackPressed() {
		exitActivity();
	}
}
