/*
 * Shows a panel of reasons a user can pick for not wanting a post, and sends the picked reasons
 * back. load requests the reason list for a post, fills the grid adapter through setPosts, and
 * reports success or failure to the ResultListener. Each selection change in the adapter refreshes
 * the label and button text through updateUnInterestLabel. The report button sends the selected
 * reason ids through report and then dismisses with false, while a touch on the blank area
 * dismisses with true. onRelease detaches the views and drops the adapter.
 */
package com.drarario.daily.user;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drarario.daily.FromSource;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.RemoteActions;
import com.drarario.daily.api.model.RemotesActionResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.widget.FixHeightGridView;
import com.drarario.xiaozu.R;

import java.util.ArrayList;

import sg.bigo.common.ToastUtils;

public class UserInterestReasonView extends LinearLayout {

	private static final String TAG = UserInterestReasonView.class
			.getSimpleName();

	private RelativeLayout contentView;
	private PostAdapter mPostAdapter;
	private TextView mUnInterestReport;
	private TextView mUnInterestReportLabel;

	/**
	 * Post passed to the last load. It is null after load(null), and then the report button only
	 * dismisses.
	 */
	private Post mPost;
	private ResultListener onResultListener;

	public UserInterestReasonView(Context context) {
		this(context, null);
	}

