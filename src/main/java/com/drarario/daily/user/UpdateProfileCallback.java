/*
 * Handles the result of the birthday save started by the complete button. On success it chains the
 * name and gender save through ProfileUpdatedCallback, which keeps this object to reach the
 * fragment. On failure it shows a toast and dismisses the loading dialog.
 */
package com.drarario.daily.user;

import android.widget.Toast;

import com.drarario.daily.logic.interaction.InteractionManager.ResultCallback2;
import com.drarario.daily.logic.interaction.UserManager;

import sg.bigo.common.ToastUtils;

final class UpdateProfileCallback implements ResultCallback2 {
	final UserPerfectDataFragment fragment;

	UpdateProfileCallback(UserPerfectDataFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(boolean result) {
		if(result){
			// Birthday saved; now save name and gender
			UserManager manager = fragment.userInfoManager;
			// Name and gender are read when the birthday save returns, not when complete was
			// pressed, so edits made in between are sent.
			String name = fragment.nickName;
			int gender = fragment.gender;
			ProfileUpdatedCallback updatedCallback = new ProfileUpdatedCallback(this);
			manager.updateUserBase("", name, gender, updatedCallback);
		}else{
			ToastUtils.show("生日设置失败", Toast.LENGTH_SHORT);
			if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
				fragment.loadingDialog.dismiss();
			}
		}
	}

}
