/*
 * Opens the activity's option view through showOptions when its view is clicked, keeping only the
 * activity.
 */
package com.yy.udbsdk;

import android.view.View;

class LoginOptionClickListener implements View.OnClickListener {
	final Login_Activity activity;

	LoginOptionClickListener(Login_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showOptions(activity.optionView);
	}
}
