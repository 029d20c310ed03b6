/*
 * Forwards team-list responses and errors unchanged to a wrapped listener, and drops them silently
 * when that listener is null.
 */
package com.drarario.daily.topic.presenter;

import com.android.volley.VolleyError;
import com.drarario.daily.api.model.TeamTopicResult;
import com.drarario.daily.api.request.ApiListener;

/**
 * 小组列表的Callback
 */

final class TeamTopicCallback implements ApiListener<TeamTopicResult> {

    final TeamTopicPresenter presenter;
    final ApiListener listener;

    TeamTopicCallback(TeamTopicPresenter presenter, ApiListener listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    /**
     * The result goes through untouched; any null checks on it are left to the wrapped listener.
     */
    @Override
    public void onResponse(final TeamTopicResult result) {
        if (null != listener)
            listener.onResponse(result);
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        if (null != listener)
            listener.onErrorResponse(error);
    }
}
