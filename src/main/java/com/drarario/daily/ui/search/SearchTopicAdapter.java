/*
 * Non-instantiable holder of the topic click callback; TopicListAdapter calls both overloads for a
 * row tap but only the typed one for the follow button.
 */
package com.drarario.daily.ui.search;

import android.view.View;

import com.drarario.daily.api.model.Topic;

/**
 * 话题列表的点击回调。
 */
public final class SearchTopicAdapter {

    private SearchTopicAdapter() {
    }

    public interface SearchTopicClickListener {
        /** 点击话题本身 */
        void onTopicClick(View clickView, Topic topic);

        /** 点击话题，type 区分点击的位置（整行或关注按钮） */
        void onTopicClick(View clickView, Topic topic, int type);
    }
}
