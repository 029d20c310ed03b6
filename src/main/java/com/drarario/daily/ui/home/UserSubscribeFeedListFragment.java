/*
 * Fragment that hosts the followed-content feed. onViewCreated sets up the title bar with a search
 * button and builds a TransformListFragment with a placeholder Tag (id 0), interface code 15 and a
 * header configuration, then places it in the feed container. While the view exists, the fragment
 * listens to UserManager and InteractionManager. Sign-in, login and logout re-fetch subscribed
 * topics and reload the list; follow or unfollow events of type "tag" ask the list for its
 * history. Video request and response callbacks are forwarded to the child list under a key built
 * from this fragment's tag id, and onDestroyView unregisters both listeners and drops the child
 * reference.
 */
package com.drarario.daily.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.api.model.User;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.TransformParam;
import com.drarario.daily.ui.TransformUIParam;
import com.drarario.daily.ui.header.RootHeaderConfig;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

public class UserSubscribeFeedListFragment extends SlidingBackFragment {
	
	private static final String TAG = UserSubscribeFeedListFragment.class.getSimpleName();
	private TransformListFragment listFragment;
	/**
	 * Listener fields are created once per fragment instance, so the same objects are added in
	 * onViewCreated and removed in onDestroyView.
	 */
	private UserManager.EmptyUserListener userFollowListener = new UserManager.EmptyUserListener() {

		@Override
		public void onSignIn(User paramUser) {
			refreshSettings();
		}

		@Override
		public void onUserInfoChanged(User paramUser) {
		}

		@Override
		public void onLogout() {
			refreshSettings();
		}

		@Override
		public void onLogin(User paramUser) {
			refreshSettings();
		}
	};

	private InteractionManager.InteractionListenerAdapter tagListener = new InteractionManager.InteractionListenerAdapter() {

		@Override
		public void onFollowChanged(String typeDesc, long id) {
			// Calling equalsIgnoreCase on the literal tolerates a null typeDesc and any letter
			// case; events of other types are ignored.
			if ("tag".equalsIgnoreCase(typeDesc) && listFragment != null) {
				listFragment.requestHistory(true);
			}
		}

		@Override
		public void onUnfollowed(String typeDesc, long id) {
			if ("tag".equalsIgnoreCase(typeDesc) && listFragment != null) {
				listFragment.requestHistory(true);
			}
		}

		@Override
		public void onTopicsLoaded(Topics topics, int status) {
		}
	};

	@Override
	public void onAttach(Activity paramActivity) {
		super.onAttach(paramActivity);
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		setHasOptionsMenu(true);
		super.onCreate(paramBundle);
		getArguments();
	}
	
