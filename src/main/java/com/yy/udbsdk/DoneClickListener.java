/*
 * Click handler that submits the given activity's registration form.
 */
package com.yy.udbsdk;

import android.view.View;

class DoneClickListener implements View.OnClickListener {
	final Reg_Activity activity;

	DoneClickListener(Reg_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitRegistration();
	}
}
