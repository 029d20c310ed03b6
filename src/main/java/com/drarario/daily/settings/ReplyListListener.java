/*
 * Feeds the auto-reply list response into the reply settings fragment, ending its loading state on
 * both success and error.
 */
package com.drarario.daily.settings;

import com.android.volley.VolleyError;
import com.drarario.daily.api.model.ReplysResult;
import com.drarario.daily.api.request.ApiListener;

final class ReplyListListener implements ApiListener {
    final SettingImReplyFragment fragment;

    ReplyListListener(SettingImReplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Object obj) {
        ReplysResult result = (ReplysResult) obj;
        fragment.showSuccessStatus();
        // If the result, data or list is null, the current replies and rows stay. Otherwise the
        // list is replaced whole and showLoading builds rows from it.
        if (result != null && result.data != null && result.data.replys != null) {
            fragment.replies.clear();
            fragment.replies.addAll(result.data.replys);
            fragment.showLoading();
        }
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        fragment.showSuccessStatus();
    }
}
