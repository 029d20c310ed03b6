/*
 * Feeds a horizontal RecyclerView of recommended-topic cells, one TransformRecommendTopicItemView
 * per Topic in topicList. addTopics appends data and the caller refreshes. Each bind hands the
 * cell one shared TopicOperatorListener, which either opens a topic or group page with a Bundle
 * built from subsFrom and uiType, or asks InteractionManager to toggle following after a login
 * check. Follow results come back through updateFollowState, which edits the matching topics in
 * place and refreshes only if one matched.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.util.Logger;

/**
 * 信息流里“推荐话题”插入项的横向列表：每个格子是一个 TransformRecommendTopicItemView。
 * 点话题进详情，点小组进小组页，点关注按钮切换关注（需登录）。
 */
public class TopicPostAdapter extends RecyclerView.Adapter<TopicPostAdapter.TopicViewHolder> {

    public static final String TAG = TopicPostAdapter.class.getSimpleName();

    private final Context mContext;
    /**
     * Public and reassignable, so it may be null; addTopics, updateFollowState and getItemCount
     * each check for that before use.
     */
    public Topics topicList = new Topics();
    public String uiType;
    /** 统计用：关注来源 */
    public String subsFrom;

    public TopicPostAdapter(Context context) {
        mContext = context;
    }

    /**
     * 追加话题，null 或空列表忽略；需调用方 notifyDataSetChanged。
     */
    public void addTopics(Topics topics) {
        if (topics == null || topics.isEmpty()) {
            return;
        }
        if (topicList == null) {
            topicList = new Topics();
        }
        topicList.addAll(topics);
    }

    /**
     * 同步关注状态：id 相同的话题都改为 following，有改动才刷新。
     */
    public void updateFollowState(Object childView, long topicId, boolean following) {
        if (topicList == null) {
            return;
        }
        boolean changed = false;
        // Every topic with the id is updated, not only the first, so a topic listed twice stays
        // consistent; following is stored as 1 or 0.
        for (Topic topic : topicList) {
            if (topic != null && topic.id == topicId) {
                topic.following = following ? 1 : 0;
                changed = true;
            }
        }
        if (changed) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return topicList == null ? 0 : topicList.size();
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(new TransformRecommendTopicItemView(mContext));
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, int position) {
        Topic topic = topicList.get(position);
        holder.cellView.setData(topic);
        // 最后一个格子不显示分隔线
        holder.cellView.applyItemDivider(position < getItemCount() - 1);
        // The same listener object serves every cell, so it tells topics apart only by the Topic
        // argument it receives.
        holder.cellView.setOnTopicOperatorListener(mTopicOperatorListener);
    }

    /**
     * Keys are added only for non-empty values, so an unset subsFrom or uiType leaves that key out
     * of the Bundle entirely instead of storing an empty string.
     */
    private Bundle buildFromBundle() {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(subsFrom)) {
            bundle.putString(UIHelper.PARAM_HOME_SUBSCRIBE_FROM, subsFrom);
        }
        if (!TextUtils.isEmpty(uiType)) {
            bundle.putString("param_home_ui_type", uiType);
        }
        return bundle;
    }

    private final TransformRecommendTopicItemView.TopicOperatorListener mTopicOperatorListener =
            new TransformRecommendTopicItemView.TopicOperatorListener() {
        @Override
        public void onTopicClick(Topic topic) {
            Logger.debug(TAG, "onTopicClick: " + topic.id);
            UIHelper.openTopicById(mContext, topic, buildFromBundle());
        }

        @Override
        public void onTopicFocusClick(Topic topic) {
            Logger.debug(TAG, "onTopicFocusClick: " + topic.id + ", following = " + topic.following());
            // Without login the tap ends here and no follow request is sent.
            if (!UIHelper.checkLogin(mContext)) {
                return;
            }
            // 结果经 InteractionManager 的关注回调回到 updateFollowState
            InteractionManager.getInstance().toggleFollowTopic(mContext, topic.following(), topic.id, null);
        }

        @Override
        public void onGroupClick(Topic topic) {
            Logger.debug(TAG, "onGroupClick: " + topic.id);
            // The group page is opened with topic.id as its id.
            UIHelper.openTeamDetail(mContext, topic.id, buildFromBundle());
        }
    };

    static final class TopicViewHolder extends RecyclerView.ViewHolder {
        final TransformRecommendTopicItemView cellView;

        TopicViewHolder(TransformRecommendTopicItemView itemView) {
            super(itemView);
            this.cellView = itemView;
        }
    }
}
