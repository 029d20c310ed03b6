/*
 * Handles the second save, of name and gender, which UpdateProfileCallback starts once the
 * birthday is stored. It dismisses the loading dialog if it is still showing. On success it marks
 * the user info as complete, opens the next screen and leaves this fragment.
 */
package com.drarario.daily.user;

import android.content.Context;

import com.drarario.daily.MarkSettingManager;
import com.drarario.daily.UIHelper;
import com.drarario.daily.logic.interaction.InteractionManager.ResultCallback2;
import com.drarario.daily.logic.interaction.UserManager;

final class ProfileUpdatedCallback implements ResultCallback2 {

	final UpdateProfileCallback callback;

	ProfileUpdatedCallback(UpdateProfileCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResult(boolean result) {
		if (callback.fragment.loadingDialog != null && callback.fragment.loadingDialog.isShowing()) {
			callback.fragment.loadingDialog.dismiss();
		}
		if (result) {
			UserPerfectDataFragment fragment = callback.fragment;
			// Without an attached activity there is nothing to navigate from, so the flags are not
			// set either.
			if (fragment.getAttachActivity() == null) {
				return;
			}
			MarkSettingManager.getInstance().setNewUserLogin(true);
			UserManager.getInstance().accountType = 0;
			MarkSettingManager.getInstance().setUserInfoPerfect(true);
			// showBackButton comes from the param_show_back argument and chooses which of the two
			// screens follows.
			if (fragment.showBackButton) {
				UIHelper.openInsideCardDefault((Context) fragment.getAttachActivity());
			} else {
				UIHelper.openMatchStartTest(fragment.getAttachActivity(), fragment.showBackButton);
			}
			fragment.onBackClicked();
		}
	}

}
