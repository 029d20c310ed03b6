/*
 * Item view that shows one text label holding a topic's name, inflated from
 * view_item_team_type_text into itself. setData hands the transform to the base class first and
 * then to applyItemTransformTo, which binds the label. A null transform, a null topic or an empty
 * name hides the label, and the read state is ignored.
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

public class TeamTypeTextView extends TopicTransformItemView {
    private static final String TAG = TeamTypeTextView.class.getSimpleName();

    /**
     * Looked up once in initView, which every constructor calls, so it is set for any view built
     * through these constructors.
     */
    private TextView mTopicTypeLabel;
    private Topic topic;

    public TeamTypeTextView(Context context) {
        super(context);
        initView();
    }

    public TeamTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TeamTypeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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
            // Visibility is reset on every bind, so a recycled view left showing an earlier name
            // hides it when the new name is empty.
            mTopicTypeLabel.setVisibility(topic != null && !TextUtils.isEmpty(topic.name) ? View.VISIBLE : View.GONE);
        }
        if (mTopicTypeLabel != null && topic != null) {
            mTopicTypeLabel.setText(topic.name);
        }
    }

    protected View initView() {
        // Attaches the layout to this view, so the returned view is this item itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_item_team_type_text, this, true);

        mTopicTypeLabel = (TextView) view.findViewById(R.id.topic_type_label);

        return view;
    }
}
