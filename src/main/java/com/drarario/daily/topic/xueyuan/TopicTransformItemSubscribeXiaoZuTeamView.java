/*
 * Item view that shows a team's image and name and reports clicks to an OnTopicTeamListener. Every
 * constructor stores the context and inflates the layout into the view. setData calls the base
 * class and then applies the base class's mTransform field, not the argument. applyItemTransformTo
 * sets the name and loads the image: topic id 3 uses a bundled drawable, and other ids load the
 * cover through displayItemImage. A click on the whole item is passed to whichever listener is set
 * when the click happens.
 */
package com.drarario.daily.topic.xueyuan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.topic.TopicTransformItemView;
import com.drarario.xiaozu.R;

public class TopicTransformItemSubscribeXiaoZuTeamView extends TopicTransformItemView {

    private SimpleDraweeView teamImageIv;
    private TextView teamNameTv;

    private TopicTransform topicTransform;

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private boolean isMe = false;

    /**
     * Called with no arguments, so a listener learns only that a team item was clicked, not which
     * one.
     */
    public interface OnTopicTeamListener {
        void onTeamClick();
    }

    private TopicTransformItemSubscribeXiaoZuTeamView.OnTopicTeamListener mOnTopicTeamListener;
    private View mMainLayout;

    public TopicTransformItemSubscribeXiaoZuTeamView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public TopicTransformItemSubscribeXiaoZuTeamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public TopicTransformItemSubscribeXiaoZuTeamView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    @Override
    public void isMeFollow(boolean followme) {
        this.isMe = followme;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initView() {
        mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.view_item_transform_topic_subscribe_xiaozu_team, this, true);
        teamImageIv = (SimpleDraweeView) view.findViewById(R.id.team_image_iv);
        teamNameTv = (TextView) view.findViewById(R.id.team_name_tv);

        mMainLayout = view.findViewById(com.yy.huanju.R.id.itemLayout);
        // Replaces the itemLayout lookup with the inflated root, which is this view, so the whole
        // item takes the click.
        mMainLayout = view;
    }

    @Override
    public void setBeenRead(boolean beenRead) {

    }

    @Override
    public void setData(TopicTransform topicTransform) {
        super.setData(topicTransform);
        // Binds mTransform from the base class rather than the argument, so the result depends on
        // what super.setData leaves in that field.
        applyItemTransformTo(mTransform);
    }

    @Override
    public void applyItemTransformTo(final TopicTransform topicTransform) {
        this.topicTransform = topicTransform;
        final Topic topic = null == this.topicTransform ? null : this.topicTransform.topic;
        // With no topic, nothing is rebound, so a reused view keeps its earlier name, image and
        // click handler.
        if (null != topic) {
            teamNameTv.setText(topic.name);

            if (topic.id == 3) {
                teamImageIv.setImageResource(R.drawable.fanshuxiaobao_icon);
            } else {
                displayItemImage(topic.cover, teamImageIv, 0, 0);
            }

            // The listener field is read at click time, so a listener set after binding still gets
            // clicks, and a null listener drops them.
            mMainLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnTopicTeamListener) {
                        OnTopicTeamListener listener = mOnTopicTeamListener;
                        listener.onTeamClick();
                    }
                }
            });
        }
    }

    /**
     * @param listener 绑定监听器
     */
    public void setOnTopicTeamListener(TopicTransformItemSubscribeXiaoZuTeamView.OnTopicTeamListener listener) {
        // Replaces any earlier listener; passing null stops click reports.
        mOnTopicTeamListener = listener;
    }

    @Override
    public int errorImage() {
        // Drawable id handed to the base class as this item's error image.
        return com.yy.huanju.R.drawable.cover_default_140;
    }
}
