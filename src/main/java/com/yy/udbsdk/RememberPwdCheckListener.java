/*
 * Shows a short toast saying whether the password will be remembered and stores the choice in
 * accountState.rememberPwd. On login success, that flag decides whether the session token is
 * saved.
 */
package com.yy.udbsdk;

import android.widget.CompoundButton;
import android.widget.Toast;

class RememberPwdCheckListener implements CompoundButton.OnCheckedChangeListener {
	final Login_Activity activity;

	RememberPwdCheckListener(Login_Activity activity) {
		this.activity=activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Toast.makeText(activity, (isChecked?"":"不")+"记住密码", Toast.LENGTH_SHORT).show();	
		activity.accountState.rememberPwd = isChecked;
	}
}
