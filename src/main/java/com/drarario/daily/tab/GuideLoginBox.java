/*
 * Holds the guide login box that is inflated later from a ViewStub in the given content view, and
 * keeps its click listeners so they apply whether they are set before or after the view exists.
 * Each setter stores its listener and attaches it at once if the view is there. Inflation attaches
 * whatever was stored. The hide methods act only once a view exists.
 */
package com.drarario.daily.tab;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;

import com.drarario.xiaozu.R;

/**
 * 文件说明 用户登录窗口
 */

final class GuideLoginBox {

	private boolean inflated = false;
	final ViewStub stub;

	View guideView;
	View.OnClickListener guideClickListener;

	View closeView;
	View.OnClickListener closeClickListener;

	GuideLoginBox(final View contentView) {
		if (contentView != null) {
			// findViewById gives null when the layout has no such view, and every later step then
			// does nothing.
			stub = (ViewStub) contentView.findViewById(R.id.stub_new_user_guide_login_box);
		} else {
			stub = null;
		}
	}

	final void setGuideClickListener(final View.OnClickListener guideClickListener) {
		this.guideClickListener = guideClickListener;
		if (guideView != null) {
			guideView.setOnClickListener(guideClickListener);
		}
	}

	final void setCloseClickListener(final View.OnClickListener closeClickListener) {
		this.closeClickListener = closeClickListener;
		if (closeView != null) {
			closeView.setOnClickListener(closeClickListener);
		}
	}

	final void hideGuide() {
		if (guideView != null) {
			guideView.setVisibility(View.GONE);
		}
	}

	final void hideGuideIfInflated() {
		if (stub == null) {
			return;
		}
		if (guideView != null) {
			guideView.setVisibility(View.GONE);
		}
	}

	private synchronized void inflateGuide() {
		if (inflated) {
			return;
		}
		if (stub == null) {
			return;
		}
		ViewParent viewParent = stub.getParent();
		if (viewParent == null) {
			return;
		}
		// ViewStub.inflate throws when the stub has no ViewGroup parent, so these checks return
		// quietly instead.
		if (!(viewParent instanceof ViewGroup)) {
			return;
		}
		guideView = stub.inflate();
		guideView.setOnClickListener(guideClickListener);

		closeView = guideView.findViewById(R.id.user_guide_login_close_view);
		if (closeView != null) {
			closeView.setOnClickListener(closeClickListener);
		}
		inflated = true;
	}
}
