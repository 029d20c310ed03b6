/*
 * Group row showing a topic's name, description, a formatted count, a cover and a follow label.
 * The constructors inflate the row into this view using the view's own context and cache the
 * children. setData stores the transform in the base class and binds the same argument. Binding
 * fills in the texts and reloads the cover only when its URL differs from the tag stored on the
 * image view.
 */
package com.drarario.daily.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.image.ImageDisplayer2.DisplayOptions;
import com.drarario.xiaozu.R;

public class TopicTransformItemGroupView extends TopicTransformItemView {

	private Topic mTopic;
	private SimpleDraweeView avatarImageView;
	private TextView mMainLabel, mSubLabel, topicCount, topicFocus;
	private View mMainLayout;
	private LayoutInflater mInflater = null;
	
	public TopicTransformItemGroupView(Context context) {
		super(context);
		initView();
	}

	public TopicTransformItemGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TopicTransformItemGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	@Override
	public void applyItemTransformTo(TopicTransform itemTransform) {
		Topic topic = itemTransform == null ? null : itemTransform.topic;
		if (topic != null) {
			mTopic = topic;
			mMainLabel.setText(topic.name);
            mSubLabel.setText(topic.desc);

            // The count is passed to the resource format string as text; for a count of 12 the
            // argument is "12".
            String count = getContext().getString(R.string.s_special_topic_follow_cnt);
            topicCount.setText(String.format(count, "" + topic.count));
            // The large cover is used when present; otherwise the small one is.
            String url = topic.bigCover != null ? topic.bigCover : topic.cover;
            // A null URL never equals a tag, so it is always passed to the loader. A URL equal to
            // the tag skips the reload on recycled rows.
            if (url == null || !url.equals(avatarImageView.getTag())) {
	            // 封面
	            DisplayOptions displayOptions = mDisplayConfig;
	            // Writes directly onto the base class's mDisplayConfig object.
	            displayOptions.view = avatarImageView;
	            DisplayOptions options = displayOptions.setUrl(url);
	            // The loading image serves as both the placeholder and the error image.
	            options.placeholderRes = com.yy.huanju.R.drawable.ic_loading_post;
	            options.errorRes = com.yy.huanju.R.drawable.ic_loading_post;
	            ImageDisplayer2.display(options);
	            avatarImageView.setTag(topic.bigCover != null ? topic.bigCover : topic.cover);
            }
		}
	}
	
	@Override
	public void setData(TopicTransform transform) {
		super.setData(transform);
		applyItemTransformTo(transform);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	@Override
	public void setBeenRead(boolean beenRead) {
		
	}
	
	private void initView() {
		// Uses getContext() because this class keeps no context field of its own.
		mInflater = LayoutInflater.from(getContext());
		View layout = mInflater.inflate(R.layout.view_item_topic_transform_group, this, true);
		
		mMainLayout = layout.findViewById(com.yy.huanju.R.id.itemLayout);
		avatarImageView = (SimpleDraweeView) layout.findViewById(com.yy.huanju.R.id.avatar);
		mMainLabel = (TextView) layout.findViewById(com.yy.huanju.R.id.itemFunction);
        mSubLabel = (TextView) layout.findViewById(com.yy.huanju.R.id.itemResult);
        topicCount = (TextView) layout.findViewById(R.id.topic_count);
        
        topicFocus = (TextView) layout.findViewById(R.id.topic_focus);
        topicFocus.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onMultiClick(View v) {
				if (mOnItemViewClickListener != null) {
					// This label reports through onItemClick with the stored transform and UI
					// type; with no listener the tap does nothing.
					mOnItemViewClickListener.onItemClick(v, mTransform, mUIType);
				}
			}
		});
	}
}
