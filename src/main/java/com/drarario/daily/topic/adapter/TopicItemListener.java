package com.drarario.daily.topic.adapter;

import android.view.View;
import android.widget.ImageView;

import com.drarario.daily.api.model.TopicTransform;

/**
 * 话题列表条目的点击回调。
 */
public interface TopicItemListener {

    /** 点击整个条目 */
    void onItemClick(View view, TopicTransform transform);

    /** 长按条目 */
    void onItemLongClick(View view, TopicTransform transform);

    /** 点击条目里的次要区域（标题、描述） */
    void onItemSecondaryClick(View view, TopicTransform transform);

    /** 点击关注/订阅按钮 */
    void onItemImageClick(View view, ImageView imageView, TopicTransform transform);

    /** 点击条目里的子 View（更多操作等），tag 标明来源 */
    void onItemSubViewClick(View view, View subView, TopicTransform transform, String tag);

    /** 点击条目里的按钮（如排行榜的关注），subView 可为空 */
    void onItemViewClick(View view, View subView, TopicTransform transform, String tag);

    /** 点击置顶 */
    void onItemZhiDingClick(View view, TopicTransform transform);

    /** 点击条目对应的话题 */
    void onItemTopicClick(TopicTransform transform);
}
