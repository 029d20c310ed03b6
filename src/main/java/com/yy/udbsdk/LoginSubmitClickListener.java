/*
 * Forwards a click to Login_Activity.onSubmitClick and keeps no state besides the activity.
 */
package com.yy.udbsdk;

import android.view.View;

class LoginSubmitClickListener implements View.OnClickListener {

	final Login_Activity activity;

	LoginSubmitClickListener(Login_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onSubmitClick();
	}
}
