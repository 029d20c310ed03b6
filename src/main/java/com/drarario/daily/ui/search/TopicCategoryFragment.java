/*
 * A sliding-back screen that hosts the topic category list. createContentView sets up the
 * load-status container, the search box and the topic-count text. onViewCreated configures the
 * title bar and fills the count text from the cached online option. loadApiData, also run on
 * retry, builds an argument bundle and replaces the child HottestTopicsFragment inside
 * fragment_discover_box. The tab index read from the arguments in onCreate is passed on to that
 * child. refreshSettings repeats the same child replacement but does not touch the load status.
 */
package com.drarario.daily.ui.search;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.ui.TransformUIParam;
import com.drarario.daily.util.Logger;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

public class TopicCategoryFragment extends SlidingBackFragment {

	private static final String TAG = TopicCategoryFragment.class.getSimpleName();

	private HottestTopicsFragment hottestTopicsFragment;
	private Topics topics = new Topics();
	private TextView topicCountView;

	/**
	 * Stays -1 if there are no arguments. If arguments exist but lack "tab_index", Bundle.getInt
	 * returns 0.
	 */
	private int tabIndex = -1;

	/**
	 * Creates the fragment with the given arguments.
	 */
	public static TopicCategoryFragment newInstance(Bundle bundle) {
		TopicCategoryFragment fragment = new TopicCategoryFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public TopicCategoryFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setHasOptionsMenu is called before super.onCreate, so the menu flag is already set while
		// the base class initialises.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			tabIndex = bundle.getInt("tab_index");
		}
	}

	@Override
	public View createContentView(final ViewGroup container, final Bundle savedInstanceState) {
		super.createContentView(container, savedInstanceState);
		// The layout is inflated with a null parent, so the layout params of the XML root are not
		// resolved against the container.
		View view = layoutInflater.inflate(R.layout.fragment_discover, null);
		loadStatusContainer = (LoadStatusContainer) view.findViewById(R.id.loadstatus);
		// A retry from the status container rebuilds and replaces the child fragment through
		// loadApiData.
		loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
			@Override
			public void onRetry() {
				loadApiData();
			}
		});
		topicCountView = (TextView) view.findViewById(R.id.fragment_discover_topic_count_tv);
		view.findViewById(R.id.search_box).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.openDiscoverSearch(getAttachActivity());
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		titleBar.setTitle(getString(R.string.s_ui_title_topic_category));
		// Enables or disables the title bar's back button according to the inherited
		// transformUIParam.UIBack.
		titleBar.setButtonEnable(transformUIParam.UIBack, false);
		titleBar.setLeftImageBackground(R.drawable.theme_bg_selector_return);
		titleBar.setRightImageRes(R.drawable.search_icon);
		titleBar.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.openDiscoverSearch(getAttachActivity());
			}
		});
		// The online option may be absent. In that case the count view keeps whatever text the
		// layout gives it.
		if (ConfigCache2.getInstance().loadOnlineOption() != null) {
			topicCountView.setText(ConfigCache2.getInstance().loadOnlineOption().searchGuide);
		}
	}

	@Override
	public void onDestroyView() {
		// Releases the status container and drops the child-fragment reference together with the
		// view. This runs before onDestroy, and loadApiData creates a new child fragment when it
		// runs again.
		super.onDestroyView();
		if (isNotNull((Object) loadStatusContainer)) {
			loadStatusContainer.onRelease();
			loadStatusContainer = null;
		}
		if (isNotNull(hottestTopicsFragment)) {
			hottestTopicsFragment = null;
		}
		if (isNotNull(topics)) {
			topics.clear();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onVideoRequest(String tag, boolean success) {
	}

	@Override
	public void onVideoResponse(String tag, boolean success) {
	}

	@Override
	public void loadApiData() {
		// showSuccessStatus runs right after the commit attempt even if the transaction threw,
		// because the exception is only logged.
		showLoadingStatus();
		Bundle bundle = new Bundle();
		TransformUIParam t = new TransformUIParam();
		// The child is told to show no back button, no sliding back and no title bar of its own.
		t.UIBack = false;
		t.UISlidingBack = false;
		t.UIWithTitlebar = false;
		bundle.putSerializable("key_transform_param_ui_object", t);
		bundle.putString("param_home_ui_type", uiType);
		bundle.putString("param_home_read_from", readFrom);
		// Passes the host's uiType and readFrom values, a fixed subscribe-from label, and the tab
		// index read in onCreate.
		bundle.putString("param_home_subscribe_from", "话题分类");
		bundle.putInt("tab_index", tabIndex);
		try {
			hottestTopicsFragment = new HottestTopicsFragment();
			hottestTopicsFragment.setArguments(bundle);
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			// replace removes any fragment already in the container, so repeated loads or retries
			// swap the child instead of stacking copies.
			ft.replace(R.id.fragment_discover_box, hottestTopicsFragment, hottestTopicsFragment.getClass()
					.getSimpleName());
			// commitAllowingStateLoss lets the transaction go through even after the state has
			// been saved, for example on a late retry. The cost is that the change may not survive
			// a state restore.
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			Logger.exception(TAG, e);
		}

		showSuccessStatus();
	}

	/**
	 * Performs the same child replacement as loadApiData but without the loading and success
	 * status changes.
	 */
	private void refreshSettings() {
		Bundle bundle = new Bundle();
		TransformUIParam t = new TransformUIParam();
		t.UIBack = false;
		t.UISlidingBack = false;
		t.UIWithTitlebar = false;
		bundle.putSerializable("key_transform_param_ui_object", t);
		bundle.putString("param_home_ui_type", uiType);
		bundle.putString("param_home_read_from", readFrom);
		bundle.putString("param_home_subscribe_from", "话题分类");
		bundle.putInt("tab_index", tabIndex);
		try {
			hottestTopicsFragment = new HottestTopicsFragment();
			hottestTopicsFragment.setArguments(bundle);
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_discover_box, hottestTopicsFragment, hottestTopicsFragment.getClass()
					.getSimpleName());
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			Logger.exception(TAG, e);
		}
	}

}
