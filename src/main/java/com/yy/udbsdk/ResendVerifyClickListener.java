/*
 * Forwards a click to requestVerifyCode(true) on the given Reg_Activity, so the code is requested
 * again.
 */
package com.yy.udbsdk;

import android.view.View;

class ResendVerifyClickListener implements View.OnClickListener {
	final Reg_Activity activity;

	ResendVerifyClickListener(Reg_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestVerifyCode(true);
	}
}
