/*
 * Recommended-group row showing a topic's name, description and a cover image. Each constructor
 * inflates the row into this view and caches its children. setData stores the transform in the
 * base class and then binds from mTransform. Binding prefers the large cover over the small one,
 * and reloads the image only when the chosen URL differs from the one tagged on the image view.
 */
package com.drarario.daily.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.image.ImageDisplayer2.DisplayOptions;
import com.drarario.xiaozu.R;

public class TopicTransformItemGroupRecommendView extends TopicTransformItemView {

    private Context mContext = null;
    private LayoutInflater mInflater = null;

	private Topic mTopic;
	private SimpleDraweeView avatarImageView;
	private TextView mMainLabel, mSubDesc, itemTime;
	private LinearLayout moreOperationLl;
	private ImageView moreOperationIv;
	private View mMainLayout;
	private TopicTransform topicTransform;
	
	public TopicTransformItemGroupRecommendView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public TopicTransformItemGroupRecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public TopicTransformItemGroupRecommendView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	private void initView() {
		mInflater = LayoutInflater.from(mContext);
        View layout = mInflater.inflate(R.layout.view_item_transform_topic_group_recommend, this, true);
		
		mMainLayout = layout.findViewById(com.yy.huanju.R.id.itemLayout);
		avatarImageView = (SimpleDraweeView) layout.findViewById(com.yy.huanju.R.id.avatar);
		mMainLabel = (TextView) layout.findViewById(com.yy.huanju.R.id.itemFunction);
        mSubDesc = (TextView) layout.findViewById(R.id.item_desc);
        itemTime = (TextView) layout.findViewById(R.id.item_time);
        moreOperationLl = (LinearLayout) layout.findViewById(R.id.more_operation_ll);
        moreOperationIv = (ImageView) layout.findViewById(R.id.more_operation_iv);
        
	}

	@Override
	public void setData(TopicTransform transform) {
		super.setData(transform);
		applyItemTransformTo(mTransform);
	}
	
	@Override
	public void applyItemTransformTo(TopicTransform itemTransform) {
		// Stored before the null check, so binding null also clears this reference.
		topicTransform = itemTransform;
		Topic topic = topicTransform == null ? null : topicTransform.topic;
		if (topic != null) {
			mTopic = topic;
			mMainLabel.setText(topic.name);
            mSubDesc.setText(topic.desc);

            // Example: with bigCover "a" and cover "b" the row shows "a". Only when bigCover is
            // null does it fall back to cover.
            String url = topic.bigCover != null ? topic.bigCover : topic.cover;
            // A null URL can never equal the tag, so it always goes through the load path.
            // Otherwise a matching tag means this image view already shows that cover, and the
            // request is skipped.
            if (url == null || !url.equals(avatarImageView.getTag())) {
	            // 封面
	            DisplayOptions displayOptions = mDisplayConfig;
	            // mDisplayConfig is the base class's object itself, so setting the view and images
	            // here also changes it for later binds.
	            displayOptions.view = avatarImageView;
	            DisplayOptions options = displayOptions.setUrl(url);
	            options.placeholderRes = com.yy.huanju.R.drawable.cover_default_120;
	            options.errorRes = com.yy.huanju.R.drawable.cover_default_120;
	            ImageDisplayer2.display(options);
	            // The tag records the same URL chosen above, so the next bind of this topic can
	            // skip loading.
	            avatarImageView.setTag(topic.bigCover != null ? topic.bigCover : topic.cover);
            }
		}
	}
	
	@Override
	public void setBeenRead(boolean beenRead) {
	}
	
}
