/*
 * Shows a recommended-topics insert as a titled horizontal list. initView inflates the layout,
 * attaches a TopicPostAdapter to a horizontal RecyclerView, wires the more button and registers a
 * follow listener with InteractionManager. applyItemTransformTo sets the heading, builds a
 * subtitle from mSubsFrom and replaces the adapter's topics with the insert's. destroyView removes
 * the listener initView added, so the two calls must stay paired.
 */
package com.drarario.daily.ui.home;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.InsertRecommendTopic;
import com.drarario.daily.api.model.InsertTransform;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

public class TransformItemInsertRecommendTopicsView extends TransformItemView {

	private static final String TAG = TransformItemInsertRecommendTopicsView.class
			.getSimpleName();

	private TextView mTitleTextView;
	/**
	 * Created in initView; while it is null, applyItemTransformTo stops after setting the heading.
	 */
	private TopicPostAdapter mPostAdapter;

	@Override
	public void setData(Transform transform) {
		super.setData(transform);
		applyItemTransformTo(transform);
	}

	public interface TopicHeaderClickListener {
		public void onHeaderTopClick();
	}

	private TopicHeaderClickListener onHeaderTopViewClickListener;

	public TransformItemInsertRecommendTopicsView(Context context) {
		super(context);
	}

	public TransformItemInsertRecommendTopicsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransformItemInsertRecommendTopicsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void applyItemTransformTo(Transform transform) {
		InsertTransform insertTransform = transform == null ? null
				: transform.insertTransform;
		// Inserts that are not recommended topics leave the heading and list unchanged.
		if (null == insertTransform || !insertTransform.isRecommendTopic()) {
			return;
		}
		mTitleTextView.setText(insertTransform.title);
		// This local holds the adapter's subtitle, not the heading; it stays empty when mSubsFrom
		// is empty or formatting throws.
		String title = "";
		try {
			if (!TextUtils.isEmpty(mSubsFrom)) {
				// With mSubsFrom "from %1$s" and insert title "Books" the subtitle is "from
				// Books"; text without %1$s is used unchanged.
				title = mSubsFrom.contains("%1$s") ? String.format(mSubsFrom,
						insertTransform.title) : mSubsFrom;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Topics topics = ((InsertRecommendTopic) insertTransform).topics;
		if (null == topics || null == mPostAdapter)
			return;
		mPostAdapter.uiType = mUIType;
		TopicPostAdapter topicPostAdapter = mPostAdapter;
		topicPostAdapter.subsFrom = title;
		Logger.info(TopicPostAdapter.TAG, "addToBeforeFlush");
		// The old list is cleared before adding, so the adapter holds only this insert's topics,
		// and an empty topics object leaves it empty.
		if (topicPostAdapter.topicList != null) {
			topicPostAdapter.topicList.clear();
		}
		if (topics != null && !topics.isEmpty()) {
			topicPostAdapter.addTopics(topics);
		}
		mPostAdapter.notifyDataSetChanged();
	}

	/**
	 * Follow and unfollow events of type "tag", compared ignoring case, are passed to the adapter
	 * with typeValue and true on follow, false on unfollow.
	 */
	private InteractionManager.InteractionListenerAdapter mOperateChangeListener = new InteractionManager.InteractionListenerAdapter() {

		@Override
		public void onFollowChanged(String type, long typeValue) {
			if ("tag".equalsIgnoreCase(type)) {
				if (mPostAdapter != null)
					mPostAdapter.updateFollowState(null, typeValue, true);
			}
		}

		@Override
		public void onUnfollowed(String type, long typeValue) {
			if ("tag".equalsIgnoreCase(type)) {
				if (mPostAdapter != null)
					mPostAdapter.updateFollowState(null, typeValue, false);
			}
		}
	};

	@Override
	public void setBeenRead(boolean beenRead) {
	}

	@Override
	protected void destroyView() {
		InteractionManager.getInstance().removeListener(mOperateChangeListener);
	}

	@Override
	protected View initView() {
		View itemView = LayoutInflater.from(getContext()).inflate(
				R.layout.view_item_transform_insert_recommend_topics, null, false);
		RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler);
		mTitleTextView = (TextView) itemView.findViewById(R.id.transform_title);
		LinearLayoutManager layoutMgr = new LinearLayoutManager(getContext());
		layoutMgr.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutMgr);
		mPostAdapter = new TopicPostAdapter(getContext());
		mPostAdapter.uiType = mUIType;
		recyclerView.setAdapter(mPostAdapter);
		itemView.findViewById(R.id.topic_more).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping more calls UIHelper.checkAppRelease with the activity found from
						// the clicked view's context.
						UIHelper.checkAppRelease((Activity) ViewUtils.getActivity(v.getContext()));
					}
				});
		// Registered on each initView call and removed only in destroyView.
		InteractionManager.getInstance().addListener(mOperateChangeListener);

		// 设置底部的"分割线"
		applyItemDivider(itemView.findViewById(R.id.item_view_divider), true);
		return itemView;
	}

	public void setHeaderTopViewClickListener(
			TopicHeaderClickListener headerTopViewClickListener) {
		this.onHeaderTopViewClickListener = headerTopViewClickListener;
	}
}
