/*
 * Handles the reply to publishing a personal image. Success shows a toast, asks the user info
 * notifier to hide, and reports true to the optional callback. Failure toasts either the server
 * message or a generic string and reports false. No session-expiry check is made here, unlike the
 * comment and follow callbacks. Network errors toast the error text and report false.
 */
package com.drarario.daily.logic.interaction;

import android.content.Context;

import com.android.volley.VolleyError;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.user.info.notifier.UserInfoNotifier;
import com.drarario.xiaozu.R;

import sg.bigo.common.ToastUtils;

/**
 * 个人图片发布回调
 */
public final class PersonalImagePublishCallback implements ApiListener {
    final InteractionManager manager;
    final InteractionManager.ResultCallback2 callback;
    final Context context;

    public PersonalImagePublishCallback(InteractionManager manager, InteractionManager.ResultCallback2 callback, Context context) {
        this.manager = manager;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void onResponse(Object result) {
        BooleanResult publishResult = (BooleanResult) result;
        if (publishResult != null && publishResult.result()) {
            ToastUtils.show(R.string.s_personal_publish_image_succ, 0);
            UserInfoNotifier.getInstance().notifyHide();
            if (callback != null) {
                callback.onResult(true);
            }
        } else {
            // The generic failure string is the default; only a non-null result with its message
            // enabled overrides it. For example, a null result shows the generic text.
            String message = context.getString(R.string.s_personal_publish_image_fail);
            if (publishResult != null && publishResult.messageEnable()) {
                message = publishResult.message;
            }
            ToastUtils.show(message, 0);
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
