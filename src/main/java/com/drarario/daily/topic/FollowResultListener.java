/*
 * Handles the server reply to a topic follow toggle. Nothing happens once the fragment's view is
 * gone, or when the result is null or false. Only a true BooleanResult sets useDefaultPush and
 * reloads the topic info, so the header and adapter show the new follow state and the default push
 * flag.
 */
package com.drarario.daily.topic;

import com.android.volley.VolleyError;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.request.ApiListener;

// 话题的关注事件
final class FollowResultListener implements ApiListener {

    final TopicDetailFragment fragment;

    FollowResultListener(TopicDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        if (!fragment.viewCreated) {
            return;
        }
        BooleanResult result = (BooleanResult) response;
        if (result != null) {
            if (result.result()) {
                fragment.useDefaultPush = true;
                fragment.loadTopicInfo();
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (!fragment.viewCreated) {
            return;
        }
    }
}
