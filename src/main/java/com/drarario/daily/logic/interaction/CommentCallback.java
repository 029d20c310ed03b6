/*
 * Handles the server reply to a comment submission for one post. After the session-expiry check
 * lets it through, a successful result shows a toast, hands any returned comment to the manager,
 * and reports true to the optional callback. A failed or null result shows a confirm dialog and
 * reports false. Network errors toast the error text and report false.
 */
package com.drarario.daily.logic.interaction;

import android.content.Context;

import com.android.volley.VolleyError;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.NewCommentResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.xiaozu.R;

import sg.bigo.common.ToastUtils;

/**
 * 评论回调
 */
public final class CommentCallback implements ApiListener {
    final InteractionManager manager;
    final long postId;
    final InteractionManager.ResultCallback2 callback;
    final Context context;

    public CommentCallback(InteractionManager manager, long postId, InteractionManager.ResultCallback2 callback, Context context) {
        this.manager = manager;
        this.postId = postId;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void onResponse(Object result) {
        NewCommentResult commentResult = (NewCommentResult) result;
        // When the session-expiry handler returns true, nothing below runs, so neither a toast, a
        // dialog nor the callback fires for that reply.
        if (!UserManager.getInstance().handleSessionExpired(commentResult, InteractionManager.TAG + ".comment")) {
            if (commentResult != null && commentResult.result()) {
                ToastUtils.show(R.string.s_comment_succ, 0);
                // The manager is told only when the server actually returned the new comment;
                // success is still reported to the callback without it.
                if (commentResult.newComment != null) {
                    manager.notifyNewComment(postId, commentResult.newComment);
                }
                if (callback != null) {
                    callback.onResult(true);
                }
            } else {
                // The generic failure text is the default, and a non-null result whose message is
                // enabled replaces it. For example, a null result always shows the generic text.
                String message = context.getString(R.string.s_comment_fail);
                if (commentResult != null && commentResult.messageEnable()) {
                    message = commentResult.message;
                }
                String sZText = context.getString(R.string.s_dialog_button_text_sure);
                UIHelper.showCommonDialog(context, message, sZText);
                if (callback != null) {
                    callback.onResult(false);
                }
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
