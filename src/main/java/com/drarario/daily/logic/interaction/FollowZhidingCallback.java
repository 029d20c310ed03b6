/*
 * Handles the reply to following a zhiding topic. Unless the session-expiry check consumes the
 * response, success notifies the manager under the "zhiding" type with the topic id. Debug builds
 * toast the outcome, and the result is forwarded to the wrapped listener whether it succeeded or
 * not. Errors are toasted and forwarded to the listener's error method.
 */
package com.drarario.daily.logic.interaction;

import com.android.volley.VolleyError;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.config.AppConfig;
import com.drarario.xiaozu.R;

import sg.bigo.common.ToastUtils;

/**
 * 关注置顶话题回调
 */
public final class FollowZhidingCallback implements ApiListener {
    final InteractionManager manager;
    final long topicId;
    final ApiListener listener;

    public FollowZhidingCallback(InteractionManager manager, long topicId, ApiListener listener) {
        this.manager = manager;
        this.topicId = topicId;
        this.listener = listener;
    }

    @Override
    public final void onResponse(Object result) {
        BooleanResult followResult = (BooleanResult) result;
        // The tag only labels this check; an expired session swallows the reply, so the listener
        // is not called at all.
        if (!UserManager.getInstance().handleSessionExpired(followResult, InteractionManager.TAG + ".follow.FOLLOW_TYPE_ZHIDING")) {
            if (followResult != null && followResult.result()) {
                if (AppConfig.DEBUG) {
                    ToastUtils.show(R.string.s_follow_zhiding_topic_succ, 0);
                }
                manager.notifyFollowChanged("zhiding", topicId);
            } else {
                if (AppConfig.DEBUG) {
                    ToastUtils.show(R.string.s_follow_zhiding_topic_fail, 0);
                }
            }
            // The listener gets the result on both success and failure, possibly null, so it must
            // inspect the result itself.
            if (null != listener) {
                listener.onResponse(followResult);
            }
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        ToastUtils.show(error.getMessage(), 0);
        if (null != listener) {
            listener.onErrorResponse(error);
        }
    }
}
