/*
 * Stateless helper that opens a list item's topic through UIHelper.openTopicById, passing an
 * optional UI type in a Bundle.
 */
package com.drarario.daily.topic.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.TopicTransform;

/**
 * 话题条目点击的统一跳转：打开条目对应的话题详情（小组类话题进入小组页）。
 */
public final class TopicItemDispatch {

    private TopicItemDispatch() {
    }

    public static void dispatchTopicItem(Context context, View view, TopicTransform transform, String uiType) {
        // A null context, transform or topic makes the call a silent no-op.
        if (context == null || transform == null || transform.topic == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // A null uiType leaves the Bundle empty instead of storing a null entry.
        if (uiType != null) {
            bundle.putString(UIHelper.PARAM_HOME_UI_TYPE, uiType);
        }
        UIHelper.openTopicById(context, transform.topic, bundle);
    }
}
