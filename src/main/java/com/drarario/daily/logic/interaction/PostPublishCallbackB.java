/*
 * Processes the server reply for a post publish. Success shows a toast, notifies the manager with
 * post id -1, and reports true to the optional callback. Failure opens a confirm dialog on the
 * activity, with the server message or a generic string, and reports false. Strings are looked up
 * via the context and the dialog is attached to the activity, so neither may be gone when the
 * reply lands. Network errors toast their text and report false.
 */
package com.drarario.daily.logic.interaction;

import android.app.Activity;
import android.content.Context;

import com.android.volley.VolleyError;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.xiaozu.R;

import sg.bigo.common.ToastUtils;

/**
 * 发送帖子回调
 */
public final class PostPublishCallbackB implements ApiListener {
    final InteractionManager manager;
    final InteractionManager.ResultCallback2 callback;
    final Context context;
    final Activity activity;

    public PostPublishCallbackB(InteractionManager manager, InteractionManager.ResultCallback2 callback, Context context, Activity activity) {
        this.manager = manager;
        this.callback = callback;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object result) {
        BooleanResult publishResult = (BooleanResult) result;
        if (publishResult != null && publishResult.result()) {
            ToastUtils.show(R.string.s_post_publish_succ, 0);
            // The reply carries only success and message as read here, so -1 stands in as the
            // published post id.
            manager.notifyPostPublished(-1L);
            if (callback != null) {
                callback.onResult(true);
            }
        } else {
            // The generic message applies unless a non-null result has its message enabled, so a
            // null reply still shows a dialog with text.
            String message = context.getString(R.string.s_post_publish_fail);
            if (publishResult != null && publishResult.messageEnable()) {
                message = publishResult.message;
            }
            String sZText = context.getString(R.string.s_dialog_button_text_sure);
            UIHelper.showCommonDialog(activity, message, sZText);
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
