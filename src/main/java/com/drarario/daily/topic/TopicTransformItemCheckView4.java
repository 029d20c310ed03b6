/*
 * Compact topic tile with an icon, a name and a follow label. Each constructor inflates the layout
 * into this view and caches its three children. setData stores the transform in the base class and
 * then binds from mTransform. Binding loads the cover, sets the name, installs the follow-label
 * click handler and marks the label as selected from the topic's selected flag.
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
import com.yy.huanju.R;

public class TopicTransformItemCheckView4 extends TopicTransformItemView {
    private static final String TAG = TopicTransformItemCheckView4.class.getSimpleName();

    private SimpleDraweeView icon;
    private TextView name;
    private TextView topicFocus;

    private Context mContext;

    private TopicTransform topicTransform;

    public TopicTransformItemCheckView4(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public TopicTransformItemCheckView4(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public TopicTransformItemCheckView4(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    @Override
    public void setData(TopicTransform transform) {
        super.setData(transform);
        applyItemTransformTo(mTransform);
    }

    @Override
    public void applyItemTransformTo(TopicTransform itemTransform) {
    	// Stored before the null check, so binding a null transform still overwrites the
    	// remembered one.
    	topicTransform = itemTransform;
        Topic topic = topicTransform == null ? null : topicTransform.topic;
        if (topic != null) {
            // The base class's mDisplayConfig object is updated in place with this tile's icon and
            // URL. The cover is fetched on every bind, with no tag comparison.
            DisplayOptions displayOptions = mDisplayConfig;
            displayOptions.view = icon;
            String url = topic.cover;
            DisplayOptions options = displayOptions.setUrl(url);
            options.placeholderRes = R.drawable.cover_default_120;
            options.errorRes = R.drawable.cover_default_120;
            ImageDisplayer2.display(options);

            name.setText(topic.name);

            // Each bind attaches a new listener that replaces the previous one. The handler reads
            // mTransform only when tapped, so it reports the transform from the latest setData.
            topicFocus.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onMultiClick(View v) {
                    if (mOnItemViewClickListener != null) {
                        // Follow taps go to onFocusClick rather than onItemViewClick.
                        mOnItemViewClickListener.onFocusClick(v, null, mTransform, mUIType);
                    }
                }
            });
            // The selected state follows the topic's selected flag, not its following flag.
            topicFocus.setSelected(topic.selected());
        }
    }
    
    @Override
	public void setBeenRead(boolean beenRead) {
	}

    protected void initView() {
        View layout = LayoutInflater.from(mContext).inflate(com.drarario.xiaozu.R.layout.subscribe_topics_view_item, this, true);
        icon = (SimpleDraweeView) layout.findViewById(com.drarario.xiaozu.R.id.topic_icon);
        name = (TextView) layout.findViewById(com.drarario.xiaozu.R.id.topic_name);
        topicFocus = (TextView) layout.findViewById(com.drarario.xiaozu.R.id.topic_focus);
    }

    private OnTopicOperatorListener mOnTopicOperatorListener;

    public void setOnTopicOperatorListener(OnTopicOperatorListener onTopicOperatorListener) {
        mOnTopicOperatorListener = onTopicOperatorListener;
    }

    public interface OnTopicOperatorListener {
        public void onTopicOperate();
    }
}
