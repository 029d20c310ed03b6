package com.drarario.daily.ui.home;

import com.drarario.daily.UIHelper;
import com.drarario.daily.hyphenate.chatui.ui.ChatFragment;
import com.drarario.daily.logic.usermapping.UserMapping;
import com.drarario.daily.logic.usermapping.UserMappingCache;

public class ChatImplFragment extends ChatFragment {

	private static final String TAG = "ChatImplFragment";

	@Override
	public void onAvatarClick(String username) {
		//页面跳转逻辑实现
		UserMapping contact = UserMappingCache.getInstance().userCache.get(username);
		// Usernames with no mapping in UserMappingCache are ignored, so clicking an unknown chat
		// partner's avatar opens nothing.
		if (null != contact) {
			UIHelper.openUserHomeById(getActivity(), contact.userId, true, false, null);
		}
	}

	@Override
	public void onAvatarLongClick(String username) {
	}

}
