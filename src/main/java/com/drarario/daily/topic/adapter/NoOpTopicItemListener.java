/*
 * Abstract base that gives every TopicItemListener callback an empty body, so a subclass overrides
 * only the clicks it handles. onItemDetailClick and onItemActionClick carry no @Override because
 * they are not in the interface, so callers reach them only through a NoOpTopicItemListener
 * reference.
 */
package com.drarario.daily.topic.adapter;

import android.view.View;
import android.widget.ImageView;

import com.drarario.daily.api.model.TopicTransform;

/**
 * {@link TopicItemListener} 的空实现，使用方只覆写关心的回调；
 * 另带详情、子 View、动作三个扩展回调（同样默认不处理）。
 */
public abstract class NoOpTopicItemListener implements TopicItemListener {

    @Override
    public void onItemClick(View view, TopicTransform transform) {
    }

    @Override
    public void onItemLongClick(View view, TopicTransform transform) {
    }

    @Override
    public void onItemSecondaryClick(View view, TopicTransform transform) {
    }

    @Override
    public void onItemImageClick(View view, ImageView imageView, TopicTransform transform) {
    }

    @Override
    public void onItemSubViewClick(View view, View subView, TopicTransform transform, String tag) {
    }

    @Override
    public void onItemZhiDingClick(View view, TopicTransform transform) {
    }

    @Override
    public void onItemTopicClick(TopicTransform transform) {
    }

    public void onItemDetailClick(View view, TopicTransform transform) {
    }

    @Override
    public void onItemViewClick(View view, View subView, TopicTransform transform, String tag) {
    }

    public void onItemActionClick(View view, View target, TopicTransform transform, String action) {
    }
}
