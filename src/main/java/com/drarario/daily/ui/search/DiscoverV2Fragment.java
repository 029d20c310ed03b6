/*
 * Shows a discovery screen whose body is a topic list child fragment, with title bar buttons that
 * open topic categories and discovery search. onViewCreated merges this fragment's arguments with
 * list and UI parameters, then puts a new TopicTransformListFragment into the frame container.
 * Video request and response callbacks are forwarded to that child while it is referenced;
 * loadApiData only marks success, since the child loads its own data.
 */
package com.drarario.daily.ui.search;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.topic.TopicTransformListFragment;
import com.drarario.daily.ui.TransformParam;
import com.drarario.daily.ui.TransformUIParam;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

public class DiscoverV2Fragment extends SlidingBackFragment {
	private static final String TAG = DiscoverV2Fragment.class.getSimpleName();

	private FrameLayout container = null;

	private TopicTransformListFragment topicListFragment = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);

		getArguments();
	}

	@Override
	public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
		super.createContentView(container, savedInstanceState);

		// Inflated without a parent, so root layout attributes that depend on a parent are not
		// applied at this point.
		final View fragmentView = layoutInflater.inflate(R.layout.fragment_discover_v2, null);

		this.container = (FrameLayout) fragmentView.findViewById(R.id.fragment_discover_box);

		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		titleBar.setTitle("");
		titleBar.setButtonEnable(transformUIParam.UIBack, true);
		titleBar.setButtonEnable(true, true);
		titleBar.setLeftImageRes(R.drawable.ic_article_list);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.openTopicCategory(getAttachActivity(), 0);
			}
		});
		titleBar.setRightImageRes(R.drawable.search_icon);
		titleBar.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.openDiscoverSearch(getAttachActivity());
			}
		});

		// The caller's arguments are copied in after the transform param. Any caller value under
		// the same key therefore replaces the one built here.
		Bundle bundle = new Bundle();
		Bundle tmpArgs = getArguments();
		if (tmpArgs != null) {
			bundle.putAll(tmpArgs);
		}
		TransformParam tParam = new TransformParam();
		tParam.interfaceCode = 12;
		tParam.topicItemType = "item_with_subscribe_big";
		tmpArgs = new Bundle();
		tmpArgs.putSerializable("key_transform_param_object", tParam);
		tmpArgs.putAll(bundle);
		TransformUIParam uiParam = new TransformUIParam();
		// The child gets no back, sliding-back or title bar of its own because this fragment
		// provides the title bar; it shows a list title instead.
		uiParam.UIBack = false;
		uiParam.UISlidingBack = false;
		uiParam.UIWithTitlebar = false;
		uiParam.UIListTitleEnable = true;
		uiParam.UIListTitle = getString(R.string.s_topic_more);
		tmpArgs.putSerializable("key_transform_param_ui_object", uiParam);

		FragmentTransaction transaction = null;
		// commitAllowingStateLoss lets the commit go through after state is saved, but the change
		// may then be lost on restore. Any exception is logged, and the container stays empty.
		try {
			topicListFragment = new TopicTransformListFragment();
			topicListFragment.setArguments(tmpArgs);
			transaction = getChildFragmentManager().beginTransaction();
			// Each time the view is created, whatever child is in the box is replaced, tagged with
			// the class's simple name.
			transaction.replace(R.id.fragment_discover_box, topicListFragment, topicListFragment.getClass().getSimpleName());
			transaction.commitAllowingStateLoss();
		}
		catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (isNotNull(loadStatusContainer)) {
			loadStatusContainer.onRelease();
			loadStatusContainer = null;
		}

		// Only the reference is dropped, which stops video forwarding; the child fragment manager
		// still owns the child.
		if (isNotNull(topicListFragment)) {
			topicListFragment = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void loadApiData() {
		showSuccessStatus();
	}

	/**
	 * Does nothing when no child exists, for example after onDestroyView or a failed transaction.
	 */
	@Override
	public final void onVideoRequest(final String url, final boolean background) {
		if (topicListFragment != null) {
			topicListFragment.onVideoRequest(url, background);
		}
	}

	@Override
	public final void onVideoResponse(final String url, final boolean background) {
		if (topicListFragment != null) {
			topicListFragment.onVideoResponse(url, background);
		}
	}
}
