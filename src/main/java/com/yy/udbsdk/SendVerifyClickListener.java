/*
 * Forwards a click to requestVerifyCode(false) on the given Reg_Activity, for the first code
 * request.
 */
package com.yy.udbsdk;

import android.view.View;

class SendVerifyClickListener implements View.OnClickListener {
	final Reg_Activity activity;

	SendVerifyClickListener(Reg_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestVerifyCode(false);
	}
}
