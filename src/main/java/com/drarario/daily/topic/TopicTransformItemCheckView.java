/*
 * List row for choosing a topic, showing the topic's name, description, cover, a follow label and
 * a check box. Each constructor inflates the row layout into this view and caches the children.
 * setData passes the transform to the base class and then binds that same argument. Taps on the
 * follow label go to the item-click listener held by the base class, together with the stored
 * transform and UI type.
 */
package com.drarario.daily.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.image.ImageDisplayer2.DisplayOptions;
import com.drarario.xiaozu.R;

public class TopicTransformItemCheckView extends TopicTransformItemView {

    private Context mContext = null;
    private LayoutInflater mInflater = null;

	private Topic mTopic;
	private SimpleDraweeView avatarImageView;
	private TextView mMainLabel, mSubLabel;
	private CheckBox mTopicCheckBox;
	private View mMainLayout;
	
	/**
	 * Public, so code outside this class can reach the follow label directly.
	 */
	public TextView topicFocus;

	public TopicTransformItemCheckView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public TopicTransformItemCheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public TopicTransformItemCheckView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}
	
	@Override
	public void applyItemTransformTo(TopicTransform itemTransform) {
		Topic topic = itemTransform == null ? null : itemTransform.topic;
		if (topic != null) {
			mTopic = topic;
			mMainLabel.setText(topic.name);
            mSubLabel.setText(topic.desc);
            // Both the label text and its selected state come from following(), so the text and
            // the style change together.
            if (topic.following()) {
                topicFocus.setText(mContext.getResources().getString(R.string.s_topic_focus_on));
            } else {
                topicFocus.setText(mContext.getResources().getString(R.string.s_topic_unfollow));
            }
            topicFocus.setSelected(topic.following());
            // The checked state is copied from the model on every bind, so a recycled row never
            // shows the previous topic's check.
            mTopicCheckBox.setChecked(topic.selected());
            
            // 封面
			DisplayOptions displayOptions = mDisplayConfig;
			// displayOptions refers to the base class's mDisplayConfig object itself, so the
			// target view and images set here are written onto that object before display.
			displayOptions.view = avatarImageView;
			String url = topic.cover;
			DisplayOptions options = displayOptions.setUrl(url);
			// There is no tag check here, so the cover is requested on every bind. The loading
			// image serves as both the placeholder and the error image.
			options.placeholderRes = com.yy.huanju.R.drawable.ic_loading_post;
			options.errorRes = com.yy.huanju.R.drawable.ic_loading_post;
			ImageDisplayer2.display(options);
			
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
		mInflater = LayoutInflater.from(mContext);
		View layout = mInflater.inflate(R.layout.view_item_user_recommend_topic, this, true);
		
		mMainLayout = layout.findViewById(com.yy.huanju.R.id.itemLayout);
		avatarImageView = (SimpleDraweeView) layout.findViewById(com.yy.huanju.R.id.avatar);
		mMainLabel = (TextView) layout.findViewById(com.yy.huanju.R.id.itemFunction);
        mSubLabel = (TextView) layout.findViewById(com.yy.huanju.R.id.itemResult);
        topicFocus = (TextView) layout.findViewById(R.id.topic_focus);
        topicFocus.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onMultiClick(View v) {
				// With no listener the tap does nothing; mTransform may still be null if setData
				// has not run yet.
				if (mOnItemViewClickListener != null) {
					mOnItemViewClickListener.onItemViewClick(v, null, mTransform, mUIType);
				}
			}
		});
        mTopicCheckBox = (CheckBox) layout.findViewById(R.id.topic_checked);
        mTopicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			}
		});
	}
}
