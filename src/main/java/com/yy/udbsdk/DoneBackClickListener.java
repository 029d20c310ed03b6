/*
 * Click handler that sends a button press to the registration activity's back handling.
 */
package com.yy.udbsdk;

import android.view.View;

class DoneBackClickListener implements View.OnClickListener {
	final Reg_Activity activity;

	DoneBackClickListener(Reg_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