	@Override
	public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
		super.createContentView(container, savedInstanceState);
		// Inflated with a null parent, so the layout's root layout params are not resolved against
		// a container.
		return layoutInflater.inflate(R.layout.fragment_user_subscribe_feed, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View parentView, Bundle savedInstanceState) {
		super.onViewCreated(parentView, savedInstanceState);
		titleBar.setTitle(getString(R.string.s_ui_title_subscribe));
		// This is the inherited transformUIParam field; the local of the same name declared
		// further down shadows it only from its declaration onward.
		titleBar.setButtonEnable(transformUIParam.UIBack, false);
		titleBar.setRightImageRes(R.drawable.search_icon);
		titleBar.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.openDiscoverSearch(getAttachActivity());
			}
		});

		Bundle bundle = getArguments();
		// Missing arguments become an empty bundle so that putAll below needs no null check.
		if (bundle == null) {
			bundle = new Bundle();
		}
		TransformParam transformParam = new TransformParam();
		Tag tag = new Tag();
		tag.tagId = 0;
		tag.tagName = "关注";
		transformParam.interfaceCode = 15;
		// majorTag and tag share one Tag object, so a change made through either is seen by both.
		transformParam.majorTag = tag;
		transformParam.tag = tag;
		transformParam.mUIType = uiType;
		
		transformParam.aboveHeaderSubscribeEnable = false;
		transformParam.transformInsertEnable = true;

		Bundle mBundle = new Bundle();
		mBundle.putString("param_home_ui_type", uiType);
		mBundle.putString("param_home_read_from", "关注-信息流");
		mBundle.putSerializable("key_transform_param_object", transformParam);
		// putAll runs after the local entries, so a caller's param_home_read_from or
		// key_transform_param_object replaces the values above. param_home_ui_type is written
		// again later, so uiType wins for that key.
		mBundle.putAll(bundle);
		
		TransformUIParam transformUIParam = new TransformUIParam();
		transformUIParam.UIBack = false;
		transformUIParam.UISlidingBack = false;
		transformUIParam.UIWithTitlebar = false;
		transformUIParam.UIForceRefreshUnReadMsg = true;

		RootHeaderConfig config = new RootHeaderConfig();
		config.reset();
		config.enableHeaderView(true);                                       
		// The recommend-article header entry is added only when the AppConfig flag is on; the
		// other two header types are always enabled.
		if (AppConfig.recommendArticleEnabled) {
			config.enableTypeViewHeaderRecommendArticleEntrance(true).sort(0, 11);
		}
		config.enableTypeViewHaveSubscribeTopic(true).sort(0, 16);
		config.enableTypeViewUserFollow(true).sort(1, 20);
		mBundle.putSerializable("param_list_header_config", config);

		mBundle.putSerializable("key_transform_param_ui_object", transformUIParam);
		mBundle.putString("param_home_ui_type", uiType);
		try {
			listFragment = new TransformListFragment();
			listFragment.setArguments(mBundle);
			// The child fragment manager ties the list to this fragment's lifecycle. replace
			// removes any earlier child in the container, such as one restored after recreation,
			// and commitAllowingStateLoss lets the commit run even after state has been saved.
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_subscribe_feed_box, listFragment, listFragment.getClass().getSimpleName());
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			Logger.exception(TAG, e);
		}

		// Registered after listFragment is assigned, so callbacks from these managers reach a list
		// unless the transaction above threw.
		UserManager.getInstance().addUserListener(userFollowListener);
		InteractionManager.getInstance().addListener(tagListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Each listener is removed; the fields are kept so a recreated view registers them again.
		InteractionManager.getInstance().removeListener(tagListener);

		UserManager.getInstance().removeUserListener(userFollowListener);

		if (isNotNull(loadStatusContainer)) {
			loadStatusContainer.onRelease();
			loadStatusContainer = null;
		}

		if (isNotNull(listFragment)) {
			// Only the reference is dropped; the child fragment manager still owns the fragment.
			// From here on, the null checks turn the forwarding methods into no-ops.
			listFragment = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onVideoRequest(String url, boolean succeed) {
		if (listFragment != null) {
			// The url argument is not passed on. The key comes from getTagId through makeUiKey.
			listFragment.onVideoRequest(makeUiKey(getTagId()), succeed);
		}
	}

	@Override
	public final void onVideoResponse(String url, boolean succeed) {
		if (listFragment != null) {
			listFragment.onVideoResponse(makeUiKey(getTagId()), succeed);
		}
	}
	
	private void refreshSettings() {
		// Guarded on listFragment, so topics are re-fetched and the list reloaded only while a
		// child list exists.
		if (listFragment != null) {
			InteractionManager.getInstance().fetchSubscribedTopics(null);
			fetchData();
		}							
	}

	@Override
	public final void loadApiData() {
		// No request is made here; fetchData is the path that reloads the child list.
		showSuccessStatus();
	}

	private void fetchData() {
		if (listFragment != null) {
			listFragment.loadData(true);
		}
	}
	
	private void showZeroRightButtonText() {
		if (listFragment != null) {
			if (titleBar != null) {
				titleBar.setRightResource(true);
				// Builds the text "0" from the int 0.
				titleBar.setRightButtonText(new StringBuilder().append(0).toString());
				titleBar.setRightButtonTextPadding(20, 5, 20, 5);
			}
		}
	}
	
	private void showEmpty() {
		if (listFragment != null && listFragment != null) {
			if (titleBar != null) {
				// Same title-bar steps as showZeroRightButtonText.
				titleBar.setRightResource(true);
				titleBar.setRightButtonText(new StringBuilder().append(0).toString());
				titleBar.setRightButtonTextPadding(20, 5, 20, 5);
			}
		}
	}
}
