/*
 * Forwards post metadata from a reply to the manager, then reports to the optional callback. The
 * callback gets true for any reply, even a null one or one without metadata. It gets false only
 * when the request itself errors.
 */
package com.drarario.daily.logic.interaction;

import com.android.volley.VolleyError;
import com.drarario.daily.api.model.PostMetasResult;
import com.drarario.daily.api.request.ApiListener;

/**
 * 获取帖子Meta回调
 */
public final class PostMetasCallback implements ApiListener {
    final InteractionManager manager;
    final InteractionManager.ResultCallback2 callback;

    public PostMetasCallback(InteractionManager manager, InteractionManager.ResultCallback2 callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object result) {
        PostMetasResult metasResult = (PostMetasResult) result;
        // Missing metadata is skipped rather than sent on, yet the callback below still reports
        // success.
        if (metasResult != null && metasResult.postMetas != null) {
            manager.notifyPostMetas(metasResult.postMetas);
        }
        if (callback != null) {
            callback.onResult(true);
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (callback != null) {
            callback.onResult(false);
        }
    }
}
