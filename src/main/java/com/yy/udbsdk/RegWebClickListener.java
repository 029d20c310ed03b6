/*
 * Forwards a click to openWebRegister on the Reg_Activity passed in at construction.
 */
package com.yy.udbsdk;

import android.view.View;

class RegWebClickListener implements View.OnClickListener {
	final Reg_Activity activity;

	RegWebClickListener(Reg_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openWebRegister();
	}
}
