/*
 * Static factories that wrap a post, a topic or nothing into a Transform row for the home list.
 */
package com.drarario.daily.ui.home;

import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Transform;

/**
 * 把单个帖子/话题包装成列表条目（Transform），以及生成列表底部“加载更多”行的占位条目。
 */
public final class HomeTransformCallback {

    private HomeTransformCallback() {
    }

    /**
     * Delegates to TransformUtils with the UI_TYPE_WRAP style.
     */
    public static Transform fromPost(Post post) {
        return TransformUtils.fromPost(post, TransformUtils.UI_TYPE_WRAP);
    }

    /**
     * 话题条目；topic 为 null 时返回空条目（不为 null）
     */
    public static Transform fromTopic(Topic topic) {
        Transform transform = new Transform();
        transform.topic = topic;
        return transform;
    }

    /**
     * “加载更多”行的占位条目：不带帖子和话题，由适配器按实例识别
     */
    public static Transform createLoadMoreTransform() {
        // Only the bottom line and bottom space flags differ from a fresh Transform.
        Transform transform = new Transform();
        transform.itemViewLineBottomEnable = false;
        transform.itemViewSpaceBottomEnable = false;
        return transform;
    }
}
