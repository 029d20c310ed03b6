package com.drarario.daily.topic.xueyuan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.topic.TopicTransformItemView;
import com.drarario.xiaozu.R;

/**
 * One team row: cover, name, unread badge or arrow, description, and follower and post counts.
 */
public class TopicTransformItemSubscribeTeamView extends TopicTransformItemView {

    private SimpleDraweeView teamImageIv;
    private TextView teamNameTv;
    private TextView teamNumsTv;
    private TextView teamDescTv;
    private TextView teamPostCountTv;
    private ImageView arrowRightIv;

    private TopicTransform topicTransform;

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private boolean isMe = false;

    public interface OnTopicTeamListener {
        void onTeamClick();
    }

    private TopicTransformItemSubscribeTeamView.OnTopicTeamListener mOnTopicTeamListener;
    private View mMainLayout;

    public TopicTransformItemSubscribeTeamView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public TopicTransformItemSubscribeTeamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public TopicTransformItemSubscribeTeamView(Context context, AttributeSet attrs, int defStyle) {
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
        View view = mInflater.inflate(R.layout.view_item_transform_topic_subscribe_team, this, true);
        teamImageIv = (SimpleDraweeView) view.findViewById(R.id.team_image_iv);
        teamNameTv = (TextView) view.findViewById(R.id.team_name_tv);
        teamNumsTv = (TextView) view.findViewById(R.id.team_nums);
        teamDescTv = (TextView) view.findViewById(R.id.team_desc_tv);
        teamPostCountTv = (TextView) view.findViewById(R.id.team_post_count_tv);
        arrowRightIv = (ImageView) view.findViewById(R.id.arrow_right);

        mMainLayout = view.findViewById(com.yy.huanju.R.id.itemLayout);
        // The itemLayout lookup is overwritten, so mMainLayout is always the inflated root and the
        // click listener covers the whole row.
        mMainLayout = view;
    }

    @Override
    public void setBeenRead(boolean beenRead) {

    }

    @Override
    public void setData(TopicTransform topicTransform) {
        super.setData(topicTransform);
        // Binds the inherited mTransform, not the parameter.
        applyItemTransformTo(mTransform);
    }

    @Override
    public void applyItemTransformTo(final TopicTransform topicTransform) {
        this.topicTransform = topicTransform;
        final Topic topic = null == this.topicTransform ? null : this.topicTransform.topic;
        // With a null transform or topic nothing is rebound, so a recycled row keeps its previous
        // content.
        if (null != topic) {
            teamNameTv.setText(topic.name);
            teamDescTv.setText(topic.desc);


            // The badge is capped at two digits: 99 shows "99", while 150 shows "99+".
            String updateNum = "" + topic.updatedNums;

            if(topic.updatedNums > 99) {
                updateNum = "99+";
            }

            teamNumsTv.setText(updateNum);
            // The badge shows only for followed teams with updates. The arrow shows only for
            // unfollowed ones, so the two are never visible together.
            teamNumsTv.setVisibility(topic.following() && topic.updatedNums > 0 ? View.VISIBLE : View.GONE);
            arrowRightIv.setVisibility(!topic.following() ? View.VISIBLE : View.GONE);

            // Topic id 3 always gets the bundled drawable instead of its cover.
            if (topic.id == 3) {
                teamImageIv.setImageResource(R.drawable.fanshuxiaobao_icon);
            } else {
                displayItemImage(topic.cover, teamImageIv, 0, 0);
            }

            // Both counts are passed as strings, followCnt first and count second. For example
            // 1200 followers and 35 posts fill the two format arguments as "1200" and "35".
            String followCount = "" + topic.followCnt;
            String postCount = "" + topic.count;
            String format = String.format(getResources().getString(R.string.s_search_team_count_label), followCount, postCount);

            teamPostCountTv.setText(format);

            // Each bind replaces the row's click listener with a new one.
            mMainLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnTopicTeamListener) {
                        OnTopicTeamListener listener = mOnTopicTeamListener;
                        listener.onTeamClick();
                    }
                }
            });


            if (topic.hasLevelLimit() && UIHelper.isLoggedIn()) {
                UserManager.getInstance();
                UserManager.getLevel();
            }
        }
    }

    /**
     * @param listener 绑定监听器
     */
    public void setOnTopicTeamListener(TopicTransformItemSubscribeTeamView.OnTopicTeamListener listener) {
        mOnTopicTeamListener = listener;
    }
}
