/*
 * Item view that shows one text label with a topic's name, inflated from
 * view_item_team_type_xiaozu_text into itself. Each constructor inflates the layout. setData
 * forwards to the base class and then to applyItemTransformTo. That method shows the label with
 * the name and hides it when the transform or topic is null or the name is empty. setBeenRead has
 * no effect.
 */
package com.drarario.daily.topic.xueyuan;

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

public class TeamTypeXiaoZuTextView extends TopicTransformItemView {
    private static final String TAG = TeamTypeXiaoZuTextView.class.getSimpleName();

    /**
     * Set once in initView; the null checks cover a layout that lacks topic_type_label.
     */
    private TextView mTopicTypeLabel;
    private Topic topic;

    public TeamTypeXiaoZuTextView(Context context) {
        super(context);
        initView();
    }

    public TeamTypeXiaoZuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TeamTypeXiaoZuTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void setBeenRead(boolean beenRead) {
    }

    @Override
    public void setData(TopicTransform topicTransform) {
        super.setData(topicTransform);
        applyItemTransformTo(topicTransform);
    }

    @Override
    public void applyItemTransformTo(TopicTransform topicTransform) {
        topic = topicTransform == null ? null : topicTransform.topic;
        if (mTopicTypeLabel != null) {
            // Visibility is recomputed on each bind, so reused views never keep a stale visible
            // label for an empty name.
            mTopicTypeLabel.setVisibility(topic != null && !TextUtils.isEmpty(topic.name) ? View.VISIBLE : View.GONE);
        }
        if (mTopicTypeLabel != null && topic != null) {
            mTopicTypeLabel.setText(topic.name);
        }
    }

    protected View initView() {
        // With attachToRoot true, the returned view is this item view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_item_team_type_xiaozu_text, this, true);

        mTopicTypeLabel = (TextView) view.findViewById(R.id.topic_type_label);

        return view;
    }
}
