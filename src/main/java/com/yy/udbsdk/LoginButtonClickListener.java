/*
 * Forwards a click on its view to Login_Activity.onLoginButtonClick and holds only the activity
 * reference.
 */
package com.yy.udbsdk;

import android.view.View;

class LoginButtonClickListener implements View.OnClickListener {
	final Login_Activity activity;

	LoginButtonClickListener(Login_Activity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.onLoginButtonClick();
	}
}
