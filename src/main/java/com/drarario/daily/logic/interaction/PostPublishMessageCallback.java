/*
 * Handles a post publish reply using toasts only. Success toasts, notifies the manager with post
 * id -1, and reports true. Failure toasts the server message only when it is non-empty, then
 * reports false. A null result or empty message fails silently apart from the callback. Network
 * errors toast the error text and report false.
 */
package com.drarario.daily.logic.interaction;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.xiaozu.R;

import sg.bigo.common.ToastUtils;

/**
 * 发送帖子消息回调
 */
public final class PostPublishMessageCallback implements ApiListener {
    final InteractionManager manager;
    final InteractionManager.ResultCallback2 callback;

    public PostPublishMessageCallback(InteractionManager manager, InteractionManager.ResultCallback2 callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object result) {
        BooleanResult publishResult = (BooleanResult) result;
        if (publishResult != null && publishResult.result()) {
            ToastUtils.show(R.string.s_post_publish_succ, 0);
            manager.notifyPostPublished(-1L);
            if (callback != null) {
                callback.onResult(true);
            }
        } else {
            // There is no generic fallback text here, so for example a null result or a blank
            // message shows nothing to the user.
            if (publishResult != null && !TextUtils.isEmpty(publishResult.message)) {
                ToastUtils.show(publishResult.message, 0);
            }
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        ToastUtils.show(error.getMessage(), 0);
        if (callback != null) {
            callback.onResult(false);
        }
    }
}
