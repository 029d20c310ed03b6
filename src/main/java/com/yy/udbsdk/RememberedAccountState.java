/*
 * Holds the account and remember-password flag being edited on the login screen. It persists the
 * last used name and the flag in the UdbConfig.prefsName preferences under "last_uname" and
 * "remember_pwd", the same keys YyTicketLoginHandler writes.
 */
package com.yy.udbsdk;

import android.content.Context;
import android.content.SharedPreferences;

class RememberedAccountState{
	final Login_Activity activity;
	public Account account;
	public boolean rememberPwd;
	
	RememberedAccountState(Login_Activity activity){
		this.activity = activity;
		this.account = new Account();
	}
	
	/**
	 * 保存最后一次成功登录的帐号到本地存储
	 */
	public void saveState() {
		// 将最后一次使用的帐号写入记录
		SharedPreferences preferences = activity.getSharedPreferences(
				UdbConfig.prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("remember_pwd", this.rememberPwd);
		editor.putString("last_uname", this.account.uname);
		// commit writes synchronously, and the stored name is whatever account.uname holds at call
		// time.
		editor.commit();
	}

	/**
	 * 恢复最后一次成功登录的帐号到当前用户对象，指定uname时使用该帐号
	 */
	public void restoreAccount(String uname) {
		SharedPreferences preferences = activity.getSharedPreferences(
				UdbConfig.prefsName, Context.MODE_PRIVATE);
		// With no name given, the last saved name is restored, defaulting to an empty string, and
		// remembering defaults to on when nothing was saved yet. A given name always turns
		// remembering on.
		if (uname == null) {
			this.account.uname = preferences.getString("last_uname", "");
			this.rememberPwd = preferences.getBoolean("remember_pwd", true);
		} else {
			this.account.uname = uname;
			this.rememberPwd = true;
		}
	}

}
