/*
 * Handles taps on the saved-account dropdown of Login_Activity. Selecting a row copies that
 * account into the name field, the remember-password checkbox and the shared accountState, then
 * closes the popup. Deleting a row removes it from SsoAccountStore, from the in-memory list and
 * from the adapter view, and clears the form when it was the account in use.
 */
package com.yy.udbsdk;

import android.widget.BaseAdapter;

class AccountListCallback implements AccountListListener {
	final Login_Activity activity;
	AccountListCallback(Login_Activity activity) {
		this.activity=activity;
	}
	
	@Override
	public void onAccountSelected(BaseAdapter adapter, int pos) {
		// A null list entry is replaced by an empty Account, so the steps below still run and
		// blank the form.
		Account account = (Account) activity.accounts.get(pos);
		if (account == null) {
			account = new Account();
		}
		
		activity.unameEdit.setText(account.uname);
		// The remember state follows the stored session token: an account saved with a token
		// counts as remembered, and one saved without a token counts as not.
		activity.setPasswordRemembered((account.sessionToken!=null?true:false));
		
		activity.accountState.account=account;
		if(account.sessionToken!=null){
			activity.accountState.rememberPwd=true;
			activity.rememberPwdCheckBox.setChecked(true);
		}else{
			activity.accountState.rememberPwd=false;
			activity.rememberPwdCheckBox.setChecked(false);
		}
		
		if (activity.accountPopup != null) {
			activity.accountPopup.dismiss();
		}
		return;
	}

	@Override
	public void onAccountDeleted(BaseAdapter adapter, int pos) {
		// The entry is read before it is removed, because remove(pos) shifts later entries and the
		// name is still needed for the store delete and the comparison below.
		Account account = (Account) activity.accounts.get(pos);
		SsoAccountStore.deleteAccount(account.uname);
		activity.accounts.remove(pos);
		adapter.notifyDataSetChanged();
		
		//如果正在使用的列表中帐号被删除，需要清空登录窗口帐号信息
		if(account.uname.equals(activity.accountState.account.uname)){
			activity.accountState.account.clear();
			activity.unameEdit.setText("");
			activity.setPasswordRemembered(false);
		}
		return;
	}
}