	public UserInterestReasonView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	protected void initView() {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		mPostAdapter = new PostAdapter(getContext());
		mPostAdapter.selectionListener = new PostAdapter.SelectionListener() {
			@Override
			public void onSelectionChanged() {
				updateUnInterestLabel();
			}
		};

		LayoutInflater inflater = LayoutInflater.from(getContext());
		View rootview = inflater.inflate(R.layout.view_user_interest_reason,
				this, true);
		contentView = (RelativeLayout) rootview.findViewById(R.id.content_view);
		ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
		// The panel width is set in code to a fixed fraction of the screen width, overriding the
		// layout value.
		layoutParams.width = (int) (ScreenUtil.getScreenWidth() * 0.73333335f);
		contentView.setLayoutParams(layoutParams);
		FixHeightGridView gridView = (FixHeightGridView) rootview
				.findViewById(com.yy.huanju.R.id.gridview);
		gridView.setAdapter(mPostAdapter);

		mUnInterestReportLabel = (TextView) rootview
				.findViewById(R.id.topic_uninterest_report_label);
		mUnInterestReport = (TextView) rootview
				.findViewById(R.id.topic_uninterest_report);

		rootview.findViewById(R.id.topic_uninterest_report)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mPost != null) {
							report(mPost);
						}
						if (onResultListener != null) {
							onResultListener.onDismiss(false);
						}
					}
				});
		rootview.findViewById(com.yy.huanju.R.id.root_blank).setOnTouchListener(
				new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (onResultListener != null) {
							onResultListener.onDismiss(true);
						}
						return true;
					}
				});
	}

	/**
	 * Skipped when the adapter or its data list is null, for example after onRelease. The label is
	 * still refreshed, and without an adapter it shows a selection count of 0.
	 */
	private void setPosts(RemoteActions posts) {
		if (mPostAdapter != null && mPostAdapter.data != null) {
			if (mPostAdapter.data != null) {
				mPostAdapter.data.clear();
			}
			if (posts != null) {
				if (mPostAdapter.data != null) {
					mPostAdapter.data.addAll(posts);
				}
			}
			mPostAdapter.notifyDataSetChanged();
		}
		updateUnInterestLabel();
	}

	public void load(Post post) {
		if (post == null) {
			mPost = null;
			return;
		}
		mPost = post;
		String session = UserManager.getInstance().getSession();
		long id = post.id;
		ApiListener<RemotesActionResult> actLis = new ApiListener<RemotesActionResult>() {

			@Override
			public void onResponse(RemotesActionResult remoteActionsResult) {
				// Clearing first means that a response with no reasons leaves an empty grid and no
				// selection before failure is reported.
				setPosts(null);
				if (remoteActionsResult == null
						|| remoteActionsResult.data == null
						|| remoteActionsResult.data.reason == null
						|| remoteActionsResult.data.reason.isEmpty()) {
					if (onResultListener != null) {
						// The same fixed message is used when the error itself is null.
						onResultListener.onLoadFailed("未获取到反馈列表");
					}
					return;
				}
				setPosts(remoteActionsResult.data.reason);
				if (onResultListener != null) {
					onResultListener.onInterestReasonSubmitted();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				setPosts(null);
				if (onResultListener != null) {
					onResultListener.onLoadFailed((error == null) ? "未获取到反馈列表"
							: error.getMessage());
				}
			}
		};
		// All params are added before appendParamsToUrl(), and the URL is read only after it, for
		// the wrapped request.
		RequestWrapper request = new RequestWrapper<>("recommend_blockoption",
				FromSource.getRequestConfiguration().getAppRequestFrom());
		request.addParam("s", session);
		request.addParam("post_id", id);
		// The signature is computed after the session and post id are added, and is then added
		// itself as parameter t.
		request.addParam("t", request.sign());
		request.appendParamsToUrl();
		request.setRequest(new GetRequest(request.getUrl(),
				new RemotesActionResult(), actLis));
		request.send();
	}

	public void report(Post post) {
		if (post == null) {
			return;
		}
		// Selected ids are read when report is called, and the hint carries their count: 3
		// selected gives a hint ending in 3 in brackets.
		ArrayList selectedRemoteIds = mPostAdapter
				.getSelectedRemoteActionIds();
		String hint = " [" + selectedRemoteIds.size() + "个]";
		ApiListener<BooleanResult> apiListener = new ApiListener<BooleanResult>() {
			@Override
			public void onResponse(BooleanResult result) {
				// Result toasts appear only in debug builds; in other builds the outcome is
				// silent.
				if (AppConfig.DEBUG) {
					if (result != null && result.result()) {
						ToastUtils.show(getContext().getString(
								R.string.s_user_interest_reason_submit_success)
								+ hint, Toast.LENGTH_SHORT);
					} else {
						ToastUtils.show(getContext().getString(
								R.string.s_user_interest_reason_submit_fail)
								+ hint, Toast.LENGTH_SHORT);
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (AppConfig.DEBUG) {
					ToastUtils.show(getContext().getString(
							R.string.s_user_interest_reason_submit_fail)
							+ hint, Toast.LENGTH_SHORT);
				}
			}
		};
		String session = UserManager.getInstance().getSession();
		DailyApi.saveRecommendBlockOptions(session, post.id,
				selectedRemoteIds, apiListener);
	}

	private void updateUnInterestLabel() {
		// size stays 0 once the adapter has been released.
		int size = 0;
		if (mPostAdapter != null) {
			size = mPostAdapter.getSelectedRemoteActionIds().size();
		}
		String labelNormal = getResources()
				.getString(R.string.s_topic_uninterest_label);
		String labelSelected = getResources().getString(
				R.string.s_topic_uninterest_report_label);
		if (size > 0) {
			// With 2 selected reasons, the number 2 is wrapped in a font color tag and inserted
			// into the selected label format, which Html.fromHtml then renders.
			String selected = String
					.format("<font color=\"%1$s\">" + size + "</font>",
							"#ef4854");
			labelNormal = String.format(getResources().getString(
					R.string.s_topic_uninterest_label_selected),
					selected);
			labelSelected = getResources().getString(
					R.string.s_topic_uninterest_report_label_selected);
		}
		mUnInterestReportLabel.setText(Html.fromHtml(labelNormal));
		mUnInterestReport.setText(labelSelected);
		// The button is marked selected when nothing is chosen, and unselected once at least one
		// reason is picked.
		mUnInterestReport.setSelected((size == 0));
	}

	/**
	 * Afterwards setPosts and the label fall back to their empty state, while the result listener
	 * field is kept.
	 */
	public void onRelease() {
		removeAllViews();
		if (mPostAdapter != null) {
			mPostAdapter = null;
		}
	}

	public interface ResultListener {
		void onInterestReasonSubmitted();// 反馈列表加载完成

		void onLoadFailed(String errorMsg);// 加载数据失败

		void onDismiss(boolean isUserCancel);// 取消,false表示上传
	}

	/**
	 * Only one listener is kept; it receives both the load results and the dismiss events.
	 */
	public void setOnResultListener(ResultListener listener) {
		onResultListener = listener;
	}

}
