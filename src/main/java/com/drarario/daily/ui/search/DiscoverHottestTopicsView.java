/*
 * Loads the hottest topics from the hottags2 endpoint and shows them as a grid section with a link
 * to the full list. The topics live only in the adapter's own list. setPosts replaces that list.
 * buildView inflates a fresh section when the list is not empty and installs the topic click
 * handler on the adapter. load sends a signed GET and on each result runs setPosts, buildView and
 * then the result listener. After releaseView nulls the adapter, later responses are ignored.
 */
package com.drarario.daily.ui.search;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.drarario.daily.FromSource;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.api.model.TopicsResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.widget.FixHeightGridView;
import com.drarario.xiaozu.R;

public class DiscoverHottestTopicsView extends LinearLayout {

	private HottestTopicsAdapter mPostAdapter = null; // 热门话题列表,adapter

	private OnResultListener onResultListener;

	public DiscoverHottestTopicsView(Context context) {
		this(context, null);
	}

	public DiscoverHottestTopicsView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	protected void initView() {
		setOrientation(LinearLayout.VERTICAL);
		this.removeAllViews();
		setVisibility(View.GONE);

		// The adapter is created once here, and its topics list is the only place the loaded
		// topics are kept.
		mPostAdapter = new HottestTopicsAdapter(getContext());
	}

	private void addChildViewTo(View childView) {
		this.addView(childView);
	}

	public void setPosts(Topics posts) {
		// If the adapter has no topics list, nothing is stored and buildView will hide the view;
		// editable is turned off only when new topics are given.
		if (null != mPostAdapter.topics) {
			if (null != mPostAdapter.topics) {
				mPostAdapter.topics.clear();
			}
			if (null != posts) {
				if (null != mPostAdapter.topics) {
					mPostAdapter.topics.clear();
					mPostAdapter.topics.addAll(posts);
				}
				mPostAdapter.editable = false;
			}
		}
	}

	public void releaseView() {
		this.removeAllViews();

		if (null != mPostAdapter) {
			mPostAdapter = null;
		}
	}

	public void buildView() {

		// A null or empty list hides the view and removes the old section; otherwise the section
		// is rebuilt from scratch.
		if (null == mPostAdapter.topics || mPostAdapter.topics.isEmpty()) {
			this.removeAllViews();
			setVisibility(View.GONE);
			return;
		} else {
			this.removeAllViews();
			setVisibility(View.VISIBLE);
		}

		// inflate gridview
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated without a parent, then added as the only child, so each rebuild replaces the
		// previous grid and more link.
		View view = inflater.inflate(R.layout.view_discover_hottest, null);

		FixHeightGridView gridView = (FixHeightGridView) view.findViewById(com.yy.huanju.R.id.gridview);
		gridView.setAdapter(mPostAdapter);

		// more topic
		View moreTopic = view.findViewById(R.id.topic_more);
		moreTopic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The host Activity is found from the clicked view's context and cast, then used
				// to open the full topic list.
				Activity activity = (Activity) ViewUtils.getActivity(v.getContext());
				UIHelper.showHottestTopics(activity);
			}

		});

		addChildViewTo(view);

		// open topic at item click
		mPostAdapter.listener = new HottestTopicsAdapter.TopicClickListener() {

			@Override
			public void onTopicClicked(View view, Topic childTopic) {
				Activity activity = (Activity) ViewUtils.getActivity(view.getContext());
				UIHelper.openTopicById(activity, childTopic, null);
			}

			@Override
			public void onMoreClicked() {

			}
		};

	}

	public void load() {
		UserManager userMgr = UserManager.getInstance();
		String userSession = userMgr.getSession();

		ApiListener apiListener = new ApiListener<TopicsResult>() {
			@Override
			public void onResponse(TopicsResult response) {
				// After releaseView the adapter is null, and setPosts and buildView would
				// dereference it, so the response is dropped.
				if (null == mPostAdapter) {
					return;
				}

				// Cleared first so a response without topics empties the grid instead of showing
				// the old ones.
				setPosts(null);

				if (null != response) {
					if (null != response.topics) {
						setPosts(response.topics);
					}
				}

				buildView();

				if (null != onResultListener) {
					onResultListener.onSuccess();
				}

			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (null == mPostAdapter) {
					return;
				}

				// On error the list is cleared, so buildView hides the view before failure is
				// reported.
				setPosts(null);

				buildView();

				if (null != onResultListener) {
					onResultListener.onFailure();
				}

			}
		};

		// Built the same way as the posts request: the session first, then the timestamp returned
		// by sign() as t, then the URL.
		RequestWrapper request = new RequestWrapper("hottags2", FromSource.getRequestConfiguration().getAppRequestFrom());
		request.addParam("s", userSession);
		String timestamp = request.sign();
		request.addParam("t", timestamp);
		request.appendParamsToUrl();
		GetRequest<TopicsResult> dRequest = new GetRequest<TopicsResult>(request.getUrl(), new TopicsResult(), apiListener);
		request.setRequest(dRequest);

		request.send();

	}

	public void setOnResultListener(OnResultListener onResultListener) {
		this.onResultListener = onResultListener;
	}

	public static interface OnResultListener {
		void onSuccess();

		void onFailure();
	}

}
