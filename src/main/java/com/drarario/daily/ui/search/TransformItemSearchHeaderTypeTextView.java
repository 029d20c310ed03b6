/*
 * A search-results header row built on TopicTransformItemView. Every constructor inflates a layout
 * that holds a type label and a "more" text. setData shows the topic name in the label, hiding the
 * label when the name is empty, and shows the "more" text only when topic.isMore() is true. A null
 * transform or topic leaves both views as they were.
 */
package com.drarario.daily.ui.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.topic.TopicTransformItemView;
import com.drarario.xiaozu.R;

public class TransformItemSearchHeaderTypeTextView extends TopicTransformItemView {

	@SuppressWarnings("unused")
	private static final String TAG = TransformItemSearchHeaderTypeTextView.class.getSimpleName();

	private TextView mTopicTypeLabel;
	
	private TextView mTopicTypeMoreTv;

	/**
	 * Holds the topic from the last transform applied, or null when that transform had none.
	 */
	private Topic topic;

	public TransformItemSearchHeaderTypeTextView(Context context) {
		super(context);
		initView();
	}

	public TransformItemSearchHeaderTypeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TransformItemSearchHeaderTypeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * The read state has no effect on the look of this header.
	 */
	@Override
	public void setBeenRead(boolean beenRead) {
	}

	@Override
	public void setData(TopicTransform itemData) {
		super.setData(itemData);
		applyItemTransformTo(itemData);
	}

	@Override
	public void applyItemTransformTo(TopicTransform itemTransform) {
		topic = (itemTransform == null) ? null : itemTransform.topic;
		if (topic == null) {
			// Returning early here keeps the previous label text and visibility, so a reused view
			// bound with no topic still shows its last content.
			return;
		}
		if (null != mTopicTypeLabel) {
			mTopicTypeLabel.setVisibility(!TextUtils.isEmpty(topic.name) ? View.VISIBLE : View.GONE);
			mTopicTypeLabel.setText(topic.name);
		}
		if (null != mTopicTypeMoreTv) {
			mTopicTypeMoreTv.setVisibility(!topic.isMore() ? View.GONE : View.VISIBLE);
		}
	}

	protected View initView() {
		// attachToRoot is true, so the layout's children are added to this view. inflate then
		// returns this view itself, not the layout root.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_item_transform_search_header_type_text,
				this, true);

		mTopicTypeLabel = (TextView) view.findViewById(R.id.topic_type_label);
		mTopicTypeMoreTv = (TextView) view.findViewById(R.id.topic_type_more_tv);
		return view;
	}

}
