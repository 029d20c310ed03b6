/*
 * Forwards a click to onBackPressed on the given Reg_Activity.
 */
package com.yy.udbsdk;

import android.view.View;

class VerifyBackClickListener implements View.OnClickListener {
	final Reg_Activity activity;

	VerifyBackClickListener(Reg_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
