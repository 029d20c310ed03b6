/*
 * Backs a list in the expand-more panel with an owned copy of Topics, reusing
 * HottestTopicsExpandMoreItemView rows. Every row shares one internal TopicOperatorListener that
 * turns row events into SearchTopicClickListener calls tagged CLICK_TYPE_ITEM or
 * CLICK_TYPE_FOLLOW; while no listener is set, clicks are dropped.
 */
package com.drarario.daily.ui.home.expandmore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.ui.search.SearchTopicAdapter.SearchTopicClickListener;

/**
 * 展开面板里的话题列表：每行一个 HottestTopicsExpandMoreItemView，
 * 整行点击和关注按钮点击都转给 SearchTopicClickListener。
 */
public class TopicListAdapter extends BaseAdapter {

    /** 点击整行 */
    public static final int CLICK_TYPE_ITEM = 0;
    /** 点击关注按钮 */
    public static final int CLICK_TYPE_FOLLOW = 1;

    /**
     * 行视图的操作回调：整行点击带状态，关注按钮点击不带。
     */
    public interface TopicOperatorListener {
        void onTopicOperate(View view, Topic topic, int state);

        void onTopicOperate(View view, Topic topic);
    }

    private final Context mContext;
    /**
     * Owned and final: setTopics copies the elements in, so later changes to the caller's Topics
     * do not reach this list.
     */
    private final Topics mTopics = new Topics();
    private SearchTopicClickListener mSearchTopicClickListener;

    public TopicListAdapter(Context context) {
        mContext = context;
    }

    /**
     * 替换列表内容（复制元素），null 清空；需调用方 notifyDataSetChanged。
     */
    public void setTopics(Topics topics) {
        mTopics.clear();
        if (topics != null) {
            mTopics.addAll(topics);
        }
    }

    public void setSearchTopicClickListener(SearchTopicClickListener listener) {
        mSearchTopicClickListener = listener;
    }

    @Override
    public int getCount() {
        return mTopics.size();
    }

    @Override
    public Topic getItem(int position) {
        return mTopics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever setTopics reorders or replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HottestTopicsExpandMoreItemView itemView;
        // A convertView of any other type is not reused, and the listener is set on each bind
        // because a reused row may have shown another topic.
        if (convertView instanceof HottestTopicsExpandMoreItemView) {
            itemView = (HottestTopicsExpandMoreItemView) convertView;
        } else {
            itemView = new HottestTopicsExpandMoreItemView(mContext);
        }
        itemView.setData(getItem(position));
        itemView.setOnTopicOperatorListener(mOperatorListener);
        return itemView;
    }

    private final TopicOperatorListener mOperatorListener = new TopicOperatorListener() {
        @Override
        public void onTopicOperate(View view, Topic topic, int state) {
            // A whole-row tap reaches the listener twice: first the two-argument overload, then
            // the three-argument one with CLICK_TYPE_ITEM; the state argument is not passed on.
            if (mSearchTopicClickListener != null) {
                mSearchTopicClickListener.onTopicClick(view, topic);
                mSearchTopicClickListener.onTopicClick(view, topic, CLICK_TYPE_ITEM);
            }
        }

        @Override
        public void onTopicOperate(View view, Topic topic) {
            if (mSearchTopicClickListener != null) {
                mSearchTopicClickListener.onTopicClick(view, topic, CLICK_TYPE_FOLLOW);
            }
        }
    };
}
