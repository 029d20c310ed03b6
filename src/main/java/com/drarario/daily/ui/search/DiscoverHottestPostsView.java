/*
 * Loads hot post boxes from the hotarea endpoint and stacks one post box view per box in a
 * vertical layout. The view starts hidden. load sends a signed GET carrying the user session. On a
 * response the boxes, or null, are stored through setActive, buildView rebuilds all children, and
 * then the result listener hears success or failure. Every load rebuilds from scratch, so no boxes
 * from an earlier load survive.
 */
package com.drarario.daily.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.drarario.daily.FromSource;
import com.drarario.daily.api.model.HotPostBox;
import com.drarario.daily.api.model.HotPostBoxes;
import com.drarario.daily.api.model.HotPostBoxesResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.interaction.UserManager;

public class DiscoverHottestPostsView extends LinearLayout {

	private static final String TAG = DiscoverHottestPostsView.class.getSimpleName();

	private OnResultListener onResultListener;
	private HotPostBoxes mHotPostBoxes;

	public DiscoverHottestPostsView(final Context context) {
		this(context, null);
	}

	public DiscoverHottestPostsView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	protected void initView() {
		setOrientation(LinearLayout.VERTICAL);
		this.removeAllViews();
		setVisibility(View.GONE);
	}

	private void addChildViewTo(View childView) {
		this.addView(childView);
	}

	public void setActive(HotPostBoxes hotPostBoxes) {
		mHotPostBoxes = hotPostBoxes;
	}

	public void releaseView() {
		this.removeAllViews();
	}

	public void buildView() {

		// A null set hides the view, but an empty one still shows it: for an empty list the view
		// is VISIBLE with zero boxes.
		if (null == mHotPostBoxes) {
			this.removeAllViews();
			setVisibility(View.GONE);
			return;
		} else {
			this.removeAllViews();
			setVisibility(View.VISIBLE);
		}

		if (null != mHotPostBoxes && !mHotPostBoxes.isEmpty()) {
			for (HotPostBox hotPostBox : mHotPostBoxes) {
				// A fresh box view is built for every box on each rebuild; the old ones were
				// removed above.
				DiscoverHottestPostBoxView discoverHottestPostBoxView = new DiscoverHottestPostBoxView(getContext());
				discoverHottestPostBoxView.setHotPostBox(hotPostBox);
				addChildViewTo(discoverHottestPostBoxView);
			}
		}

	}

	public void load() {

		UserManager userMgr = UserManager.getInstance();
		String userSession = userMgr.getSession();

		ApiListener apiListener = new ApiListener<HotPostBoxesResult>() {
			@Override
			public void onResponse(HotPostBoxesResult response) {

				// Cleared first so a response without boxes does not leave the previous boxes on
				// screen.
				setActive(null);

				if (null != response) {
					if (null != response.hotPostBoxes) {
						setActive(response.hotPostBoxes);
					}
				}

				// Success is reported even when the response or its boxes are null, in which case
				// the view has just been hidden.
				buildView();

				if (null != onResultListener) {
					onResultListener.onSuccess();
				}

			}

			@Override
			public void onErrorResponse(VolleyError error) {

				// An error clears the boxes, so buildView hides the view before failure is
				// reported.
				setActive(null);

				buildView();

				if (null != onResultListener) {
					onResultListener.onFailure();
				}

			}
		};

		RequestWrapper request = new RequestWrapper("hotarea", FromSource.getRequestConfiguration().getAppRequestFrom());
		request.addParam("s", userSession);
		// sign() runs after the session is added and before the timestamp; its return value
		// becomes the t parameter, and the URL is read only after appendParamsToUrl.
		String timestamp = request.sign();
		request.addParam("t", timestamp);
		request.appendParamsToUrl();
		GetRequest<HotPostBoxesResult> dRequest = new GetRequest<HotPostBoxesResult>(request.getUrl(), new HotPostBoxesResult(), apiListener);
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
